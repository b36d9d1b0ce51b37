/*
 * Decodes one incoming whiteboard JSONObject and passes it to an IMBoardDataReceiverListener.
 * onReceive checks the first top-level key, and only "0" leads on to doBoardData. doBoardData
 * decides from the first page_num key whether the message is a drawing operation or a page change.
 * For drawing messages, it stores color, page, screen and stroke through PDPaintData's static
 * setters before calling the listener method picked by the first key of "type".
 */
package com.wt.whiteboardlibs.process;

import android.util.Log;

import com.wt.whiteboardlibs.listener.IMBoardDataReceiverListener;
import com.wt.whiteboardlibs.modle.PDPaintData;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @file:IM白板实例
 * @fun：1.用于接收IM消息进行分发
 */
public class PDReceiveBoardProcess {

    public static String TAG = "MSCPReceiveBoardProcess";
    private IMBoardDataReceiverListener mListener;
    /**
     * This object is passed unchanged to every drawing callback. The per-message values are
     * written beforehand through PDPaintData's static setters.
     */
    private PDPaintData mPdPaintData;

    public PDReceiveBoardProcess(IMBoardDataReceiverListener pListener, PDPaintData pPDPaintData) {
        mListener = pListener;
        mPdPaintData = pPDPaintData;
    }

    //接收数据
    public void onReceive(JSONObject data) throws JSONException {
        doBoard(data);
    }

    /**
     * content是具体白板的数据
     */
    private void doBoard(JSONObject content) throws JSONException {
        // Only the first key is examined. An empty object or a non-numeric key throws
        // JSONException, and numeric keys other than 0 are ignored without error.
        Iterator<String> keys = content.keys();
        if (!keys.hasNext()) {
            throw new JSONException("empty board message");
        }
        String mainType = keys.next();
        int mainTypeValue;
        try {
            mainTypeValue = Integer.parseInt(mainType);
        } catch (NumberFormatException e) {
            throw new JSONException("invalid board message type: " + mainType);
        }
        switch (mainTypeValue) {
            case 0:  //具体的操作
                doBoardData(content.getJSONObject(mainType));
                break;
        }
    }

    private void doBoardData(JSONObject content) throws JSONException {
        // screen_num is read before the branch below, so a message without it throws
        // JSONException, even when it is only a page change.
        int screenNum = content.getInt("screen_num");
        JSONObject pageNum = content.getJSONObject("page_num");
        Iterator<String> it = pageNum.keys();
        if (!it.hasNext()) {
            throw new JSONException("empty page_num");
        }
        String pageNumKey = it.next();

        // The key "0" means drawing data follows. Any other key, for example {"1": "3"}, is
        // handled as a switch to the page given by its value.
        if ("0".equals(pageNumKey)) {
            String color = content.getString("color");
            PDPaintData.setColorData(color);
            // getInt truncates a fractional value, so a stroke of 1.2 is stored as 1.
            int stroke = content.getInt("stroke");
            PDPaintData.setPageNum(pageNum.getInt(pageNumKey));
            PDPaintData.setScreenNum(screenNum);
            PDPaintData.setStrokeData(stroke);

            JSONObject type = content.getJSONObject("type");
            Iterator<String> typeIt = type.keys();
            if (!typeIt.hasNext()) {
                throw new JSONException("empty type");
            }
            String key = typeIt.next();
            // The value is fetched as an array before the switch, so every type, including
            // "clear_all", must map to a JSONArray. A type key that is not listed reaches no
            // listener.
            JSONArray jsonArray = type.getJSONArray(key);
            switch (key) {
                case "0": //画笔
                    Log.d(TAG, "key=" + key);
                    mListener.receiveStroke(jsonArray, mPdPaintData);
                    break;
                case "1": //直线
                    mListener.receiveLine(jsonArray, mPdPaintData);
                    break;
                case "2": //矩形
                    mListener.receiveRect(jsonArray, mPdPaintData);
                    break;
                case "3": //三角形
                    mListener.receiveTriangle(jsonArray, mPdPaintData);
                    break;
                case "4": //圆形
                    mListener.receiveOval(jsonArray, mPdPaintData);
                    break;
                case "text": //文字
                    mListener.receiveText(jsonArray, mPdPaintData);
                    break;
                case "picture": //图片
                    mListener.receiveAddPicture(jsonArray, mPdPaintData);
                    break;
                case "rotate": //旋转图片
                    mListener.receiveRotatePicture(jsonArray, mPdPaintData);
                    break;
                case "eraser": //橡皮
                    // The eraser overwrites the stored color with white and then replays the
                    // points as an ordinary stroke.
                    PDPaintData.setColorData("#ffffff");
                    mListener.receiveStroke(jsonArray, mPdPaintData);
                    break;
                case "clear_all": //清空所有
                    mListener.receiveClear();
                    break;
            }
        } else { //page
            // getString also accepts a number, so both {"1": "3"} and {"1": 3} pass "3" to
            // receivePageChange.
            String page = pageNum.getString(pageNumKey);
            mListener.receivePageChange(page);
        }
    }
}
