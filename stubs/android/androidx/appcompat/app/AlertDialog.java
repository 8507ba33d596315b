// Stand-in for androidx.appcompat.app.AlertDialog (AndroidX AppCompat library, not served here).
// Its Builder hands everything to the platform android.app.AlertDialog.Builder, so the dialog the
// user sees is a platform AlertDialog (show() returns that platform dialog).
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog {
    private AlertDialog() {
    }

    public static class Builder {
        private final android.app.AlertDialog.Builder builder;

        public Builder(Context context) {
            builder = new android.app.AlertDialog.Builder(context);
        }

        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            builder.setItems(items, listener);
            return this;
        }

        public android.app.AlertDialog show() {
            return builder.show();
        }
    }
}
