// Stand-in for the support library's ExifInterface (Google's repository is out of reach), which the served
// subsampling-scale-image-view calls to read a file's orientation: it hands on to the platform's own class.
package android.support.media;

import java.io.IOException;

public class ExifInterface {
    private final android.media.ExifInterface exif;

    public ExifInterface(String filename) throws IOException {
        exif = new android.media.ExifInterface(filename);
    }

    public int getAttributeInt(String tag, int defaultValue) {
        return exif.getAttributeInt(tag, defaultValue);
    }
}
