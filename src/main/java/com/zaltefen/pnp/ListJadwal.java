/*
 * Shows the scheduled transactions held as JSON text in the static sjson field, one inflated row
 * per schedule, with a keyword filter and a delete and an edit action on each row. onCreate wires
 * the search, add and exit buttons. onStart either rebuilds the list through loadTabel or, once
 * the idle limit in setting has passed while setting.masuk is true, opens the password screen.
 * loadTabel is static and reads the static svhistori and con, so it only works after onCreate has
 * run. Delete and save pass the schedule id and fields to trx.HapusJadwal and trx.tambahJadwal.
 */
package com.zaltefen.pnp;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListJadwal extends AppCompatActivity {
    static Button btcari,bttambah,btkeluar;
    /**
     * Raw JSON reply with the schedule list: an object with a boolean "ok" and an array "jadwal".
     * An empty string makes loadTabel draw nothing.
     */
    public static String sjson="";
    static EditText edcari;
    public static ScrollView svhistori;
    /**
     * Set true in onStart and false in onStop, and public so it can be read elsewhere.
     */
    public static Boolean aktif=false;
    /**
     * Context of the latest instance created, used by the static loadTabel to inflate rows and
     * build the edit dialog.
     */
    static Context con;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.llistterjadwal);
        con=this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        edcari=(EditText)findViewById(R.id.edlistterjadwalCari);
        svhistori=(ScrollView)findViewById(R.id.svlistterjadwal);
        btkeluar=(Button)findViewById(R.id.btlistterjadwalKeluar);
        btkeluar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btcari=(Button)findViewById(R.id.btListterjadwalCari);
        btcari.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Filters by the typed text, using the matching rule in loadTabel.
                loadTabel(edcari.getText().toString());
            }
        });
        bttambah=(Button)findViewById(R.id.btlistterjadwalTambah);
        bttambah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MenuUtama without finishing this screen, so coming back runs onStart again
                // and reloads the list.
                startActivity(new Intent(con,MenuUtama.class));
            }
        });
    }

    @Override
    public void onStart(){
        super.onStart();
        aktif=true;
        // Points trx.con at this screen, because the delete confirmation and the date pickers in
        // loadTabel are built on trx.con.
        trx.con=this;
        // Compares milliseconds since setting.tmLogout with setting.bataswaktu. With a limit of
        // 300000, a gap of 200000 reloads the list and a gap of 400000 opens the password screen.
        // When setting.masuk is false the list always loads.
        if((System.currentTimeMillis()- setting.tmLogout)<=setting.bataswaktu || !setting.masuk)
            loadTabel("");
        else {
            // Finishing after starting the password screen takes this list off the back stack.
            startActivity(new Intent(trx.con, password.class));
            finish();
        }
    }

    @Override
    public void onStop(){
        super.onStop();
        aktif=false;
    }

    public boolean onOptionsItemSelected(MenuItem menuItem){

        switch(menuItem.getItemId()){
            case android.R.id.home:finish();break;
            default:return super.onOptionsItemSelected(menuItem);
        }
        // Reached only by the home case; other items return from the default branch.
        return true;
    }
    /**
     * Refreshes the idle timestamp only while it is still inside the limit. Once the limit has
     * passed the timestamp stays old, so the next onStart sends the user to the password screen
     * when setting.masuk is true.
     */
    public void onUserInteraction(){
        if((System.currentTimeMillis()- setting.tmLogout)<=setting.bataswaktu)
            setting.tmLogout = System.currentTimeMillis();
    }
    public static void loadTabel(String keyword){
        // Clears old rows first so that a repeat call, such as a new search, does not stack a
        // second list.
        svhistori.removeAllViews();
        // With no JSON loaded the scroll view stays empty.
        if(sjson.equals(""))
            return;
        LinearLayout llist = new LinearLayout(con);
        llist.setOrientation(LinearLayout.VERTICAL);
        svhistori.addView(llist);
        View v;
        // A parse error or a missing key ends the loop silently and leaves the rows already built
        // on screen.
        try {
            JSONObject jo = new JSONObject(ListJadwal.sjson);
            // When "ok" is false no rows are added and trx.cjadwal keeps its earlier value.
            if (jo.getBoolean("ok")) {
                JSONArray datajadwal=jo.getJSONArray("jadwal");
                // The count covers every schedule in the reply, not only those that pass the
                // keyword filter.
                trx.cjadwal=datajadwal.length();
                for (int i = 0; i < datajadwal.length(); i++) {
                    final JSONObject jsetiapjadwal = datajadwal.getJSONObject(i);
                    // Matching is a case-sensitive substring test on the row's whole JSON text, so
                    // a keyword can match keys, the id or detail values. For example, "PLN"
                    // matches any row whose text contains those letters.
                    if(keyword.equals("") || jsetiapjadwal.toString().contains(keyword)){
                        final String sid=jsetiapjadwal.getString("id");
                        final String tglproses=jsetiapjadwal.getString("tgl_proses");
                        String tglakhiranda=jsetiapjadwal.getString("tgl_akhir");
                        // One fixed tgl_akhir value is shown as the label "Tanpa Akhir" instead of
                        // a date. The edit form is prefilled with that label too.
                        if(tglakhiranda.equals("1899-12-30"))
                            tglakhiranda="Tanpa Akhir";
                        // Copied into a final variable because the listeners below capture it.
                        final String tglakhir=tglakhiranda;
                        final String periode=jsetiapjadwal.getString("periode");
                        v = LayoutInflater.from(con).inflate(R.layout.llaporan, null);
                        llist.addView(v);
                        final String sjenis=jsetiapjadwal.getString("jenis");

                        final JSONObject jjadwal = jsetiapjadwal.getJSONObject("detail");

                        // The edit dialog captures these three values and sends them back
                        // unchanged on save. The branch on jenis decides which detail keys fill
                        // them and which labels show them.
                        final String stujuan,sproduk,shppel;
                        TextView tvidpel = (TextView) v.findViewById(R.id.tvlapidpel);
                        TextView tvdenom = (TextView) v.findViewById(R.id.tvlapdenom);
                        TextView tvstatus = (TextView) v.findViewById(R.id.tvlapstatus);
                        // PULSA rows show the target and the denom, with a blank status label and
                        // no hppel.
                        if(sjenis.equals("PULSA")) {
                            stujuan=jjadwal.getString("tujuan");
                            sproduk=jjadwal.getString("denom");
                            shppel="";
                            tvidpel.setText(jjadwal.getString("tujuan"));
                            tvdenom.setText(jjadwal.getString("denom"));
                            tvstatus.setText("");
                        }
                        else if(sjenis.equals("PPOB")) {
                            // PPOB shows idpel, hppel and produk in the three labels.
                            stujuan=jjadwal.getString("idpel");
                            shppel=jjadwal.getString("hppel");
                            sproduk=jjadwal.getString("produk");
                            tvidpel.setText(jjadwal.getString("idpel"));
                            tvdenom.setText(jjadwal.getString("hppel"));
                            tvstatus.setText(jjadwal.getString("produk"));
                        }
                        else if(sjenis.equals("PLN")){
                            // PLN works like PPOB but takes the product from denom.
                            stujuan=jjadwal.getString("idpel");
                            shppel=jjadwal.getString("hppel");
                            sproduk=jjadwal.getString("denom");
                            tvidpel.setText(jjadwal.getString("idpel"));
                            tvdenom.setText(jjadwal.getString("hppel"));
                            tvstatus.setText(jjadwal.getString("denom"));
                        }
                        else if(sjenis.equals("GAME")) {
                            // GAME has no hppel, so the middle label is blanked.
                            stujuan=jjadwal.getString("tujuan");
                            shppel="";
                            sproduk=jjadwal.getString("produk");
                            tvidpel.setText(jjadwal.getString("tujuan"));
                            tvdenom.setText("");
                            tvstatus.setText(jjadwal.getString("produk"));
                        }
                        else {
                            // Unknown types keep empty values and leave the three labels with the
                            // text the layout gives them.
                            stujuan=shppel=sproduk="";
                        }

                        TextView tvjenis=(TextView)v.findViewById(R.id.tvlapjenis);
                        tvjenis.setText(sjenis);
                        TextView tvtrxid=(TextView)v.findViewById(R.id.tvlaptrxid);
                        tvtrxid.setText("id : "+sid);


                        TextView tvwaktu=(TextView)v.findViewById(R.id.tvlapwaktu);
                        tvwaktu.setText("Tgl proses "+tglproses+" | periode "+periode);
                        TextView tvinfo1=(TextView)v.findViewById(R.id.tvlapinfo1);
                        tvinfo1.setText("Berakhir : "+tglakhir);

                        TextView tvinfo2=(TextView)v.findViewById(R.id.tvlapinfo2);
                        tvinfo2.setText("");
                        TextView btlapdetail=(TextView)v.findViewById(R.id.btLapdetail);
                        // The shared report row layout is reused here: its detail button is
                        // relabelled for delete and its edit button is made visible.
                        btlapdetail.setText("Hapus");
                        btlapdetail.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Deletes only after the YA choice. trx.HapusJadwal receives the
                                // id, and this list is not redrawn here.
                                new AlertDialog.Builder(trx.con).setMessage("Apakah Anda Ingin Menghapus jadwal transaksi dg id "+sid+" ?").setPositiveButton("YA",
                                        (dialog, which) -> trx.HapusJadwal(sid)).setNegativeButton("Tidak",null).show();
                            }
                        });

                        TextView btlapedit=(TextView)v.findViewById(R.id.btLapedit);
                        btlapedit.setText("Edit");
                        btlapedit.setVisibility(View.VISIBLE);
                        btlapedit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Inflates a new form on each tap and prefills it from this row's
                                // captured values.
                                View vtambah=LayoutInflater.from(con).inflate(R.layout.itemjadwal,null);
                                EditText edperiode=(EditText) vtambah.findViewById(R.id.editemjadwalperiode);
                                EditText edtglproses=(EditText) vtambah.findViewById(R.id.editemjadwaltglproses);
                                EditText edtglakhir=(EditText) vtambah.findViewById(R.id.editemjadwaltglakhir);

                                final Spinner cbperiode=(Spinner) vtambah.findViewById(R.id.cbitemjadwalperiode);
                                // Selects index 0 when periode contains "bulan" and index 1
                                // otherwise, so this order must match the spinner's entries.
                                if(periode.contains("bulan"))
                                    cbperiode.setSelection(0);
                                else
                                    cbperiode.setSelection(1);

                                // Strips lowercase letters to leave the count; for example,
                                // "3bulan" becomes "3".
                                edperiode.setText(periode.replaceAll("[a-z]+",""));
                                edtglproses.setText(tglproses);
                                edtglproses.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Calendar mcurrentDate = Calendar.getInstance();
                                        int mYear = mcurrentDate.get(Calendar.YEAR);
                                        int mMonth = mcurrentDate.get(Calendar.MONTH);
                                        int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
                                        // The picker opens on today's date, not on the date
                                        // already in the field.
                                        DatePickerDialog mDatePicker = new DatePickerDialog(trx.con, new DatePickerDialog.OnDateSetListener() {
                                            public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {
                                                String stgl;
                                                stgl=String.valueOf(selectedYear)+"-";
                                                // Builds yyyy-MM-dd by hand. selectedMonth is
                                                // zero-based, so index 2 gives "03" and index 10
                                                // gives "11", and day 5 gives "05".
                                                if(selectedMonth<9)
                                                    stgl=stgl+"0"+String.valueOf(selectedMonth+1)+"-";
                                                else
                                                    stgl=stgl+String.valueOf(selectedMonth+1)+"-";
                                                if(selectedDay<=9)
                                                    stgl=stgl+"0"+String.valueOf(selectedDay);
                                                else
                                                    stgl=stgl+String.valueOf(selectedDay);
                                                edtglproses.setText(stgl);
                                            }
                                        },mYear, mMonth, mDay);
                                        mDatePicker.show();
                                    }
                                });
                                edtglakhir.setText(tglakhir);
                                // Uses the same picker and formatting as the process date, writing
                                // into the end date field.
                                edtglakhir.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Calendar mcurrentDate = Calendar.getInstance();
                                        int mYear = mcurrentDate.get(Calendar.YEAR);
                                        int mMonth = mcurrentDate.get(Calendar.MONTH);
                                        int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
                                        DatePickerDialog mDatePicker = new DatePickerDialog(trx.con, new DatePickerDialog.OnDateSetListener() {
                                            public void onDateSet(DatePicker datepicker, int selectedYear, int selectedMonth, int selectedDay) {
                                                String stgl;
                                                stgl=String.valueOf(selectedYear)+"-";
                                                if(selectedMonth<9)
                                                    stgl=stgl+"0"+String.valueOf(selectedMonth+1)+"-";
                                                else
                                                    stgl=stgl+String.valueOf(selectedMonth+1)+"-";
                                                if(selectedDay<=9)
                                                    stgl=stgl+"0"+String.valueOf(selectedDay);
                                                else
                                                    stgl=stgl+String.valueOf(selectedDay);
                                                edtglakhir.setText(stgl);
                                            }
                                        },mYear, mMonth, mDay);
                                        mDatePicker.show();
                                    }
                                });

                                // Saving calls trx.tambahJadwal with this row's existing id.
                                new AlertDialog.Builder(con).setView(vtambah).setTitle("Edit jadwal id "+sid).setPositiveButton("Simpan", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        String stglakhir=edtglakhir.getText().toString().trim();
                                        // Rebuilds the period as the count plus the spinner text.
                                        // For example, "3" with an entry reading "bulan" gives
                                        // "3bulan", the form parsed above.
                                        trx.tambahJadwal(sid,sjenis,stujuan,sproduk,shppel,edperiode.getText().toString().trim()+cbperiode.getSelectedItem().toString(),edtglproses.getText().toString().trim(),stglakhir);
                                    }
                                }).setNegativeButton("Batal",null).show();

                            }
                        });
                    }

                }
            }

        }
        catch(Throwable e){
        }

    }
}
