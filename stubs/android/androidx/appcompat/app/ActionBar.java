// Stand-in for androidx.appcompat.app.ActionBar (AndroidX AppCompat library, not served here).
// Wraps the platform android.app.ActionBar and passes each call on to it; the "home as up" button
// then reaches the activity's onOptionsItemSelected as android.R.id.home, as on a phone.
package androidx.appcompat.app;

import android.view.View;

public class ActionBar {
    /** Layout parameters for a custom view; the platform class is what the platform bar takes. */
    public static class LayoutParams extends android.app.ActionBar.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    final android.app.ActionBar platform;

    ActionBar(android.app.ActionBar platform) {
        this.platform = platform;
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        platform.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void setDisplayUseLogoEnabled(boolean useLogo) {
        platform.setDisplayUseLogoEnabled(useLogo);
    }

    public void setDisplayShowHomeEnabled(boolean showHome) {
        platform.setDisplayShowHomeEnabled(showHome);
    }

    public void setDisplayShowCustomEnabled(boolean showCustom) {
        platform.setDisplayShowCustomEnabled(showCustom);
    }

    public void setCustomView(View view, LayoutParams layoutParams) {
        platform.setCustomView(view, layoutParams);
    }

    public void setIcon(int resId) {
        platform.setIcon(resId);
    }

    public void setTitle(CharSequence title) {
        platform.setTitle(title);
    }
}
