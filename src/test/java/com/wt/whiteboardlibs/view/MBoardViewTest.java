package com.wt.whiteboardlibs.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.wt.whiteboardlibs.base.IMBoard;
import com.wt.whiteboardlibs.base.IMBoardPathObserver;
import com.wt.whiteboardlibs.base.MBoard;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MBoardViewTest {

    static final List<String> STROKES = new ArrayList<>();

    /** Hears the strokes the board is told of. */
    static final IMBoardPathObserver LISTENER = (IMBoardPathObserver) java.lang.reflect.Proxy.newProxyInstance(
            IMBoardPathObserver.class.getClassLoader(), new Class<?>[]{IMBoardPathObserver.class},
            (proxy, method, args) -> {
                STROKES.add(method.getName() + " " + args[6] + "," + args[7]);
                return null;
            });

    /** Drags a finger across the view's middle, from a quarter to three quarters of its width. */
    public static void drag(View view) {
        long now = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 4f, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, view.getWidth() / 2f, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, view.getWidth() * 3 / 4f, y, 0));
    }

    @Test
    public void aTouchDrawsInThePenColourOnlyWhenWritable() {
        MBoard board = new MBoard();
        board.addPathObserver(LISTENER);
        MBoardView view = new MBoardView(RuntimeEnvironment.getApplication(), null);
        view.layout(0, 0, 200, 100);
        view.bindBoard(board);
        STROKES.clear();

        drag(view);
        assertTrue(board.getCurScreen().getElements(0).isEmpty());
        assertTrue(STROKES.isEmpty());

        view.setPathViewReadonly(false);
        view.setPathStrokeColor(Color.BLUE);
        drag(view);
        assertEquals(1, board.getCurScreen().getElements(0).size());
        assertEquals(List.of("boardAddStrokeDown 0.25,0.5", "boardAddStrokeMove 0.5,0.5", "boardAddStrokeUp 0.75,0.5"), STROKES);

        Bitmap drawn = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        assertEquals(Color.BLUE, drawn.getPixel(100, 50));
        assertEquals(0, drawn.getPixel(100, 10));
    }
}
