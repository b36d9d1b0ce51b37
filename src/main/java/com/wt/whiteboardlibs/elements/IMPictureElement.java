package com.wt.whiteboardlibs.elements;

import android.graphics.Bitmap;

/**
 * A picture on a page: its address, where it lies (board fractions), its turn, and the bitmap
 * once loaded.
 */
public interface IMPictureElement {

    public String getUrl();

    public int getPage();

    public int getAngle();

    /** Left, top, width and height as board fractions, for its current turn. */
    public float[] getScales();

    /** Null until loaded, and again once released. */
    public Bitmap getBitmap();
}
