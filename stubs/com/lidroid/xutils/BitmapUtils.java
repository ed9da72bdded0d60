// Stand-in for xUtils' BitmapUtils (com.lidroid.xutils): downloads and decodes the image on a
// background thread and sets it on the main thread; on any failure the view is left as it is.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class BitmapUtils {

    public BitmapUtils(Context context) {
    }

    /**
     * Keeps no memory or disk cache, unlike xUtils, so every call downloads the image again on a
     * new thread; the Context is ignored.
     */
    public void display(final ImageView view, final String url) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                view.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.w("BitmapUtils", url + ": " + e);
                }
            }
        }).start();
    }
}
