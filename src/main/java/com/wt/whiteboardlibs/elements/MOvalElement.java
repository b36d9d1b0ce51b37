/*
 * Adds a clockwise oval path inside the box of two corners and records that box.
 * createScaleElement copies the oval through a scale matrix to reach the view's size.
 */
package com.wt.whiteboardlibs.elements;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * An oval outline inside the rectangle of two corners.
 */
public class MOvalElement extends AVPathElement {

    public MOvalElement(int page, int color, float strokeWidth, float x1, float y1, float x2, float y2) {
        super(page, color, strokeWidth);
        // Sorting the corners keeps the width and height non-negative, so the box is the same
        // whichever corner was given first, such as (0.6, 0.4) then (0.2, 0.1).
        RectF rect = new RectF(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2));
        getPath().addOval(rect, Path.Direction.CW);
        setDrawRect(rect.left, rect.top, rect.right, rect.bottom);
    }

    public MOvalElement(MOvalElement element, Matrix m) {
        super(element, m);
    }

    @Override
    public IMShapeElement createScaleElement(float sx, float sy) {
        Matrix m = new Matrix();
        m.setScale(sx, sy);
        return new MOvalElement(this, m);
    }
}
