/*
 * Shows one quantity row per code in trx's parallel lists, keeps a row price and a running total
 * as the user types, then buys every row with a quantity above 0.9 for the destination passed in
 * the intent. The process button switches on its own text: "Beli" replaces the list with a
 * summary, "YA" starts the purchases, and any other text ignores presses. Purchases run one after
 * another through the static mkiosmulti, which advances the shared index x, records each one in
 * the transaksi table, hands it to trx.beliMKIOSHybrid and closes the screen after the last row.
 * Static fields let that chain reach the views and the activity from posted callbacks.
 */
package com.zaltefen.pnp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.DatabaseUtils;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class mkios extends AppCompatActivity {

    static Context con;
    public static Activity act;
    static TextView tvtujuan,tvtotal;
    static Button btkeluar, btproses;
    static ScrollView svmkios;
    /**
     * Public; set true in onStart and false in onStop, so it reads true only while this screen is
     * started.
     */
    public static Boolean aktif = false;
    /**
     * Row prices in the same order as trx.mkioskode; refilled with zeros by loadlistmkios and
     * updated by each row's text watcher.
     */
    static ArrayList<Double> total = new ArrayList<Double>();
    /**
     * Row index that mkiosmulti is working on; it is set to -1 before the chain starts, so the
     * first increment lands on row 0.
     */
    static int x = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lmkios);
        con = this;
        act = this;

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        tvtujuan = (TextView)findViewById(R.id.tvmkiostujuan);
        svmkios = (ScrollView)findViewById(R.id.svmkios);
        tvtotal = (TextView)findViewById(R.id.tvmkiostotal);

        // The starting intent must carry extras with a "tujuan" string, the destination used for
        // every purchase; without extras getExtras returns null and this line throws.
        Bundle bundle = getIntent().getExtras();
        tvtujuan.setText(bundle.getString("tujuan"));




        btkeluar = (Button)findViewById(R.id.btmkioskeluar);
        btkeluar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });


        btproses = (Button)findViewById(R.id.btmkiosproses);
        btproses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sums raw quantities, not prices, only to reject a press when nothing was
                // entered; for example, quantities 0, 0, 2 give 2 and pass.
                Double tot = 0.0;
                for(int i=0;i<trx.mkiosjumlah.size();i++){
                    tot+=trx.mkiosjumlah.get(i);
                }
                // The session check comes first: if more than setting.bataswaktu ms have passed
                // since setting.tmLogout while setting.masuk is set, the user goes to the password
                // screen instead of buying.
                if((System.currentTimeMillis()-setting.tmLogout) > setting.bataswaktu && (setting.masuk)){
                    startActivity(new Intent(mkios.con,password.class));
                    finish();
                }else if(tot<1){
                        Toast.makeText(mkios.con,"Jumlah pembelian masih kosong semua",Toast.LENGTH_LONG).show();
                }else{



                    // First press: swaps the editable list for a read-only summary, so quantities
                    // can no longer change, and relabels the button so the next press confirms.
                    if(btproses.getText().toString().equals("Beli")){
                        svmkios.removeAllViews();
                        LinearLayout ln = new LinearLayout(con);
                        ln.setOrientation(LinearLayout.VERTICAL);
                        svmkios.addView(ln);

                        TextView tvpesan = new TextView(con);
                        ln.addView(tvpesan);

                        tvpesan.setTypeface(Typeface.MONOSPACE);
                        String pesan = "Tujuan  : " + tvtujuan.getText().toString().trim() + "\n";
                        Double totharga = 0.0;
                        for(int i=0;i<trx.mkioskode.size();i++){
                            if(trx.mkiosjumlah.get(i)>0.9){
                                String s = trx.mkioskode.get(i);
                                // Pads the code to eight characters so the colons line up in the
                                // monospace text; a longer code gets no padding.
                                pesan+=s + "        ".substring(Math.min(s.length(), 8)) + ": ";
                                pesan+=Enkrip.toCurencystring(trx.mkiosjumlah.get(i))+"\n";
                                // Adds the row price from total (quantity times unit price plus
                                // markup), while the line above shows only the quantity.
                                totharga+=total.get(i);
                            }
                        }
                        pesan+="Total   : " + Enkrip.toCurencystring(totharga) + "\n";
                        pesan+="Apakah anda ingin beli stok Mkios ini?";
                        tvpesan.setText(pesan);
                        tvtujuan.setVisibility(View.INVISIBLE);

                        // Takes the live total out of its layout rather than hiding it; the
                        // summary carries its own Total line.
                        ViewGroup parent = (ViewGroup) tvtotal.getParent();
                        parent.removeView(tvtotal);
                        btproses.setText("YA");



                    }else if (btproses.getText().toString().equals("YA")){
                        // Any label other than "Beli" or "YA" makes later presses fall through
                        // both branches, so the purchase chain can start only once.
                        btproses.setText("Tunggu");

                        x = -1;
                        mkiosmulti();




                    }

                }

            }
        });


        loadlistmkios();

    }

    @Override
    public void onStart() {
        super.onStart();
        aktif =true;

    }

    @Override
    public void onStop() {
        super.onStop();
        aktif =false;
    }

    @Override
    public void onUserInteraction() {
        // Refreshes the timestamp only while the session is still within setting.bataswaktu; once
        // it has lapsed, a touch does not revive it, and the next process press leads to the
        // password screen.
        if((System.currentTimeMillis()-setting.tmLogout) <=setting.bataswaktu) {
            setting.tmLogout = System.currentTimeMillis();
        }
    }


    private void belimkiosmulti(final Integer x, Integer j){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                DatabaseHandler db = new DatabaseHandler(trx.con);
                String id = db.getMaxId();

                db.execQuery("insert or replace into transaksi(id,jenis,nomor,denom,info) values(" +
                        id + ","+
                        DatabaseUtils.sqlEscapeString("MKIOS." + trx.mkioskode.get(x)) + "," +
                        DatabaseUtils.sqlEscapeString(tvtujuan.getText().toString().trim()) + "," +
                        DatabaseUtils.sqlEscapeString(String.valueOf(trx.mkiosjumlah.get(x).intValue())) + ",'"+"'" +
                        ")");
                db.close();

                trx.beliMKIOSHybrid(tvtujuan.getText().toString().trim(),
                        trx.mkioskode.get(x),
                        String.valueOf(trx.mkiosjumlah.get(x).intValue()),
                        id);

                btproses.setText("Tunggu.." + String.valueOf(j));


            }
        },j*800);

    }

    // Buys the next item with a quantity, one per second; closes the screen after the last one
    private static void mkiosmulti(){
        // Rows at 0.9 or below are skipped by calling this method again at once. A row to buy
        // calls it again from inside its posted callback, so purchases follow one another. For
        // example, quantities 0, 2, 1 skip row 0 at once, buy row 1 after 1 s and row 2 after 2 s,
        // then finish.
        x++;
        if(x<trx.mkioskode.size() ){
            if(trx.mkiosjumlah.get(x)>0.9) {

                // Final copy for the callback; x does not change before the callback runs, because
                // the next increment happens inside it.
                final Integer j = x;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        DatabaseHandler db = new DatabaseHandler(trx.con);
                        // The id from getMaxId is the key of the inserted transaksi row and is
                        // also passed to beliMKIOSHybrid, which ties the stored record to the
                        // request.
                        String id = db.getMaxId();

                        db.execQuery("insert or replace into transaksi(id,jenis,nomor,denom,info) values(" +
                                id + "," +
                                DatabaseUtils.sqlEscapeString("MKIOS." + trx.mkioskode.get(j)) + "," +
                                DatabaseUtils.sqlEscapeString(tvtujuan.getText().toString().trim()) + "," +
                                DatabaseUtils.sqlEscapeString(String.valueOf(trx.mkiosjumlah.get(j).intValue())) + ",'" + "'" +
                                ")");
                        db.close();

                        trx.beliMKIOSHybrid(tvtujuan.getText().toString().trim(),
                                trx.mkioskode.get(j),
                                String.valueOf(trx.mkiosjumlah.get(j).intValue()),
                                id);

                        // Shows the zero-based index of the row just bought, not a count of
                        // purchases.
                        btproses.setText("Tunggu.." + String.valueOf(x));
                        mkiosmulti();

                    }
                }, 1000);
            }else{
                mkiosmulti();
            }

        }else{
            // After the last row, schedules trx.runnable on trx.handler for 30 seconds later and
            // closes the screen through the static act.
            trx.handler.postDelayed(trx.runnable,30000);
            act.finish();
        }


    }

    private void loadlistmkios(){
        svmkios.removeAllViews();
        LinearLayout ln = new LinearLayout(con);
        ln.setOrientation(LinearLayout.VERTICAL);
        svmkios.addView(ln);
// Cleared here and given one 0.0 per code below, so total.get(i) and trx.mkiosjumlah.get(i) refer
// to the same row; the row lists in trx must be at least as long as trx.mkioskode.
total.clear();


        for(int i=0;i<trx.mkioskode.size();i++) {
            final Integer row = i;

            total.add(0.0);

            View inf = LayoutInflater.from(con).inflate(R.layout.lmkioslist, null);
            ln.addView(inf);

            LinearLayout lnmkioslist = (LinearLayout)inf.findViewById(R.id.lnmkioslist) ;
            final EditText edjumlah = (EditText)inf.findViewById(R.id.edmkioslistjumlah);
            // Even rows get the no-border drawable on the row and its field, so even and odd rows
            // look different.
            if (i % 2 == 0) {
                lnmkioslist.setBackgroundResource(R.drawable.sedittextnoborder);
                edjumlah.setBackgroundResource(R.drawable.sedittextnoborder);
            }

            ((TextView)inf.findViewById(R.id.tvmkioslistkode)).setText(trx.mkioskode.get(row));
            ((TextView)inf.findViewById(R.id.tvmkioslistinfo)).setText(trx.mkiosdetail.get(row));
            final TextView tvharga =((TextView)inf.findViewById(R.id.tvmkioslistharga));
            tvharga.setText("<-input jumlah");






            edjumlah.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Empty or non-numeric text, as when the field is cleared, throws and stores
                    // 0.0 for the row.
                    try {
                    trx.mkiosjumlah.set(row,Double.parseDouble(edjumlah.getText().toString()));
                    }catch (Throwable t){
                        trx.mkiosjumlah.set(row,0.0);
                    }
                    // Row price is quantity times unit price plus a markup, both cut to whole
                    // numbers; for example 3 x 5000 + 200 = 15200. The markup is added even when
                    // the quantity is 0, but the total, like the summary, counts only rows above 0.9.
                    Double hrg =trx.mkiosjumlah.get(row)*trx.mkiosharga.get(row).intValue() +trx.mkiosmarkup.get(row).intValue();
                    total.set(row,hrg);
                    tvharga.setText(Enkrip.toCurencyConvertNoSimbol(total.get(row)));

                    // Rebuilds the sum from scratch on every edit, so a changed or cleared row
                    // leaves no stale amount in the total.
                    Double jmlcur = 0.0;
                    for(int i=0;i<total.size();i++){
                        if(trx.mkiosjumlah.get(i)>0.9) jmlcur+=total.get(i);
                    }
                    tvtotal.setText("Total : " + Enkrip.toCurencyConvertNoSimbol(jmlcur));
                }
            });



        }
    }






}
