/*
 * Drives MBoard directly, without a screen. Drawing calls place elements on the page number they
 * are given. clear empties every page, and removes pictures only when asked. A scaled text element
 * reports its clip rectangle. Pictures may load only on the current screen and lose their bitmap
 * when it is left. Screen and page changes notify every registered observer except the one passed
 * as the cause, which the Observer class records as strings in order.
 */
package com.wt.whiteboardlibs.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.wt.whiteboardlibs.elements.IMPictureElement;
import com.wt.whiteboardlibs.elements.MTextElement;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.vwork.utils.base.VListMap;

@RunWith(RobolectricTestRunner.class)
public class MBoardTest {

    /**
     * JUnit makes a new instance for each test, so every test starts from a fresh board whose
     * current screen is "Home".
     */
    private final MBoard mBoard = new MBoard();

    /** Records the screen and page events it hears. */
    static class Observer implements IMBoardScreenObserver, IMBoardPageObserver, IMBoardReloadObserver {
        final List<String> events = new ArrayList<>();

        public void boardScreenChange(IMBoard board, String tag, String oldTag) { events.add("change " + oldTag + ">" + tag); }
        public void boardAddScreen(IMBoard board, String tag, String title, int page) { events.add("add " + tag); }
        public void boardRemoveScreen(IMBoard board, String tag, String curTag, String oldTag) { events.add("remove " + tag + " now " + curTag); }
        public void boardAddScreenAndJump(IMBoard board, String tag, String title, int page, String oldTag) { events.add("jump " + tag); }
        public void boardRemoveAllScreen(IMBoard board) { events.add("remove all"); }
        public void boardPageChange(IMBoard board, String tag, int page) { events.add("page " + page); }
        public void boardClear(IMBoard board, String tag, boolean clearPictures) { events.add("clear " + clearPictures); }
        public void reloadPictures(IMBoard board, String tag, VListMap<String, IMPictureElement> pictures) { events.add("reload " + tag); }
    }

    @Test
    public void drawingsLandOnTheirPageAndClearEmptiesEveryPage() {
        // Down, move and up with the same id "s1" build a single element on page 0, hence one
        // element there.
        mBoard.addStrokeDown(null, "Home", "s1", 0, Color.RED, 4, 0.1f, 0.1f);
        mBoard.addStrokeMove(null, "Home", "s1", 0, Color.RED, 4, 0.2f, 0.2f);
        mBoard.addStrokeUp(null, "Home", "s1", 0, Color.RED, 4, 0.3f, 0.3f);
        mBoard.addRect(null, "Home", 1, Color.BLUE, 4, 0.1f, 0.1f, 0.5f, 0.5f);
        mBoard.addOval(null, "Home", 1, Color.BLUE, 4, 0.1f, 0.1f, 0.5f, 0.5f);
        mBoard.addLine(null, "Home", 1, Color.BLUE, 4, 0.1f, 0.1f, 0.5f, 0.5f);
        mBoard.addTriangle(null, "Home", 1, Color.BLUE, 4, 0.1f, 0.1f, 0.5f, 0.1f, 0.3f, 0.5f);
        mBoard.addText(null, "Home", 2, Color.BLACK, 20, "x", 0.1f, 0.1f, 0.2f, 0.2f);
        MBoardScreen home = mBoard.getCurScreen();
        assertEquals(1, home.getElements(0).size());
        assertEquals(4, home.getElements(1).size());
        assertEquals(1, home.getElements(2).size());
        assertEquals(Color.RED, home.getElements(0).get(0).getColor());

        // The picture and the current page both sit on page 1, yet clear(false) empties pages 0, 1
        // and 2 and keeps the picture.
        mBoard.addPicture(null, "Home", "p", "http://x/p.png", 1, 0, 0.5f, 0.5f, 0.5f, 0.5f);
        mBoard.setPage(null, "Home", 1);
        mBoard.clear(null, "Home", false);
        assertTrue(home.getElements(0).isEmpty());
        assertTrue(home.getElements(1).isEmpty());
        assertTrue(home.getElements(2).isEmpty());
        assertEquals(1, home.getPictureElementMap().count());
        mBoard.clear(null, "Home", true);
        assertEquals(0, home.getPictureElementMap().count());
    }

    @Test
    public void aTextElementDrawsAtItsScaledSizeAndEmptyTextDrawsNothing() {
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        MTextElement text = new MTextElement(0, Color.BLACK, 20, "ab", 10, 10, 50, 30);
        text.scale(2, 2);
        Rect clip = new Rect();
        text.drawUpdate(null, canvas, new Paint(), clip);
        // scale(2,2) doubles the coordinates 10, 50 and 30 to 20, 100 and 60, and the expected
        // clip has its right and bottom one past them, at 101 and 61.
        assertEquals(new Rect(20, 20, 101, 61), clip);

        // Empty text only needs to draw without throwing.
        new MTextElement(0, Color.BLACK, 20, "", 10, 10, 50, 30).drawAll(null, canvas, new Paint(), 0, 0);
    }

    @Test
    public void picturesLoadOnlyOnTheCurrentScreenAndAreReleasedWhenLeft() {
        mBoard.addPicture(null, "Home", "p", "http://x/p.png", 0, 0, 0.5f, 0.4f, 0.3f, 0.2f);
        assertTrue(mBoard.allowLoadPicture("Home", "p"));
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        mBoard.loadPictureSucceed(null, "Home", "p", bitmap);
        // Once a load has succeeded, the same picture may not be loaded again.
        assertFalse(mBoard.allowLoadPicture("Home", "p"));
        IMPictureElement picture = mBoard.getCurScreen().getPictureElementMap().get("p");
        assertEquals(0.4f, picture.getScales()[3], 0f);
        mBoard.rotatePicture(null, "Home", "p", 90);
        // Rotating by 90 turns the last scale from 0.4 into 0.2.
        assertEquals(0.2f, picture.getScales()[3], 0f);

        // Adding screen "two" with the last argument true makes it current, which releases Home's
        // bitmap and stops Home's picture from loading.
        mBoard.addScreen(null, "two", "第二幕", 0, true);
        assertNull(picture.getBitmap());
        assertFalse(mBoard.allowLoadPicture("Home", "p"));
    }

    @Test
    public void screensChangeAsTheBoardSaysAndTheCauseIsNotTold() {
        Observer cause = new Observer();
        Observer other = new Observer();
        mBoard.addScreenObserver(cause);
        mBoard.addScreenObserver(other);
        mBoard.addPageObserver(cause);
        mBoard.addPageObserver(other);
        // Only the other observer listens for reloads, so reload events appear in its list alone.
        mBoard.addReloadObserver(other);

        mBoard.addScreen(cause, "a", "A", 0, false);
        mBoard.addScreen(cause, "b", "B", 0, true);
        assertEquals("b", mBoard.getCurScreenTag());
        mBoard.setScreen(cause, "a");
        mBoard.setPage(cause, "a", 3);
        mBoard.removeScreen(cause, "a", null);
        // Removing the current screen "a" makes Home current, leaving Home and "b".
        assertEquals("Home", mBoard.getCurScreenTag());
        assertEquals(2, mBoard.getScreenCount());
        mBoard.removeAllScreen(cause);
        // Removing all screens still leaves one, Home.
        assertEquals(1, mBoard.getScreenCount());

        assertTrue(cause.events.isEmpty());
        // Traced: adding "a" gives "add a"; adding "b" and jumping gives "jump b" and "reload b";
        // setScreen gives "change b>a" and "reload a"; then "page 3"; removing gives "remove a now
        // Home" and "reload Home"; then "remove all".
        assertEquals(List.of("add a", "jump b", "reload b", "change b>a", "reload a", "page 3",
                "remove a now Home", "reload Home", "remove all"), other.events);
    }
}
