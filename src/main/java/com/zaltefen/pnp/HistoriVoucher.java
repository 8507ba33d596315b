/*
 * Lists the stored vouchers from the voucher table as inflated rows inside a scroll view, with a
 * text search and a date range that rebuild the shared query string. Each row offers delete,
 * share-then-mark-used, and a status toggle. All three write to the database, keyed by jenis, vcr
 * and sn, and then call loadTabel to rebuild the whole list. The context, activity, views and
 * query are static, so the static loadTabel uses whatever the latest onCreate stored. onStart and
 * onOptionsItemSelected send the user to the password screen once the idle timeout has passed
 * while logged in, and onUserInteraction keeps that timer fresh.
 */
package com.zaltefen.pnp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;

public class HistoriVoucher extends AppCompatActivity {
    static Context con;
    static Activity act;
    static ImageButton btcari;
    static EditText edcari,edwkt1,edwkt2;
    public static ScrollView svhistori;
    static public Boolean aktif= false;
    /**
     * The default lists every voucher, status ascending and then newest first. The search button
     * replaces it, and being static, the last search stays in effect for later instances.
     */
    static public String query="select jenis,vcr,sn,trx_id,status,waktu,info from voucher order by status,waktu desc";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lhistory);
        con=this;
        act=this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        edcari=(EditText)findViewById(R.id.edHistoryCari);
        edcari.setHint("Input cari");
        edwkt1=(EditText)findViewById(R.id.edhistorywkt1);
        edwkt2=(EditText)findViewById(R.id.edhistorywkt2);
        svhistori=(ScrollView)findViewById(R.id.svHistory);
        // The fields default to the first of the current month through today. Calendar.MONTH is
        // zero-based, so month+1 is written, padded when the zero-based value is below 9: a value
        // of 2 gives "03", and 10 gives "11". Days 1 to 9 also get a leading zero.
        Calendar cal = Calendar.getInstance();
        int mYear = cal.get(Calendar.YEAR);
        int mMonth = cal.get(Calendar.MONTH);
        int mDay = cal.get(Calendar.DAY_OF_MONTH);
        String wkt= String.valueOf(mYear)+"-";
        if(mMonth<9){
            wkt=wkt+"0"+String.valueOf(mMonth+1)+"-";
        }else{
            wkt=wkt+String.valueOf(mMonth+1)+"-";
        }
        // The start field takes the year-month prefix plus "01" before the day is appended for the
        // end field.
        edwkt1.setText(wkt+"01");
        if(mDay<=9)wkt=wkt+"0";
        wkt=wkt+String.valueOf(mDay);
        edwkt2.setText(wkt);
        edwkt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar cal = Calendar.getInstance();
                int mYear = cal.get(Calendar.YEAR);
                int mMonth = cal.get(Calendar.MONTH);
                int mDay = cal.get(Calendar.DAY_OF_MONTH);
                // The picker opens on today, not on the field's current text; the chosen date is
                // formatted into the same yyyy-MM-dd form.
                DatePickerDialog dp=new DatePickerDialog(con, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        String wkt=String.valueOf(year)+"-";
                        if(month<9){
                            wkt=wkt+"0"+String.valueOf(month+1)+"-";
                        }else{
                            wkt=wkt+String.valueOf(month+1)+"-";
                        }
                        if(day<=9)wkt=wkt+"0";
                        wkt=wkt+String.valueOf(day);
                        edwkt1.setText(wkt);
                    }
                },mYear,mMonth,mDay);
                dp.show();
            }
        });
        // Same picker and formatting as the start field, writing to the end field.
        edwkt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar cal = Calendar.getInstance();
                int mYear = cal.get(Calendar.YEAR);
                int mMonth = cal.get(Calendar.MONTH);
                int mDay = cal.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog dp=new DatePickerDialog(con, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        String wkt=String.valueOf(year)+"-";
                        if(month<9){
                            wkt=wkt+"0"+String.valueOf(month+1)+"-";
                        }else{
                            wkt=wkt+String.valueOf(month+1)+"-";
                        }
                        if(day<=9)wkt=wkt+"0";
                        wkt=wkt+String.valueOf(day);
                        edwkt2.setText(wkt);
                    }
                },mYear,mMonth,mDay);
                dp.show();
            }
        });
        TextView tvinfo=(TextView)findViewById(R.id.tvHistoryInfo);
        tvinfo.setText("");
        btcari=(ImageButton)findViewById(R.id.btHistoryCari);
        btcari.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // quotes are doubled so typed text stays a SQL literal
                String cari=edcari.getText().toString().replace("'","''");
                // The dates are trimmed and have their quotes doubled the same way as the search
                // text.
                String wkt1=edwkt1.getText().toString().trim().replace("'","''");
                String wkt2=edwkt2.getText().toString().trim().replace("'","''");
                // The term matches as a substring of vcr, jenis, sn or info. waktu is compared as
                // text between the start day at 00:00:00 and the end day at 23:59:59, so both
                // chosen days are fully included when waktu is stored as yyyy-MM-dd HH:mm:ss.
                query="select jenis,vcr,sn,trx_id,status,waktu,info from voucher where (vcr like '%"+cari+"%' or jenis like '%"+cari+"%' or sn like '%"+cari+"%' or info like '%"+cari+"%') and  waktu between '"+wkt1+" 00:00:00' and '"+wkt2+" 23:59:59'  order by status,waktu desc";
                loadTabel();
            }
        });
    }
    @Override
    public void onStart() {
        super.onStart();
        aktif = true;
        trx.con=this;
        // If more than setting.bataswaktu milliseconds have passed since setting.tmLogout while
        // setting.masuk is true, the password screen opens and this activity finishes without
        // loading. Otherwise pending items are checked and the list is rebuilt, so returning to
        // this screen refreshes it.
        if(System.currentTimeMillis() - setting.tmLogout>setting.bataswaktu && setting.masuk) {
            startActivity(new Intent(trx.con, password.class));
            finish();
        }else{
            trx.cekSemuaPending();
            loadTabel();
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        aktif = false;
    }
    @Override
    public void onUserInteraction() {
        // The timestamp is refreshed only while still within the limit, so once it has expired,
        // touching the screen no longer extends the session and the next check redirects.
        if(System.currentTimeMillis() - setting.tmLogout<=setting.bataswaktu)setting.tmLogout=System.currentTimeMillis();
    }
    /**
     * Adds a hidden "loader" action item backed by an image view and stores it in trx.loader; it
     * starts invisible.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        trx.loader = menu.add("loader");
        trx.loader.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        ImageView iv = new ImageView(trx.con);
        iv.setImageResource(R.drawable.loader);
        iv.setClickable(true);
        trx.loader.setActionView(iv);
        trx.loader.setVisible(false);
        return true;
    }
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The same idle check runs before any menu item is handled; otherwise the home arrow
        // simply finishes.
        if(System.currentTimeMillis() - setting.tmLogout>setting.bataswaktu && setting.masuk) {
            startActivity(new Intent(trx.con, password.class));
            finish();
        }else if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Clears the scroll view and adds a fresh vertical layout, then inflates one llaporan row per
     * result of query, in the query's order. It needs onCreate to have set con, act and svhistori.
     * Any error, including invalid SQL, is printed and leaves the list as built so far.
     */
    public static void loadTabel(){
        svhistori.removeAllViews();
        LinearLayout layout=new LinearLayout(con);
        layout.setOrientation(LinearLayout.VERTICAL);
        svhistori.addView(layout);
        DatabaseHandler db;
        try {
            db = new DatabaseHandler(con);
            final SQLiteDatabase dbh = db.getWritableDatabase();
            Cursor c = dbh.rawQuery(query, null);
            if (c.moveToFirst()) {
                do {
                    // Captured as finals so each row's click handlers act on that row's keys after
                    // the cursor has moved on.
                    final String jenisx=c.getString(0);
                    final String vcrx=c.getString(1);
                    final String snx =c.getString(2);
                    String trxid=c.getString(3);
                    final String statusx =c.getString(4);
                    String waktu=c.getString(5);
                    View lap = LayoutInflater.from(con).inflate(R.layout.llaporan,null);
                    layout.addView(lap);
                    TextView tvjenis=(TextView)lap.findViewById(R.id.tvlapjenis);
                    tvjenis.setText(jenisx);
                    TextView tvsn=(TextView)lap.findViewById(R.id.tvlapidpel);
                    tvsn.setText("Sn: "+snx);
                    TextView tvhrn=(TextView)lap.findViewById(R.id.tvlapdenom);
                    tvhrn.setText("Hrn: "+vcrx);
                    tvhrn.setTypeface(null, Typeface.BOLD);
                    // Used vouchers have their serial and code struck through.
                    if(statusx.equals("TERPAKAI")) {
                        tvsn.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tvhrn.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                    TextView tvwaktu=(TextView)lap.findViewById(R.id.tvlapwaktu);
                    tvwaktu.setText(waktu);
                    // The same variable is reused for the trx_id label, the delete button and the
                    // share icon.
                    TextView tvtrxid=(TextView)lap.findViewById(R.id.tvlapinfo1);
                    tvtrxid.setText(trxid);
                    tvtrxid=(TextView)lap.findViewById(R.id.tvlapinfo2);
                    tvtrxid.setText("Hapus");
                    tvtrxid.setTextColor(Color.parseColor("#FFFFFF"));
                    tvtrxid.setBackgroundResource(R.drawable.stabelmerah);
                    tvtrxid.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final Dialog dialog = new Dialog(act);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.ldialog);
                            TextView judul = (TextView) dialog.findViewById(R.id.edDialogJudul);
                            TextView isi = (TextView) dialog.findViewById(R.id.tvDialogPesan);
                            Button btok = (Button) dialog.findViewById(R.id.btDialogOK);
                            Button btbatal = (Button) dialog.findViewById(R.id.btDialogBatal);
                            judul.setText("Konfimasi Hapus");
                            isi.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                            isi.setText("Apakah anda ingin menghapus data ini?");
                            btok.setText("YA");
                            btbatal.setText("TIDAK");
                            btbatal.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                            btok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    DatabaseHandler db = new DatabaseHandler(con);
                                    // Delete matches jenis, vcr and sn together, so every row
                                    // sharing all three values is removed before the list is
                                    // rebuilt.
                                    db.getWritableDatabase().execSQL("delete from voucher where jenis= ? and vcr= ? and sn=?", new Object[]{jenisx, vcrx, snx});
                                    db.close();
                                    dialog.dismiss();
                                    loadTabel();
                                }
                            });
                            dialog.show();
                        }
                    });
                    TextView tvstatus=(TextView)lap.findViewById(R.id.tvlapstatus);
                    tvstatus.setText(statusx);
                    tvtrxid=(TextView)lap.findViewById(R.id.tvlaptrxid);
                    tvtrxid.setText("    ");
                    tvtrxid.setBackgroundResource(R.drawable.icshare);
                    tvtrxid.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Sends the type, code and serial as plain text through a chooser,
                            // then at once asks whether to mark the voucher TERPAKAI; answering YA
                            // sets the status whether or not sharing completed.
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            String text="Voucher "+jenisx+"\n Hrn : "+vcrx+"\n sn  : "+snx;
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Voucher "+jenisx);
                            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                            con.startActivity(Intent.createChooser(shareIntent, "Share via"));
                            new AlertDialog.Builder(con).setMessage("Apakah Anda ingin rubah status menjadi terpakai pada data voucher ini?").setPositiveButton("YA", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    DatabaseHandler db = new DatabaseHandler(con);
                                    db.getWritableDatabase().execSQL("update voucher set status='TERPAKAI'  where jenis= ? and vcr= ? and sn=?", new Object[]{jenisx, vcrx, snx});
                                    db.close();
                                    loadTabel();
                                }
                            }).setNegativeButton("Tidak", null).show();
                        }
                    });
                    TextView detail = (TextView) lap.findViewById(R.id.btLapdetail);
                    detail.setText("UBAH STATUS");
                    detail.setBackgroundResource(R.drawable.stabelijo);
                    detail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            new AlertDialog.Builder(con).setMessage("Apakah Anda ingin rubah status data voucher ini?").setPositiveButton("YA", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Toggle: TERPAKAI becomes "-", and any other status becomes
                                    // TERPAKAI.
                                    String stt="TERPAKAI";
                                    if(statusx.equals("TERPAKAI") )stt="-";
                                    DatabaseHandler db = new DatabaseHandler(con);
                                    db.getWritableDatabase().execSQL("update voucher set status=?  where jenis= ? and vcr= ? and sn=?", new Object[]{stt, jenisx, vcrx, snx});
                                    db.close();
                                    loadTabel();
                                }
                            }).setNegativeButton("Tidak", null).show();
                        }
                    });
                } while (c.moveToNext());
            }
            c.close();
            dbh.close();
            db.close();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
