/*
 * Lists up to 50 stored complaints from the local komplain table and sends new ones through trx.
 * The fields are static so loadTabel can rebuild the list without an instance, using the context
 * and container of the last created screen. onStart reloads the list each time the screen becomes
 * visible; if the idle limit has passed while setting.masuk is set, it opens the password screen
 * and finishes instead. Each row can ask trx to check for a reply, or delete that row locally and
 * rebuild the list.
 */
package com.zaltefen.pnp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class Komplain extends AppCompatActivity {
    static Context con;
    static LinearLayout lnlap;
    /**
     * loadTabel reads the columns by index 0 to 3, so any replacement query must keep trx_id,
     * pesan, balasan and waktu in this order; rows come newest first by waktu.
     */
    public static String query="select trx_id,pesan,balasan,waktu from komplain order by waktu desc limit 50";
    static EditText edkomplain;
    static Button btkirim;
    public static Boolean aktif=false;
    public static Activity act;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lkomplain);
        con=this;
        act=this;
        // Raised for this screen's whole life and cleared only in onDestroy, not in onStop.
        setting.topupAktif=true;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        pasang(getWindow().getDecorView());
    }

    /** Mengikat view lkomplain pada v (juga dipakai tab Fkomplain). */
    static void pasang(View v) {
        edkomplain=(EditText)v.findViewById(R.id.edKomplain);
        lnlap=(LinearLayout)v.findViewById(R.id.lnkomplianlist);
        btkirim=(Button)v.findViewById(R.id.btKomplainKirim);

        // Enter key sends the complaint
        edkomplain.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only a key-down Enter is consumed and turned into a send, so no newline reaches
                // the field; the matching key-up and all other keys return false and are handled
                // normally.
                if(event.getAction()==KeyEvent.ACTION_DOWN){
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_ENTER:
                            btkirim.performClick();
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });

        btkirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the same idle check as onStart. If more than setting.bataswaktu has
                // passed since tmLogout while setting.masuk is set, the send is refused and the
                // password screen replaces this one.
                if(System.currentTimeMillis()-setting.tmLogout>setting.bataswaktu && setting.masuk){
                    con.startActivity(new Intent(con,password.class));
                    act.finish();
                }else {
                    String pesan=edkomplain.getText().toString();
                    // Empty or blank text is rejected with a toast; otherwise the trimmed text
                    // goes to trx.getKomplain, and the field is cleared without waiting for that
                    // call's result.
                    if(pesan.trim().equals("")){
                        Toast.makeText(con,"Masukan kompain masih kosong",Toast.LENGTH_LONG).show();
                    }else {
                        trx.getKomplain(edkomplain.getText().toString().trim());
                        edkomplain.setText("");
                    }
                }

            }
        });

    }

    @Override
    public void onStart(){
        super.onStart();
        aktif=true;
        // Takes back the shared trx.con each time the screen comes to the foreground, since other
        // screens overwrite it.
        trx.con=this;

        if(System.currentTimeMillis()-setting.tmLogout>setting.bataswaktu && setting.masuk){
            startActivity(new Intent(trx.con,password.class));
            finish();
        }else {
            // Reloaded on every start, so rows changed while another screen was shown appear.
            Komplain.loadTabel();
        }
    }
    @Override
    public void onStop(){
        super.onStop();
        aktif=false;
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
        setting.topupAktif=false;
    }
    @Override
    public void onUserInteraction(){
        // An already expired timestamp is left stale, so the next send or start still goes to the
        // password screen.
        if(System.currentTimeMillis()-setting.tmLogout<=setting.bataswaktu) setting.tmLogout=System.currentTimeMillis();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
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
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public static void loadTabel(){
        // Clears existing rows first; an empty result leaves the list empty because moveToFirst
        // returns false.
        lnlap.removeAllViews();
        DatabaseHandler dbHandler=new DatabaseHandler(con);
        SQLiteDatabase db=dbHandler.getWritableDatabase();
        Cursor cursor=db.rawQuery(query,null);
        if(cursor.moveToFirst()){
            do{
                // sid is a final copy per row, so each row's dialogs act on their own trx_id
                // rather than on the cursor's position when clicked.
                final String sid=cursor.getString(0);
                LayoutInflater inflater = LayoutInflater.from(con);
                View view = inflater.inflate(R.layout.lkomplaindetail, null);
                lnlap.addView(view);

                TextView tvwaktu=(TextView)view.findViewById(R.id.tvkdetwaktu);
                tvwaktu.setText(cursor.getString(3));
                TextView tvkirim=(TextView)view.findViewById(R.id.tvkdetkirim);
                tvkirim.setText("[kirim]: "+cursor.getString(1));
                TextView tvrespon=(TextView)view.findViewById(R.id.tvkdetrespon);
                tvrespon.setText("[respon]: "+cursor.getString(2));
                TextView tvid=(TextView)view.findViewById(R.id.tvkdettrxid);
                tvid.setText(cursor.getString(0));
                TextView btcek=(TextView)view.findViewById(R.id.btkdetcek);
                btcek.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(con)
                                .setMessage("Apakah anda ingin cek balasan trx_id:"+sid)
                                .setPositiveButton("Cek", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Only asks trx to check this trx_id; the list is not
                                        // reloaded here.
                                        trx.cekKomplain(sid);
                                    }
                                })
                                .setNegativeButton("Batal",null)
                                .show();
                    }
                });

                TextView bthapus=(TextView)view.findViewById(R.id.tvkdethapus);
                bthapus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(con)
                                .setMessage("Apakah anda ingin hapus trx_id:"+sid)
                                .setPositiveButton("Hapus", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        DatabaseHandler dbHandler=new DatabaseHandler(con);
                                        // Single quotes in sid are doubled before it is placed in
                                        // the SQL literal, e.g. a'b becomes 'a''b'. The list is
                                        // then rebuilt by calling loadTabel again, which opens the
                                        // database anew.
                                        dbHandler.execQuery("delete from komplain where trx_id='"+String.valueOf(sid).replace("'","''")+"'");
                                        dbHandler.close();
                                        loadTabel();
                                    }
                                })
                                .setNegativeButton("Batal",null)
                                .show();
                    }
                });

            }while(cursor.moveToNext());
        }
        // Closed only after the loop, which is possible because the row listeners capture sid
        // strings, not the cursor.
        cursor.close();
        db.close();
        dbHandler.close();
    }
}
