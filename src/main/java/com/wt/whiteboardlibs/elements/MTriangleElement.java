/*
 * Stores a triangle as a path that runs from the first vertex through the second and third and
 * back to the first, with the three points' bounding box as the draw rectangle. Scaled copies hand
 * a scale Matrix to the AVPathElement copy constructor.
 */
package com.wt.whiteboardlibs.elements;

import android.graphics.Matrix;

public class MTriangleElement extends AVPathElement {
    public MTriangleElement(int page,
                            int color, float strokeWidth,
                            float x1, float y1, float x2, float y2, float x3, float y3) {
        super(page, color, strokeWidth);
        setTriangle(x1, y1, x2, y2, x3, y3);
    }

    public MTriangleElement(MTriangleElement element, Matrix m) {
        super(element, m);
    }

    private void setTriangle(float x1, float y1, float x2, float y2, float x3, float y3) {
        getPath().moveTo(x1, y1);
        getPath().lineTo(x2, y2);
        getPath().lineTo(x3, y3);
        getPath().lineTo(x1, y1);

        float left = Math.min(Math.min(x1, x2), x3);
        float top = Math.min(Math.min(y1, y2), y3);
        float right = Math.max(Math.max(x1, x2), x3);
        float bottom = Math.max(Math.max(y1, y2), y3);
        // e.g. (0,0), (10,5), (4,-3) give left 0, top -3, right 10, bottom 5.
        setDrawRect(left, top, right, bottom);
    }

    @Override
    public IMShapeElement createScaleElement(float sx, float sy) {
        Matrix m = new Matrix();
        // setScale scales about the origin, so positions move as well as size.
        m.setScale(sx, sy);
        return new MTriangleElement(this, m);
    }
}
