package com.zaltefen.pnp;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.ArrayList;

public class AppSignatureHelper extends ContextWrapper {
    public AppSignatureHelper(Context context) {
        super(context);
    }

    public ArrayList<String> getAppSignatures() {
        return new ArrayList<String>();
    }
}
