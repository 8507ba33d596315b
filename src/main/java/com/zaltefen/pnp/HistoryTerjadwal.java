/*
 * Shows a date-filtered list of scheduled transaction records fetched from the server, with one
 * inflated row per record. onCreate fills two yyyy-MM-dd fields with the first of the current
 * month and today, wires date pickers to them, then calls loadhistori once. The search button
 * calls it again with whatever range the fields hold. loadhistori signs the request with values
 * held in trx and posts it asynchronously, and the response callback builds the rows.
 * trx.startAnimation and trx.stopAnimation bracket each request, and each row's Detail button
 * opens dialogDetail with that record's fields.
 */
package com.zaltefen.pnp;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltefen.HttpSend;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Calendar;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryTerjadwal extends AppCompatActivity {

    /**
     * The same object as this activity, kept so inner listeners and response callbacks can inflate
     * views and start activities without qualifying the outer instance.
     */
    private Context con;
    EditText edwkta,edwktb;
    Button btcari, bttambah;
    LinearLayout lnhistori;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.lhistoryterjadwal);

        edwkta=(EditText)findViewById(R.id.edwktaHistoryTerjadwalCari);
        edwktb=(EditText)findViewById(R.id.edwktbHistoryTerjadwalCari);
        btcari=(Button)findViewById(R.id.btHistoryTerjadwalCari);
        bttambah=(Button)findViewById(R.id.btHistoryTerjadwalTambah);
        lnhistori=(LinearLayout)findViewById(R.id.lnhistoryterjadwal);

        // trx.con is a shared static context that the Info and Komplain screens also overwrite;
        // the date pickers and the loader icon are built on it, so it is set here before any of
        // them can be created.
        trx.con=this;
        con=this;

        // Default range: first day of the current month up to today
        Calendar calendar = Calendar.getInstance();
        int y = calendar.get(Calendar.YEAR);
        int m = calendar.get(Calendar.MONTH);
        int h = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so m+1 is written and m<9 pads months 1 to 9, e.g. index 2
        // becomes "03-". The start field always gets day "01", while the end field gets today's
        // day, padded when it is 9 or less, e.g. day 5 becomes "05".
        String tanggal=String.valueOf(y)+"-";
        if(m<9){
            tanggal=tanggal+"0"+String.valueOf(m+1)+"-";
        }else{
            tanggal=tanggal+String.valueOf(m+1)+"-";
        }
        edwkta.setText(tanggal+"01");
        if(h<=9) tanggal=tanggal+"0"+String.valueOf(h);
        else tanggal=tanggal+String.valueOf(h);
        edwktb.setText(tanggal);
        edwkta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The picker opens on today's date, not on the date already in the field; the
                // chosen date is written back in the same padded form as onCreate uses, e.g. month
                // index 10 and day 12 give "-11-12".
                final Calendar calendar = Calendar.getInstance();
                int y = calendar.get(Calendar.YEAR);
                int m = calendar.get(Calendar.MONTH);
                int h = calendar.get(Calendar.DAY_OF_MONTH);
                new DatePickerDialog(trx.con, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(final DatePicker view, int year, int month, int dayOfMonth) {
                        String tanggal=String.valueOf(year)+"-";
                        if(month<9){
                            tanggal=tanggal+"0"+String.valueOf(month+1)+"-";
                        }else{
                            tanggal=tanggal+String.valueOf(month+1)+"-";
                        }

                        if(dayOfMonth<=9) tanggal=tanggal+"0"+String.valueOf(dayOfMonth);
                        else tanggal=tanggal+String.valueOf(dayOfMonth);
                        edwkta.setText(tanggal);
                    }
                }, y, m, h).show();
            }
        });

        edwktb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Works like the start-date picker but writes the end field; nothing checks that
                // the end date is not before the start date.
                final Calendar calendar = Calendar.getInstance();
                int y = calendar.get(Calendar.YEAR);
                int m = calendar.get(Calendar.MONTH);
                int h = calendar.get(Calendar.DAY_OF_MONTH);
                new DatePickerDialog(trx.con, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(final DatePicker view, int year, int month, int dayOfMonth) {
                        String tanggal=String.valueOf(year)+"-";
                        if(month<9){
                            tanggal=tanggal+"0"+String.valueOf(month+1)+"-";
                        }else{
                            tanggal=tanggal+String.valueOf(month+1)+"-";
                        }

                        if(dayOfMonth<=9) tanggal=tanggal+"0"+String.valueOf(dayOfMonth);
                        else tanggal=tanggal+String.valueOf(dayOfMonth);
                        edwktb.setText(tanggal);
                    }
                }, y, m, h).show();
            }
        });

        // The field texts are read when loadhistori runs, so the search uses whatever the pickers
        // last wrote.
        btcari.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadhistori();
            }
        });
        bttambah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MenuUtama on top of this screen; this activity is not finished, so Back
                // returns here.
                startActivity(new Intent(con,MenuUtama.class));
            }
        });

        // Initial load with the default month-to-date range; if trx.chalkey is still empty, this
        // only calls trx.getChalkey and lists nothing.
        loadhistori();
    }

    @Override
    public void onUserInteraction(){
        // Each touch or key press refreshes setting.tmLogout only while the gap since the last
        // refresh is within setting.bataswaktu. Once that limit has been passed the stale
        // timestamp is kept, so the idle checks in Komplain still see it as expired.
        if(System.currentTimeMillis()-setting.tmLogout<=setting.bataswaktu) setting.tmLogout=System.currentTimeMillis();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds a hidden action item holding a clickable loader image and stores it in the static
        // trx.loader, replacing the item of whichever screen set it before; returning true makes
        // the menu show.
        trx.loader=menu.add("loader");
        trx.loader.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        final ImageView iv = new ImageView(trx.con);
        iv.setImageResource(R.drawable.loader);
        iv.setClickable(true);
        trx.loader.setActionView(iv);
        trx.loader.setVisible(false);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate closes this screen instead of navigating to a declared
        // parent.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * With no challenge key yet, it only calls trx.getChalkey and returns, so loadhistori has to
     * be triggered again later. Otherwise it clears the list first, so a failed request leaves the
     * list empty rather than showing stale rows.
     */
    public void loadhistori(){
        if(trx.chalkey.equals("")){
            trx.getChalkey();
        }else {
            try {
                lnhistori.removeAllViews();
                trx.startAnimation();
                final String tanggala = edwkta.getText().toString().trim();
                final String tanggalb = edwktb.getText().toString().trim();
                // sign is the Enkrip.MD5 of chalkey, user, both trimmed dates, password and
                // rchalkey, joined by single spaces in exactly this order; any change to the
                // order, separators or date text changes the hash.
                String signature = trx.chalkey + " " + trx.user + " " + tanggala + " " + tanggalb + " " + trx.password + " " + trx.rchalkey;
                String json="{\"command\":\"JADWALHIST\",\"user\":\""+trx.user+"\",\"tanggal1\":\""+tanggala+"\",\"tanggal2\":\""+tanggalb+"\",\"sign\":\""+Enkrip.MD5(signature)+"\"}";
                HttpSend http = new HttpSend();
                http.setTimeout(90000);
                // The callbacks run after loadhistori has returned, and each of them ends in
                // trx.stopAnimation to balance the startAnimation above.
                http.post(con, trx.urlServer,json, "application/json", new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String hasil=new String(responseBody);
                        try {
                            JSONObject jhasil=new JSONObject(hasil);
                            // When "ok" is false the list stays empty and no message is shown; a
                            // missing key makes getBoolean throw, which lands in the catch below.
                            boolean success=jhasil.getBoolean("ok");
                            if(success){
                                JSONArray jarray=jhasil.getJSONArray("data");
                                for (int i=0;i<jarray.length();i++){
                                    JSONObject object=jarray.getJSONObject(i);
                                    // getJSONObject throws when a record has no detail object;
                                    // rows already added stay, and the remaining records are
                                    // skipped.
                                    JSONObject jdetail=object.getJSONObject("detail");
                                    // The detail keys read depend on jenis: PULSA uses tujuan and
                                    // denom, PLN uses idpel and denom, and GAME uses idpel with
                                    // produk shown in the denom slot. PPOB uses idpel and hppel
                                    // and appends produk to jenis, e.g. "PPOB" with produk X
                                    // becomes "PPOB X". Any other jenis leaves both texts empty.
                                    String idpel=""; String denom="", product="";
                                    String jenis=object.getString("jenis");
                                    String status=object.getString("status");
                                    String keterangan=object.getString("keterangan");
                                    if(jenis.equals("PULSA")){
                                        idpel=jdetail.getString("tujuan");
                                        denom= jdetail.getString("denom");
                                    }else if(jenis.equals("PLN")){
                                        idpel=jdetail.getString("idpel");
                                        denom= jdetail.getString("denom");
                                    }else if(jenis.equals("PPOB")){
                                        idpel=jdetail.getString("idpel");
                                        denom= jdetail.getString("hppel");
                                        product= jdetail.getString("produk");
                                        jenis+=" "+product;
                                    }else if(jenis.equals("GAME")){
                                        idpel=jdetail.getString("idpel");
                                        denom= jdetail.getString("produk");
                                    }

                                    // Final copies for the click listener; sid carries keterangan,
                                    // not the record's id field, and sjenis includes any PPOB
                                    // product suffix.
                                    final String sid=keterangan;
                                    final String sjenis=jenis;
                                    final String sstatus=status;

                                    LayoutInflater inflater = LayoutInflater.from(con);
                                    // Inflated without a parent, so the row root's layout
                                    // attributes are ignored and the container's defaults apply
                                    // when addView attaches it.
                                    View view = inflater.inflate(R.layout.llaporan, null);
                                    TextView tvidpel=(TextView)view.findViewById(R.id.tvlapidpel);
                                    tvidpel.setText(idpel);
                                    TextView tvrespon=(TextView)view.findViewById(R.id.tvlapdenom);
                                    tvrespon.setText(denom);
                                    TextView tvwaktu=(TextView)view.findViewById(R.id.tvlapwaktu);
                                    tvwaktu.setText(object.getString("waktu"));
                                    TextView tvid=(TextView)view.findViewById(R.id.tvlaptrxid);
                                    tvid.setText(object.getString("id"));
                                    TextView tvjenis=(TextView)view.findViewById(R.id.tvlapjenis);
                                    tvjenis.setText(jenis);
                                    TextView tvstatus=(TextView)view.findViewById(R.id.tvlapstatus);
                                    // Status is shown upper-cased but compared below in its
                                    // original case, so only an exact "failed" gets the red
                                    // styling; every other value, including unknown ones, is
                                    // styled green.
                                    tvstatus.setText(status.toUpperCase());
                                    TextView btdetail=(TextView)view.findViewById(R.id.btLapdetail);
                                    btdetail.setText(" Detail ");
                                    if(status.equals("failed")) {
                                        btdetail.setBackgroundResource(R.drawable.stabelmerah);
                                        tvstatus.setTextColor(Color.parseColor("#D9534F"));
                                    }else {
                                        btdetail.setBackgroundResource(R.drawable.stabelijo);
                                        tvstatus.setTextColor(Color.parseColor("#5cb85c"));
                                    }

                                    btdetail.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent();
                                            intent.setClass(con, dialogDetail.class);
                                            intent.putExtra("sid",sid);
                                            intent.putExtra("jenis",sjenis);
                                            // Passes the raw status text, not the upper-cased
                                            // display form.
                                            intent.putExtra("status",sstatus);
                                            startActivity(intent);
                                        }
                                    });
                                    lnhistori.addView(view);
                                }
                            }
                        } catch (Throwable t) {
                            // Catching Throwable keeps a malformed response from escaping the
                            // callback; the stopAnimation after the try runs on both outcomes.
                            t.printStackTrace();
                        }
                        trx.stopAnimation();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // Network errors and non-success HTTP statuses end here, and the list
                        // stays cleared.
                        error.printStackTrace();
                        trx.stopAnimation();
                    }
                });
            } catch (Throwable t) {
                // Covers exceptions thrown before the request is queued, so the animation started
                // above is still stopped.
                t.printStackTrace();
                trx.stopAnimation();
            }
        }
    }

}
