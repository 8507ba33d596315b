/*
 * Loads up to seven saved choices from table pilihan into spinners. On Simpan the whole table is
 * replaced with the current selections, and Keluar closes without writing anything. produk and
 * perintah are parallel arrays: one spinner position indexes both, so each label is stored
 * together with its command.
 */
package com.zaltefen.pnp;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Arrays;
import java.util.List;

/**
 * Editor of Fhome's seven shortcut buttons: one spinner (lpilihan's sppilihan1..7) per place of table pilihan
 * (by urutan), each offering the labels Fhome knows; Simpan writes the chosen products back, Fhome shows them on resume.
 */
public class Pilihan extends AppCompatActivity {
    /**
     * Both arrays hold 30 entries in matching order. Adding or moving a label needs the same
     * change in perintah. A stored label that is no longer listed here falls back to the default
     * on load.
     */
    static final String[] produk = {"Pulsa", "Paket Data", "Voucher Fisik", "Pasca Bayar", "Token PLN", "GOPAY",
            "Grab", "OVO", "ShopeePay", "DANA", "LinkAja", "M-TIX", "Mandiri\nEmoney", "BNI\nTapcash", "PLN Tagihan",
            "PDAM", "TELKOM", "BPJS", "TV Kabel", "Multifinance", "Asuransi", "Internet", "Kartu Kredit", "Gas Negara",
            "BRI", "BCA", "BNI", "MANDIRI", "Transfer Bank", "Voucher\nGame"};
    static final String[] perintah = {"PULSA", "PAKET DATA", "FISIK", "PASCABAYAR", "PLN TOKEN", "GOPAY",
            "GRAB", "OVO", "SHOPEE", "DANA", "LINK", "MTIX", "EMONEY", "TAPCASH", "PLN",
            "PDAM", "TELKOM", "BPJS", "INDOVISION", "MULTIFINANCE", "ASURANSI", "INTERNET", "KREDIT", "PGN",
            "TBANKBRI", "TBANKBCA", "TBANKBNI", "TBANKMANDIRI", "BANK", "GAME"};
    Spinner[] sppilihan = new Spinner[7];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lpilihan);
        trx.con = this;
        LinearLayout lnpilihan = findViewById(R.id.lnpilihan);
        ArrayAdapter<String> adp = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, produk);
        adp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        List<String> list = Arrays.asList(produk);
        DatabaseHandler db = new DatabaseHandler(this);
        SQLiteDatabase mydb = db.getReadableDatabase();
        Cursor c = mydb.rawQuery("select produk from pilihan order by urutan limit 7", null);
        for (int i = 0; i < sppilihan.length; i++) {
            // The first seven children of lnpilihan must be Spinners, otherwise this cast throws.
            sppilihan[i] = (Spinner) lnpilihan.getChildAt(i);
            sppilihan[i].setAdapter(adp);
            // Missing rows or unknown labels give -1, and the spinner then shows produk[i].
            // Example: with three stored rows, spinners 4 to 7 show Pasca Bayar, Token PLN, GOPAY
            // and Grab.
            int ip = c.moveToNext() ? list.indexOf(c.getString(0).trim()) : -1;
            sppilihan[i].setSelection(ip >= 0 ? ip : i);
        }
        c.close();
        mydb.close();
        db.close();
        ((Button) findViewById(R.id.btpilihanSimpan)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatabaseHandler db = new DatabaseHandler(Pilihan.this);
                SQLiteDatabase mydb = db.getWritableDatabase();
                // Deleting first leaves exactly seven rows after saving, with urutan 1 to 7, which
                // matches limit 7 on load.
                mydb.execSQL("delete from pilihan");
                for (int i = 0; i < sppilihan.length; i++) {
                    int ip = sppilihan[i].getSelectedItemPosition();
                    // Each spinner received a selection in onCreate, so ip indexes both arrays.
                    mydb.execSQL("insert into pilihan (produk,perintah,urutan) values (?,?,?)", new Object[]{produk[ip], perintah[ip], i + 1});
                }
                mydb.close();
                db.close();
                finish();
            }
        });
        ((Button) findViewById(R.id.btpilihanKeluar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
