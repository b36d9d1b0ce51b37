/*
 * Holds one piece of text with its page, colour, font size and a target rectangle, and draws it by
 * rendering the string into a temporary bitmap that is then stretched to fill that rectangle. The
 * constructors and scale all pass corners through setText, which normalises them and keeps the
 * stretch target and the clip corners in step. Both drawUpdate overloads prepare the shared Paint,
 * clip to the element's own rounded-out bounds, and then call onDraw. drawAll does the same but
 * without a clip. draw and makeUpdateRect do nothing.
 */
package com.wt.whiteboardlibs.elements;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class MTextElement implements IMShapeElement {
    //绘制的内容
    private String mStr;

    private int mPage;

    private int mColor;

    private float mTextSize;

    /**
     * Corners used only for the clip rectangle; setText always passes the normalised corners here,
     * so start is never greater than end.
     */
    private float mDrawStartX;
    private float mDrawStartY;
    private float mDrawEndX;
    private float mDrawEndY;
    /**
     * Normalised corners (left <= right, top <= bottom) that scaling multiplies.
     */
    private float mLeft;
    private float mTop;
    private float mRight;
    private float mBottom;

    /**
     * Destination of the stretched bitmap; both constructors set it through setText.
     */
    private RectF mDrawRect;


    public MTextElement(int page, int color, float textSize, String str, float left, float top, float right, float bottom) {
        mPage = page;
        mColor = color;
        mTextSize = textSize;
        setText(str, left, top, right, bottom);
    }

    /**
     * Scaled copy: corners are multiplied, but mTextSize is not, so the text is stretched rather
     * than re-laid out; e.g. sx = 2 turns left 10, right 30 into 20, 60.
     */
    public MTextElement(MTextElement element, float sx, float sy) {
        mPage = element.mPage;
        mColor = element.mColor;
        mTextSize = element.mTextSize;

        setText(element.mStr,
                element.mLeft * sx, element.mTop * sy,
                element.mRight * sx, element.mBottom * sy);
    }

    private void setText(String str, float left, float top, float right, float bottom) {
        mStr = str;
        // Corners may arrive in any order; e.g. left 50 and right 10 become mLeft 10 and mRight
        // 50.
        mLeft = Math.min(left, right);
        mTop = Math.min(top, bottom);
        mRight = Math.max(left, right);
        mBottom = Math.max(top, bottom);
        mDrawRect = new RectF(mLeft, mTop, mRight, mBottom);

        setDrawRect(mLeft, mTop, mRight, mBottom);
    }

    protected void onDraw(Canvas canvas, Paint paint) {
        //取Paint中的属性
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();    //得到FontMetrics，FonMetrics保存了Paint针对当前选定的text大小的一些属性。

        // Bitmap width is the measured text width and height is the font-metrics span. An empty
        // string gives width 0, which Bitmap.createBitmap rejects, so it draws nothing.
        int textWidth = (int) (paint.measureText(mStr));
        // FontMetrics.top is negative and bottom is positive, so their difference is the full line
        // height.
        int textHeight =(int) (fontMetrics.bottom - fontMetrics.top);
        if (textWidth <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(textWidth,textHeight , Bitmap.Config.ARGB_4444);

        Rect textRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Canvas textCanvas = new Canvas(bitmap);

        // The baseline sits at y = mTextSize rather than at -fontMetrics.top.
        textCanvas.drawText(mStr, 0, mTextSize, paint); //0:x,mTextSize:y
        // The whole bitmap maps onto mDrawRect, so the text fills the rectangle whatever its
        // aspect ratio.
        canvas.drawBitmap(bitmap, textRect, mDrawRect, null);

        // The bitmap exists only for this call and is released once it has been drawn.
        bitmap.recycle();
    }

    @Override
    public void draw(Context context, Canvas canvas, Paint paint) {

    }

    @Override
    public void drawUpdate(Context context, Canvas canvas, Paint paint, Rect invRect) {
        // The Paint is passed in from outside, so every draw path sets all the text attributes it
        // relies on again.
        paint.setColor(mColor);
        paint.setTextSize(mTextSize);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setFakeBoldText(true);

        canvas.save();
        // The rect passed in is overwritten with this element's bounds, so its incoming value is
        // ignored and the caller's object is changed.
        Rect rect = makeInvalidateRect(invRect);
        canvas.clipRect(rect);

        onDraw(canvas, paint);

        canvas.restore();
    }

    @Override
    public void makeUpdateRect(Context context, Rect rect) {

    }

    @Override
    public void drawUpdate(Context context, Canvas canvas, Paint paint, Rect rect, float dx, float dy) {
        paint.setColor(mColor);
        paint.setTextSize(mTextSize);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setFakeBoldText(true);


        canvas.save();
        // The translate comes before the clip, so the clip is in element coordinates and moves
        // with the offset.
        canvas.translate(dx, dy);


        Rect rect1 = makeInvalidateRect(rect);
        canvas.clipRect(rect1);

        onDraw(canvas, paint);

        canvas.restore();
    }

    @Override
    public void drawAll(Context context, Canvas canvas, Paint paint, float dx, float dy) {
        paint.setColor(mColor);
        paint.setTextSize(mTextSize);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setFakeBoldText(true);

        canvas.save();
        canvas.translate(dx, dy);
        // No clip is applied here, unlike the drawUpdate overloads.
        onDraw(canvas, paint);

        canvas.restore();
    }

    @Override
    public int getPage() {
        return mPage;
    }

    @Override
    public int getColor() {
        return mColor;
    }

    @Override
    public IMShapeElement createScaleElement(float sx, float sy) {
        // Returns a new scaled element and leaves this one unchanged.
        return new MTextElement(this, sx, sy);
    }

    @Override
    public void scale(float sx, float sy) {
        // Scales the corners, the target rectangle and the clip bounds in place, so the stretched
        // text and later copies follow them.
        if (mDrawRect != null) {
            setText(mStr, mLeft * sx, mTop * sy, mRight * sx, mBottom * sy);
        }
    }

    protected void setDrawRect(float startX, float startY, float endX, float endY) {
        mDrawStartX = startX;
        mDrawStartY = startY;
        mDrawEndX = endX;
        mDrawEndY = endY;
    }

    /**
     * Rounds the bounds outward to ints: the start is truncated and the end is truncated after
     * adding 1; e.g. x from 10.6 to 20.3 gives 10 to 21. The result is written into src, which is
     * also returned.
     */
    protected Rect makeInvalidateRect(Rect src) {
        int startX, startY;
        int endX, endY;

        if (mDrawStartX > mDrawEndX) {
            startX = (int) (mDrawEndX);
            endX = (int) (mDrawStartX + 1);
        } else {
            startX = (int) (mDrawStartX);
            endX = (int) (mDrawEndX + 1);
        }

        if (mDrawStartY > mDrawEndY) {
            startY = (int) (mDrawEndY);
            endY = (int) (mDrawStartY + 1);
        } else {
            startY = (int) (mDrawStartY);
            endY = (int) (mDrawEndY + 1);
        }

        src.set(startX, startY, endX, endY);

        return src;
    }
}
