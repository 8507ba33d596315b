package com.zaltefen.pnp;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

public class Topup extends AppCompatActivity {
    public static Boolean aktif = false;
    public static EditText edtujuan;
    public static View btdenom;
    public static ViewGroup lntopup;

    public static void loadTabel() {}
}
