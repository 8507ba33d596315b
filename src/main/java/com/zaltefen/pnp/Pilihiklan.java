/*
 * Each button starts its own activity, giklan or giklanvideo, without finishing this one. Going
 * back from either activity returns to this choice screen, where the other kind can then be
 * picked.
 */
package com.zaltefen.pnp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Advert choice, opened by the iklan tile of group: image adverts (giklan) or video adverts
 * (giklanvideo).
 */
public class Pilihiklan extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lpilihiklan);

        ((Button) findViewById(R.id.btpilihiklangambar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Pilihiklan.this, giklan.class));
            }
        });
        ((Button) findViewById(R.id.btpilihiklanvideo)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Pilihiklan.this, giklanvideo.class));
            }
        });
    }
}
