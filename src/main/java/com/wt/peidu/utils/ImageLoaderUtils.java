package com.wt.peidu.utils;

import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;

/**
 * Loads pictures from their addresses into image views, through one shared BitmapUtils.
 */
public class ImageLoaderUtils {

    private static ImageLoaderUtils sInstance;

    public static synchronized ImageLoaderUtils getInstance() {
        if (sInstance == null) {
            sInstance = new ImageLoaderUtils();
        }
        return sInstance;
    }

    public void loadImage(String url, ImageView imageView) {
        BitmapUtils.create(imageView.getContext()).display(imageView, url);
    }
}
