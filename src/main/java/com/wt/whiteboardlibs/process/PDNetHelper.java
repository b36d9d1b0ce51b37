/*
 * Connects a shared whiteboard to a conference connection in both directions. Incoming drawing
 * messages arrive through the receive* methods, which parse "x,y" point strings from a JSONArray
 * and replay them on the bound IMBoard on the activity's UI thread. Local board events come back
 * through the board* observer callbacks. Stroke points and picture data collect in mList, are
 * wrapped into a nested JSONObject by sendMessage and are sent with ConferenceClient.send, after
 * which the list is cleared. bindBoard must be called once before any incoming data can be drawn.
 */
package com.wt.whiteboardlibs.process;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.intel.webrtc.base.ActionCallback;
import com.intel.webrtc.base.WoogeenException;
import com.intel.webrtc.conference.ConferenceClient;
import com.wt.whiteboardlibs.base.IMBoard;
import com.wt.whiteboardlibs.base.IMBoardPageObserver;
import com.wt.whiteboardlibs.base.IMBoardPathObserver;
import com.wt.whiteboardlibs.base.IMBoardPictureObserver;
import com.wt.whiteboardlibs.base.IMBoardScreenObserver;
import com.wt.whiteboardlibs.listener.IMBoardDataReceiverListener;
import com.wt.whiteboardlibs.modle.PDPaintData;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @file:IMBoard接口的实现类
 * @fun：1.画板接口的实现
 * 2.IM网络类接口的实现
 */
public class PDNetHelper implements IMBoardDataReceiverListener, IMBoardPathObserver, IMBoardPictureObserver
        , IMBoardPageObserver, IMBoardScreenObserver {

    private static final String TAG = "PDNetHelper";
    /**
     * Every board update and every outgoing picture or page message is posted to this activity's
     * UI thread with runOnUiThread.
     */
    private Activity mActivity;
    private ConferenceClient mConferenceClient;
    private IMBoard mBoard;
    /**
     * Shared buffer of "x,y" point strings and picture fields. Stroke callbacks and
     * boardAddPicture add to it, and it is emptied after each successful send. Each outgoing
     * message is built from the whole list, so any entries already in it are sent along with the
     * next stroke or picture.
     */
    private List mList;


    /**
     * No board is bound yet. Until bindBoard runs, each receive* method finds mBoard null and
     * draws nothing.
     */
    public PDNetHelper(Activity pActivity, ConferenceClient pConferenceClient, List pList) {
        mActivity = pActivity;
        mConferenceClient = pConferenceClient;
        mList = pList;
    }

    //绑定board
    public void bindBoard(IMBoard pBoard) {
        // A board can be bound only once. A second call throws before anything changes, so this
        // object is never registered twice as a path, picture or page observer.
        if (mBoard != null) {
            throw new RuntimeException("只能绑定一次board");
        }
        mBoard = pBoard;
        mBoard.addPathObserver(this);
        mBoard.addPictureObserver(this);
        mBoard.addPageObserver(this);
    }


    //接收画笔的数据
    @Override
    public void receiveStroke(JSONArray pathData, PDPaintData pPDPaintData) {
        // These three values are read on the calling thread before the Runnable is posted, so the
        // replay uses the values that were current when this message arrived.
        final int pageNum = pPDPaintData.getPageNum();
        final String color = pPDPaintData.getColorData();
        final float stroke = pPDPaintData.getStrokeData();
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    int length = pathData.length();
                    // An empty path draws nothing, and returning here keeps xs[0] below from
                    // indexing an empty array. Nor is anything drawn before bindBoard.
                    if (length == 0 || mBoard == null) {
                        return;
                    }
                    float[] xs = new float[length];
                    float[] ys = new float[length];
                    // Each element is a string such as "0.25,0.5". The text before the first comma
                    // becomes xs[i] (0.25), and the text after it becomes ys[i] (0.5).
                    for (int i = 0; i < length; i++) {
                        String point = (String) pathData.get(i);
                        xs[i] = Float.parseFloat(point.substring(0, point.indexOf(",")));
                        ys[i] = Float.parseFloat(point.substring(point.indexOf(",") + 1, point.length()));
                    }
                    // Color.parseColor accepts strings such as "#ff0000". An unknown format throws
                    // IllegalArgumentException, which the catch below handles, and then no part of
                    // the stroke is drawn.
                    int paintColor = Color.parseColor(color);
                    // The path is replayed as a pointer gesture on the "Home" screen: down at the
                    // first point, one move for each middle point, and up at the last point. A
                    // single-point path gives a down and an up at the same coordinates and no
                    // move.
                    mBoard.addStrokeDown(PDNetHelper.this, "Home", "Home", pageNum, paintColor,
                            stroke, xs[0], ys[0]);
                    for (int i = 1; i < length; i++) {
                        mBoard.addStrokeMove(PDNetHelper.this, "Home", "Home", pageNum, paintColor,
                                stroke, xs[i], ys[i]);
                    }
                    mBoard.addStrokeUp(PDNetHelper.this, "Home", "Home", pageNum, paintColor,
                            stroke, xs[length - 1], ys[length - 1]);
                } catch (JSONException | IllegalArgumentException | IndexOutOfBoundsException | ClassCastException pE) {
                    pE.printStackTrace();
                }
            }
        });
    }

    //接收Rect的数据
    @Override
    public void receiveRect(JSONArray rect, PDPaintData pPDPaintData) {
        // Unlike receiveStroke, the parsing here runs on the calling thread and only the board
        // call is posted. If any point fails to parse, nothing is posted at all.
        try {
            String startPoint = (String) rect.get(0);
            final float startX = Float.parseFloat(startPoint.substring(0, startPoint.indexOf(",")));
            final float startY = Float.parseFloat(startPoint.substring(startPoint.indexOf(",") + 1, startPoint.length()));

            String endPoint = (String) rect.get(1);
            final float endX = Float.parseFloat(endPoint.substring(0, endPoint.indexOf(",")));
            final float endY = Float.parseFloat(endPoint.substring(endPoint.indexOf(",") + 1, endPoint.length()));
            // The color and stroke come from PDPaintData's static getters, not from the
            // pPDPaintData parameter. The shape is always drawn on the "Home" screen at page 0.
            final int color = Color.parseColor(PDPaintData.getColorData());
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mBoard != null) {
                        mBoard.addRect(PDNetHelper.this, "Home", 0, color,
                                PDPaintData.getStrokeData(), startX, startY, endX, endY);
                    }
                }
            });
        } catch (JSONException | IllegalArgumentException | IndexOutOfBoundsException | ClassCastException pE) {
            pE.printStackTrace();
        }
    }

    //接收Oval的数据
    @Override
    public void receiveOval(JSONArray oval, PDPaintData pPDPaintData) {
        // The oval uses the same layout as the rectangle: element 0 is one corner and element 1 is
        // the opposite corner, each an "x,y" string.
        try {
            String startPoint = (String) oval.get(0);
            final float startX = Float.parseFloat(startPoint.substring(0, startPoint.indexOf(",")));
            final float startY = Float.parseFloat(startPoint.substring(startPoint.indexOf(",") + 1, startPoint.length()));

            String endPoint = (String) oval.get(1);
            final float endX = Float.parseFloat(endPoint.substring(0, endPoint.indexOf(",")));
            final float endY = Float.parseFloat(endPoint.substring(endPoint.indexOf(",") + 1, endPoint.length()));
            final int color = Color.parseColor(PDPaintData.getColorData());
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mBoard != null) {
                        mBoard.addOval(PDNetHelper.this, "Home", 0, color,
                                PDPaintData.getStrokeData(), startX, startY, endX, endY);
                    }
                }
            });
        } catch (JSONException | IllegalArgumentException | IndexOutOfBoundsException | ClassCastException pE) {
            pE.printStackTrace();
        }
    }

    //接收Triangle的数据
    @Override
    public void receiveTriangle(JSONArray triangle, PDPaintData pPDPaintData) {
        // A triangle needs three "x,y" strings. A missing third element makes get throw
        // JSONException, and nothing is drawn.
        try {
            String startPoint = (String) triangle.get(0);
            final float startX = Float.parseFloat(startPoint.substring(0, startPoint.indexOf(",")));
            final float startY = Float.parseFloat(startPoint.substring(startPoint.indexOf(",") + 1, startPoint.length()));

            String endPoint = (String) triangle.get(1);
            final float endX = Float.parseFloat(endPoint.substring(0, endPoint.indexOf(",")));
            final float endY = Float.parseFloat(endPoint.substring(endPoint.indexOf(",") + 1, endPoint.length()));

            String threePoint = (String) triangle.get(2);
            final float threeX = Float.parseFloat(threePoint.substring(0, threePoint.indexOf(",")));
            final float threeY = Float.parseFloat(threePoint.substring(threePoint.indexOf(",") + 1, threePoint.length()));
            final int color = Color.parseColor(PDPaintData.getColorData());
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mBoard != null) {
                        mBoard.addTriangle(PDNetHelper.this, "Home", 0, color,
                                PDPaintData.getStrokeData(), startX, startY, endX, endY, threeX, threeY);
                    }
                }
            });
        } catch (JSONException | IllegalArgumentException | IndexOutOfBoundsException | ClassCastException pE) {
            pE.printStackTrace();
        }
    }

    //接收Line的数据
    @Override
    public void receiveLine(JSONArray line, PDPaintData pPDPaintData) {
        // A line is given by its start point at index 0 and its end point at index 1, in the same
        // "x,y" format.
        try {
            String startPoint = (String) line.get(0);
            final float startX = Float.parseFloat(startPoint.substring(0, startPoint.indexOf(",")));
            final float startY = Float.parseFloat(startPoint.substring(startPoint.indexOf(",") + 1, startPoint.length()));

            String endPoint = (String) line.get(1);
            final float endX = Float.parseFloat(endPoint.substring(0, endPoint.indexOf(",")));
            final float endY = Float.parseFloat(endPoint.substring(endPoint.indexOf(",") + 1, endPoint.length()));
            final int color = Color.parseColor(PDPaintData.getColorData());
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mBoard != null) {
                        mBoard.addLine(PDNetHelper.this, "Home", 0, color,
                                PDPaintData.getStrokeData(), startX, startY, endX, endY);
                    }
                }
            });
        } catch (JSONException | IllegalArgumentException | IndexOutOfBoundsException | ClassCastException pE) {
            pE.printStackTrace();
        }
    }

    //接收Text的数据
    @Override
    public void receiveText(JSONArray text, PDPaintData pPDPaintData) {

    }

    //接收添加图片的数据
    @Override
    public void receiveAddPicture(JSONArray picture, PDPaintData pPDPaintData) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Index 0 is skipped. boardAddPicture puts "0,0" there, then the URL, then the
                    // horizontal and vertical zoom pairs at indexes 1 to 3.
                    String url = (String) picture.get(1);
                    String hScale = (String) picture.get(2);
                    // The pair is split at the last comma. For example, "1.5,0.75" gives hxScale
                    // 1.5 and hyScale 0.75.
                    final float hxScale = Float.parseFloat(hScale.substring(0, hScale.lastIndexOf(",")));
                    final float hyScale = Float.parseFloat(hScale.substring(hScale.lastIndexOf(",") + 1, hScale.length()));
                    String vScale = (String) picture.get(3);
                    final float vxScale = Float.parseFloat(vScale.substring(0, vScale.lastIndexOf(",")));
                    final float vyScale = Float.parseFloat(vScale.substring(vScale.lastIndexOf(",") + 1, vScale.length()));
                    if (mBoard != null) {
                        mBoard.addPicture(PDNetHelper.this, "Home", "Home", url, 0, 0
                                , hxScale, hyScale, vxScale, vyScale);
                    }
                } catch (JSONException | IllegalArgumentException | IndexOutOfBoundsException | ClassCastException pE) {
                    pE.printStackTrace();
                }
            }
        });
    }

    //接收rotate的数据
    @Override
    public void receiveRotatePicture(JSONArray picture, PDPaintData pPDPaintData) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The value must be a boxed Integer, or the cast throws ClassCastException. It
                    // counts quarter turns, so 1 becomes 90 degrees and 3 becomes 270.
                    final int angle = (int) picture.get(0);
                    if (mBoard != null) {
                        if (angle == 0) {
                            mBoard.rotatePicture(PDNetHelper.this, "Home", "Home", 0);
                        } else {
                            mBoard.rotatePicture(PDNetHelper.this, "Home", "Home", angle * 90);
                        }
                    }
                } catch (JSONException | ClassCastException | NullPointerException pE) {
                    pE.printStackTrace();
                }
            }
        });
    }

    //接收page的数据
    @Override
    public void receivePageChange(final String pageNum) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBoard != null) {
                    try {
                        // The page arrives as text, for example "2", which becomes page 2.
                        // Non-numeric text is only logged and the page does not change.
                        mBoard.setPage(PDNetHelper.this, "Home", Integer.parseInt(pageNum));
                    } catch (NumberFormatException pE) {
                        pE.printStackTrace();
                    }
                }
            }
        });
    }

    //接收移除所有的screen数据
    @Override
    public void receiveRemoveAllScreen() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This handler and receiveClear act only when a board is bound. Events that arrive
                // before bindBoard are dropped.
                if (mBoard != null) {
                    mBoard.removeAllScreen(PDNetHelper.this);
                }
            }
        });
    }

    //接收清空的数据
    @Override
    public void receiveClear() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mBoard != null) {
                    mBoard.clear(PDNetHelper.this, "Home", true);
                }
            }
        });
    }


    /**
     * IMBoard接口的实现
     */
    @Override
    public void boardAddScreen(IMBoard pBoard, String pScreenTag, String pTitle, int pPageCount) {
    }

    /**
     * The screen, picture-loading, rotation, shape, text and clear callbacks have empty bodies.
     * Only stroke points, added pictures and page changes produce outgoing messages.
     */
    @Override
    public void boardAddScreenAndJump(IMBoard pBoard, String pScreenTag, String pTitle, int pPageCount, String pOldScreenTag) {

    }

    @Override
    public void boardRemoveScreen(IMBoard pBoard, String pRemoveScreenTag, String pNewScreenTag, String pOldScreenTag) {

    }

    @Override
    public void boardRemoveAllScreen(IMBoard pBoard) {

    }

    @Override
    public void boardScreenChange(IMBoard pBoard, String pScreenTag, String pOldScreenTag) {

    }

    @Override
    public void boardAddPicture(IMBoard pBoard, String pScreenTag, String pId, final String pUrl, final int pPage, final int pAngle, final float pHXZoomScale, final float pHYZoomScale, final float pVXZoomScale, final float pVYZoomScale) {

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The four entries match what receiveAddPicture reads: a "0,0" placeholder, the
                // URL, and the "hx,hy" and "vx,vy" zoom pairs. They are sent under the "picture"
                // type key on page "0", in black with stroke 1.2.
                mList.add("0,0");
                mList.add(pUrl);
                mList.add(pHXZoomScale + "," + pHYZoomScale);
                mList.add(pVXZoomScale + "," + pVYZoomScale);
                try {
                    JSONArray jsonArray = new JSONArray(mList);
                    sendMessage(jsonArray, "picture", "0", Color.BLACK, 1.2f);
                    // The list is emptied only when sendMessage returns normally. If it throws,
                    // the four entries stay in mList.
                    mList.clear();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void boardLoadingPicture(IMBoard pBoard, String pScreenTag, String pId, Bitmap pDefaultBitmap) {

    }

    @Override
    public void boardLoadPictureSucceed(IMBoard pBoard, String pScreenTag, String pId, Bitmap pLoadSucceedBitmap) {

    }

    @Override
    public void boardLoadPictureFailed(IMBoard pBoard, String pScreenTag, String pId, Bitmap pLoadFailedBitmap) {

    }

    @Override
    public void boardRotatePicture(IMBoard pBoard, String pScreenTag, String pId, int pAngle) {

    }

    @Override
    public void boardAddStrokeDown(IMBoard pBoard, String pScreenTag, String pId, int pPage, int pColor, float pStroke, float pXScale, float pYScale) {
        // Stroke down adds the first point of the stroke. For example, down(0.1, 0.2), move(0.3,
        // 0.4), up(0.5, 0.6) builds ["0.1,0.2", "0.3,0.4", "0.5,0.6"].
        mList.add(pXScale + "," + pYScale);
    }


    @Override
    public void boardAddStrokeMove(IMBoard pBoard, String pScreenTag, String pId, int pPage, int pColor, float pStroke, float pXScale, float pYScale) {
        Log.d(TAG, "xScale=" + pXScale + "======yScale====" + pYScale);
        mList.add(pXScale + "," + pYScale);
    }

    @Override
    public void boardAddStrokeUp(IMBoard pBoard, String pScreenTag, String pId, int pPage, int pColor, float pStroke, float pXScale, float pYScale) {
        mList.add(pXScale + "," + pYScale);
        // Stroke up adds the last point, then turns every buffered point into one JSONArray. The
        // whole stroke therefore travels as a single message.
        JSONArray jsonArray = new JSONArray(mList);
        try {
            // The type key "0" is the one PDReceiveBoardProcess dispatches to receiveStroke. The
            // page number is sent as a string.
            sendMessage(jsonArray, "0", pPage + "", pColor, pStroke);
            mList.clear();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void boardAddRect(IMBoard pBoard, String pScreenTag, int pPage, int pColor, float pStroke, float pXScale1, float pYScale1, float pXScale2, float pYScale2) {

    }

    @Override
    public void boardAddOval(IMBoard pBoard, String pScreenTag, int pPage, int pColor, float pStroke, float pXScale1, float pYScale1, float pXScale2, float pYScale2) {

    }

    @Override
    public void boardAddTriangle(IMBoard pBoard, String pScreenTag, int pPage, int pColor, float pStroke, float pXScale1, float pYScale1, float pXScale2, float pYScale2, float pXScale3, float pYScale3) {

    }

    @Override
    public void boardAddLine(IMBoard pBoard, String pScreenTag, int pPage, int pColor, float pStroke, float pXScale1, float pYScale1, float pXScale2, float pYScale2) {

    }

    @Override
    public void boardAddText(IMBoard pBoard, String pScreenTag, int pPage, int pColor, float pFontSize, String pText, float pXScale1, float pYScale1, float pXScale2, float pYScale2) {

    }

    @Override
    public void boardClear(IMBoard pBoard, String pScreenTag, boolean pClearPictures) {

    }

    @Override
    public void boardPageChange(IMBoard pBoard, String pScreenTag, final int pPage) {
        // Page changes use the other sendMessage overload, which carries only the page and no
        // drawing data.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    sendMessage(pPage + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void sendMessage(JSONArray jsonArray, final String sendType, String page, int color, float stroke) throws JSONException {

        // The message shape is {"1": {"0": {"screen_num": 1, "page_num": {"0": page}, "color":
        // hex, "stroke": stroke, "type": {sendType: points}}}}.
        JSONObject type = new JSONObject();
        type.put(sendType, jsonArray);
        JSONObject boardData = new JSONObject();
        boardData.put("screen_num", 1);
        JSONObject pageNum = new JSONObject();
        // The key "0" under page_num marks a drawing message. PDReceiveBoardProcess.doBoardData
        // treats that key as drawing data and any other key as a page change.
        pageNum.put("0", page);
        boardData.put("page_num", pageNum);
        // Only black, blue and red are mapped to their hex strings. Every other color is sent as
        // "#000000".
        if (color == Color.BLACK) {
            boardData.put("color", "#000000");
        } else if (color == Color.BLUE) {
            boardData.put("color", "#0000ff");
        } else if (color == Color.RED) {
            boardData.put("color", "#ff0000");
        } else {
            boardData.put("color", "#000000");
        }
        boardData.put("stroke", stroke);
        boardData.put("type", type);

        JSONObject board = new JSONObject();
        board.put("0", boardData);

        JSONObject message = new JSONObject();
        message.put("1", board);


        Log.d(TAG, "1111111111111111" + message.toString());
        // Both callbacks only write to the log, once on the callback's thread and once on the UI
        // thread. A failed message is not sent again, and the list has already been cleared by
        // then.
        mConferenceClient.send(message.toString(), new ActionCallback<Void>() {
            @Override
            public void onSuccess(Void pResult) {
                Log.d(TAG, "发送成功");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "发送成功");
                    }
                });
            }

            @Override
            public void onFailure(WoogeenException pE) {
                Log.d(TAG, "发送失败");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "发送失败");
                    }
                });
            }
        });
    }


    /**
     * Here page_num uses the key "1", so the receiving doBoardData takes its page-change branch.
     * screen_num is sent as the string "1", while drawing messages send the number 1.
     */
    private void sendMessage(final String page) throws JSONException {

        JSONObject pageNum = new JSONObject();
        pageNum.put("1", page);
        JSONObject boardData = new JSONObject();
        boardData.put("screen_num", "1");
        boardData.put("page_num", pageNum);

        JSONObject board = new JSONObject();
        board.put("0", boardData);

        JSONObject message = new JSONObject();
        message.put("1", board);

        Log.d(TAG, "2222222222222" + message.toString());
        mConferenceClient.send(message.toString(), new ActionCallback<Void>() {
            @Override
            public void onSuccess(Void pResult) {
                Log.d(TAG, "发送成功");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "发送成功");
                    }
                });
            }

            @Override
            public void onFailure(WoogeenException pE) {
                Log.d(TAG, "发送失败");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "发送失败");
                    }
                });
            }
        });
    }


}
