/*
 * Grows a free-hand path point by point and keeps its running bounding box in four fields, passing
 * the box to setDrawRect after each point. createScaleElement copies the stroke through a scale
 * matrix.
 */
package com.wt.whiteboardlibs.elements;

import android.graphics.Matrix;

/**
 * A free-hand stroke: started at one point, then drawn through each point added.
 */
public class MStrokeElement extends AVPathElement {

    private float mLeft, mTop, mRight, mBottom;

    public MStrokeElement(int page, int color, float strokeWidth, float x, float y) {
        super(page, color, strokeWidth);
        getPath().moveTo(x, y);
        // A single starting point is a zero-size box.
        mLeft = mRight = x;
        mTop = mBottom = y;
        setDrawRect(mLeft, mTop, mRight, mBottom);
    }

    public void lineTo(float x, float y) {
        getPath().lineTo(x, y);
        // The box only ever widens: a start at (0.2, 0.3) and then (0.1, 0.5) give left 0.1, top
        // 0.3, right 0.2 and bottom 0.5.
        mLeft = Math.min(mLeft, x);
        mTop = Math.min(mTop, y);
        mRight = Math.max(mRight, x);
        mBottom = Math.max(mBottom, y);
        setDrawRect(mLeft, mTop, mRight, mBottom);
    }

    public MStrokeElement(MStrokeElement element, Matrix m) {
        super(element, m);
    }

    @Override
    public IMShapeElement createScaleElement(float sx, float sy) {
        Matrix m = new Matrix();
        m.setScale(sx, sy);
        return new MStrokeElement(this, m);
    }
}
