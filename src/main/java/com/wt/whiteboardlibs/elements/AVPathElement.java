/*
 * Base for elements drawn as one stroked path. Subclasses fill getPath() and set the draw
 * rectangle, and this class strokes the path in the element's colour and width with rounded caps
 * and joins. The update rectangle is the draw rectangle padded by the stroke, so a redraw clipped
 * to it covers the whole line. scale and the copying constructor transform the path and rectangle
 * but never the stroke width.
 */
package com.wt.whiteboardlibs.elements;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * An element drawn as one stroked path, with its page, colour and stroke width.
 */
public abstract class AVPathElement implements IMShapeElement {

    private final int mPage;
    private final int mColor;
    private final float mStrokeWidth;
    private final Path mPath;
    /**
     * Empty until a subclass calls setDrawRect; the update rectangle is built from it.
     */
    private final RectF mDrawRect = new RectF();

    public AVPathElement(int page, int color, float strokeWidth) {
        mPage = page;
        mColor = color;
        mStrokeWidth = strokeWidth;
        mPath = new Path();
    }

    /**
     * Copies the element with its path and bounds put through m; the stroke width stays.
     */
    public AVPathElement(AVPathElement element, Matrix m) {
        mPage = element.mPage;
        mColor = element.mColor;
        mStrokeWidth = element.mStrokeWidth;
        mPath = new Path();
        // Writes the transformed path into the new Path, leaving the source element unchanged.
        element.mPath.transform(m, mPath);
        m.mapRect(mDrawRect, element.mDrawRect);
    }

    public Path getPath() {
        return mPath;
    }

    protected void setDrawRect(float left, float top, float right, float bottom) {
        mDrawRect.set(left, top, right, bottom);
    }

    /**
     * The paint is shared between elements, so every draw sets all of these fields again.
     */
    private void setPaint(Paint paint) {
        paint.setColor(mColor);
        paint.setStrokeWidth(mStrokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setAntiAlias(true);
    }

    @Override
    public void draw(Context context, Canvas canvas, Paint paint) {
        drawAll(context, canvas, paint, 0, 0);
    }

    @Override
    public void drawUpdate(Context context, Canvas canvas, Paint paint, Rect invRect) {
        drawUpdate(context, canvas, paint, invRect, 0, 0);
    }

    @Override
    public void makeUpdateRect(Context context, Rect rect) {
        // For example, the rectangle (10, 10, 50, 50) with width 4 gives half = 3 and (7, 7, 54,
        // 54). The extra 1 on right and bottom covers the int truncation and Rect's exclusive
        // edges.
        float half = mStrokeWidth / 2 + 1;
        rect.set((int) (mDrawRect.left - half), (int) (mDrawRect.top - half),
                (int) (mDrawRect.right + half + 1), (int) (mDrawRect.bottom + half + 1));
    }

    @Override
    public void drawUpdate(Context context, Canvas canvas, Paint paint, Rect rect, float dx, float dy) {
        canvas.save();
        canvas.translate(dx, dy);
        // The rect argument is overwritten with this element's update area, so the caller's
        // rectangle is replaced. The clip is applied after the translation, so it moves with dx
        // and dy.
        makeUpdateRect(context, rect);
        canvas.clipRect(rect);
        setPaint(paint);
        canvas.drawPath(mPath, paint);
        canvas.restore();
    }

    @Override
    public void drawAll(Context context, Canvas canvas, Paint paint, float dx, float dy) {
        canvas.save();
        canvas.translate(dx, dy);
        setPaint(paint);
        canvas.drawPath(mPath, paint);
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
    public void scale(float sx, float sy) {
        Matrix m = new Matrix();
        m.setScale(sx, sy);
        // Scales in place about the origin: with sx = 2, a rectangle from x 10 to 50 becomes 20 to
        // 100.
        mPath.transform(m);
        m.mapRect(mDrawRect);
    }
}
