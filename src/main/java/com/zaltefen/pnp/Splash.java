package com.zaltefen.pnp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Pintu masuk bagian PPOB (tile pulsa di group): memuat pengaturan tersimpan, lalu ke registrasi
 * bila belum ada akun, selain itu ke password lokal (yang meneruskan ke Mainc), setelah versi aplikasi
 * diperiksa ke server (dialogVersi bila perlu diperbarui; versi yang diblok berhenti di dialogVersi).
 */
public class Splash extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lsplash);
        trx.con = this;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                lanjut();
            }
        }, 1000);
    }

    private void lanjut() {
        if (isFinishing()) return;
        trx.con = this;
        DatabaseHandler db = new DatabaseHandler(this);
        trx.urlServer = db.getServer();
        trx.user = db.getUser();
        trx.password = db.getPassword();
        trx.chalkey = db.getChalkey();
        setting.simbolkurs = db.getSimbolkurs();
        setting.kurs = db.getkurs();
        db.close();
        trx.cekVersi(new Runnable() {
            @Override
            public void run() {
                masuk();
            }
        });
    }

    private void masuk() {
        if (trx.user.equals("") || trx.password.equals("") || trx.password.equals("XTOKEN BELUM MASUKX")) {
            if (setting.onlyDaftarBySMS)
                startActivity(new Intent(this, DaftarbySMS.class));
            else
                startActivity(new Intent(this, Daftar.class));
        } else {
            startActivity(new Intent(this, password.class));
        }
        finish();
    }
}
