package com.zaltefen.pnp;

import androidx.appcompat.app.AppCompatActivity;

public class password extends AppCompatActivity {
}
