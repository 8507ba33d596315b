package com.zaltefen.pnp;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class SparateThousands implements TextWatcher {
    public static String thousandSeparator = ".";

    public SparateThousands(EditText editText) {}

    public static String getDecimalFormattedString(String value) { return value; }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {}
}
