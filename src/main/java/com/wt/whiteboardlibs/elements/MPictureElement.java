/*
 * Holds a picture's address, page, turn angle and loaded bitmap, and answers its placement as
 * board fractions. The picture always sits at the top left, and its size is the upright or the
 * quarter-turned one, chosen from the current angle on every getScales call.
 */
package com.wt.whiteboardlibs.elements;

import android.graphics.Bitmap;

/**
 * A picture at the board's top left, with its size as board fractions when upright (h) and when
 * turned a quarter (v).
 */
public class MPictureElement implements IMPictureElement {

    private final String mUrl;
    private final int mPage;
    private int mAngle;
    private final float mHWidth, mHHeight, mVWidth, mVHeight;
    private Bitmap mBitmap;

    public MPictureElement(String url, int page, int angle, float hWidth, float hHeight,
                           float vWidth, float vHeight) {
        mUrl = url;
        mPage = page;
        mAngle = angle;
        mHWidth = hWidth;
        mHHeight = hHeight;
        mVWidth = vWidth;
        mVHeight = vHeight;
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public int getPage() {
        return mPage;
    }

    @Override
    public int getAngle() {
        return mAngle;
    }

    public void setAngle(int angle) {
        mAngle = angle;
    }

    @Override
    public float[] getScales() {
        // Odd multiples of 90 count as turned: 90 gives 1 and 270 gives 3, so the v size is used,
        // while 0 and 180 use the h size. Integer division truncates, so 135 acts like 90.
        boolean turned = (mAngle / 90) % 2 != 0;
        return new float[]{0, 0, turned ? mVWidth : mHWidth, turned ? mVHeight : mHHeight};
    }

    @Override
    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }
}
