/*
 * Static fields such as edtujuan, btdenom, lntopup, lntabel and con let static isiDenom, loadTabel
 * and tabel work on the most recently created Topup. The flow is: a denom tap on the button
 * requests categories, the category views come from AdapterKategori, and denoms arrive through
 * isiDenom. onStart enforces the shared idle timeout held in setting.tmLogout and
 * setting.bataswaktu. onUserInteraction extends that timeout only while the session is still
 * valid.
 */
package com.zaltefen.pnp;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

// -----------------------------------------------------------------------------------------------------------------------------
// Topup: pulsa, paket data dan pascabayar. Nomor tujuan -> kategori operator (AdapterKategori) -> denom
// (trx.getDenomKategori, tampil di lntopup) -> dialogTopup "TOPUP"; pascabayar -> inquiry tagihan.
// Extra: kategori ("PAKET DATA", "xxpascabayarxx") langsung membuka kategori itu, tujuan mengisi nomor.
// -----------------------------------------------------------------------------------------------------------------------------
public class Topup extends AppCompatActivity {
    public static Boolean aktif = false;
    public static EditText edtujuan;
    public static View btdenom;
    public static ViewGroup lntopup;
    /**
     * A newer Topup overwrites con, so static callers always use the last created instance.
     */
    static Context con;
    static LinearLayout lnkategori, lntabel;
    String kategori;
    /**
     * Copied once from setting.trxterjadwal, which is then cleared, so scheduling mode applies to
     * this opening only. While it is true, a denom tap schedules the purchase instead of buying.
     */
    static boolean terjadwal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ltopup);
        con = this;
        // Cleared in onDestroy only while con still points to this instance. An older Topup being
        // destroyed therefore does not reset the flag for a newer one.
        setting.topupAktif = true;
        terjadwal = setting.trxterjadwal;
        setting.trxterjadwal = false;
        edtujuan = (EditText) findViewById(R.id.edtopuptujuan);
        btdenom = findViewById(R.id.bttopupdenom);
        lntopup = (ViewGroup) findViewById(R.id.lntopupdenom);
        lnkategori = (LinearLayout) findViewById(R.id.lntopupkategori);
        lntabel = (LinearLayout) findViewById(R.id.lntopuptabel);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            kategori = b.getString("kategori");
            if (b.getString("tujuan") != null) edtujuan.setText(b.getString("tujuan"));
        }
        // With no extra the title is Pulsa. xxpascabayarxx shows as Pasca Bayar, and any other
        // kategori, such as PAKET DATA, is shown as is.
        setTitle(kategori == null ? "Pulsa" : kategori.equals("xxpascabayarxx") ? "Pasca Bayar" : kategori);
        btdenom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String tujuan = edtujuan.getText().toString().trim();
                // The trimmed number must have at least 10 characters. For example, 081234567 (9
                // characters) is rejected.
                if (tujuan.length() < 10) {
                    Toast.makeText(con, "Nomor tujuan belum benar", Toast.LENGTH_LONG).show();
                } else if (trx.chalkey.equals("")) {
                    trx.getChalkey();
                } else {
                    trx.startDialogProses("Tunggu Respon Server");
                    // The reply's kategori array builds the operator category views. When ok is
                    // false, the server message is shown and nothing is built.
                    trx.kirim("DENOM", new trx.Balasan() {
                        @Override
                        public void terima(JSONObject jo) throws Exception {
                            if (!jo.getBoolean("ok")) {
                                trx.pesan(jo.getString("message"));
                                return;
                            }
                            isiKategori(tujuan, jo.getJSONArray("kategori"));
                            // A kategori extra skips the category tap: its denoms are requested
                            // right after the categories are shown.
                            if (kategori != null) trx.getDenomKategori(tujuan, kategori);
                        }
                    }, "tujuan", tujuan, "kategori", "KATEGORI");
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        aktif = true;
        trx.con = this;
        // Idle check: if more time than bataswaktu has passed since tmLogout while logged in, the
        // password screen opens and this one closes. For example, with bataswaktu at 60000 and
        // 90000 ms elapsed, the password screen opens. Otherwise the table is refreshed on every
        // start.
        if ((System.currentTimeMillis() - setting.tmLogout) > setting.bataswaktu && setting.masuk) {
            startActivity(new Intent(trx.con, password.class));
            finish();
        } else loadTabel();
    }

    @Override
    public void onStop() {
        super.onStop();
        aktif = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (con == this) setting.topupAktif = false;
    }

    @Override
    public void onUserInteraction() {
        // Activity refreshes tmLogout only before the limit has passed. After that the session
        // stays expired until the password is entered again.
        if ((System.currentTimeMillis() - setting.tmLogout) <= setting.bataswaktu) {
            setting.tmLogout = System.currentTimeMillis();
        }
    }

    /** Kategori operator nomor tujuan, ditutup butir KEMBALI. */
    void isiKategori(String tujuan, JSONArray ks) throws Exception {
        // The shared list is cleared and refilled before AdapterKategori is created with con and
        // tujuan, so earlier categories do not remain.
        setting.listkategori.clear();
        for (int i = 0; i < ks.length(); i++) {
            setting.listkategori.add(new DKategori(ks.getJSONObject(i).getString("kode"), ks.getJSONObject(i).getString("nama")));
        }
        setting.listkategori.add(new DKategori("xbackx", "KEMBALI"));
        AdapterKategori adapter = new AdapterKategori(con, tujuan);
        lnkategori.removeAllViews();
        // Every entry's view is created at once and added to the LinearLayout, with no view reuse.
        for (int i = 0; i < adapter.getCount(); i++) lnkategori.addView(adapter.getView(i, null, lnkategori));
    }

    /** Denom kategori terpilih (dari trx.getDenomKategori); pilih -> dialogTopup, pascabayar -> inquiry. */
    public static void isiDenom(final String tujuan, JSONArray produk) throws Exception {
        // Hides the fetch button and clears earlier denoms, so a second call replaces the list
        // instead of appending to it.
        btdenom.setVisibility(View.GONE);
        lntopup.removeAllViews();
        for (int i = 0; i < produk.length(); i++) {
            JSONObject p = produk.getJSONObject(i);
            final String kode = p.getString("kode"), nama = p.getString("nama");
            // optBoolean returns false when tagihan is absent, so such products show a formatted
            // harga. Bill products show CEK TAGIHAN and their harga is never read.
            final boolean tagihan = p.optBoolean("tagihan");
            final String harga = tagihan ? "CEK TAGIHAN" : Enkrip.toCurencyConvert(p.getDouble("harga"));
            View v = LayoutInflater.from(con).inflate(R.layout.ldenom, lntopup, false);
            lntopup.addView(v);
            ((TextView) v.findViewById(R.id.tvdenomkode)).setText(kode);
            ((TextView) v.findViewById(R.id.tvdenominfo)).setText(nama);
            TextView bt = (TextView) v.findViewById(R.id.btdenomharga);
            bt.setText(harga);
            bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The number is read from the field at tap time, so an edit made after the
                    // denoms were fetched is the one used.
                    String tujuan = edtujuan.getText().toString().trim();
                    if (terjadwal) {
                        // Bill products are scheduled as PPOB, with the number also used as
                        // customer id. Others are scheduled as PULSA with an empty id. Nothing is
                        // written to transaksi in this case.
                        dialogJadwal.jadwalkan(con, tagihan ? "PPOB" : "PULSA", tujuan, kode, tagihan ? tujuan : "", nama);
                        return;
                    }
                    DatabaseHandler db = new DatabaseHandler(con);
                    // This id keys the new transaksi row and is also sent with the inquiry or
                    // placed in the dialog extras.
                    String idtrx = db.getMaxId();
                    if (tagihan) {
                        // The inquiry row is stored under idtrx, with the number as both nomor and
                        // hppel, before trx.getPPOBinquiry is called.
                        db.getWritableDatabase().execSQL("insert or replace into transaksi(id,jenis,nomor,denom,status,hppel) values(?,?,?,'','inquiry',?)",
                                new Object[]{idtrx, kode, tujuan, tujuan});
                        db.close();
                        trx.getPPOBinquiry(kode, tujuan, tujuan, idtrx);
                        return;
                    }
                    db.close();
                    // No row is written for plain denoms at this point. dialogTopup receives the
                    // id, the product details and jenis TOPUP.
                    Intent i = new Intent(con, dialogTopup.class);
                    i.putExtra("pesan", "Tujuan  : " + tujuan + "\nProduk  : " + nama + "\nHarga   : " + harga + "\nApakah Anda ingin membeli produk ini?");
                    i.putExtra("tujuan", tujuan);
                    i.putExtra("denom", kode);
                    i.putExtra("idtrx", idtrx);
                    i.putExtra("jenis", "TOPUP");
                    i.putExtra("judul", "Konfirmasi Topup");
                    i.putExtra("trxid", "");
                    i.putExtra("info1", nama);
                    i.putExtra("info2", "[" + harga + "]");
                    con.startActivity(i);
                }
            });
        }
    }

    /** Transaksi pulsa terakhir dengan statusnya. */
    public static void loadTabel() {
        // Lists TOPUP rows plus the listed postpaid types. It does nothing until onCreate has set
        // lntabel.
        if (lntabel != null) tabel(con, lntabel, "jenis='TOPUP' or jenis in ('HALO','XPLOR','THREEPASCA','PSNBYRU','SMARTFRENPASCA')");
    }

    /** 20 baris transaksi terakhir yang memenuhi where (llaporan); ketuk -> dialogDetail. */
    static void tabel(final Context c, LinearLayout ln, String where, String... args) {
        ln.removeAllViews();
        DatabaseHandler dbh = new DatabaseHandler(c);
        SQLiteDatabase db = dbh.getReadableDatabase();
        // where goes into the SQL text as is, and args are bound to any ? it contains. Only the 20
        // highest ids are returned, newest first.
        Cursor cr = db.rawQuery("select id,jenis,nomor,denom,status,trx_id,waktu,info1,info2 from transaksi where " + where + " order by id desc limit 20", args);
        while (cr.moveToNext()) {
            // sid is captured for each row's detail button. The id label reads id:15 when trx_id
            // is null and id:15 trx_id:ABC otherwise.
            final String sid = cr.getString(0);
            View v = LayoutInflater.from(c).inflate(R.layout.llaporan, ln, false);
            ln.addView(v);
            ((TextView) v.findViewById(R.id.tvlapjenis)).setText(cr.getString(1));
            ((TextView) v.findViewById(R.id.tvlapidpel)).setText(cr.getString(2));
            ((TextView) v.findViewById(R.id.tvlapdenom)).setText(cr.getString(3));
            ((TextView) v.findViewById(R.id.tvlapstatus)).setText(cr.getString(4));
            ((TextView) v.findViewById(R.id.tvlaptrxid)).setText("id:" + sid + (cr.getString(5) == null ? "" : " trx_id:" + cr.getString(5)));
            ((TextView) v.findViewById(R.id.tvlapwaktu)).setText(cr.getString(6));
            ((TextView) v.findViewById(R.id.tvlapinfo1)).setText(cr.getString(7));
            ((TextView) v.findViewById(R.id.tvlapinfo2)).setText(cr.getString(8));
            v.findViewById(R.id.btLapdetail).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(c, dialogDetail.class);
                    i.putExtra("sid", sid);
                    c.startActivity(i);
                }
            });
        }
        cr.close();
        // Closing the helper also closes the database opened through it.
        dbh.close();
    }
}
