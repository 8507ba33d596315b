/*
 * Lists rows of the favorit table as cards on the history layout, with its time filter hidden and
 * its search box reused to filter favorites. The query field holds the current SQL: the search
 * button replaces it with a filtered query and reloads, and onStart reloads with whatever query is
 * current. loadTabel clears the scroll view and inflates one card per row, each with handlers to
 * edit its label, delete it, or start a purchase. Label edits update the database and only that
 * card's text views, while deletes rebuild the whole list. The purchase handler sends each row, by
 * its jenis value, to Topup, dialogTopup or ppob.
 */
package com.zaltefen.pnp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class Ffavorit extends Fragment  {
    ImageButton btcari;
    EditText edcari;
    LinearLayout lnwaktu;
    ScrollView svhistori;
    /**
     * Shared state between the search button, onStart and loadTabel; after a search the filtered
     * query stays in place and is reused when onStart runs again on this instance.
     */
    String query="select jenis,idpel,denom,hppel,nama from favorit";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lhistory,container,false);

        edcari = view.findViewById(R.id.edHistoryCari); edcari.setHint("id pelanggan/nama/jenis");
        svhistori = view.findViewById(R.id.svHistory);
        lnwaktu = view.findViewById(R.id.lnhistoriwaktu);
        TextView tvinfotgl = view.findViewById(R.id.tvHistoryInfo);
        tvinfotgl.setText("");
        lnwaktu.setVisibility(View.GONE);
        btcari = view.findViewById(R.id.btHistoryCari);
        btcari.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single quotes in the input are doubled so they stay inside the SQL string
                // literal, e.g. O'Neil becomes '%O''Neil%'. Empty input yields '%%', which matches
                // every row whose idpel, jenis, nama or denom is non-null; hppel is not searched.
                query="select jenis,idpel,denom,hppel,nama from favorit " +
                        "where idpel like '%" + edcari.getText().toString().replace("'", "''") + "%' " +
                        "or jenis like '%" + edcari.getText().toString().replace("'", "''") + "%' " +
                        "or nama like '%" + edcari.getText().toString().replace("'", "''") + "%' " +
                        "or denom like '%" + edcari.getText().toString().replace("'", "''") + "%' " +
                        "";
                loadTabel();
            }
        });
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Reloading here refreshes the list each time the fragment becomes visible, picking up
        // rows added elsewhere.
        loadTabel();
    }
    public void loadTabel(){

        // Old cards are removed first so that repeated calls, including the one after a delete, do
        // not stack duplicates; the new vertical layout becomes the ScrollView's single child.
        svhistori.removeAllViews();
        final LinearLayout llsv = new LinearLayout(trx.con);
        llsv.setOrientation(LinearLayout.VERTICAL);
        svhistori.addView(llsv);
        DatabaseHandler db = new DatabaseHandler(trx.con);
        SQLiteDatabase sd = db.getWritableDatabase();

        Cursor cursor = sd.rawQuery(query,null);

        // With no rows moveToFirst returns false and the list is left empty.
        if(cursor.moveToFirst()){
            do{
                // Column values are copied into final locals so the click handlers created for
                // this card keep this row's values after the cursor moves on.
                final String jenis = cursor.getString(0);
                final String idpel= cursor.getString(1);
                final String denom = cursor.getString(2);
                final String hppel= cursor.getString(3);
                final String nama = cursor.getString(4);

                View lapitem = LayoutInflater.from(trx.con).inflate(R.layout.llaporan,null);
                llsv.addView(lapitem);

                TextView tvjenis = lapitem.findViewById(R.id.tvlapjenis);
                tvjenis.setText(jenis);
                TextView tvidpel = lapitem.findViewById(R.id.tvlapidpel);
                tvidpel.setText(idpel);
                TextView tvdenom = lapitem.findViewById(R.id.tvlapdenom);

                final TextView tvwaktu = lapitem.findViewById(R.id.tvlapwaktu);
                // tvwaktu shows a placeholder for a null label, while tvinfo1 below gets the raw
                // value; a null there shows as empty text, so the edit dialog opens blank.
                if(nama==null) {
                    tvwaktu.setText("Belum ada label");
                }else {
                    tvwaktu.setText(nama);
                }
                // tvwaktu is restyled from the report layout into the card's label header.
                tvwaktu.setTextColor(Color.parseColor("#FFFFFF"));
                tvwaktu.setTypeface(null, Typeface.BOLD);
                tvwaktu.setGravity(Gravity.CENTER);
                tvwaktu.setTextSize(14);
                tvwaktu.setPadding(0,5,0,5);

                final TextView tvinfo1 = lapitem.findViewById(R.id.tvlapinfo1);
                tvinfo1.setText(nama);

                final TextView tvinfo2 = lapitem.findViewById(R.id.tvlapinfo2);
                tvinfo2.setText("Edit Label");
                tvinfo2.setTextColor(Color.parseColor("#FFFFFF"));
                tvinfo2.setBackgroundResource(R.drawable.stabelbiru);
                tvinfo2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final EditText edlabel = new EditText(trx.con);
                        edlabel.setTextSize(30);
                        edlabel.setGravity(Gravity.CENTER);
                        edlabel.setHint("Nama Label");

                        // The editor is prefilled only when the card already has a label.
                        if(tvinfo1.getText().length() > 0) {
                            edlabel.setText(tvinfo1.getText().toString());
                        }
                        edlabel.setBackgroundResource(R.drawable.sedittextnoborder);
                        AlertDialog.Builder builder = new AlertDialog.Builder(trx.con);
                        builder.setTitle("Masukan Nama Label:")
                                .setView(edlabel)
                                .setPositiveButton("Simpan", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        DatabaseHandler dh = new DatabaseHandler(trx.con);
                                        // The row is matched on jenis, idpel and denom, so every
                                        // favorite sharing those three values gets the new label;
                                        // each value has its quotes doubled to stay inside its
                                        // literal.
                                        String skueri="update favorit set nama='"+edlabel.getText().toString().replace("'", "''")+"' where jenis='"+jenis.replace("'", "''")+"' and" +
                                                " idpel='"+idpel.replace("'", "''")+"' and denom='"+denom.replace("'", "''")+"'";
                                        dh.execQuery(skueri);

                                        dh.close();
                                        // Only the two text views are updated; the editor is
                                        // prefilled from tvinfo1, so reopening it before the next
                                        // reload shows the new label.
                                        tvwaktu.setText(edlabel.getText().toString());
                                        tvinfo1.setText(edlabel.getText().toString());

                                    }
                                })
                                .setNegativeButton("Batal", null);
                        builder.show();
                    }
                });
                final TextView btdetail = lapitem.findViewById(R.id.btLapdetail);

                TextView tvstatus = lapitem.findViewById(R.id.tvlapstatus);
                tvstatus.setText(hppel);
                // For "Transfer Saldo" the denom is parsed as a number and formatted by
                // Enkrip.toCurencystring, e.g. "50000" becomes 50000.0 before formatting; any
                // failure, including a null value, falls back to the raw text.
                if(jenis.equals("Transfer Saldo")){

                    String stxden = "";
                    try {
                        stxden = Enkrip.toCurencystring(Double.parseDouble(cursor.getString(2)));
                    }catch (Throwable e){
                        stxden = cursor.getString(2);
                    }
                    tvdenom.setText(stxden);

                }else {


                    tvdenom.setText(cursor.getString(2));

                }
                final TextView tvtrxid = lapitem.findViewById(R.id.tvlaptrxid);
                // The blank text only gives the view its width; it serves as the delete icon
                // through its background.
                tvtrxid.setText("         ");
                // The cast assumes the llaporan layout puts tvlaptrxid directly inside a
                // LinearLayout.
                LinearLayout lapatas = (LinearLayout) tvtrxid.getParent();
                lapatas.setBackgroundResource(R.drawable.soranyeroundatas);
                tvtrxid.setBackgroundResource(R.drawable.ichapusitem);
                tvtrxid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder dhapus= new AlertDialog.Builder(trx.con);
                        dhapus.setMessage("Apakah anda ingin menghapus data ini?")
                                .setPositiveButton("YA", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        DatabaseHandler db= new DatabaseHandler(trx.con);
                                        // Uses the same three-column match as the label update,
                                        // then loadTabel rebuilds every card with the current
                                        // query.
                                        String query= "delete from favorit where jenis= '"+jenis.replace("'", "''")+"' and idpel= '"+idpel.replace("'", "''")+"' and denom='"+denom.replace("'", "''")+"'";
                                        db.execQuery(query);
                                        db.close();
                                        loadTabel();

                                    }
                                })
                                .setNegativeButton("Tidak",null)
                                .show();
                    }
                });

                btdetail.setText("Beli/Bayar");
                btdetail.setBackgroundResource(R.drawable.stabelijo);
                btdetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Exact matches are tested before the substring tests, so a jenis such as
                        // "GAME10" reaches the dialogTopup branch and anything unmatched falls
                        // through to ppob.
                        if(jenis.equals("TOPUP")){
                            Intent intent = new Intent(trx.con,Topup.class);
                            intent.putExtra("tujuan",idpel);
                            startActivity(intent);
                        }else if(jenis.equals("HALO") || jenis.equals("XPLOR") || jenis.equals("THREEPASCA") || jenis.equals("PSNBYRU")
                                || jenis.equals("SMARTFRENPASCA")){
                            Intent intent = new Intent(trx.con,Topup.class);
                            intent.putExtra("kategori","xxpascabayarxx");
                            intent.putExtra("tujuan",idpel);
                            startActivity(intent);
                        }else if(jenis.equals("Transfer Saldo") || jenis.contains("MKIOS.")
                                || jenis.contains("GAME") || jenis.contains("VOUCHER") || jenis.equals("FISIK")){
                            // Each jenis accepted by this condition matches one of the four inner
                            // branches, so a dialog is always started here.
                            DatabaseHandler db = new DatabaseHandler(trx.con);
                            // The handler is opened only to fetch the id returned by getMaxId,
                            // which is passed on as the idtrx extra.
                            String idtrx = db.getMaxId();
                            db.close();
                            Intent intent = new Intent();
                            intent.setClass(trx.con,dialogTopup.class);
                            intent.putExtra("trxid","");
                            intent.putExtra("tujuan",idpel);
                            intent.putExtra("denom",denom);
                            intent.putExtra("idtrx",idtrx);
                            intent.putExtra("info1","-");
                            intent.putExtra("info2","[-]");
                            if(jenis.equals("FISIK")){
                                intent.putExtra("pesan", "Kode  : "+idpel+"\njumlah beli : "+denom+"\nApakah Anda ingin beli voucher fisik ini ?");
                                // For physical vouchers the dialog receives the jenis value
                                // "FISIX".
                                intent.putExtra("jenis", "FISIX");
                                intent.putExtra("judul", "Konfirmasi beli Voucher Fisik");
                                trx.con.startActivity(intent);
                            }else if(jenis.equals("Transfer Saldo")){
                                intent.putExtra("pesan", "Tujuan  : "+idpel+"\nNominal : "+denom+"\nApakah Anda ingin Transfer Saldo ?");
                                intent.putExtra("jenis", "Transfer Saldo");
                                intent.putExtra("judul", "Konfirmasi Transfer Saldo");
                                trx.con.startActivity(intent);
                            }else if(jenis.contains("MKIOS.")){
                                intent.putExtra("pesan", "Tujuan  : "+idpel+"\nJumlah   : "+denom+"\nApakah Anda ingin beli "+jenis+" ?");
                                intent.putExtra("jenis", jenis);
                                intent.putExtra("judul", "Konfirmasi beli MKIOS");
                                trx.con.startActivity(intent);
                            }else if(jenis.contains("GAME") || jenis.contains("VOUCHER")){
                                intent.putExtra("pesan", "Tujuan  : "+idpel+"\nDenom   : "+denom+"\nApakah Anda ingin beli Voucher ini ?");
                                intent.putExtra("jenis", "VOUCHER");
                                intent.putExtra("judul", "Konfirmasi beli Voucher");
                                trx.con.startActivity(intent);
                            }
                        }else {
                            // The row's jenis is sent as both produk and perintah, with numerik
                            // false.
                            Intent intent = new Intent(trx.con, ppob.class);
                            intent.putExtra("produk", jenis);
                            intent.putExtra("perintah", jenis);
                            intent.putExtra("numerik", false);
                            intent.putExtra("tujuan",idpel);
                            startActivity(intent);
                        }
                    }
                });

            }while (cursor.moveToNext());
        }
        // Cursor, database and handler are closed after all cards are built; the card handlers
        // open their own handlers when clicked.
        cursor.close();
        sd.close();
        db.close();
    }
}
