/*
 * Feeds JSON messages straight into PDReceiveBoardProcess with a listener that keeps only the last
 * stroke points and page change. A stroke message stores its colour, width, page and screen in
 * PDPaintData's static getters and passes its points on. An eraser stroke arrives white, a
 * page_num key of "1" is reported as a page change, a stroke given no board draws nothing without
 * throwing, and an empty object throws.
 */
package com.wt.whiteboardlibs.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.wt.whiteboardlibs.listener.IMBoardDataReceiverListener;
import com.wt.whiteboardlibs.modle.PDPaintData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PDReceiveBoardProcessTest {

    private JSONArray mStroke;
    private String mPage;

    /**
     * Every callback except stroke and page change ignores its input, so the tests see only those
     * two.
     */
    private final PDReceiveBoardProcess mProcess = new PDReceiveBoardProcess(new IMBoardDataReceiverListener() {
        public void receivePageChange(String type) { mPage = type; }
        public void receiveRemoveAllScreen() { }
        public void receiveLine(JSONArray a, PDPaintData p) { }
        public void receiveOval(JSONArray a, PDPaintData p) { }
        public void receiveRect(JSONArray a, PDPaintData p) { }
        public void receiveTriangle(JSONArray a, PDPaintData p) { }
        public void receiveAddPicture(JSONArray a, PDPaintData p) { }
        public void receiveRotatePicture(JSONArray a, PDPaintData p) { }
        public void receiveStroke(JSONArray a, PDPaintData p) { mStroke = a; }
        public void receiveText(JSONArray a, PDPaintData p) { }
        public void receiveClear() { }
    }, new PDPaintData());

    /**
     * Builds {"0":{...}} with screen 2, colour #ff0000, width 3, page_num {pageKey: 4} and type
     * {type: [[0.1,0.2],[0.3,0.4]]}.
     */
    private static JSONObject message(String type, String pageKey) throws JSONException {
        return new JSONObject("{\"0\":{\"screen_num\":2,\"color\":\"#ff0000\",\"stroke\":3,"
                + "\"page_num\":{\"" + pageKey + "\":4},\"type\":{\"" + type + "\":[[0.1,0.2],[0.3,0.4]]}}}");
    }

    @Test
    public void strokeAndEraserReachReceiveStrokeWithTheirPaint() throws JSONException {
        mProcess.onReceive(message("0", "0"));
        // Element 1 is the second point, so its first value is 0.3.
        assertEquals(0.3, mStroke.getJSONArray(1).getDouble(0), 1e-9);
        // The paint values are read from PDPaintData's static getters, not from the instance
        // handed to the process.
        assertEquals("#ff0000", PDPaintData.getColorData());
        assertEquals(3f, PDPaintData.getStrokeData(), 0f);
        assertEquals(4, PDPaintData.getPageNum());
        assertEquals(2, PDPaintData.getScreenNum());

        mStroke = null;
        mProcess.onReceive(message("eraser", "0"));
        assertEquals(2, mStroke.length());
        // The eraser's colour comes out white even though the message says #ff0000.
        assertEquals("#ffffff", PDPaintData.getColorData());
    }

    @Test
    public void pageMessageReachesReceivePageChange() throws JSONException {
        mProcess.onReceive(message("0", "1"));
        // With page key "1" the page number 4 reaches receivePageChange as the string "4", and no
        // stroke is passed on.
        assertEquals("4", mPage);
        assertNull(mStroke);
    }

    @Test
    public void aStrokeBeforeTheBoardIsBoundDrawsNothing() throws JSONException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The net helper gets null and an empty raw list, and these points are strings rather than
        // number pairs. The test passes as long as onReceive does not throw.
        new PDReceiveBoardProcess(new PDNetHelper(activity, null, new ArrayList()), new PDPaintData()).onReceive(
                new JSONObject("{\"0\":{\"screen_num\":0,\"color\":\"#ff0000\",\"stroke\":3,\"page_num\":{\"0\":0},"
                        + "\"type\":{\"0\":[\"0.1,0.2\",\"0.3,0.4\"]}}}"));
    }

    @Test
    public void messageWithNoKeysIsRefused() {
        try {
            // Without the "0" key the message cannot be read, so a JSONException must come out.
            mProcess.onReceive(new JSONObject());
            fail();
        } catch (JSONException expected) {
        }
    }
}
