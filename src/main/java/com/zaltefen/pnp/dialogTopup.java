/*
 * Builds a confirmation screen from the launching intent's extras (pesan, tujuan, denom, idtrx,
 * jenis, trxid, info1, info2) and adjusts it by jenis. For TUJUANHYBRID it adds a number field;
 * for FISIK it adds a quantity spinner and warns about a recent repeat purchase. Pressing OK first
 * checks the idle timeout in setting. It then writes a transaksi row through DatabaseHandler and
 * calls the matching trx method for that jenis. Static view fields and the aktif flag expose the
 * live instance between onStart and onStop.
 */
package com.zaltefen.pnp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class dialogTopup extends AppCompatActivity
{
    /**
     * Static, so each new instance overwrites these with its own views, and they point at the most
     * recently created dialog.
     */
    public static LinearLayout lndialog;
    public static TextView tvjudul, tvpesan;
    public static EditText edjumlah;
    public static Button btok, btbatal;
    public static Activity act;
    public ActionBar actionBar;
    /**
     * Copied from the intent extras in onCreate; denom and info2 are rewritten by the FISIK
     * spinner, and denom again by the Transfer Saldo branch.
     */
    private String trxid,pesan,tujuan,jenis,idtrx,denom,info1,info2;
    private Context con;
    private static Spinner cbjumlah;
    /**
     * dharga holds the unit price for FISIK and is multiplied by the chosen quantity; harga and
     * markup are not read in this class.
     */
    private static Integer harga,markup;
    private static Double dharga;
    /**
     * True only between onStart and onStop of an instance.
     */
    public static Boolean aktif=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ldialog);

        // Both fields hold this activity; con is the context for the views, adapter, toasts and
        // database handlers created below.
        con=this;act=this;
        lndialog=(LinearLayout)this.findViewById(R.id.lnDialog);
        tvjudul=(TextView)this.findViewById(R.id.edDialogJudul);
        tvpesan=(TextView)this.findViewById(R.id.tvDialogPesan);
        btok=(Button)this.findViewById(R.id.btDialogOK);
        btbatal=(Button)this.findViewById(R.id.btDialogBatal);

        Bundle bundle=getIntent().getExtras();
        // The extras bundle must exist, and jenis must be non-null because it is compared with
        // equals throughout.
        pesan=bundle.getString("pesan");tvpesan.setText(pesan);

        tujuan=bundle.getString("tujuan");
        denom=bundle.getString("denom");
        idtrx=bundle.getString("idtrx");
        jenis=bundle.getString("jenis");
        trxid=bundle.getString("trxid");

        // The special title is chosen only for "FISIX"; every other jenis, including FISIK, gets
        // the generic "Konfirmasi " plus jenis until a branch below replaces it.
        if (jenis.equals("FISIX")) tvjudul.setText("Konfirmasi beli Voucher Fisik");
        else tvjudul.setText("Konfirmasi "+jenis);
        info1=bundle.getString("info1");
        info2=bundle.getString("info2");

        // Normalised to empty strings so the later replace calls and SQL concatenation never hit
        // null.
        if (info1==null) info1="";
        if (info2==null) info2="";

        if (jenis.equals("TUJUANHYBRID")) {
            edjumlah = new EditText(con);
            edjumlah.setInputType(InputType.TYPE_CLASS_NUMBER);
            edjumlah.setText(tujuan);
            // Index 1 places the field right after the layout's first child, so it sits between
            // the existing views.
            lndialog.addView(edjumlah,1);
            btok.setText("SIMPAN");
            tvjudul.setText("Set Nomor Tujuan MKIOS Hybrid ");
            tvpesan.setText("");
        } else {
            if (jenis.equals("FISIK")) {
                // Quantity defaults to 1 until the spinner reports a selection.
                denom="1";
                tvpesan.setText("Jumlah Pembelian masih kosong");

                final String[] listjml={"1","2","3","4","5"};
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(con,
                        android.R.layout.simple_list_item_1, listjml);
                // getDouble returns 0.0 when the extra is absent, which makes every computed total
                // zero.
                dharga = bundle.getDouble("harga");
                cbjumlah = new Spinner(con);
                cbjumlah.setAdapter(adapter);
                cbjumlah.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        Integer jml = 0;
                        // Position indexes listjml, so position 2 gives "3" and jml 3; the
                        // fallback of 1 only runs if parsing throws.
                        try {jml = Integer.parseInt(listjml[position]);} catch (Throwable e) {jml=1; }
                        String harga="UNKNOWN";
                        // With dharga 12500 and jml 3 the formatter gets 37500.0; any exception
                        // leaves the text "UNKNOWN".
                        try {harga=Enkrip.toCurencyConvertNoSimbol(dharga*jml);} catch (Throwable e) {harga="UNKNOWN";}
                        denom=String.valueOf(jml);
                        // Reads pesan when the callback fires, so it includes the repeat-purchase
                        // warning prepended further down if that runs first.
                        tvpesan.setText(pesan+"\n"+"jumlah : "+jml+"\n"+"harga  : "+harga+"\n"+"Apakah Anda ingin Membeli produk ini?");;
                        // info2 becomes the bracketed total, for example "[" plus the formatted
                        // 37500 plus "]", and is saved with the row on BELI.
                        info2="["+harga+"]";
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                // Selecting index 0 makes the first quantity, 1, the starting choice.
                cbjumlah.setSelection(0);
                lndialog.addView(cbjumlah,1);

                TextView tv=new TextView(con);tv.setTextSize(12);tv.setText("Pilih Jumlah beli: ");
                // Also inserted at index 1, which pushes the spinner to index 2, so the label ends
                // up above the spinner.
                lndialog.addView(tv,1);

                btok.setText("BELI");
                DatabaseHandler db = new DatabaseHandler(con);
                SQLiteDatabase dbs = db.getWritableDatabase();
                // Counts rows with the same jenis and nomor whose waktu lies within the last 15
                // hours of local time.
                Cursor c = dbs.rawQuery("select count(*) from transaksi where jenis=? and nomor=?" +
                                " and waktu>datetime('now','localtime','-15 hour')", new String[]{jenis, tujuan});
                if (c.moveToFirst()) {
                    // When any such row exists, the warning is prepended to pesan, which the
                    // spinner callback then displays.
                    if (c.getInt(0)>0) pesan="Transaksi dg produk dan tujuan ini sudah pernah dilakukan tadi !!!\n"+pesan;
                }
                c.close();
                db.close();
            } else if (jenis.equals("TOPUP")||jenis.equals("Transfer Saldo")) btok.setText("YA");
            else btok.setText("BELI/BAYAR");
        }

        btbatal.setText("BATAL");

        btbatal.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) { finish(); }
        });

        btok.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Redirects to the password screen only while setting.masuk is true and more than
                // setting.bataswaktu milliseconds have passed since setting.tmLogout. For example,
                // a limit of 300000 with 400000 elapsed redirects, and nothing is saved.
                if ((System.currentTimeMillis()-setting.tmLogout)>setting.bataswaktu&&setting.masuk) {
                    startActivity(new Intent(trx.con,password.class));
                    finish();
                } else {

                    // One handler serves every branch and is closed once after the branches
                    // finish.
                    DatabaseHandler db = new DatabaseHandler(con);
                    if (jenis.equals("TUJUANHYBRID")) {
                        try {
                            // Saves the trimmed number under the MKIOSHYBRID setting; on an
                            // exception the toast shows its message and the dialog stays open.
                            db.insertSetting("MKIOSHYBRID",edjumlah.getText().toString().trim());
                            Toast.makeText(con,"Simpan Tujuan Sukses",Toast.LENGTH_LONG).show();
                            finish();
                        } catch (Throwable e) {
                            Toast.makeText(con,e.getMessage(),Toast.LENGTH_LONG).show();
                        }
                    } else {
                        if (jenis.equals("TOPUP")) {
                            // Each purchase branch writes the row before calling trx. The shown
                            // message text, info1 and info2 have single quotes doubled so they
                            // stay inside the SQL string literals.
                            db.execQuery("insert or replace into transaksi(id,jenis,nomor,denom,info,info1,info2) values (" +
                                    idtrx + ",'" + jenis + "','" + tujuan + "','" + denom + "','" + tvpesan.getText().toString().replace("'", "''") +
                                    "','" + info1.replace("'", "''") + "','" + info2.replace("'", "''") + "')");

                            trx.Topup(tujuan, denom, idtrx);
                        } else if (jenis.contains("MKIOS.")) {
                            // Strips the prefix, so "MKIOS.X" passes "X" to trx.beliMKIOSHybrid
                            // while the row keeps the full jenis.
                            String jns=jenis.replace("MKIOS.","");
                            db.execQuery("insert or replace into transaksi(id,jenis,nomor,denom,info,info1,info2) values(" +
                                    idtrx + ",'" + jenis + "','" + tujuan + "','" + denom + "','" + tvpesan.getText().toString().replace("'", "''") +
                                    "','" + info1.replace("'", "''") + "','" + info2.replace("'", "''") + "')");

                            trx.beliMKIOSHybrid(tujuan, jns, denom, idtrx);
                        } else if (jenis.equals("FISIK")) {
                            db.execQuery("insert or replace into transaksi(id,jenis,nomor,denom,info,info1,info2) values(" +
                                    idtrx + ",'" + jenis + "','" + tujuan + "','" + denom + "','" + tvpesan.getText().toString().replace("'", "''") +
                                    "','" + info1.replace("'", "''") + "','" + info2.replace("'", "''") + "')");
                            trx.voucerFisik(tujuan, denom, idtrx);
                            finish();
                        } else if (jenis.equals("FISIX")) {
                            db.execQuery("insert or replace into transaksi(id,jenis,nomor,denom,info,info1,info2) values(" +
                                    idtrx + ",'" + "FISIK" + "','" + tujuan + "','" + denom + "','" + tvpesan.getText().toString().replace("'", "''") +
                                    "','" + info1.replace("'", "''") + "','" + info2.replace("'", "''") + "')");
                            trx.voucerFisik(tujuan, denom, idtrx);
                            finish();
                        } else if (jenis.equals("Transfer Saldo")) {
                            // Removes both separators, so "1.000.000" and "1,000,000" both become
                            // "1000000" before saving and transfer.
                            denom=denom.replace(",","");denom=denom.replace(".","");
                            db.execQuery("insert or replace into transaksi(id,jenis,nomor,denom,info,info1,info2) values(" +
                                    idtrx + ",'" + jenis + "','" + tujuan + "','" + denom + "','" + tvpesan.getText().toString().replace("'", "''") +
                                    "','" + info1.replace("'", "''") + "','" + info2.replace("'", "''") + "')");
                            trx.Transfer(tujuan, denom, idtrx);
                        } else {
                            if (jenis.contains("PLN.")) {
                                //bayar hanya jika transaksi ini sudah di-inquiry, selain itu tutup dialog
                                DatabaseHandler d = new DatabaseHandler(con);
                                SQLiteDatabase dbs = d.getWritableDatabase();
                                // Payment proceeds only if a row with this idtrx already has
                                // status 'inquiry'; otherwise the dialog just closes without
                                // writing anything.
                                Cursor c = dbs.rawQuery("select count(*) from transaksi where id=" + idtrx +" and status='inquiry'", null);
                                boolean ok = false;
                                if (c.moveToFirst()) {
                                    if (c.getInt(0) > 0) ok = true;
                                }
                                c.close();dbs.close();d.close();
                                if (ok) {
                                    // Insert or replace rewrites the transaksi row for this idtrx
                                    // with the confirmed details before trx.PLNTokenBayar is
                                    // called.
                                    db.execQuery("insert or replace into transaksi(id,jenis,nomor,denom,info,info1,info2) values(" +
                                            idtrx + ",'" + jenis + "','" + tujuan + "','" + denom + "','" + tvpesan.getText().toString().replace("'", "''") +
                                            "','" + info1.replace("'", "''") + "','" + info2.replace("'", "''") + "')");
                                    trx.PLNTokenBayar(idtrx, tujuan, jenis, denom);
                                } else finish();
                            } else if (jenis.contains("GAME")||jenis.contains("VOUCHER")) {
                                db.execQuery("insert or replace into transaksi(id,jenis,nomor,denom,info,info1,info2) values(" +
                                        idtrx + ",'" + jenis + "','" + tujuan + "','" + denom + "','" + tvpesan.getText().toString().replace("'", "''") +
                                        "','" + info1.replace("'", "''") + "','" + info2.replace("'", "''") + "')");
                                trx.voucerGame(tujuan, denom, idtrx);
                            } else {
                                //bayar PPOB hanya jika transaksi ini sudah di-inquiry, selain itu tutup dialog
                                DatabaseHandler d = new DatabaseHandler(con);
                                SQLiteDatabase dbs = d.getWritableDatabase();
                                Cursor c = dbs.rawQuery("select count(*) from transaksi where id=" + idtrx + " and status='inquiry'", null);
                                boolean ok = false;
                                if (c.moveToFirst()) {
                                    if (c.getInt(0) > 0) ok = true;
                                }
                                c.close();
                                dbs.close();
                                d.close();
                                if (ok) {
                                    // Unlike the other inserts, this one also stores trxid in
                                    // trx_id, which is passed to trx.getPPOBBayar.
                                    db.execQuery("insert or replace into transaksi(id,jenis,nomor,denom,trx_id,info,info1,info2) values(" +
                                            idtrx + ",'" + jenis + "','" + tujuan + "','" + denom + "','" + trxid + "','" + tvpesan.getText().toString().replace("'", "''") +
                                            "','" + info1.replace("'", "''") + "','" + info2.replace("'", "''") + "')");
                                    trx.getPPOBBayar(idtrx, denom, trxid);
                                } else finish();
                            }
                        }
                    }
                    db.close();
                    // After any non-timeout OK press, the input fields of ppob and Topup are
                    // cleared when their setting flags are on.
                    if (setting.ppobAktif) ppob.edidpel.setText("");
                    if (setting.topupAktif) Topup.edtujuan.setText("");
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Marks the dialog as visible so other code can check aktif.
        aktif=true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared when the dialog leaves the screen, even if the activity is not yet destroyed.
        aktif=false;
    }
}
