/*
 * Builds a straight line path between two points and records their bounding box.
 * createScaleElement hands a scale matrix to the copying constructor to get the same line at the
 * view's size.
 */
package com.wt.whiteboardlibs.elements;

import android.graphics.Matrix;

/**
 * A straight line between two points.
 */
public class MLineElement extends AVPathElement {

    public MLineElement(int page, int color, float strokeWidth, float x1, float y1, float x2, float y2) {
        super(page, color, strokeWidth);
        getPath().moveTo(x1, y1);
        getPath().lineTo(x2, y2);
        // Min and max sort the ends, so a line from (0.8, 0.2) back to (0.1, 0.5) still gives the
        // box 0.1, 0.2, 0.8, 0.5.
        setDrawRect(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2));
    }

    public MLineElement(MLineElement element, Matrix m) {
        super(element, m);
    }

    @Override
    public IMShapeElement createScaleElement(float sx, float sy) {
        Matrix m = new Matrix();
        m.setScale(sx, sy);
        return new MLineElement(this, m);
    }
}
