/*
 * Runs one screen for several payment flows, chosen by the "perintah" extra: balance transfer,
 * MKIOS hybrid, coordinator commands, bank transfer, and bill or denomination purchase. onCreate
 * reads the extras and calls siapkan, which sets hints, button text and the pola pattern for the
 * history table; for bill products it also fetches a product list through trx.daftar. Tapping a
 * listed product either drills into a sub product, by replacing perintah and produk and rerunning
 * siapkan, or starts a purchase or inquiry. The process button is routed by proses. The static
 * fields let trx refresh the table through loadTabel while the screen is visible.
 */
package com.zaltefen.pnp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

// -----------------------------------------------------------------------------------------------------------------------------
// ppob: tagihan, token PLN, e-wallet, transfer bank, voucher game, transfer saldo, MKIOS hybrid dan perintah koordinator.
// Extra: produk (judul), perintah (kode; "" = pilih sub produk dari jenis), jenis, numerik, tujuan.
// Daftar produk perintah dari server: ada harga -> pilih denom, kosong -> cek tagihan (inquiry).
// -----------------------------------------------------------------------------------------------------------------------------
public class ppob extends AppCompatActivity {
    /**
     * Set in onStart and cleared in onStop; trx checks it before calling loadTabel.
     */
    public static Boolean aktif = false;
    public static EditText edidpel;
    static EditText edhppel;
    static Context con;
    static LinearLayout lnproduk, lntabel;
    static Button btproses;
    /**
     * SQL LIKE pattern on the transaksi jenis column used by loadTabel. For example, perintah "PLN
     * TOKEN" gives "PLN.%", and an empty perintah with jenis "pdam" gives "pdam%".
     */
    static String pola = "";
    String produk, perintah, jenis;
    /**
     * Read once from setting.trxterjadwal, which is then reset, so the next opening is scheduled
     * only if the flag is set again.
     */
    boolean terjadwal;
    /**
     * Used as a regex with String.matches, so perintah must equal one alternative as a whole
     * string; its uppercase form becomes the command code and the pola value.
     */
    static final String KOORDINATOR = "Daftar Member|Tambah Nomor|Hapus Nomor|Ganti Nomor|BLOK Member|UNBLOK Member";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lppob);
        // Both static contexts point to this activity, so toasts, progress dialogs and activities
        // started by trx belong to this screen.
        con = this;
        trx.con = this;
        setting.ppobAktif = true;
        terjadwal = setting.trxterjadwal;
        setting.trxterjadwal = false;
        edidpel = (EditText) findViewById(R.id.edppobidpel);
        edhppel = (EditText) findViewById(R.id.edppobhppel);
        btproses = (Button) findViewById(R.id.btppobproses);
        lnproduk = (LinearLayout) findViewById(R.id.lnppobproduk);
        lntabel = (LinearLayout) findViewById(R.id.lnppobtabel);
        Bundle b = getIntent().getExtras();
        // getExtras is used without a null check, so the starter must always supply extras; produk
        // becomes the title.
        produk = b.getString("produk");
        perintah = b.getString("perintah", "");
        jenis = b.getString("jenis", "");
        if (b.getBoolean("numerik")) edidpel.setInputType(InputType.TYPE_CLASS_NUMBER);
        if (b.getString("tujuan") != null) edidpel.setText(b.getString("tujuan"));
        btproses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proses();
            }
        });
        // Runs after the listener and views are ready, because siapkan changes their hints and
        // visibility.
        siapkan();
    }

    /** Atur layar menurut perintah; produk perintah (atau sub produk jenis) diambil dari server. */
    void siapkan() {
        // siapkan also reruns after a sub product is picked, so it clears the product list and hp
        // field and restores views an earlier pass may have hidden.
        setTitle(produk);
        lnproduk.removeAllViews();
        edhppel.setText("");
        edhppel.setVisibility(View.VISIBLE);
        btproses.setVisibility(View.VISIBLE);
        if (perintah.equals("Transfer Saldo")) {
            edidpel.setHint("Nomor member tujuan");
            edhppel.setHint("Nominal");
            edhppel.setInputType(InputType.TYPE_CLASS_NUMBER);
            btproses.setText("TRANSFER");
            pola = perintah;
        } else if (perintah.equals("MKIOS HYBRID")) {
            // The stored MKIOS target is prefilled only into an empty field, so a "tujuan" extra
            // or typed text is kept.
            if (edidpel.getText().length() == 0) edidpel.setText(new DatabaseHandler(con).getTujuanMkiosHybrid());
            edidpel.setHint("Nomor tujuan MKIOS");
            edhppel.setVisibility(View.GONE);
            btproses.setText("LANJUT");
            pola = "MKIOS.%";
        } else if (perintah.matches(KOORDINATOR)) {
            edidpel.setHint("Nomor");
            edhppel.setHint("Nomor baru");
            // Only "Ganti Nomor" needs the second number field; the other coordinator commands
            // send hp as empty, which proses replaces with "081".
            if (!perintah.equals("Ganti Nomor")) edhppel.setVisibility(View.GONE);
            btproses.setText("KIRIM");
            pola = perintah.toUpperCase();
        } else if (perintah.startsWith("TBANK")) {
            edidpel.setHint("Nomor rekening");
            edhppel.setHint("Nominal transfer");
            edhppel.setInputType(InputType.TYPE_CLASS_NUMBER);
            btproses.setText("CEK REKENING");
            pola = perintah;
        } else {
            edidpel.setHint("ID pelanggan / nomor tujuan");
            edhppel.setHint("No. HP pelanggan");
            btproses.setText("CEK TAGIHAN");
            // With empty perintah, the pattern covers the whole jenis. For example, perintah
            // "BPJS" gives "BPJS%", and "PLN TOKEN" is mapped to "PLN.%".
            pola = perintah.equals("") ? jenis + "%" : perintah.equals("PLN TOKEN") ? "PLN.%" : perintah + "%";
            // An empty perintah loads the sub products of jenis instead of the products of one
            // command.
            muatProduk(perintah.equals("") ? jenis : perintah);
        }
        // Runs last so the table query uses the pola just set, in every branch.
        loadTabel();
    }

    /** Daftar dari server: sub produk (tanpa harga) dipilih jadi perintah, denom (dengan harga) dibeli. */
    void muatProduk(String kategori) {
        trx.daftar(kategori, new trx.Balasan() {
            @Override
            public void terima(JSONObject jo) throws Exception {
                JSONArray a = jo.getJSONArray("produk");
                // Only the first item is inspected. A priced list (denominations) or a sub product
                // chooser hides the button; an unpriced product list under a real perintah keeps
                // it, so the button can run CEK TAGIHAN.
                if (a.length() > 0 && (a.getJSONObject(0).has("harga") || perintah.equals(""))) btproses.setVisibility(View.GONE);
                for (int i = 0; i < a.length(); i++) tambahProduk(a.getJSONObject(i));
                // Game vouchers are stored with jenis GAME, so pola is switched and the table
                // reloaded once the list arrives.
                if (a.length() > 0 && a.getJSONObject(0).optString("tipe").equals("GAME")) {
                    pola = "GAME"; // voucher game tersimpan dengan jenis GAME, bukan kode game
                    loadTabel();
                }
            }
        });
    }

    /**
     * Adds one row per server product to lnproduk. The price button reads "PILIH" for entries
     * without harga; those entries drill down instead of buying.
     */
    void tambahProduk(final JSONObject p) throws Exception {
        final String kode = p.getString("kode"), nama = p.getString("nama");
        View v = LayoutInflater.from(con).inflate(R.layout.ldenom, lnproduk, false);
        lnproduk.addView(v);
        ((TextView) v.findViewById(R.id.tvdenomkode)).setText(kode);
        ((TextView) v.findViewById(R.id.tvdenominfo)).setText(nama);
        TextView bt = (TextView) v.findViewById(R.id.btdenomharga);
        final String harga = p.has("harga") ? Enkrip.toCurencyConvert(p.getDouble("harga")) : "PILIH";
        bt.setText(harga);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An unpriced entry is a sub product: its kode becomes perintah and its nama the
                // title, and siapkan rebuilds the screen and fetches that product's list.
                if (!p.has("harga")) {
                    perintah = kode;
                    produk = nama;
                    siapkan();
                    return;
                }
                String tujuan = edidpel.getText().toString().trim();
                if (tujuan.equals("")) {
                    Toast.makeText(con, "Nomor tujuan masih kosong", Toast.LENGTH_LONG).show();
                    return;
                }
                // In scheduled mode, no transaksi row is written. The job is handed to
                // dialogJadwal with jenis GAME, PLN or PPOB, together with target, code, hp and a
                // label.
                if (terjadwal) {
                    dialogJadwal.jadwalkan(con, p.optString("tipe").equals("GAME") ? "GAME" : perintah.equals("PLN TOKEN") ? "PLN" : "PPOB",
                            tujuan, kode, edhppel.getText().toString().trim(), produk + " " + nama);
                    return;
                }
                DatabaseHandler db = new DatabaseHandler(con);
                // The new transaction id comes from getMaxId. The same id later keys the transaksi
                // row that the server reply updates.
                String idtrx = db.getMaxId();
                db.close();
                // Games go to the dialogTopup confirmation with jenis GAME. Other priced
                // denominations go through inquiry, with their kode as the command.
                if (p.optString("tipe").equals("GAME")) {
                    Intent i = new Intent(con, dialogTopup.class);
                    i.putExtra("pesan", "Tujuan  : " + tujuan + "\nProduk  : " + produk + " " + nama + "\nHarga   : " + harga + "\nApakah Anda ingin membeli voucher ini?");
                    i.putExtra("tujuan", tujuan);
                    i.putExtra("denom", kode);
                    i.putExtra("idtrx", idtrx);
                    i.putExtra("jenis", "GAME");
                    i.putExtra("judul", "Konfirmasi beli Voucher");
                    i.putExtra("trxid", "");
                    i.putExtra("info1", produk + " " + nama);
                    i.putExtra("info2", "[" + harga + "]");
                    startActivity(i);
                } else {
                    inquiry(kode, tujuan, idtrx);
                }
            }
        });
    }

    /** Tombol proses: transfer saldo, MKIOS, koordinator, transfer bank atau cek tagihan. */
    void proses() {
        // Both fields are trimmed. Only the first one is required, so an empty nominal or hp still
        // passes this check.
        String idpel = edidpel.getText().toString().trim(), hp = edhppel.getText().toString().trim();
        if (idpel.equals("")) {
            Toast.makeText(con, "Nomor masih kosong", Toast.LENGTH_LONG).show();
            return;
        }
        DatabaseHandler db = new DatabaseHandler(con);
        String idtrx = db.getMaxId();
        db.close();
        // The transfer nominal travels as the "denom" extra to dialogTopup. No transaksi row is
        // written here.
        if (perintah.equals("Transfer Saldo")) {
            Intent i = new Intent(con, dialogTopup.class);
            i.putExtra("pesan", "Tujuan  : " + idpel + "\nNominal : " + hp + "\nApakah Anda ingin Transfer Saldo ?");
            i.putExtra("tujuan", idpel);
            i.putExtra("denom", hp);
            i.putExtra("idtrx", idtrx);
            i.putExtra("jenis", "Transfer Saldo");
            i.putExtra("judul", "Konfirmasi Transfer Saldo");
            i.putExtra("trxid", "");
            startActivity(i);
        } else if (perintah.equals("MKIOS HYBRID")) {
            stokMkios(idpel);
        } else if (perintah.matches(KOORDINATOR)) {
            // Coordinator commands are stored as pending, not inquiry. If the server executes them
            // directly, getPPOBinquiry sends the reply to hasilBeli.
            simpan(idtrx, perintah.toUpperCase(), idpel, "pending", hp);
            trx.getPPOBinquiry(perintah.toUpperCase(), idpel, hp.equals("") ? "081" : hp, idtrx);
        } else if (perintah.startsWith("TBANK")) {
            // The bank command sends account and nominal joined by a dot. For example, account 123
            // and 50000 give idpel "123.50000".
            inquiry(perintah, idpel + "." + hp, idtrx);
        } else if (terjadwal) {
            dialogJadwal.jadwalkan(con, "PPOB", idpel, perintah, hp, produk);
        } else {
            inquiry(perintah, idpel, idtrx);
        }
    }

    void inquiry(String kode, String idpel, String idtrx) {
        String hp = edhppel.getText().toString().trim();
        // "081" is sent when no phone number was typed. It is always sent for TBANK, where the
        // second field holds the nominal rather than a phone.
        if (hp.equals("") || perintah.startsWith("TBANK")) hp = "081";
        // The row is written before the request because getPPOBinquiry updates the row with this
        // id when the reply arrives.
        simpan(idtrx, kode, idpel, "inquiry", hp);
        trx.getPPOBinquiry(kode, idpel, hp, idtrx);
    }

    void simpan(String idtrx, String kode, String idpel, String status, String hp) {
        DatabaseHandler db = new DatabaseHandler(con);
        // "insert or replace" keyed by id. denom starts empty, and a successful inquiry fills it
        // with bill_id.
        db.getWritableDatabase().execSQL("insert or replace into transaksi(id,jenis,nomor,denom,status,hppel) values(?,?,?,'',?,?)",
                new Object[]{idtrx, kode, idpel, status, hp});
        db.close();
    }

    /** Stok MKIOS dari server ke daftar trx.mkios*, lalu layar mkios. */
    void stokMkios(final String tujuan) {
        // Refills trx's five parallel lists from the MKIOS list, where index i is the same product
        // in every list, and starts each quantity at 0. Only then is the mkios screen opened for
        // this target.
        trx.daftar("MKIOS", new trx.Balasan() {
            @Override
            public void terima(JSONObject jo) throws Exception {
                JSONArray a = jo.getJSONArray("produk");
                trx.mkioskode.clear();
                trx.mkiosdetail.clear();
                trx.mkiosharga.clear();
                trx.mkiosmarkup.clear();
                trx.mkiosjumlah.clear();
                for (int i = 0; i < a.length(); i++) {
                    trx.mkioskode.add(a.getJSONObject(i).getString("kode"));
                    trx.mkiosdetail.add(a.getJSONObject(i).getString("nama"));
                    trx.mkiosharga.add(a.getJSONObject(i).getDouble("harga"));
                    trx.mkiosmarkup.add(a.getJSONObject(i).getDouble("markup"));
                    trx.mkiosjumlah.add(0.0);
                }
                Intent i = new Intent(con, mkios.class);
                i.putExtra("tujuan", tujuan);
                startActivity(i);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        aktif = true;
        trx.con = this;
        // The session expires when more than bataswaktu has passed since tmLogout while logged in.
        // In that case the password screen opens and this one closes; otherwise the history table
        // is refreshed.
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
        // Another ppob instance created later would have replaced con. The flag is therefore
        // cleared only when this instance is still the registered one.
        if (con == this) setting.ppobAktif = false;
    }

    @Override
    public void onUserInteraction() {
        // The timestamp is only extended while the session is still valid. An expired session
        // stays expired until onStart redirects.
        if ((System.currentTimeMillis() - setting.tmLogout) <= setting.bataswaktu) {
            setting.tmLogout = System.currentTimeMillis();
        }
    }

    /** Transaksi terakhir produk ini. */
    public static void loadTabel() {
        // lntabel is null before the first onCreate, so calls from trx before then do nothing.
        if (lntabel != null) Topup.tabel(con, lntabel, "jenis like ?", pola);
    }
}
