package com.wt.whiteboardlibs.elements;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * A drawn element of one page: strokes, lines, shapes and text. Its coordinates are board
 * fractions until {@link #createScaleElement} copies it at the view's size.
 */
public interface IMShapeElement {

    public void draw(Context context, Canvas canvas, Paint paint);

    public void drawUpdate(Context context, Canvas canvas, Paint paint, Rect invRect);

    public void makeUpdateRect(Context context, Rect rect);

    public void drawUpdate(Context context, Canvas canvas, Paint paint, Rect rect, float dx, float dy);

    public void drawAll(Context context, Canvas canvas, Paint paint, float dx, float dy);

    public int getPage();

    public int getColor();

    public IMShapeElement createScaleElement(float sx, float sy);

    public void scale(float sx, float sy);
}
