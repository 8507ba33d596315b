// Stand-in for com.loopj.android.image.SmartImageView (loopj android-smart-image-view, not served
// here). An ImageView that shows the image at a URL: a copy in WebImageCache is shown at once,
// otherwise the image is downloaded with HttpURLConnection on a background thread, stored in the
// cache and shown on the main thread (unless another URL was set on the view meanwhile).
package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SmartImageView extends ImageView {
    private static final String TAG = "SmartImageView";
    private static final ExecutorService DOWNLOADS = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "SmartImageView download");
        t.setDaemon(true);
        return t;
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile String currentUrl;

    public SmartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The library also offers setImageUrl overloads that take a fallback and a loading image, but
     * this stub has only this one. After a null URL, an HTTP error or a body that cannot be
     * decoded, the view keeps the image it showed before.
     */
    public void setImageUrl(final String url) {
        currentUrl = url;
        if (url == null) {
            return;
        }
        final WebImageCache cache = new WebImageCache(getContext());
        Bitmap cached = cache.get(url);
        if (cached != null) {
            setImageBitmap(cached);
            return;
        }
        DOWNLOADS.execute(() -> {
            final Bitmap bitmap = download(cache, url);
            if (bitmap != null) {
                mainHandler.post(() -> {
                    if (url.equals(currentUrl)) {
                        setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    private static Bitmap download(WebImageCache cache, String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "HTTP " + code + " for " + url);
                return null;
            }
            byte[] data;
            try (InputStream in = conn.getInputStream()) {
                data = in.readAllBytes();
            }
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap == null) {
                Log.w(TAG, "not an image: " + url);
                return null;
            }
            cache.put(url, data, bitmap);
            return bitmap;
        } catch (Exception e) {
            Log.w(TAG, "cannot load " + url + ": " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
