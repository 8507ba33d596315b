/*
 * Shows one transaction's details and turns them into two texts: pesan, which is displayed, and
 * sprint, which is the receipt body. The data comes either from a JSON string passed as the "sid"
 * extra or from a row of the local transaksi table. onCreate binds the views into static fields,
 * sets up the buttons according to status and jenis, and fills the status-history list. Tapping a
 * history entry calls isiPesan, which rebuilds both texts from that entry. After a manual status
 * change, loadDetail rereads the row. All of these share static state, so the static methods need
 * onCreate to have run first. Every print path sends the header, the receipt body and the footer
 * to Printer.cetak in that order, then calls Printer.tutupBT.
 */
package com.zaltefen.pnp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.zaltefen.Printer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Nearly all state is static rather than per instance, so it describes only the most recently
 * created screen, and any value not reset in onCreate carries over from the previous detail shown.
 */
public class dialogDetail extends AppCompatActivity {
    /**
     * Set to this activity at the start of onCreate; the static methods and listeners use these
     * for dialogs, database access and act.recreate().
     */
    public static Context con;
    public static Activity act;
    /**
     * Static so that isiPesan and loadDetail, which have no instance, can rewrite the title,
     * message and token views.
     */
    public static TextView tvjudul, tvpesan, tvtoken, tvstruk, tvemail, tvsemail, tvtteks;
    public static Button btfavorit, btbatal;
    static Button btbeli, btprint;
    static Button btcekstatus;
    static RadioGroup rgstatus;
    /**
     * True only between onStart and onStop of this screen.
     */
    public static Boolean aktif = false;
    static TextView tvhapusstatus;
    static LinearLayout lnhistori, lnstatus;
    /**
     * Filled from the transaksi row, or, in the JSON case, jenis and status come from the extras;
     * status starts as "" so the equals checks never see null on a first run.
     */
    static String jenis, denom, tujuan, status = "";
    /**
     * Age of the row in seconds: local now minus the row's waktu, computed in SQL; it decides
     * whether BAYAR and the status-check button appear.
     */
    static Integer jeda = null;
    /**
     * The "sid" extra as received: a transaksi id, or the whole JSON text when the detail was
     * opened from JSON.
     */
    public static String sid = null;
    /**
     * header and footer are read from the "setting" preferences only when the print path runs, so
     * the email text uses an empty header until a print has happened.
     */
    static String header = "", footer = "";
    /**
     * sprint is the receipt body sent to the printer and to email; printtrf is the separate
     * transfer receipt used for TBANK; the rest mirror transaksi columns.
     */
    static String sprint = "", printtrf = "", info1 = "", hppel, idtrx;
    /**
     * Preference "ubahtagihan": when true, the admin and total lines are kept out of sprint and
     * are entered instead through the getUbahHarga dialog.
     */
    static Boolean ubahharga = false;
    static String sdetail = "";
    public ActionBar actionBar;
    /**
     * "kosong" marks that no admin or total value has been parsed; otherwise these hold the raw
     * trimmed JSON values that the price dialogs start from.
     */
    static String jadmin = "kosong", jtotal = "kosong";

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ldetail);
        // Assigned before any listener or static helper can run, because those reach the context
        // only through these fields.
        con = this;
        act = this;
        tvjudul = (TextView) findViewById(R.id.edDetailJudul);
        tvpesan = (TextView) findViewById(R.id.tvDetailPesan);
        tvtoken = (TextView) findViewById(R.id.tvDetailToken);
        tvtteks = (TextView) findViewById(R.id.tvDetailtteks);
        tvstruk = (TextView) findViewById(R.id.tvDetailstrukppob);
        tvemail = (TextView) findViewById(R.id.tvDetailEmail);
        tvsemail = (TextView) findViewById(R.id.tvDetailsemail);

        btfavorit = (Button) findViewById(R.id.btDetailfavorit);
        btbatal = (Button) findViewById(R.id.btDetailBatal);
        btbeli = (Button) findViewById(R.id.btDetailBeli);
        btprint = (Button) findViewById(R.id.btDetailPrint);
        btcekstatus = (Button) findViewById(R.id.btDetailCekStatus);

        rgstatus = (RadioGroup) findViewById(R.id.rgDetailStatus);
        tvhapusstatus = (TextView) findViewById(R.id.tvDetailHapusStatus);
        lnhistori = (LinearLayout) findViewById(R.id.lnDetailHistori);
        lnstatus = (LinearLayout) findViewById(R.id.lnDetailStatus);
        // Default label; the pending branch below relabels it "Batal".
        btbatal.setText("KEMBALI");
        // Hidden by default; shown later only for rows whose age falls in the window checked
        // further down.
        btcekstatus.setVisibility(View.GONE);

        // Dismisses both the history list and the status area for the rest of this screen's life.
        tvhapusstatus.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                lnhistori.setVisibility(View.GONE);
                lnstatus.setVisibility(View.GONE);
            }
        });
        // The intent is expected to carry extras with a "sid" string; the code goes on to call
        // sid.matches without any null check.
        Bundle extras = getIntent().getExtras();
        sid = extras.getString("sid");

        btprint.setText("PRINT");
        // Reset on every creation because the static fields would otherwise keep values from the
        // previously shown transaction.
        jadmin = "kosong";
        jtotal = "kosong";
        SharedPreferences getPrefs = this.getSharedPreferences("setting", MODE_PRIVATE);
        ubahharga = getPrefs.getBoolean("ubahtagihan", false);
        // sprint is cleared here too; the token-code branch below relies on it being empty before
        // the receipt title is built.
        sprint = "";
        // teks detail yang ditampilkan; sid tetap menyimpan id transaksi
        String pesan;
        // A sid that starts with { and ends with } is treated as the transaction JSON itself;
        // matches() needs the whole string to fit, and "." does not cross line breaks, so JSON
        // spanning several lines falls into the database branch instead.
        if (sid.matches("^\\{.*\\}$")) {
            jenis = extras.getString("jenis");
            pesan = sid;
            status = extras.getString("status");
            // Makes the extras' "failed" compare equal to the local "gagal" used by the message
            // and colour checks.
            if (status.equals("failed")) status = "gagal";
        } else {
            DatabaseHandler dbHandler = new DatabaseHandler(con);
            SQLiteDatabase dbq = dbHandler.getWritableDatabase();
            // Column 6 is the row age in seconds (local now minus waktu), read below into jeda;
            // the column order must match the getString/getInt indexes that follow.
            Cursor rsq = dbq.rawQuery("select info,status,nomor,jenis,denom,trx_id,cast(strftime('%s','now','localtime') as int)-cast(strftime('%s',waktu) as int),info1,hppel from transaksi where id=?", new String[]{sid});
            if (rsq.moveToFirst()) {
                pesan = rsq.getString(0);
                status = rsq.getString(1);
                tujuan = rsq.getString(2);
                jenis = rsq.getString(3);
                denom = rsq.getString(4);
                idtrx = rsq.getString(5);
                jeda = rsq.getInt(6);
                info1 = rsq.getString(7);
                hppel = rsq.getString(8);
                // Fallback value written into hppel when the row has none, before it is stored in
                // a new row or in favorit.
                String uukode = "081";

                // Rows stuck in pending or "hub. CS" reuse the buttons for a manual override: beli
                // becomes SUKSES, print becomes GAGAL, and favorit is hidden.
                if (status.equals("pending") || status.equals("hub. CS")) {
                    btfavorit.setVisibility(View.GONE);
                    btprint.setText("GAGAL");
                    btbeli.setText("SUKSES");
                    btbatal.setText("Batal");
                    btbeli.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog's owner is trx.con, which onStart points at this
                            // activity.
                            new AlertDialog.Builder(trx.con).setMessage(
                                    "Apakah anda ingin merubah status transaksi ini menjadi SUKSES? \nHarap hubungi CS dahulu !!!").setPositiveButton(
                                    "YA", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            DatabaseHandler dbHandler = new DatabaseHandler(con);
                                            SQLiteDatabase dbu = dbHandler.getWritableDatabase();
                                            // Writes both the new status and a fixed info text,
                                            // then closes the screen without reloading;
                                            // loadDetail's version of this handler reloads
                                            // instead.
                                            dbu.execSQL("update transaksi set status='sukses',info='Manual Sukses' where id=?", new Object[]{sid});
                                            dbu.close();
                                            dbHandler.close();
                                            finish();
                                        }
                                    }).setNegativeButton("TIDAK", null).show();
                        }
                    });
                } else if (status.equals("inquiry")) {
                    // BAYAR is offered only when the inquiry is under 3000 seconds (50 minutes)
                    // old and already has a trx id; for example, jeda 1200 with idtrx "A1" gives
                    // BAYAR, and jeda 4000 gives INQUIRY.
                    if (jeda < 3000 && idtrx.length() >= 1) {
                        btprint.setText("BAYAR");
                    } else {
                        btprint.setText("INQUIRY");
                    }
                } else if (!jenis.contains(" MEMBER") && !jenis.contains(" NOMOR")) {
                    // The codes listed here take the else branch, which opens a purchase screen;
                    // every other jenis re-runs the inquiry directly from this screen.
                    if (!jenis.equals("Transfer Saldo") && !jenis.equals("TOPUP") && !jenis.contains("MKIOS.") && !jenis.contains("PLN.") && !jenis.contains("GRAB") && !jenis.contains("OVO") && !jenis.contains("GODRIVER") && !jenis.contains("EMONEY") && !jenis.contains("TAPCASH") && !jenis.contains("GOPAY") && !jenis.contains("GAME") && !jenis.contains("VOUCHER") && !jenis.equals("FISIK")) {
                        btbeli.setText("Beli lagi");
                        btbeli.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // hppel may be null for older rows; the fallback keeps the insert
                                // and the inquiry call from receiving null.
                                if (hppel == null) hppel = uukode;
                                DatabaseHandler dbHandler = new DatabaseHandler(con);
                                // A new row is created with getMaxId's id and status inquiry, and
                                // the same id is passed to trx.getPPOBinquiry so that the request
                                // and the row match up.
                                String idtrx = dbHandler.getMaxId();
                                SQLiteDatabase dbi = dbHandler.getWritableDatabase();
                                dbi.execSQL("insert or replace into transaksi(id,jenis,nomor,denom,status,hppel) values(?,?,?,?,'inquiry',?)", new Object[]{idtrx, jenis, tujuan, denom, hppel});
                                dbi.close();
                                dbHandler.close();
                                trx.getPPOBinquiry(jenis, tujuan, hppel, idtrx);
                                // Only the first list screen whose aktif flag is true is reloaded,
                                // so that it shows the new row.
                                if (ppob.aktif) {
                                    ppob.loadTabel();
                                } else if (Topup.aktif) {
                                    Topup.loadTabel();
                                } else if (History.aktif) {
                                    History.loadTabel();
                                }
                                finish();
                            }
                        });
                        btfavorit.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (hppel == null) hppel = uukode;
                                DatabaseHandler dbHandler = new DatabaseHandler(con);
                                SQLiteDatabase dbf = dbHandler.getWritableDatabase();
                                // "insert or replace" means that saving the same favourite again
                                // overwrites the stored entry rather than failing.
                                dbf.execSQL("insert or replace into favorit (jenis,idpel,denom,hppel) values(?,?,?,?)", new Object[]{jenis, tujuan, denom, hppel});
                                dbf.close();
                                dbHandler.close();
                                Toast.makeText(con, "jenis : " + jenis + "\nidpel : " + tujuan + "\nSudah masuk favorit", Toast.LENGTH_LONG).show();
                                finish();
                            }
                        });
                        // The link only works once LinkMovementMethod is set on the view on the
                        // next line.
                        tvstruk.setText(Html.fromHtml("Cetak Struk lewat web <a href=\"http://strukppob.com/\">strukppob.com</a> "));
                        tvstruk.setMovementMethod(LinkMovementMethod.getInstance());
                        tvsemail.setText("atau kirim lewat ");
                        tvemail.setText(Html.fromHtml("<a href=\\\"http://strukppob.com/\\\">Email</a>"));
                        tvemail.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The second argument is true only for a successful status
                                // ("sukses" or "succeed") combined with one of the four codes in
                                // this condition.
                                if ((status.equals("sukses") || status.equals("succeed")) && (jenis.contains("GAME") || jenis.contains("MKIOS") || jenis.contains("TOPUP") || jenis.contains("GOPAY"))) {
                                    // The email body uses the current header and sprint, so it
                                    // matches what print would send apart from the footer.
                                    trx.kirimEmail(header + sprint + "--------------------------------\n\n", true);
                                } else {
                                    trx.kirimEmail(header + sprint + "--------------------------------\n\n", false);
                                }
                            }
                        });
                    } else {
                        // For the product codes, a common set of extras is built first and a
                        // target screen is then chosen by jenis; the first matching branch wins.
                        btbeli.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DatabaseHandler db = new DatabaseHandler(con);
                                String idtrx = db.getMaxId();
                                db.close();
                                Intent intent = new Intent();
                                // dialogTopup is the default target; the numeric-entry branches
                                // below replace it, while Transfer Saldo, FISIK, the voucher and
                                // deposit branches keep it.
                                intent.setClass(con, dialogTopup.class);

                                intent.putExtra("trxid", "");
                                intent.putExtra("tujuan", tujuan);
                                intent.putExtra("denom", denom);
                                // A fresh id from getMaxId is handed on, so the purchase started
                                // from the next screen does not overwrite this row.
                                intent.putExtra("idtrx", idtrx);
                                intent.putExtra("info1", info1);
                                intent.putExtra("info2", "[-]");

                                if (jenis.equals("TOPUP")) {
                                    intent.putExtra("numerik", true);
                                    intent.setClass(con, Topup.class);
                                    con.startActivity(intent);
                                } else if (jenis.contains("PLN.")) {
                                    intent.putExtra("numerik", true);
                                    intent.putExtra("produk", "PLN TOKEN");
                                    intent.putExtra("perintah", "PLN TOKEN");
                                    intent.setClass(con, ppob.class);
                                    con.startActivity(intent);
                                } else if (jenis.contains("GRAB")) {
                                    intent.putExtra("numerik", true);
                                    intent.putExtra("produk", "GRAB");
                                    intent.putExtra("perintah", "GRAB");
                                    intent.setClass(con, ppob.class);
                                    con.startActivity(intent);
                                } else if (jenis.contains("OVO")) {
                                    intent.putExtra("numerik", true);
                                    intent.putExtra("produk", "OVO");
                                    intent.putExtra("perintah", "OVO");
                                    intent.setClass(con, ppob.class);
                                    con.startActivity(intent);
                                } else if (jenis.contains("EMONEY")) {
                                    intent.putExtra("numerik", true);
                                    intent.putExtra("produk", "MANDIRI E-MONEY/E-TOLL");
                                    intent.putExtra("perintah", "EMONEY");
                                    intent.setClass(con, ppob.class);
                                    con.startActivity(intent);
                                } else if (jenis.contains("TAPCASH")) {
                                    intent.putExtra("numerik", true);
                                    intent.putExtra("produk", "BNI TAPCASH");
                                    intent.putExtra("perintah", "TAPCASH");
                                    intent.setClass(con, ppob.class);
                                    con.startActivity(intent);
                                } else if (jenis.contains("GOPAY")) {
                                    intent.putExtra("numerik", true);
                                    intent.putExtra("produk", "GO-PAY Customer");
                                    intent.putExtra("perintah", "GOPAY");
                                    intent.setClass(con, ppob.class);
                                    con.startActivity(intent);
                                } else if (jenis.contains("GODRIVER")) {
                                    intent.putExtra("numerik", true);
                                    intent.putExtra("produk", "GO-PAY Driver");
                                    intent.putExtra("perintah", "GODRIVER");
                                    intent.setClass(con, ppob.class);
                                    con.startActivity(intent);
                                } else if (jenis.equals("Transfer Saldo")) {
                                    intent.putExtra("pesan", "Tujuan  : " + tujuan + "\nNominal : " + denom + "\nApakah Anda ingin Transfer Saldo lagi ?");
                                    intent.putExtra("jenis", "Transfer Saldo");
                                    intent.putExtra("judul", "Konfirmasi Transfer Saldo");
                                    con.startActivity(intent);
                                } else if (jenis.equals("FISIK")) {
                                    intent.putExtra("pesan", "Kode  : " + tujuan + "\nJumlah : " + denom + "\nApakah Anda ingin beli Voucher ini lagi ?");
                                    // The jenis extra is "FISIX" as written here, not the row's
                                    // own jenis.
                                    intent.putExtra("jenis", "FISIX");
                                    intent.putExtra("judul", "Konfirmasi Beli Voucher Fisik");
                                    con.startActivity(intent);
                                } else if (jenis.contains("MKIOS.")) {
                                    intent.putExtra("pesan", "Tujuan  : " + tujuan + "\nJumlah   : " + denom + "\nApakah Anda ingin beli " + jenis + " ini lagi ?");
                                    intent.putExtra("jenis", jenis);
                                    intent.putExtra("judul", "Konfirmasi beli MKIOS");
                                    con.startActivity(intent);
                                } else if (jenis.contains("GAME") || jenis.contains("VOUCHER")) {
                                    intent.putExtra("pesan", "Tujuan  : " + tujuan + "\nDenom   : " + denom + "\nApakah Anda ingin beli Voucher ini lagi ?");
                                    intent.putExtra("jenis", "VOUCHER");
                                    intent.putExtra("judul", "Konfirmasi beli Voucher");
                                    con.startActivity(intent);
                                }
                                // The list is refreshed before finishing, even when no branch
                                // above matched and no screen was opened.
                                if (ppob.aktif) {
                                    ppob.loadTabel();
                                } else if (Topup.aktif) {
                                    Topup.loadTabel();
                                } else if (History.aktif) {
                                    History.loadTabel();
                                }

                                finish();
                            }
                        });
                        btfavorit.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (hppel == null) hppel = uukode;
                                DatabaseHandler dbHandler = new DatabaseHandler(con);
                                SQLiteDatabase dbf = dbHandler.getWritableDatabase();
                                dbf.execSQL("insert or replace into favorit (jenis,idpel,denom,hppel) values(?,?,?,?)", new Object[]{jenis, tujuan, denom, hppel});
                                dbf.close();
                                dbHandler.close();
                                Toast.makeText(con, "jenis : " + jenis + "\nidpel : " + tujuan + "\nSudah masuk favorit", Toast.LENGTH_LONG).show();
                                finish();
                            }
                        });
                        tvstruk.setText(Html.fromHtml("Cetak Struk lewat web <a href=\"http://strukppob.com/\">strukppob.com</a> "));
                        tvstruk.setMovementMethod(LinkMovementMethod.getInstance());
                        tvsemail.setText("atau kirim lewat ");
                        tvemail.setText(Html.fromHtml("<a href=\\\"http://strukppob.com/\\\">Email</a>"));
                        tvemail.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if ((status.equals("sukses") || status.equals("succeed")) && (jenis.contains("GAME") || jenis.contains("MKIOS") || jenis.contains("TOPUP") || jenis.contains("GOPAY"))) {
                                    trx.kirimEmail(header + sprint + "--------------------------------\n\n", true);
                                } else {
                                    trx.kirimEmail(header + sprint + "--------------------------------\n\n", false);
                                }
                            }
                        });
                    }
                }
                //cekstatus
                if (jeda > 0 && jeda <= 252000) {
                    // Shown only for rows aged from 1 to 252000 seconds (70 hours); a row of age 0
                    // or older than that gets no status check.
                    btcekstatus.setVisibility(View.VISIBLE);
                    btcekstatus.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String cekid = idtrx;
                            // When there is no provider trx id, "-1" is sent in its place.
                            if (cekid == null || cekid.trim().equals("")) cekid = "-1";
                            trx.CekTrx(sid, jenis, tujuan, denom, cekid);
                        }
                    });
                }
                //histori
                SQLiteDatabase dbh = dbHandler.getWritableDatabase();
                // Reads the status history newest first; each entry becomes a radio button in
                // rgstatus.
                Cursor rsh = dbh.rawQuery("select info,waktu,status from status where id=? order by waktu desc", new String[]{sid});

                String statush;
                if (rsh.moveToFirst()) {
                    do {
                        // Captured as a final local so each button's listener shows its own entry.
                        final String infos = rsh.getString(0);
                        // The item label reads as time:status.
                        statush = rsh.getString(2);
                        RadioButton rbtn = new RadioButton(con);
                        rbtn.setButtonDrawable(android.R.color.transparent);
                        // Colour rule: exactly "gagal" is red, anything containing "su" (such as
                        // sukses or succeed) is green, and everything else is blue.
                        rbtn.setText(rsh.getString(1) + ":" + statush);
                        if (statush.equals("gagal")) {
                            rbtn.setTextColor(Color.RED);
                        } else if (statush.contains("su")) {
                            rbtn.setTextColor(Color.GREEN);
                        } else {
                            rbtn.setTextColor(Color.BLUE);
                        }
                        rbtn.setBackgroundResource(R.drawable.spilihan);
                        // Copies the group's own layout params so that each entry sizes like the
                        // group.
                        rbtn.setLayoutParams(rgstatus.getLayoutParams());
                        rbtn.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Replaces the displayed text and the receipt with this history
                                // entry's info.
                                isiPesan(infos);
                            }
                        });

                        rgstatus.addView(rbtn);
                    } while (rsh.moveToNext());
                }

                rsh.close();
                dbh.close();
            } else {
                // With no matching row, pesan is empty, and jenis and status keep whatever the
                // static fields already held.
                pesan = "";
            }

            rsq.close();
            dbq.close();
            dbHandler.close();
        }

        // Overwritten below for pending rows.
        tvjudul.setText("Detail Transaksi " + jenis);
        // For pending rows the history is hidden and pesan becomes fixed instructions, so the JSON
        // formatting is skipped entirely.
        if (status.equals("pending") || status.equals("hub. CS")) {
            tvjudul.setText("Rubah status " + jenis);
            lnhistori.setVisibility(View.GONE);
            lnstatus.setVisibility(View.GONE);
            pesan = "Transaksi anda sudah tidak dapat dicek lagi. Silahkan cek manual dengan menghubungi CS dahulu !!! untuk mengetahui/merubah status transaksi anda ini\nSUKSES : rubah status jd sukses\nGAGAL : rubah status jd gagal\nBatal : keluar tanpa ganti status";
        } else if (pesan.matches("^\\{.*\\}$")) {

            try {
                Log.e("print detail", pesan);
                JSONObject jo;
                // Text whose quotes are doubled is normalised first: every "" becomes ", so
                // {""sn"":""12""} parses as {"sn":"12"}.
                if (pesan.contains("{\"\"")) {
                    jo = new JSONObject(pesan.trim().replace("\"\"", "\""));
                } else {
                    jo = new JSONObject(pesan.trim());
                }
                // pesan is rebuilt from the fields; the receipt title depends on jenis, and the
                // first branch whose text matches wins.
                pesan = "";
                // For the token code, sprint is still empty from the reset earlier in onCreate,
                // and the token block at the end adds its title.
                if (jenis.contains("PLN.")) {
                    // judul struk PLN disusun saat token ditemukan
                } else if (jenis.contains("GAME")) {
                    sprint = "STRUK PEMBELIAN VOUCER GAME \n--------------------------------\n";
                } else if (jenis.contains("GOPAY")) {
                    sprint = "STRUK PENGISIAN GOPAY \n--------------------------------\n";
                } else if (jenis.contains("TOPUP")) {
                    sprint = "STRUK PEMBELIAN PULSA \n--------------------------------\n";
                } else if (jenis.contains("MKIOS")) {
                    sprint = "STRUK DEPOSIT MKIOS \n--------------------------------\n";
                } else if (jenis.contains("TBANK")) {
                    // idpel is split on dots: part 0 is the destination account and part 1 is the
                    // amount. For example, "1234567.50000" prints account 1234567 and amount
                    // 50.000 formatted. An idpel without a dot throws here, and the outer catch
                    // takes over.
                    String[] amb = jo.getString("idpel").split("\\.");
                    printtrf = "STRUK BUKTI TRANSFER";
                    printtrf += "\n--------------------------------";
                    printtrf += "\nNo.Reff   : " + jo.getString("sn");
                    printtrf += "\nWaktu     : " + jo.getString("trx_time");
                    printtrf += "\n\nKe        : " + jo.getString("nama");
                    printtrf += "\nRek Tujuan: " + amb[0];
                    printtrf += "\nBank      : " + jenis.replace("TBANK", "");
                    printtrf += "\n\nNominal   : Rp " + SparateThousands.getDecimalFormattedString(amb[1]);

                    // denom is replaced by the JSON harga so that the admin-fee dialog title can
                    // show it.
                    denom = jo.getString("harga");
                } else if (jenis.contains("Transfer Saldo")) {
                    // Transfer receipts start with the destination and amount taken from the row,
                    // written to both the display text and the receipt.
                    sprint = "STRUK " + jenis.toUpperCase() + " \n--------------------------------\n";
                    String label = "TUJUAN" + "     " + ": ";
                    sprint += label + tujuan + "\n";
                    pesan = label + tujuan + "\n";
                    label = "NOMINAL" + "    " + ": ";
                    String statusdenom;
                    try {
                        // A non-numeric denom is shown as it is instead of in currency format.
                        statusdenom = Enkrip.toCurencystring(Double.parseDouble(denom));
                    } catch (Throwable e) {
                        statusdenom = denom;
                    }
                    sprint += label + statusdenom + "\n";
                    pesan = pesan + label + statusdenom + "\n";
                } else if (jenis.contains(" NOMOR") || jenis.contains(" MEMBER")) {
                    sprint = "STRUK " + jenis.toUpperCase() + " \n--------------------------------\n";
                    String label = "ID" + "         " + ": ";
                    // For member and number types, the ID line shows the row's denom.
                    sprint += label + denom + "\n";
                    pesan = label + denom + "\n";
                } else {
                    sprint = "STRUK PEMBAYARAN " + jenis.toUpperCase() + " \n--------------------------------\n";
                }

                String tmadm = "";
                String ttotal = "";
                String ttoken = "";
                // Each top-level key is handled in the order given by names(). Labels are the
                // uppercased key padded to 11 characters plus ": ", so "sn" becomes "SN", nine
                // spaces and ": ". A key longer than 11 characters makes substring throw, which
                // stops the loop in the outer catch.
                for (int i = 0; i < jo.length(); i++) {
                    String keye = jo.names().getString(i);
                    String keyUpper = keye.toUpperCase();
                    String label = keyUpper + "           ".substring(keyUpper.length()) + ": ";
                    Object value = jo.get(keye);  // value bisa string atau JSONArray
                    // Array values are flattened: each item's keys get the item index appended,
                    // such as NAMA0 and NAMA1, so they appear in pesan and, for FISIK only, in
                    // sprint too.
                    if (value instanceof JSONArray) {
                        JSONArray array = jo.getJSONArray(keye);
                        for (int na = 0; na < array.length(); na++) {
                            JSONObject item = array.getJSONObject(na);
                            for (int nd = 0; nd < item.length(); nd++) {
                                String keyd = item.names().getString(nd);
                                String keym = keyd.toUpperCase() + String.valueOf(na);
                                String key = keym + "           ".substring(keym.length()) + ": ";
                                pesan += key + item.getString(keyd) + "\n";
                                if (jenis.contains("FISIK"))
                                    sprint += key + item.getString(keyd) + "\n";
                            }
                        }
                    } else {
                        // trx_id is always displayed, but it is printed only for the transfer,
                        // member, number and TOPUP types.
                        if (keye.equals("trx_id")) {
                            pesan += label + jo.getString(keye) + "\n";
                            if (jenis.contains("Transfer Saldo") || jenis.contains(" NOMOR") || jenis.contains(" MEMBER") || jenis.contains("TOPUP")) {
                                sprint += label + jo.getString(keye) + "\n";
                            }
                        } else if (keye.equals("bill_id")) {
                            pesan += label + jo.getString(keye) + "\n";

                        } else if (keye.equals("saldo")) {
                            // Numeric values are currency-formatted through
                            // Enkrip.toCurencyConvert; a value that does not read as a double is
                            // shown as its raw string.
                            String statuskeye;
                            try {
                                statuskeye = Enkrip.toCurencyConvert(jo.getDouble(keye));
                            } catch (Throwable e) {
                                statuskeye = jo.getString(keye);
                            }

                            pesan += label + statuskeye + "\n";
                        } else if (keye.equals("detail")) {
                            pesan += label + jo.getString(keye) + "\n";

                        } else if (keye.equals("admin") || keye.equals("admbank") || keye.equals("adm")) {
                            String statuskeye;
                            try {
                                statuskeye = Enkrip.toCurencyConvert(jo.getDouble(keye));
                            } catch (Throwable e) {
                                statuskeye = jo.getString(keye);
                            }

                            jadmin = jo.getString(keye).trim();
                            tmadm = label + statuskeye + "\n";
                            pesan += tmadm;
                        } else if (keye.equals("total") || keye.equals("bayar") || keye.equals("tagihan")) {
                            String statuskeye;
                            try {
                                statuskeye = Enkrip.toCurencyConvert(jo.getDouble(keye));
                            } catch (Throwable e) {
                                statuskeye = jo.getString(keye);
                            }

                            jtotal = jo.getString(keye).trim();
                            ttotal = label + statuskeye + "\n";
                            pesan += ttotal;
                        } else if ("tagihan|harga|saldo|bayar".contains(keye)) {
                            String statuskeye;
                            try {
                                statuskeye = Enkrip.toCurencyConvert(jo.getDouble(keye));
                            } catch (Throwable e) {
                                statuskeye = jo.getString(keye);
                            }

                            pesan += label + statuskeye + "\n";
                            if (jenis.contains("Transfer Saldo") || jenis.contains(" NOMOR") || jenis.contains(" MEMBER")) {
                                sprint += label + statuskeye + "\n";
                            }
                        } else if (keye.equals("token")) {
                            // Only remembered here; the token is displayed and printed by the
                            // block after the loop.
                            ttoken = jo.getString(keye);
                        } else if (keye.equals("ok") || keye.equals("struk")) {
                            // tidak ditampilkan
                        } else if (keye.equals("status")) {
                            // status is displayed but never printed.
                            pesan += label + jo.getString(keye) + "\n";
                        } else if (keye.equals("message")) {
                            // message is displayed and printed only when the transaction failed.
                            if (status.equals("gagal")) {
                                pesan += label + jo.getString(keye) + "\n";
                                sprint += label + jo.getString(keye) + "\n";
                            }
                        } else {
                            // Any key not listed above goes to both the display text and the
                            // receipt.
                            pesan += label + jo.getString(keye) + "\n";
                            sprint += label + jo.getString(keye) + "\n";
                        }
                    }
                }
                // Only exact TOPUP or FISIK types get the info1 column as an extra line.
                if (jenis.equals("TOPUP") || jenis.equals("FISIK")) {
                    String label = "INFO" + "       " + ": ";
                    pesan += label + info1 + "\n";
                    sprint += label + info1 + "\n";
                }
                // Admin and total go at the end of the receipt; with ubahharga on they are left
                // out and supplied later by getUbahHarga.
                if (!ubahharga) {
                    if (!tmadm.equals("")) sprint += tmadm;
                    if (!ttotal.equals("")) sprint += ttotal;
                }

                // When a token was found, it gets its own large view that copies itself on tap,
                // and the receipt is rebuilt with a token title and the token placed before the
                // other lines.
                if (!ttoken.equals("")) {
                    tvtteks.setText("Token :");
                    tvtteks.setTextSize(12f);
                    tvtoken.setText(ttoken);
                    tvtoken.setTextSize(20f);
                    tvtoken.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                ClipboardManager clipboard = (ClipboardManager) con.getSystemService(Context.CLIPBOARD_SERVICE);
                                clipboard.setText(tvtoken.getText());
                                Toast.makeText(con, "Text Copied to clipboard", Toast.LENGTH_LONG).show();
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }

                        }
                    });
                    tvpesan.setTextSize(18f);
                    // The token is wrapped between two fixed control-character sequences before
                    // the rest of the receipt.
                    sprint = "STRUK PEMBELIAN TOKEN PLN \n--------------------------------\n" +
                            "Token : \n" + new String(new char[]{27, 33, 16}) + ttoken +
                            new String(new char[]{27, 33, 0}) + "\n" + sprint + "\n";
                }

            } catch (Throwable e) {
                // On a parse failure pesan still holds the raw JSON; on a failure later in the
                // loop, the partly built pesan and sprint remain.
                e.printStackTrace();
            }
        } else {
            // Plain text is shown centred and printed unchanged.
            tvpesan.setGravity(Gravity.CENTER);
            sprint = pesan + "\n";
        }
        tvpesan.setText(pesan);

        // Tapping copies whatever the message view currently shows, including text set later by
        // isiPesan or by the print paths.
        tvpesan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ClipboardManager clipboard = (ClipboardManager) con.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(tvpesan.getText());
                    Toast.makeText(con, "Text Copied to clipboard", Toast.LENGTH_LONG).show();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });

        btbatal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The button's current label decides the action: GAGAL and INQUIRY and BAYAR come from the
        // branches above, and any other label prints.
        btprint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btprint.getText().toString().equals("GAGAL")) {
                    new AlertDialog.Builder(trx.con).setMessage(
                            "Apakah anda ingin merubah status transaksi ini menjadi GAGAL? \nHarap hubungi CS dahulu !!!").setPositiveButton(
                            "YA", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    DatabaseHandler dbHandler = new DatabaseHandler(con);
                                    SQLiteDatabase dbu = dbHandler.getWritableDatabase();
                                    // Mirrors the SUKSES handler, writing gagal and a fixed info
                                    // text, then closes the screen.
                                    dbu.execSQL("update transaksi set status='gagal',info='Manual Gagal' where id=?", new Object[]{sid});
                                    dbu.close();
                                    dbHandler.close();
                                    finish();
                                }
                            }).setNegativeButton("TIDAK", null).show();

                } else if (btprint.getText().toString().equals("INQUIRY")) {
                    // Re-runs the inquiry for this same row id, with a fixed "081" passed as the
                    // hppel argument.
                    trx.getPPOBinquiry(jenis, tujuan, "081", sid);
                } else if (btprint.getText().toString().equals("BAYAR")) {
                    DatabaseHandler dbHandler = new DatabaseHandler(con);
                    SQLiteDatabase dbq = dbHandler.getWritableDatabase();
                    if (jenis.contains("PLN.")) {
                        // The row is marked pending before the payment call in both branches, then
                        // the screen closes.
                        dbq.execSQL("update transaksi set status='pending' where id=?", new Object[]{sid});
                        trx.PLNTokenBayar(sid, tujuan, jenis, denom);
                    } else {
                        dbq.execSQL("update transaksi set status='pending' where id=?", new Object[]{sid});
                        trx.getPPOBBayar(sid, denom, idtrx);
                    }
                    dbq.close();
                    dbHandler.close();
                    finish();
                } else {
                    try {
                        //Header
                        SharedPreferences getPrefs = getSharedPreferences("setting", MODE_PRIVATE);
                        // The header is reread at each press and a separator is appended after it,
                        // so changes to the setting take effect without reopening the screen.
                        header = getPrefs.getString("header", "");
                        header += "\n--------------------------------\n";
                        footer = getPrefs.getString("footer", "");
                        // Transactions that have not succeeded print their receipt directly, or
                        // through the price-edit dialog when ubahharga is on and a total was
                        // parsed.
                        if (!status.equals("sukses") && !status.equals("succeed")) {
                            if (ubahharga && !jtotal.equals("kosong")) {
                                getUbahHarga();
                            } else {
                                // The view switches to the receipt text, so a later tap on it
                                // copies the receipt instead of the details.
                                tvpesan.setText(sprint + "--------------------------------\n\n");
                                Printer.cetak(dialogDetail.this, header);
                                Printer.cetak(dialogDetail.this, sprint);
                                Printer.cetak(dialogDetail.this, "--------------------------------\n" + footer + "\n\n\n");
                                Printer.tutupBT();
                            }
                        } else if (jenis.contains("GAME") || jenis.contains("MKIOS") || jenis.contains("TOPUP") || jenis.contains("PULSA") || jenis.contains("GOPAY")) {
                            // Successful sales of the codes listed here ask for a selling price
                            // before printing.
                            getharga();
                        } else if (jenis.contains("TBANK")) {
                            // Transfer receipts replace sprint with printtrf and ask for an admin
                            // fee.
                            sprint = printtrf;
                            getAdminStruk();
                        } else {
                            tvpesan.setText(sprint + "--------------------------------\n\n");
                            if (ubahharga && !jtotal.equals("kosong")) {
                                getUbahHarga();
                            } else {
                                Printer.cetak(dialogDetail.this, header);
                                Printer.cetak(dialogDetail.this, sprint);
                                Printer.cetak(dialogDetail.this, "--------------------------------\n" + footer + "\n\n\n");
                                Printer.tutupBT();
                            }
                        }
                    } catch (Throwable t) {
                        // Any exception from the printer calls ends with this toast, and the
                        // screen stays open.
                        t.printStackTrace();
                        Toast.makeText(con, "cetak printer gagal", Toast.LENGTH_LONG).show();
                    }
                }

            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        // trx.con is pointed back at this activity on every start, because the dialogs here are
        // built on trx.con.
        aktif = true;
        trx.con = con;
    }


    @Override
    public void onStop() {
        super.onStop();
        // Cleared on every stop, so aktif is true only while this screen is started.
        aktif = false;
    }


    /**
     * Asks for a selling price and prints it as an extra Harga line below sprint. The field starts
     * with jtotal when one was parsed, and an empty entry only shows a toast. The price is printed
     * as typed, including the separators added by SparateThousands.
     */
    private void getharga() {
        final EditText ednominal = new EditText(con);
        ednominal.setInputType(InputType.TYPE_CLASS_NUMBER);
        ednominal.addTextChangedListener(
                new SparateThousands(ednominal)
        );
        ednominal.setTextSize(30f);
        ednominal.setGravity(Gravity.CENTER);
        if (!jtotal.equals("kosong")) ednominal.setText(jtotal);
        AlertDialog.Builder alert = new AlertDialog.Builder(con);
        alert.setTitle("Masukan Harga Jual: ").
                setView(ednominal)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                try {
                                    if (ednominal.getText().toString().trim().equals("")) {
                                        Toast.makeText(con, "Harga jual Masih Kosong ", Toast.LENGTH_LONG).show();
                                    } else {
                                        String totharga = "Harga      : " + ednominal.getText().toString().trim() + "\n";
                                        tvpesan.setText(sprint + totharga);
                                        Printer.cetak(dialogDetail.this, header);
                                        Printer.cetak(dialogDetail.this, sprint + totharga);
                                        Printer.cetak(dialogDetail.this, "--------------------------------\n" + footer + "\n\n\n");
                                        Printer.tutupBT();
                                    }
                                } catch (Throwable t) {
                                    t.printStackTrace();
                                }
                            }
                        }
                )
                .setNegativeButton("Batal", null);

        alert.show();
    }

    /**
     * Asks for an admin fee and prints it with a total. The field starts with the saved adminbank
     * setting, or "5.000" if none is saved, and is fully selected so typing replaces it. On OK the
     * fee is saved back as the new default.
     */
    private void getAdminStruk() {
        final EditText ednominal = new EditText(con);
        ednominal.setInputType(InputType.TYPE_CLASS_NUMBER);
        ednominal.addTextChangedListener(
                new SparateThousands(ednominal)
        );
        ednominal.setTextSize(30f);
        ednominal.setGravity(Gravity.CENTER);
        DatabaseHandler dbHandler = new DatabaseHandler(con);
        SQLiteDatabase dbq = dbHandler.getWritableDatabase();
        Cursor rsq = dbq.rawQuery("select isi from setting where nama='adminbank'", null);
        if (rsq.moveToFirst()) {
            ednominal.setText(rsq.getString(0));
        } else {
            // Fallback fee used when the setting table has no adminbank row.
            ednominal.setText("5.000");
        }
        ednominal.selectAll();
        rsq.close();
        dbq.close();
        dbHandler.close();
        AlertDialog.Builder alert = new AlertDialog.Builder(con);
        // denom at this point is the JSON harga set when the transfer receipt was built.
        alert.setTitle("Masukan Biaya Admin (Hrg:" + SparateThousands.getDecimalFormattedString(denom) + "): ").
                setView(ednominal)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                try {
                                    if (ednominal.getText().toString().trim().equals("")) {
                                        Toast.makeText(con, "Biaya Admin Masih Kosong ", Toast.LENGTH_LONG).show();
                                    } else {
                                        // Dots are stripped before adding; for example, fee
                                        // "5.000" gives 5000, and tujuan "123.100000" gives an
                                        // amount of 100000, so the total is 105000, printed as
                                        // 105.000.
                                        String admin = ednominal.getText().toString().trim().replace(".", "");
                                        String[] amb = tujuan.trim().split("\\.");
                                        // A non-digit fee, a tujuan without a dot, or a value too
                                        // large for Integer throws here; the catch logs it and
                                        // nothing is printed.
                                        Integer numadmin = Integer.valueOf(admin);
                                        Integer numtotal = Integer.valueOf(amb[1]);
                                        Integer total = numadmin + numtotal;

                                        DatabaseHandler dbHandler = new DatabaseHandler(con);
                                        dbHandler.insertSetting("adminbank", ednominal.getText().toString().trim());
                                        dbHandler.close();
                                        String totharga = "\nAdmin     : Rp " + ednominal.getText().toString().trim();
                                        totharga += "\n\n--------------------------------";
                                        totharga += "\nTotal     : Rp " + SparateThousands.getDecimalFormattedString(String.valueOf(total));
                                        totharga += "\n";
                                        // The display shows the header too, unlike the direct
                                        // print path, which shows only sprint.
                                        tvpesan.setText(header + sprint + totharga);
                                        Printer.cetak(dialogDetail.this, header);
                                        Printer.cetak(dialogDetail.this, sprint + totharga);
                                        Printer.cetak(dialogDetail.this, "--------------------------------\n" + footer + "\n\n\n");
                                        Printer.tutupBT();
                                    }
                                } catch (Throwable t) {
                                    t.printStackTrace();
                                }
                            }
                        }
                )
                .setNegativeButton("Batal", null);

        alert.show();
    }


    /**
     * Opens a dialog with admin, total and markup fields. A markup typed in "up" is added to the
     * original parsed jadmin and jtotal, not to the current field contents, so retyping does not
     * stack. Proses requires a total, prints the admin line only when that field is filled, then
     * dismisses the dialog.
     */
    private void getUbahHarga() {
        View viewres = LayoutInflater.from(this).inflate(R.layout.lubahharga, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(con);
        builder.setView(viewres);
        final AlertDialog ad = builder.show();
        final EditText edadmin = (EditText) viewres.findViewById(R.id.edubahhargaadmin);
        edadmin.addTextChangedListener(
                new SparateThousands(edadmin)
        );
        // "kosong" means no admin value was parsed, so the field starts empty.
        if (jadmin.equals("kosong")) edadmin.setText("");
        else edadmin.setText(jadmin);

        final EditText edtotal = (EditText) viewres.findViewById(R.id.edubahhargatotal);
        edtotal.setText(jtotal);
        edtotal.addTextChangedListener(
                new SparateThousands(edtotal)
        );

        final EditText edup = (EditText) viewres.findViewById(R.id.edubahhargaup);
        edup.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        try {
                            // The watcher detaches itself before writing to its own field;
                            // otherwise the setText below would call it again and again.
                            edup.removeTextChangedListener(this);
                            String num = s.toString().trim().replace(".", "");
                            if (!jadmin.equals("kosong")) {
                                // With jadmin "2.500" and markup "1.000", the admin field becomes
                                // 3500.
                                Integer numtotal = Integer.valueOf(num) + Integer.valueOf(jadmin.trim().replace(".", ""));
                                edadmin.setText(String.valueOf(numtotal));
                            }

                            // With jtotal "100000" and markup "2.500", the total field becomes
                            // 102500.
                            Integer numup = Integer.valueOf(num) + Integer.valueOf(jtotal.trim().replace(".", ""));
                            edtotal.setText(String.valueOf(numup));
                            String formattedString = SparateThousands.getDecimalFormattedString(num);
                            // The markup is reformatted with thousands separators and the cursor
                            // moved to the end so typing continues naturally.
                            edup.setText(formattedString);
                            edup.setSelection(formattedString.length());
                            edup.addTextChangedListener(this);
                        } catch (Throwable t) {
                            t.printStackTrace();
                            // Empty or non-numeric input, such as after deleting everything, lands
                            // here: markup is cleared and admin and total go back to their parsed
                            // values.
                            edup.setText("");
                            if (jadmin.equals("kosong")) edadmin.setText("");
                            else edadmin.setText(jadmin);
                            edtotal.setText(jtotal);
                            edup.addTextChangedListener(this);
                        }
                    }
                }
        );
        SharedPreferences getPrefs = this.getSharedPreferences("setting", Context.MODE_PRIVATE);
        String ustxup = getPrefs.getString("upharga", "0");
        // Set after the watcher is attached so the saved markup, default "0", is applied to admin
        // and total at once.
        edup.setText(ustxup);
        TextView tvbatal = (TextView) viewres.findViewById(R.id.tvubahhargabatal);
        tvbatal.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
        TextView tvproses = (TextView) viewres.findViewById(R.id.tvubahhargaproses);
        tvproses.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String totharga = "";
                if (!edadmin.getText().toString().trim().equals(""))
                    totharga = "\nAdmin     : Rp " + SparateThousands.getDecimalFormattedString(edadmin.getText().toString().trim().replace(".", ""));
                if (edtotal.getText().toString().trim().equals("")) {
                    Toast.makeText(dialogDetail.this, "Total bayar Tidak boleh Kosong", Toast.LENGTH_SHORT).show();
                } else {
                    totharga += "\n\n--------------------------------";
                    totharga += "\nTotal     : Rp " + SparateThousands.getDecimalFormattedString(edtotal.getText().toString().trim().replace(".", ""));
                    totharga += "\n";
                    tvpesan.setText(header + sprint + totharga);
                    Printer.cetak(dialogDetail.this, header);
                    Printer.cetak(dialogDetail.this, sprint + totharga);
                    Printer.cetak(dialogDetail.this, "--------------------------------\n" + footer + "\n\n\n");
                    Printer.tutupBT();
                    ad.dismiss();
                }
            }
        });
    }

    /**
     * Applies the same field formatting as onCreate's JSON branch to a given info string, usually
     * a history entry, and writes the result to tvpesan and sprint. jadmin and jtotal are reset
     * first, so the price dialogs only see values from this entry. Here only "admin" and "admbank"
     * count as admin keys, and array items always go to the receipt. Non-JSON text becomes both
     * the display and the receipt unchanged.
     */
    public static void isiPesan(String infos1) {
        String pesan = infos1;
        jadmin = "kosong";
        jtotal = "kosong";
        if (infos1.matches("^\\{.*\\}$")) {
            try {
                JSONObject jo;
                // Same quote normalisation as in onCreate: every "" becomes ".
                if (infos1.contains("{\"\"")) {
                    jo = new JSONObject(infos1.trim().replace("\"\"", "\""));
                } else {
                    jo = new JSONObject(infos1.trim());
                }
                pesan = "";

                if (jenis.contains("PLN.")) {
                    // judul struk PLN disusun saat token ditemukan
                } else if (jenis.contains("GAME")) {
                    sprint = "STRUK PEMBELIAN VOUCER GAME \n--------------------------------\n";
                } else if (jenis.contains("GOPAY")) {
                    sprint = "STRUK PENGISIAN GOPAY \n--------------------------------\n";
                } else if (jenis.contains("TOPUP")) {
                    sprint = "STRUK PEMBELIAN PULSA \n--------------------------------\n";
                } else if (jenis.contains("MKIOS")) {
                    sprint = "STRUK DEPOSIT MKIOS \n--------------------------------\n";
                } else if (jenis.contains("TBANK")) {
                    // Needs an idpel containing a dot, as in onCreate; without one, the outer
                    // catch leaves the texts half built.
                    String[] amb = jo.getString("idpel").split("\\.");
                    printtrf = "STRUK BUKTI TRANSFER";
                    printtrf += "\n--------------------------------";
                    printtrf += "\nNo.Reff   : " + jo.getString("sn");
                    printtrf += "\nWaktu     : " + jo.getString("trx_time");
                    printtrf += "\n\nKe        : " + jo.getString("nama");
                    printtrf += "\nRek Tujuan: " + amb[0];
                    printtrf += "\nBank      : " + jenis.replace("TBANK", "");
                    printtrf += "\n\nNominal   : Rp " + SparateThousands.getDecimalFormattedString(amb[1]);

                    denom = jo.getString("harga");
                } else if (jenis.contains("Transfer Saldo")) {
                    sprint = "STRUK " + jenis.toUpperCase() + " \n--------------------------------\n";
                    String label = "TUJUAN" + "     " + ": ";
                    sprint += label + tujuan + "\n";
                    pesan = label + tujuan + "\n";
                    label = "NOMINAL" + "    " + ": ";
                    String statusdenom;
                    try {
                        statusdenom = Enkrip.toCurencystring(Double.parseDouble(denom));
                    } catch (Throwable e) {
                        statusdenom = denom;
                    }
                    sprint += label + statusdenom + "\n";
                    pesan += label + statusdenom + "\n";
                } else if (jenis.contains(" NOMOR") || jenis.contains(" MEMBER")) {
                    sprint = "STRUK " + jenis.toUpperCase() + " \n--------------------------------\n";
                    String label = "ID" + "         " + ": ";
                    sprint += label + denom + "\n";
                    pesan = label + denom + "\n";
                } else {
                    sprint = "STRUK PEMBAYARAN " + jenis.toUpperCase() + " \n--------------------------------\n";
                }

                String tmadm = "";
                String ttotal = "";
                String ttoken = "";
                for (int i = 0; i < jo.length(); i++) {
                    String keye = jo.names().getString(i);
                    String keyUpper = keye.toUpperCase();
                    // Labels are padded to 11 characters; a longer key throws and stops the loop.
                    String label = keyUpper + "           ".substring(keyUpper.length()) + ": ";
                    Object value = jo.get(keye);  // value bisa string atau JSONArray
                    if (value instanceof JSONArray) {
                        JSONArray array = jo.getJSONArray(keye);
                        for (int na = 0; na < array.length(); na++) {
                            JSONObject item = array.getJSONObject(na);
                            for (int nd = 0; nd < item.length(); nd++) {
                                String keyd = item.names().getString(nd);
                                String keym = keyd.toUpperCase() + String.valueOf(na);
                                String key = keym + "           ".substring(keym.length()) + ": ";
                                // Unlike onCreate, array lines are added to the receipt whatever
                                // the jenis.
                                pesan += key + item.getString(keyd) + "\n";
                                sprint += key + item.getString(keyd) + "\n";
                            }
                        }
                    } else {
                        if (keye.equals("trx_id")) {
                            pesan += label + jo.getString(keye) + "\n";
                            if (jenis.contains("Transfer Saldo") || jenis.contains(" NOMOR") || jenis.contains(" MEMBER") || jenis.contains("TOPUP")) {
                                sprint += label + jo.getString(keye) + "\n";
                            }
                        } else if (keye.equals("bill_id")) {
                            pesan += label + jo.getString(keye) + "\n";

                        } else if (keye.equals("saldo")) {
                            String statuskeye;
                            try {
                                statuskeye = Enkrip.toCurencyConvert(jo.getDouble(keye));
                            } catch (Throwable e) {
                                statuskeye = jo.getString(keye);
                            }

                            pesan += label + statuskeye + "\n";
                        } else if (keye.equals("detail")) {
                            pesan += label + jo.getString(keye) + "\n";

                        } else if (keye.equals("admin") || keye.equals("admbank")) {
                            String statuskeye;
                            try {
                                statuskeye = Enkrip.toCurencyConvert(jo.getDouble(keye));
                            } catch (Throwable e) {
                                statuskeye = jo.getString(keye);
                            }

                            // The last admin key read wins and feeds getUbahHarga's starting
                            // value.
                            jadmin = jo.getString(keye).trim();
                            tmadm = label + statuskeye + "\n";
                            pesan += tmadm;
                        } else if (keye.equals("total") || keye.equals("bayar") || keye.equals("tagihan")) {
                            String statuskeye;
                            try {
                                statuskeye = Enkrip.toCurencyConvert(jo.getDouble(keye));
                            } catch (Throwable e) {
                                statuskeye = jo.getString(keye);
                            }

                            // Only these three keys set jtotal; without one of them, the
                            // price-edit dialog is not offered when printing.
                            jtotal = jo.getString(keye).trim();
                            ttotal = label + statuskeye + "\n";
                            pesan += ttotal;
                        } else if ("tagihan|harga|saldo|bayar".contains(keye)) {
                            String statuskeye;
                            try {
                                statuskeye = Enkrip.toCurencyConvert(jo.getDouble(keye));
                            } catch (Throwable e) {
                                statuskeye = jo.getString(keye);
                            }

                            pesan += label + statuskeye + "\n";
                            if (jenis.contains("Transfer Saldo") || jenis.contains(" NOMOR") || jenis.contains(" MEMBER")) {
                                sprint += label + statuskeye + "\n";
                            }
                        } else if (keye.equals("token")) {

                            ttoken = jo.getString(keye);
                        } else if (keye.equals("ok") || keye.equals("struk")) {
                            // tidak ditampilkan
                        } else if (keye.equals("status")) {
                            pesan += label + jo.getString(keye) + "\n";
                        } else if (keye.equals("message")) {
                            // status here is the transaction's current static status, not the
                            // history entry's own status.
                            if (status.equals("gagal")) {
                                pesan += label + jo.getString(keye) + "\n";
                                sprint += label + jo.getString(keye) + "\n";
                            }
                        } else {
                            pesan += label + jo.getString(keye) + "\n";
                            sprint += label + jo.getString(keye) + "\n";
                        }
                    }
                }
                if (jenis.equals("TOPUP") || jenis.equals("FISIK")) {
                    String label = "INFO" + "       " + ": ";
                    pesan += label + info1 + "\n";
                    sprint += label + info1 + "\n";
                }
                if (!ubahharga) {
                    if (!tmadm.equals("")) sprint += tmadm;
                    if (!ttotal.equals("")) sprint += ttotal;
                }

                // Reuses the token views and rebuilds the receipt with the token first, as in
                // onCreate.
                if (!ttoken.equals("")) {
                    tvtteks.setText("Token :");
                    tvtteks.setTextSize(12f);
                    tvtoken.setText(ttoken);
                    tvtoken.setTextSize(20f);
                    tvtoken.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                ClipboardManager clipboard = (ClipboardManager) con.getSystemService(Context.CLIPBOARD_SERVICE);
                                clipboard.setText(tvtoken.getText());
                                Toast.makeText(con, "Text Copied to clipboard", Toast.LENGTH_LONG).show();
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }

                        }
                    });
                    tvpesan.setTextSize(18f);
                    sprint = "STRUK PEMBELIAN TOKEN PLN \n--------------------------------\n" +
                            "Token : \n" + new String(new char[]{27, 33, 16}) + ttoken +
                            new String(new char[]{27, 33, 0}) + "\n" + sprint + "\n";
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            // Plain history text is printed as is; pesan already holds the same text.
            sprint = infos1 + "\n";
        }
        // Always left-aligned, which undoes the centring that onCreate applies to plain text.
        tvpesan.setGravity(Gravity.LEFT);
        tvpesan.setText(pesan);
    }

    /**
     * Reloads every static field for transaction ids and refreshes the open screen. It is called
     * again after a manual status change so the new state appears; a row that leaves pending or
     * hub. CS has other buttons, so then the activity is recreated.
     */
    public static void loadDetail(final String ids) {
        // Stays empty when the row is not found, which clears the message view through isiPesan.
        String infos = "";
        // The status before the reload, compared at the end to detect a row leaving the
        // manual-override state.
        String lama = status;
        DatabaseHandler dbHandler = new DatabaseHandler(con);
        SQLiteDatabase dbq = dbHandler.getWritableDatabase();
        Cursor rsq = dbq.rawQuery("select info,status,nomor,jenis,denom,trx_id,cast(strftime('%s','now','localtime') as int)-cast(strftime('%s',waktu) as int),info1,hppel from transaksi where id=?", new String[]{ids});
        if (rsq.moveToFirst()) {
            infos = rsq.getString(0);
            status = rsq.getString(1);
            tujuan = rsq.getString(2);
            jenis = rsq.getString(3);
            denom = rsq.getString(4);
            idtrx = rsq.getString(5);
            jeda = rsq.getInt(6);
            info1 = rsq.getString(7);
            hppel = rsq.getString(8);

            // Reapplies the manual-override buttons when the row is still pending; other statuses
            // leave the button labels as they were.
            if (status.equals("pending") || status.equals("hub. CS")) {
                btfavorit.setVisibility(View.GONE);
                btprint.setText("GAGAL");
                btbeli.setText("SUKSES");
                btbatal.setText("Batal");
                btbeli.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(trx.con).setMessage(
                                "Apakah anda ingin merubah status transaksi ini menjadi SUKSES? \nHarap hubungi CS dahulu !!!").setPositiveButton(
                                "YA", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Uses trx.con because this is a static method with no
                                        // activity of its own.
                                        DatabaseHandler dbHandler = new DatabaseHandler(trx.con);
                                        SQLiteDatabase dbu = dbHandler.getWritableDatabase();
                                        dbu.execSQL("update transaksi set status='sukses',info='Manual Sukses' where id=?", new Object[]{sid});
                                        dbu.close();
                                        dbHandler.close();
                                        // Reloads instead of finishing, so the new status and
                                        // history show on the same screen.
                                        loadDetail(ids);
                                    }
                                }).setNegativeButton("TIDAK", null).show();
                    }
                });
            } else if (status.equals("inquiry")) {
                // Same 50-minute rule as in onCreate for offering BAYAR.
                if (jeda < 3000 && idtrx.length() >= 1) {
                    btprint.setText("BAYAR");
                } else {
                    btprint.setText("INQUIRY");
                }
            }
            //cekstatus
            if (jeda > 0 && jeda <= 252000) {
                btcekstatus.setVisibility(View.VISIBLE);
                btcekstatus.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String cekid = idtrx;
                        if (cekid == null || cekid.trim().equals("")) cekid = "-1";
                        trx.CekTrx(ids, jenis, tujuan, denom, cekid);
                    }
                });
            }
            //histori
            SQLiteDatabase dbh = dbHandler.getWritableDatabase();
            Cursor rsh = dbh.rawQuery("select info,waktu,status from status where id=? order by waktu desc", new String[]{ids});

            // Cleared before refilling so that repeated reloads do not duplicate the history
            // entries.
            rgstatus.removeAllViews();
            if (rsh.moveToFirst()) {
                do {
                    final String infos2 = rsh.getString(0);
                    String statush = rsh.getString(2);
                    RadioButton rbtn = new RadioButton(con);
                    rbtn.setButtonDrawable(android.R.color.transparent);
                    rbtn.setText(rsh.getString(1) + ":" + statush);
                    if (statush.equals("gagal")) {
                        rbtn.setTextColor(Color.RED);
                    } else if (statush.contains("su")) {
                        rbtn.setTextColor(Color.GREEN);
                    } else {
                        rbtn.setTextColor(Color.BLUE);
                    }
                    rbtn.setBackgroundResource(R.drawable.spilihan);
                    rbtn.setLayoutParams(rgstatus.getLayoutParams());
                    rbtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isiPesan(infos2);
                        }
                    });
                    rgstatus.addView(rbtn);
                } while (rsh.moveToNext());
            }

            rsh.close();
            dbh.close();
        } else {
            // No row: the fields keep their old values and the message is cleared.
            infos = "";
        }

        rsq.close();
        dbq.close();
        dbHandler.close();

        // Leaving pending or "hub. CS" needs other button wiring, so the activity is rebuilt by
        // onCreate, and returning here skips the redundant isiPesan.
        if ((lama.equals("pending") || lama.equals("hub. CS")) && !status.equals(lama)) {
            act.recreate();
            return;
        }
        tvjudul.setText("Detail Transaksi " + jenis);
        // Rebuilds the message and receipt from the row's current info.
        isiPesan(infos);
    }


}
