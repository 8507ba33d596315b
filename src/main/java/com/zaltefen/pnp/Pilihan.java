package com.zaltefen.pnp;

import androidx.appcompat.app.AppCompatActivity;

public class Pilihan extends AppCompatActivity {
}
