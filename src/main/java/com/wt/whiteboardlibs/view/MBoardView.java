/*
 * Paints the bound board's current screen. For the screen's page it draws each loaded picture,
 * turned about its centre, and then every drawn element scaled from board fractions to this view's
 * pixels. While writable, touches become stroke down, move and up calls on the board, with
 * positions divided by the view size. The board's notices arrive through the observer methods,
 * which only schedule redraws. pageUp and pageDown need a bound board, and detaching removes the
 * path, page and screen observers.
 */
package com.wt.whiteboardlibs.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.wt.whiteboardlibs.base.IMBoard;
import com.wt.whiteboardlibs.base.IMBoardPageObserver;
import com.wt.whiteboardlibs.base.IMBoardPathObserver;
import com.wt.whiteboardlibs.base.IMBoardPictureObserver;
import com.wt.whiteboardlibs.base.IMBoardScreenObserver;
import com.wt.whiteboardlibs.base.MBoardScreen;
import com.wt.whiteboardlibs.elements.IMPictureElement;
import com.wt.whiteboardlibs.elements.IMShapeElement;

/**
 * Shows the bound board's current screen and page, scaled to this view. While it is writable a
 * touch draws a stroke into the board in the pen colour.
 */
public class MBoardView extends View implements IMBoardPathObserver, IMBoardPageObserver,
        IMBoardScreenObserver, IMBoardPictureObserver {

    /**
     * Sent with every stroke call, so a pen's width is fixed.
     */
    private static final float STROKE_WIDTH = 4f;

    private IMBoard mBoard;
    /**
     * Starts true, so the view ignores touches until setPathViewReadonly(false) is called.
     */
    private boolean mReadonly = true;
    private int mColor = Color.BLACK;
    /**
     * Id of the stroke in progress, shared by its down, move and up calls. mStrokeCount numbers
     * the strokes of this view as stroke1, stroke2 and so on.
     */
    private String mStrokeId;
    private int mStrokeCount;
    private final Paint mPaint = new Paint();

    public MBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Registers for path, page and screen notices so that board changes redraw this view. onDraw
     * reads the board each time rather than keeping a copy.
     */
    public void bindBoard(IMBoard board) {
        mBoard = board;
        board.addPathObserver(this);
        board.addPageObserver(this);
        board.addScreenObserver(this);
        invalidate();
    }

    /** Off its screen, the view no longer observes the board. */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mBoard != null) {
            mBoard.removePathObserver(this);
            mBoard.removePageObserver(this);
            mBoard.removeScreenObserver(this);
        }
    }

    public void setPathStrokeColor(int color) {
        mColor = color;
    }

    public void setPathViewReadonly(boolean readonly) {
        mReadonly = readonly;
    }

    /** The page before the current one, if any. */
    public void pageUp() {
        MBoardScreen screen = mBoard.getCurScreen();
        // Page 0 is the first, so this check keeps the board from being asked for page -1.
        if (screen.getPage() > 0) {
            mBoard.setPage(this, screen.getTag(), screen.getPage() - 1);
            invalidate();
        }
    }

    public void pageDown() {
        MBoardScreen screen = mBoard.getCurScreen();
        // The view itself never refuses a next page.
        mBoard.setPage(this, screen.getTag(), screen.getPage() + 1);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Readonly or unbound views return false so the touch passes on. A zero size would turn
        // the divisions below into infinities.
        if (mReadonly || mBoard == null || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        MBoardScreen screen = mBoard.getCurScreen();
        // Positions become board fractions: at x = 300 in a 600-wide view, x is 0.5.
        float x = event.getX() / getWidth();
        float y = event.getY() / getHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new id on each press; the move and up calls reuse it, so every call of one
                // gesture carries the same id.
                mStrokeId = "stroke" + (++mStrokeCount);
                mBoard.addStrokeDown(this, screen.getTag(), mStrokeId, screen.getPage(), mColor, STROKE_WIDTH, x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                mBoard.addStrokeMove(this, screen.getTag(), mStrokeId, screen.getPage(), mColor, STROKE_WIDTH, x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBoard.addStrokeUp(this, screen.getTag(), mStrokeId, screen.getPage(), mColor, STROKE_WIDTH, x, y);
                // Reports the finished gesture as a click, as Android expects of views that handle
                // touches themselves.
                performClick();
                break;
            // Other actions, such as a second finger going down, are not consumed.
            default:
                return false;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBoard == null) {
            return;
        }
        MBoardScreen screen = mBoard.getCurScreen();
        int width = getWidth();
        int height = getHeight();
        // Pictures are drawn before the elements so strokes and shapes lie over them. Pictures of
        // other pages, and those with no bitmap yet, are skipped.
        for (int i = 0; i < screen.getPictureElementMap().count(); i++) {
            IMPictureElement picture = screen.getPictureElementMap().get(i);
            Bitmap bitmap = picture.getBitmap();
            if (picture.getPage() != screen.getPage() || bitmap == null) {
                continue;
            }
            float[] scales = picture.getScales();
            // Fractions become pixels: scales {0, 0, 0.5, 0.25} in an 800 by 600 view give the box
            // from (0, 0) to (400, 150).
            RectF place = new RectF(scales[0] * width, scales[1] * height,
                    (scales[0] + scales[2]) * width, (scales[1] + scales[3]) * height);
            canvas.save();
            // Rotation is about the box's centre. For a quarter turn the box is swapped, so 400 by
            // 150 becomes 150 by 400 around (200, 75), which the 90° rotation lays back over the
            // original box.
            canvas.rotate(picture.getAngle(), place.centerX(), place.centerY());
            if (picture.getAngle() / 90 % 2 != 0) {
                place = new RectF(place.centerX() - place.height() / 2, place.centerY() - place.width() / 2,
                        place.centerX() + place.height() / 2, place.centerY() + place.width() / 2);
            }
            // A null source rectangle draws the whole bitmap, stretched to fill place.
            canvas.drawBitmap(bitmap, null, place, null);
            // Undoes the rotation, so the next picture and the elements are drawn unturned.
            canvas.restore();
        }
        for (IMShapeElement element : screen.getElements(screen.getPage())) {
            // Each element is drawn as a copy scaled to the view's width and height on every
            // frame, and offsets 0, 0 draw it in place.
            element.createScaleElement(width, height).drawAll(getContext(), canvas, mPaint, 0, 0);
        }
    }

    /**
     * Each board notice below only schedules a redraw, because onDraw fetches everything it shows
     * from the board.
     */
    @Override
    public void boardAddStrokeDown(IMBoard board, String tag, String id, int page, int color, float size, float x, float y) {
        invalidate();
    }

    @Override
    public void boardAddStrokeMove(IMBoard board, String tag, String id, int page, int color, float size, float x, float y) {
        invalidate();
    }

    @Override
    public void boardAddStrokeUp(IMBoard board, String tag, String id, int page, int color, float size, float x, float y) {
        invalidate();
    }

    @Override
    public void boardAddRect(IMBoard board, String tag, int page, int color, float size, float x1, float y1, float x2, float y2) {
        invalidate();
    }

    @Override
    public void boardAddOval(IMBoard board, String tag, int page, int color, float size, float x1, float y1, float x2, float y2) {
        invalidate();
    }

    @Override
    public void boardAddTriangle(IMBoard board, String tag, int page, int color, float size, float x1, float y1, float x2, float y2, float x3, float y3) {
        invalidate();
    }

    @Override
    public void boardAddLine(IMBoard board, String tag, int page, int color, float size, float x1, float y1, float x2, float y2) {
        invalidate();
    }

    @Override
    public void boardAddText(IMBoard board, String tag, int page, int color, float textSize, String text, float x1, float y1, float x2, float y2) {
        invalidate();
    }

    @Override
    public void boardPageChange(IMBoard board, String tag, int page) {
        invalidate();
    }

    @Override
    public void boardClear(IMBoard board, String tag, boolean clearPictures) {
        invalidate();
    }

    @Override
    public void boardScreenChange(IMBoard board, String tag, String oldTag) {
        invalidate();
    }

    /**
     * Adding a screen without jumping to it leaves the shown screen as it was, so no redraw is
     * needed.
     */
    @Override
    public void boardAddScreen(IMBoard board, String tag, String title, int page) {
    }

    @Override
    public void boardRemoveScreen(IMBoard board, String tag, String curTag, String oldTag) {
        invalidate();
    }

    @Override
    public void boardAddScreenAndJump(IMBoard board, String tag, String title, int page, String oldTag) {
        invalidate();
    }

    @Override
    public void boardRemoveAllScreen(IMBoard board) {
        invalidate();
    }

    @Override
    public void boardAddPicture(IMBoard board, String tag, String id, String url, int page, int angle,
                                float hWidth, float hHeight, float vWidth, float vHeight) {
        invalidate();
    }

    /**
     * Loading, success and failure each redraw, so a bitmap that has become available appears at
     * once.
     */
    @Override
    public void boardLoadingPicture(IMBoard board, String tag, String id, Bitmap bitmap) {
        invalidate();
    }

    @Override
    public void boardLoadPictureSucceed(IMBoard board, String tag, String id, Bitmap bitmap) {
        invalidate();
    }

    @Override
    public void boardLoadPictureFailed(IMBoard board, String tag, String id, Bitmap bitmap) {
        invalidate();
    }

    @Override
    public void boardRotatePicture(IMBoard board, String tag, String id, int angle) {
        invalidate();
    }
}
