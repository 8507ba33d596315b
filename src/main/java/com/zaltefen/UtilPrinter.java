package com.zaltefen;

import android.graphics.Bitmap;
import android.graphics.Color;

public class UtilPrinter {
    /**
     * Bitmap sebagai perintah raster ESC/POS "GS v 0": 29 118 48 0 xL xH yL yH lalu data, tiap byte
     * 8 titik mendatar (bit tertinggi di kiri), titik gelap dan tidak transparan dicetak hitam.
     */
    public static byte[] decodeBitmap(Bitmap bmp) {
        int lebar = bmp.getWidth();
        int tinggi = bmp.getHeight();
        int bytePerBaris = (lebar + 7) / 8;
        byte[] hasil = new byte[8 + bytePerBaris * tinggi];
        hasil[0] = 29;
        hasil[1] = 118;
        hasil[2] = 48;
        hasil[3] = 0;
        hasil[4] = (byte) (bytePerBaris % 256);
        hasil[5] = (byte) (bytePerBaris / 256);
        hasil[6] = (byte) (tinggi % 256);
        hasil[7] = (byte) (tinggi / 256);
        int[] baris = new int[lebar];
        for (int y = 0; y < tinggi; y++) {
            bmp.getPixels(baris, 0, lebar, 0, y, lebar, 1);
            for (int x = 0; x < lebar; x++) {
                int p = baris[x];
                int terang = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
                if (Color.alpha(p) > 127 && terang < 128) {
                    hasil[8 + y * bytePerBaris + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return hasil;
    }
}
