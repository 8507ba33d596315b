// Stand-in for androidx.core.app.ActivityCompat (AndroidX Core library, not served here).
// Runtime permission requests go straight to the platform Activity (the app runs on SDK 23+);
// checkSelfPermission is inherited from ContextCompat, as in the real class.
package androidx.core.app;

import android.app.Activity;

import androidx.core.content.ContextCompat;

public class ActivityCompat extends ContextCompat {
    protected ActivityCompat() {
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
