/*
 * Callback contract for incoming whiteboard events: page changes, clearing, and one method per
 * drawn item type. Most methods receive the item's JSONArray payload together with a PDPaintData.
 */
package com.wt.whiteboardlibs.listener;

import com.wt.whiteboardlibs.modle.PDPaintData;

import org.json.JSONArray;

public interface IMBoardDataReceiverListener {


    /**
     * The type string is passed through as received.
     */
    public void receivePageChange(String type);

    public void receiveRemoveAllScreen();
    
    //画线
    public void receiveLine(JSONArray addLine, PDPaintData pdPaintData);
    //椭圆
    public void receiveOval(JSONArray addOval, PDPaintData pdPaintData);
    //矩形
    public void receiveRect(JSONArray addRect, PDPaintData pdPaintData);
    //三角形
    public void receiveTriangle(JSONArray addTriangle, PDPaintData pdPaintData);
    //往白板上添加图片
    public void receiveAddPicture(JSONArray addPicture, PDPaintData pdPaintData);
    //旋转图片
    public void receiveRotatePicture(JSONArray rotationPicture, PDPaintData pdPaintData);
    //收到笔迹效果
    public void receiveStroke(JSONArray beginStroke, PDPaintData pdPaintData);
    //收到文字效果
    public void receiveText(JSONArray text, PDPaintData pdPaintData);

    //清空全部
    public void receiveClear();
}
