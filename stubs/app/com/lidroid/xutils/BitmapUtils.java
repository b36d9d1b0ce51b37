/* Stand-in (stubs/) for xUtils' BitmapUtils, which is not served by Maven Central: the two display
 * calls the app makes, done for real (the picture fetched and decoded off the main thread). */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {

    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);
    private final Handler mMain = new Handler(Looper.getMainLooper());

    public static BitmapUtils create(Context context) {
        return new BitmapUtils();
    }

    public void display(ImageView view, String url) {
        display(view, url, null, null);
    }

    /** Shows loading (when given) now, then the picture at url, or failed (when given). */
    public void display(final ImageView view, final String url, Bitmap loading, final Bitmap failed) {
        if (loading != null) {
            view.setImageBitmap(loading);
        }
        view.setTag(url);
        if (url == null) {
            if (failed != null) {
                view.setImageBitmap(failed);
            }
            return;
        }
        LOADER.execute(new Runnable() {
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    InputStream in = connection.getInputStream();
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (Exception e) {
                    bitmap = null;
                }
                final Bitmap result = bitmap != null ? bitmap : failed;
                mMain.post(new Runnable() {
                    public void run() {
                        // A view reused for another address since keeps that one.
                        if (result != null && url.equals(view.getTag())) {
                            view.setImageBitmap(result);
                        }
                    }
                });
            }
        });
    }
}
