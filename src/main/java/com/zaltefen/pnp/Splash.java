package com.zaltefen.pnp;

import androidx.appcompat.app.AppCompatActivity;

public class Splash extends AppCompatActivity {
}
