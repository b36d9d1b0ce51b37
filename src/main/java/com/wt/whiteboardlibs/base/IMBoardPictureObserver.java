/*
 * Follows each picture on a board screen from being added, through loading with a bitmap, to
 * success or failure, and also on rotation. Each call is keyed by screen tag and picture id.
 */
package com.wt.whiteboardlibs.base;

import android.graphics.Bitmap;

public interface IMBoardPictureObserver {
    public void boardAddPicture(IMBoard board, String tag, String id, String url,
                                int page, int angle, float hWidth, float hHeight,
                                float vWidth, float vHeight);
    public void boardLoadingPicture(IMBoard board, String tag, String id, Bitmap bitmap);
    public void boardLoadPictureSucceed(IMBoard board, String tag, String id, Bitmap bitmap);
    public void boardLoadPictureFailed(IMBoard board, String tag, String id, Bitmap bitmap);
    public void boardRotatePicture(IMBoard board, String tag, String id, int angle);
}
