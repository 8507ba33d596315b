package com.zaltefen;

import android.graphics.Bitmap;

public class UtilPrinter {
    public static byte[] decodeBitmap(Bitmap bmp) {
        return new byte[0];
    }
}
