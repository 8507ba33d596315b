/*
 * onCreate reads the stored hash once into tersimpan and chooses between create mode and check
 * mode. A single button handles both modes. On success, masuk marks the session as logged in,
 * restarts the idle timer and brings up Mainc.
 */
package com.zaltefen.pnp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Password lokal aplikasi (setting 'passwordmasuk', disimpan sebagai MD5). Pertama kali, atau bila
 * setting.gantiPassword, password baru dibuat (dua kali diketik); selain itu dicocokkan. Berhasil:
 * setting.masuk, waktu aktif baru, lalu ke Mainc.
 */
public class password extends AppCompatActivity {
    EditText edpassword, edulang;
    TextView tvjudul;
    Button btmasuk;
    boolean buatBaru;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lpassword);
        trx.con = this;
        tvjudul = (TextView) findViewById(R.id.tvpasswordjudul);
        edpassword = (EditText) findViewById(R.id.edpassword);
        edulang = (EditText) findViewById(R.id.edpasswordulang);
        btmasuk = (Button) findViewById(R.id.btpasswordmasuk);

        DatabaseHandler db = new DatabaseHandler(this);
        final String tersimpan = db.getPasswordMasuk();
        db.close();
        // Create mode also applies when setting.gantiPassword is set, even if a password is
        // stored; the old password is not asked for.
        buatBaru = tersimpan.equals("") || setting.gantiPassword;
        if (buatBaru) {
            tvjudul.setText("Buat password aplikasi");
            btmasuk.setText("SIMPAN");
        } else {
            tvjudul.setText("Masukan password aplikasi");
            // In check mode the confirmation field is hidden and its content is ignored.
            edulang.setVisibility(View.GONE);
            btmasuk.setText("MASUK");
        }

        btmasuk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String p = edpassword.getText().toString();
                if (p.equals("")) {
                    Toast.makeText(password.this, "Password masih kosong !", Toast.LENGTH_LONG).show();
                } else if (buatBaru) {
                    // Both fields are compared exactly as typed, with no trimming, so a trailing
                    // space makes them differ.
                    if (!p.equals(edulang.getText().toString())) {
                        Toast.makeText(password.this, "Password dan ulang password beda !", Toast.LENGTH_LONG).show();
                        return;
                    }
                    DatabaseHandler db = new DatabaseHandler(password.this);
                    db.insertSetting("passwordmasuk", Enkrip.MD5(p));
                    db.close();
                    // Cleared after saving, so the next opening checks the new password instead of
                    // asking to create one again.
                    setting.gantiPassword = false;
                    masuk();
                } else if (Enkrip.MD5(p).equals(tersimpan)) {
                    masuk();
                } else {
                    edpassword.setText("");
                    Toast.makeText(password.this, "Password salah !", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void masuk() {
        setting.masuk = true;
        // Starts a fresh idle period. Topup and petugasReward compare against this time in
        // onStart.
        setting.tmLogout = System.currentTimeMillis();
        Intent i = new Intent(this, Mainc.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing Mainc in the task and removes the
        // activities above it, instead of stacking a new Mainc.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
        finish();
    }
}
