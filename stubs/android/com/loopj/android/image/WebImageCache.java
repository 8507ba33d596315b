// Stand-in for com.loopj.android.image.WebImageCache (loopj android-smart-image-view, not served
// here). Images fetched from the web, kept in memory and on disk under
// <cache dir>/web_image_cache/, one file per URL, named by the URL with each character that is
// not an ASCII letter or digit replaced by '+' (the app deletes stale entries by that name).
package com.loopj.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WebImageCache {
    private static final Map<String, SoftReference<Bitmap>> MEMORY = new ConcurrentHashMap<>();

    private final File dir;

    public WebImageCache(Context context) {
        dir = new File(context.getCacheDir(), "web_image_cache");
    }

    /** The cached image of this URL, or null when it has not been fetched (or was deleted). */
    public Bitmap get(String url) {
        File file = fileFor(url);
        if (!file.isFile()) {
            // Deleted from disk: the memory copy is stale too.
            MEMORY.remove(file.getPath());
            return null;
        }
        SoftReference<Bitmap> ref = MEMORY.get(file.getPath());
        Bitmap bitmap = ref == null ? null : ref.get();
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = BitmapFactory.decodeFile(file.getPath());
            if (bitmap != null) {
                MEMORY.put(file.getPath(), new SoftReference<>(bitmap));
            }
        }
        return bitmap;
    }

    /** Stores a downloaded image file as it came from the server. */
    void put(String url, byte[] data, Bitmap bitmap) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = fileFor(url);
        File tmp = File.createTempFile("download", ".part", dir);
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            out.write(data);
        }
        if (!tmp.renameTo(file)) {
            tmp.delete();
            throw new IOException("cannot write " + file);
        }
        MEMORY.put(file.getPath(), new SoftReference<>(bitmap));
    }

    private File fileFor(String url) {
        return new File(dir, url.replaceAll("[^A-Za-z0-9]", "+"));
    }
}
