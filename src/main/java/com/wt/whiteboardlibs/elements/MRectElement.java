/*
 * Adds a clockwise rectangle path between two corners and records its box. createScaleElement
 * copies it through a scale matrix to reach the view's pixel size.
 */
package com.wt.whiteboardlibs.elements;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

/**
 * A rectangle outline between two corners.
 */
public class MRectElement extends AVPathElement {

    public MRectElement(int page, int color, float strokeWidth, float x1, float y1, float x2, float y2) {
        super(page, color, strokeWidth);
        // Sorting the corners keeps left at most right and top at most bottom, so (0.7, 0.9) and
        // (0.3, 0.2) give the box 0.3, 0.2, 0.7, 0.9.
        RectF rect = new RectF(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2));
        getPath().addRect(rect, Path.Direction.CW);
        setDrawRect(rect.left, rect.top, rect.right, rect.bottom);
    }

    public MRectElement(MRectElement element, Matrix m) {
        super(element, m);
    }

    @Override
    public IMShapeElement createScaleElement(float sx, float sy) {
        Matrix m = new Matrix();
        m.setScale(sx, sy);
        return new MRectElement(this, m);
    }
}
