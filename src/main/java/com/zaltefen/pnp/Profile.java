/*
 * Runs a portrait screen for editing a profile: free-text nama and alamat, plus four chained
 * AutoCompleteTextView choices (cbprovinsi, cbkota, cbkec, cbkel) where each accepted value loads
 * the option list for the next level and the last one fills edpos. Options for the first two
 * levels come from the local dbkodepos store, while kec and kel options are fetched over HTTP by
 * loadkec and loadkel. Views, lists and chosen values are all static, so the static helpers
 * getProfil and cekProfil and the async callbacks can reach the screen without an instance. Those
 * helpers post a signed PROFIL request, copy the reply into the static fields and the setting
 * table, and open this screen when needed; onStart then shows the static values.
 */
package com.zaltefen.pnp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltefen.HttpSend;
import com.google.android.material.textfield.TextInputLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class Profile extends AppCompatActivity {
    /**
     * Option lists shared by the watchers, the save check and the HTTP callbacks. listp is
     * assigned in onCreate; the others start as empty lists so indexOf checks work before any
     * load. listpos runs parallel to listkel: the postcode at index i of listpos belongs to the
     * kel at index i of listkel.
     */
    public static List<String> listp,listkec=new ArrayList<String>(),listkel=new ArrayList<String>(),listkota=new ArrayList<String>(),listpos=new ArrayList<String>();
    public static EditText ednama, edalamat, edpos;
    public static Button btsimpan, btkeluar;
    static ArrayAdapter<String> adp;
    static AutoCompleteTextView cbprovinsi, cbkota, cbkec, cbkel;
    static ImageView ivprovinsi, ivkota, ivkec, ivkel;
    static TextInputLayout tilprovinsi, tilkota, tilkec, tilkel;
    /**
     * Last accepted value per level, compared with the field text in each watcher to tell a real
     * change from a repeat. kel, provinsi, kota and kec start as empty strings so the equals calls
     * never meet null; nama stays null until getProfil or cekProfil runs, and onStart treats null
     * as nothing to show.
     */
    static String nama,alamat,kodepos,kel="",provinsi="",kota="",kec="";
    /**
     * True between onStart and onStop; getProfil's callback uses it to choose between filling the
     * visible fields and starting a new Profile activity.
     */
    static boolean aktif;
    /**
     * Points at the newest instance; static helpers and callbacks use it for adapters, toasts and
     * the local store.
     */
    static Context con;
    static Activity act;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lprofile);
        con=this;
        // onCreateOptionsMenu builds its loader view with trx.con, which from here on is this
        // screen.
        trx.con=this;
        act=this;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ednama=  findViewById(R.id.edProfileNama);
        edalamat = findViewById(R.id.edProfileAlamat);
        cbkel = findViewById(R.id.edProfileKelurahan);
        edpos =  findViewById(R.id.edProfileKodepos);
        btsimpan = findViewById(R.id.btprofileSimpan);
        btkeluar = findViewById(R.id.btprofileKeluar);
        cbprovinsi= findViewById(R.id.cbprofileProvinsi);
        cbkota=findViewById(R.id.cbprofileKota);
        cbkec=findViewById(R.id.cbprofileKec);
        ivprovinsi=findViewById(R.id.ivprofileprovinsi);
        ivkota=findViewById(R.id.ivprofilekota);
        ivkec=findViewById(R.id.ivprofilekec);
        ivkel=findViewById(R.id.ivprofilekelurahan);
        tilprovinsi= findViewById(R.id.tilprofileProvinsi);
        tilkota=findViewById(R.id.tilprofileKota);
        tilkec=findViewById(R.id.tilprofileKec);
        tilkel=findViewById(R.id.tilprofileKel);
        // Provinces are read once from the local store, and the store is closed as soon as the
        // adapter exists.
        dbkodepos dk = new dbkodepos(con);
        listp=dk.getprovinsi();
        adp = new ArrayAdapter<String>(con,
                android.R.layout.simple_list_item_1, listp);
        dk.close();
        cbprovinsi.setAdapter(adp);
        cbprovinsi.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Fires on every edit, including setText calls made by code. Only text that
                // differs from the last accepted provinsi does anything; setting the same value
                // again just clears the error.
                if (!provinsi.equals(cbprovinsi.getText().toString())) {
                    int ip = listp.indexOf(cbprovinsi.getText().toString());
                    // Only an exact entry of listp is accepted; a partial or misspelt name gives
                    // -1, shows the error and leaves provinsi unchanged.
                    if (ip >= 0) {
                        provinsi = cbprovinsi.getText().toString();
                        tilprovinsi.setError(null);
                        dbkodepos dk = new dbkodepos(con);
                        listkota = dk.getkota(provinsi);
                        ArrayAdapter<String> adp4 = new ArrayAdapter<String>(con,
                                android.R.layout.simple_list_item_1, listkota);
                        cbkota.setAdapter(adp4);
                        dk.close();
                    } else
                        tilprovinsi.setError("Silahkan masukan provinsi sesuai dengan pilihan yg ada");
                    // Any change, valid or not, clears every lower level, so a lower choice never
                    // outlives the province it was picked under. kota, kec and kel are emptied
                    // before their fields are, so the setText calls below fire watchers that find
                    // the static value already equal to the empty text and only clear their errors
                    // instead of reporting a mismatch.
                    kota = "";
                    kec = "";
                    kel = "";
                    cbkec.setAdapter(null);
                    cbkel.setAdapter(null);
                    edpos.setText("");
                    cbkota.setText("");
                    cbkec.setText("");
                    cbkel.setText("");
                }else
                    tilprovinsi.setError(null);
            }
        });
        cbkota.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Same pattern as the province watcher, one level down.
                if(!kota.equals(cbkota.getText().toString())) {
                    int ip = listkota.indexOf(cbkota.getText().toString());
                    // kota is assigned before loadkec because the reply is dropped unless the kota
                    // it was requested for still equals Profile.kota.
                    if (ip >= 0) {
                        kota = cbkota.getText().toString();
                        loadkec(provinsi,kota);
                        tilkota.setError(null);
                    } else
                        tilkota.setError("Silahkan masukan kota sesuai dengan pilihan yg ada");
                    // The kec and kel lists are not emptied here; loadkec clears listkec when it
                    // starts, and cbkel loses its adapter so stale kel options are not offered.
                    kec = "";
                    kel="";
                    cbkel.setAdapter(null);
                    edpos.setText("");
                    cbkec.setText("");
                    cbkel.setText("");
                }else
                    tilkota.setError(null);
            }
        });
        cbkec.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(!kec.equals(cbkec.getText().toString())) {
                    int ip = listkec.indexOf(cbkec.getText().toString());
                    // kec is set before loadkel for the same reason as kota above: loadkel's reply
                    // is dropped unless both kec and kota still match.
                    if (ip >= 0) {
                        kec = cbkec.getText().toString();
                        loadkel(provinsi,kota,kec);
                        tilkec.setError(null);
                    } else
                        tilkec.setError("Silahkan masukan kecamatan sesuai dengan pilihan yg ada");
                    // Clearing kel before its field means the kel watcher sees no change and stays
                    // quiet.
                    kel = "";
                    edpos.setText("");
                    cbkel.setText("");
                }else
                    tilkec.setError(null);
            }
        });
        cbkel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Lowest level: nothing below it is reset, and a match copies the paired postcode.
                if(!kel.equals(cbkel.getText().toString())) {
                    int ip = listkel.indexOf(cbkel.getText().toString());
                    if (ip >= 0) {
                        kel = cbkel.getText().toString();
                        // ip indexes listkel and listpos alike; for example, a kel found at index
                        // 3 puts listpos.get(3) into edpos.
                        edpos.setText(listpos.get(ip));
                        tilkel.setError(null);
                    } else
                        tilkel.setError("Silahkan masukan kelurahan sesuai dengan pilihan yg ada");
                }else
                    tilkel.setError(null);
            }
        });
        btkeluar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen without saving anything.
                finish();
            }
        });
        btsimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure with a toast. The four
                // location checks test the accepted static values, not the field text, so text
                // that was typed but never matched an option fails here.
                if (ednama.getText().toString().trim().equals("")) {
                    Toast.makeText(con, "Nama Belum diisi", Toast.LENGTH_LONG).show();
                    return;
                }
                if (edalamat.getText().toString().trim().equals("")) {
                    Toast.makeText(con, "Alamat Belum diisi", Toast.LENGTH_LONG).show();
                    return;
                }
                // An empty provinsi fails too, because a blank entry never gets into listp through
                // the watcher.
                if (listp.indexOf(provinsi) < 0) {
                    Toast.makeText(con, "Provinsi salah/belum diisi", Toast.LENGTH_LONG).show();
                    return;
                }
                if (listkota.indexOf(kota) < 0) {
                    Toast.makeText(con, "kota salah/belum diisi", Toast.LENGTH_LONG).show();
                    return;
                }
                if (listkec.indexOf(kec) < 0) {
                    Toast.makeText(con, "kecamatan salah/belum diisi", Toast.LENGTH_LONG).show();
                    return;
                }
                if (listkel.indexOf(kel) < 0) {
                    Toast.makeText(con, "kelurahan salah/belum diisi", Toast.LENGTH_LONG).show();
                    return;
                }
                // edpos is filled by the kel watcher but can still be edited or cleared by hand,
                // so it is checked separately.
                if (edpos.getText().toString().trim().equals("")) {
                    Toast.makeText(con, "Kodepos Belum diisi", Toast.LENGTH_LONG).show();
                    return;
                }
                // nama, alamat and the postcode go over as raw field text, untrimmed; the four
                // locations go over as the accepted static values.
                trx.setProfil(ednama.getText().toString(), edalamat.getText().toString(), provinsi, kota, kec, kel, edpos.getText().toString());
            }
        });
        ivprovinsi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh adapter over listp drops any filtering left by earlier typing, so the
                // dropdown lists every province.
                adp = new ArrayAdapter<String>(con,
                        android.R.layout.simple_list_item_1, listp);
                cbprovinsi.setAdapter(adp);
                cbprovinsi.showDropDown();
            }
        });
        ivkota.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Takes the field text as provinsi directly, without passing through the watcher,
                // and reloads the kota options from the local store.
                provinsi = cbprovinsi.getText().toString();
                int ip = listp.indexOf(provinsi);
                if (ip >= 0) {
                    dbkodepos dk = new dbkodepos(con);
                    listkota = dk.getkota(provinsi);
                    ArrayAdapter<String> adp4 = new ArrayAdapter<String>(con,
                            android.R.layout.simple_list_item_1, listkota);
                    cbkota.setAdapter(adp4);
                    dk.close();
                    cbkota.showDropDown();
                } else {
                    // provinsi now holds the unmatched text, so clearing the field makes the
                    // watcher see a change: it sets the error and resets every lower level.
                    cbprovinsi.setText("");
                    cbprovinsi.requestFocus();
                    Toast.makeText(con, "Provinsi tidak ditemukan dalam database", Toast.LENGTH_SHORT).show();
                }
            }
        });
        ivkec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows whatever listkec holds right now; if loadkec has not answered yet, the
                // dropdown may be empty.
                ArrayAdapter<String> adp4 = new ArrayAdapter<String>(con,
                        android.R.layout.simple_list_item_1, listkec);
                cbkec.setAdapter(adp4);
                cbkec.showDropDown();
            }
        });
        ivkel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the kec icon: listkel reflects the latest completed loadkel, if any.
                ArrayAdapter<String> adp4 = new ArrayAdapter<String>(con,
                        android.R.layout.simple_list_item_1, listkel);
                cbkel.setAdapter(adp4);
                cbkel.showDropDown();
            }
        });
    }
    @Override
    public void onStart()
    {
        super.onStart();
        // nama is null only before getProfil or cekProfil has run, so on a first open the form is
        // left blank.
        if (nama!=null) {
            ednama.setText(nama);
            edalamat.setText(alamat);
            edpos.setText(kodepos);
            // The texts set below match the static values, so each watcher finds no change and
            // only clears errors. The option lists therefore have to be rebuilt explicitly
            // afterwards.
            if (listp.indexOf(provinsi)>=0) {
                cbprovinsi.setText(provinsi);
                cbkota.setText(kota);
                cbkec.setText(kec);
                cbkel.setText(kel);
                dbkodepos dk = new dbkodepos(con);
                listkota = dk.getkota(provinsi);
                ArrayAdapter<String> adp4 = new ArrayAdapter<String>(con,
                        android.R.layout.simple_list_item_1, listkota);
                cbkota.setAdapter(adp4);
                // Both remote loads start together and are not chained; each callback checks the
                // kota (and kec) it was asked for, so the replies are kept as long as the user has
                // not picked a new level meanwhile.
                loadkec(provinsi,kota);
                loadkel(provinsi,kota,kec);
                dk.close();
            }
        }
        // From here until onStop, getProfil's reply fills this screen instead of opening a new
        // one.
        aktif=true;
    }

    @Override
    public void onStop()
    {
        super.onStop();
        aktif=false;
    }
    @Override
    public void onUserInteraction(){
        // Pushes setting.tmLogout forward on each touch, but only while the time since the last
        // push is within setting.bataswaktu. For example, with a limit of 300000, a touch 10000 ms
        // after the last push refreshes it, but a touch after 400000 ms leaves it unchanged.
        if (System.currentTimeMillis()-setting.tmLogout<=setting.bataswaktu)
            setting.tmLogout=System.currentTimeMillis();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The loader item is kept in trx.loader rather than a local variable, and it starts hidden
        // with a clickable image as its action view.
        trx.loader = menu.add("loader");
        trx.loader.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        ImageView iv= new ImageView(trx.con);
        iv.setImageResource(R.drawable.loader);
        iv.setClickable(true);
        trx.loader.setActionView(iv);
        trx.loader.setVisible(false);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            // The home/up button finishes this screen, the same as btkeluar.
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }
    /**
     * Starts animloader on ivkec with an infinite repeat count, so it keeps running until the
     * view's animation is cleared.
     */
    public static void animationloadingkec(){
        Animation animation = AnimationUtils.loadAnimation(con, R.anim.animloader);
        animation.setRepeatCount(Animation.INFINITE);
        ivkec.startAnimation(animation);
    }
    /**
     * Same looping animation, on the kel icon.
     */
    public static void animationloadingkel(){
        Animation animation = AnimationUtils.loadAnimation(con, R.anim.animloader);
        animation.setRepeatCount(Animation.INFINITE);
        ivkel.startAnimation(animation);
    }

    /**
     * Resets the static profile values, then takes one of three paths: if db.getprofil() is true
     * it opens Profile right away; if trx.chalkey is empty it calls trx.getChalkey() and sends
     * nothing; otherwise it shows a progress dialog and posts a PROFIL request.
     */
    public static void getProfil(){
        // Empty strings rather than null, so onStart treats the profile as present and fills the
        // form.
        nama="";
        alamat="";
        kodepos="";
        kel="";
        provinsi="";
        kota="";
        kec="";
        DatabaseHandler db = new DatabaseHandler(trx.con);
        if (db.getprofil())
            trx.con.startActivity(new Intent(trx.con, Profile.class));
        else if (trx.chalkey.equals(""))
            trx.getChalkey();
        else {
            trx.startDialogProses("Tunggu Respon Server");
            try {
                // The signature is the MD5 of chalkey, user, password and rchalkey joined by
                // single spaces in that order; changing the order or the separator gives a
                // different signature.
                String sign = trx.chalkey + " " + trx.user + " " + trx.password + " " + trx.rchalkey;
                sign = Enkrip.MD5(sign);
                final String s = "{\"command\":\"PROFIL\",\"user\":\"" + trx.user + "\",\"sign\":\"" + sign + "\"}";
                HttpSend http = new HttpSend();
                // 30000 ms request timeout.
                http.setTimeout(30000);
                http.post(trx.con, trx.urlServer, s, "application/json", new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String response = new String(responseBody);
                        try {
                            JSONObject jo = new JSONObject(response);
                            // On ok, the reply's seven string fields replace the static values; a
                            // missing key throws and goes to the catch below, where no store write
                            // happens.
                            if (jo.getBoolean("ok")) {
                                nama=jo.getString("nama");
                                alamat=jo.getString("alamat");
                                kodepos=jo.getString("kodepos");
                                kel=jo.getString("kelurahan");
                                provinsi=jo.getString("provinsi");
                                kota=jo.getString("kota");
                                kec=jo.getString("kecamatan");
                                DatabaseHandler db = new DatabaseHandler(trx.con);
                                // Writes the seven values as rows of setting named namaprof,
                                // alamatprof and so on in one statement. Single quotes are doubled
                                // to keep each value inside its SQL literal; for example a'b is
                                // written as 'a''b'.
                                db.execQuery("insert or replace into setting (nama,isi) " +
                                                "select 'namaprof','" + nama.replace("'", "''") + "' " +
                                                "union select 'alamatprof','" + alamat.replace("'", "''") + "' " +
                                                "union select 'kelurahanprof','" + kel.replace("'", "''") + "' " +
                                                "union select 'kecamatanprof','" + kec.replace("'", "''") + "' " +
                                                "union select 'kotaprof','" + kota.replace("'", "''") + "' " +
                                                "union select 'provinsiprof','" + provinsi.replace("'", "''") + "' " +
                                                "union select 'kodeposprof','" + kodepos.replace("'", "''") + "'"
                                );
                                db.close();
                                // If the screen is showing, its fields are filled directly.
                                // provinsi was already updated above, so setting cbprovinsi makes
                                // its watcher see no change; it only clears the error, and lower
                                // levels are not filled here.
                                if (aktif) {
                                    ednama.setText(jo.getString("nama"));
                                    edalamat.setText(jo.getString("alamat"));
                                    edpos.setText(jo.getString("kodepos"));
                                    if (listp.indexOf(jo.getString("provinsi")) >= 0)
                                        cbprovinsi.setText(jo.getString("provinsi"));
                                }
                                else
                                    trx.con.startActivity(new Intent(trx.con, Profile.class));
                            }
                            else if (!aktif)
                                trx.con.startActivity(new Intent(trx.con, Profile.class));
                        } catch (Throwable e) {
                            // Parse errors are handled like a reply that is not ok.
                            if (!aktif)
                                trx.con.startActivity(new Intent(trx.con, Profile.class));
                        }
                        // Reached after success, a reply that is not ok and parse errors alike, so
                        // the dialog is stopped on each of these paths.
                        trx.stopDialogProses();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // A network failure also opens the screen if it is not already showing, so
                        // the user can type the profile in.
                        if (!aktif)
                            trx.con.startActivity(new Intent(trx.con, Profile.class));
                        trx.stopDialogProses();
                    }
                });
            } catch (Throwable t) {
                // A failure while building or sending the request still stops the dialog opened
                // above.
                t.printStackTrace();
                trx.stopDialogProses();
            }
        }
        db.close();
    }
    /**
     * Sends the same signed request as getProfil, but quietly: no dialog, and nothing happens when
     * db.getprofil() is true or chalkey is empty. Network failures and parse errors are only
     * printed or ignored.
     */
    public static void cekProfil(){
        nama="";
        alamat="";
        kodepos="";
        kel="";
        provinsi="";
        kota="";
        kec="";
        DatabaseHandler db = new DatabaseHandler(trx.con);
        if (db.getprofil())
        {
        }
        else if (trx.chalkey.equals(""))
        {
        }
        else {
            try {
                String sign = trx.chalkey + " " + trx.user + " " + trx.password + " " + trx.rchalkey;
                sign = Enkrip.MD5(sign);
                final String s = "{\"command\":\"PROFIL\",\"user\":\"" + trx.user + "\",\"sign\":\"" + sign + "\"}";
                HttpSend http = new HttpSend();
                http.setTimeout(30000);
                http.post(trx.con, trx.urlServer, s, "application/json", new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String response = new String(responseBody);
                        try {
                            JSONObject jo = new JSONObject(response);
                            if (jo.getBoolean("ok")) {
                                nama=jo.getString("nama");
                                alamat=jo.getString("alamat");
                                kodepos=jo.getString("kodepos");
                                kel=jo.getString("kelurahan");
                                provinsi=jo.getString("provinsi");
                                kota=jo.getString("kota");
                                kec=jo.getString("kecamatan");
                                // A nama or kel that is blank after trimming (for example "  ")
                                // counts as an incomplete profile, so the form is opened and
                                // nothing is stored.
                                if (nama.trim().equals("") || kel.trim().equals(""))
                                    trx.con.startActivity(new Intent(trx.con, Profile.class));
                                else {
                                    DatabaseHandler db = new DatabaseHandler(trx.con);
                                    db.execQuery("insert or replace into setting (nama,isi) " +
                                                    "select 'namaprof','" + nama.replace("'", "''") + "' " +
                                                    "union select 'alamatprof','" + alamat.replace("'", "''") + "' " +
                                                    "union select 'kelurahanprof','" + kel.replace("'", "''") + "' " +
                                                    "union select 'kecamatanprof','" + kec.replace("'", "''") + "' " +
                                                    "union select 'kotaprof','" + kota.replace("'", "''") + "' " +
                                                    "union select 'provinsiprof','" + provinsi.replace("'", "''") + "' " +
                                                    "union select 'kodeposprof','" + kodepos.replace("'", "''") + "'"
                                    );
                                    db.close();
                                }
                            }
                            else
                                    trx.con.startActivity(new Intent(trx.con, Profile.class));
                        } catch (Throwable e) {
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // A failed request only prints the stack trace.
                        error.printStackTrace();
                    }
                });
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        db.close();
    }

    /**
     * Empties listkec at once, then fetches kec names for prov and kota as a JSON array of
     * objects, each with a kec field. Whatever the outcome, cbkec gets a new adapter over listkec.
     */
    public static void loadkec(String prov,String kota){
        try {
            listkec.clear();
            String url = "https://apps.postcode-server.example/kodepos/main/list/"+prov+"/"+kota;
            HttpSend http = new HttpSend();
            // 90000 ms timeout for the remote list lookup.
            http.setTimeout(90000);
            http.get(con,url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String response = new String(responseBody);
                    try {
                        if (!kota.equals(Profile.kota)) return; // another city was chosen since: its own lookup fills the list
                        // Cleared again because two lookups for the same kota can both pass the
                        // check above; each one starts from empty, so the list holds one copy.
                        listkec.clear();
                        JSONArray arr = new JSONArray(response);
                        for (int i=0;i<arr.length();i++){
                            JSONObject jo= arr.getJSONObject(i);
                            listkec.add(jo.getString("kec"));
                        }
                        ArrayAdapter<String> adp4 = new ArrayAdapter<String>(con,
                                android.R.layout.simple_list_item_1, listkec);
                        cbkec.setAdapter(adp4);
                    } catch (Throwable t) {
                        // A parse error shows the exception message and still rebinds cbkec to
                        // listkec; after a failure partway through the loop, that is the entries
                        // read so far.
                        Toast.makeText(con, t.getMessage(), Toast.LENGTH_LONG).show();
                        ArrayAdapter<String> adp4 = new ArrayAdapter<String>(con,
                                android.R.layout.simple_list_item_1, listkec);
                        cbkec.setAdapter(adp4);
                        return;
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // On a failed connection listkec stays as cleared at the start, so the
                    // dropdown is empty.
                    Toast.makeText(con, "Koneksi ke server gagal " , Toast.LENGTH_LONG).show();
                    ArrayAdapter<String> adp4 = new ArrayAdapter<String>(con,
                            android.R.layout.simple_list_item_1, listkec);
                    cbkec.setAdapter(adp4);
                    return;
                }
            });
        }catch (Throwable t){
            // An exception thrown before the request is queued leaves cbkec bound to the
            // just-cleared listkec.
            t.printStackTrace();
            ArrayAdapter<String> adp4 = new ArrayAdapter<String>(con,
                    android.R.layout.simple_list_item_1, listkec);
            cbkec.setAdapter(adp4);
        }
    }
    /**
     * Empties listkel and listpos, then fetches kel names with their postcodes for prov, kota and
     * kec. Each outcome rebinds cbkel to listkel.
     */
    public static void loadkel(String prov,String kota,String kec){
        try {
            listkel.clear();
            listpos.clear();
            String url = "https://apps.postcode-server.example/kodepos/main/list/"+prov+"/"+kota+"/"+kec;
            HttpSend http = new HttpSend();
            http.setTimeout(90000);
            http.get(con,url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String response = new String(responseBody);
                    try {
                        if (!kec.equals(Profile.kec) || !kota.equals(Profile.kota)) return; // another district was chosen since
                        // Both lists are cleared and filled in one loop, so index i of listkel
                        // stays paired with index i of listpos, as the kel watcher expects.
                        listkel.clear();
                        listpos.clear();
                        JSONArray arr = new JSONArray(response);
                        for (int i=0;i<arr.length();i++){
                            JSONObject jo= arr.getJSONObject(i);
                            listkel.add(jo.getString("kel"));
                            listpos.add(jo.getString("kodepos"));
                        }
                        ArrayAdapter<String> adp4 = new ArrayAdapter<String>(con,
                                android.R.layout.simple_list_item_1, listkel);
                        cbkel.setAdapter(adp4);
                    } catch (Throwable t) {
                        // As in loadkec, a parse error keeps whatever pairs were read before it
                        // and shows the exception message.
                        Toast.makeText(con, t.getMessage(), Toast.LENGTH_LONG).show();
                        ArrayAdapter<String> adp4 = new ArrayAdapter<String>(con,
                                android.R.layout.simple_list_item_1, listkel);
                        cbkel.setAdapter(adp4);
                        return;
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // A failed connection leaves both lists empty, so no kel can be accepted and
                    // the save check fails until a reload works.
                    Toast.makeText(con, "Koneksi ke server gagal " , Toast.LENGTH_LONG).show();
                    ArrayAdapter<String> adp4 = new ArrayAdapter<String>(con,
                            android.R.layout.simple_list_item_1, listkel);
                    cbkel.setAdapter(adp4);
                    return;
                }
            });
        }catch (Throwable t){
            // An exception thrown before the request is queued still leaves cbkel bound to the
            // emptied listkel.
            t.printStackTrace();
            ArrayAdapter<String> adp4 = new ArrayAdapter<String>(con,
                    android.R.layout.simple_list_item_1, listkel);
            cbkel.setAdapter(adp4);
        }
    }

}
