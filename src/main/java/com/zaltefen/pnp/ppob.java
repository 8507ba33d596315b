package com.zaltefen.pnp;

import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

public class ppob extends AppCompatActivity {
    public static Boolean aktif = false;
    public static EditText edidpel;

    public static void loadTabel() {}
}
