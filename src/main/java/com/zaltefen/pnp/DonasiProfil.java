/*
 * Shows a profile form for name, phone and address, and saves it through DonasiApi.register when
 * DonasiApi.member is empty or through DonasiApi.editprofildonasi otherwise. The address part is a
 * four-level cascade of spinners (provinsi, kota, kec, kel) whose options come from dbkodepos.
 * Widgets, lists and chosen values are all static, so the static getProfildonasi can fetch a
 * profile from the server, store it in the local setting table and, while the screen is visible,
 * push it into the form. cekProfil sends a separately signed PROFIL command and stores that answer
 * under other setting keys without touching the form.
 */
package com.zaltefen.pnp;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class DonasiProfil extends AppCompatActivity {
    /**
     * Static so that the static server callbacks below can reach the views; they always point at
     * the views of the most recently created instance.
     */
    public static Button btsimpan,btkeluar;
    public static EditText edalamat,ednama,ednohp;
    public static EditText edpos;
    static Spinner cbprovinsi,cbkota,cbkec,cbkel;
    static Context con;
    static Activity act;
     /**
      * Set in onStart and cleared in onStop; asynchronous callbacks check it before touching any
      * widget.
      */
     static boolean aktif=false;
    static TextView tvalamat,tvkel,tvkodepos,tvprovinsi,tvkota,tvkec,tvjudul;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ldonasiprofil);
        con=this;
        // The static network methods below take their context from trx.con, so it must point at
        // this screen before they run.
        trx.con=this;
        act=this;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ednama=(EditText)findViewById(R.id.eddProfilNama);
        edalamat=(EditText)findViewById(R.id.eddProfilAlamat);
        cbkel=(Spinner)findViewById(R.id.eddProfilKelurahan);
        edpos=(EditText)findViewById(R.id.eddProfilKodepos);
        ednohp=(EditText)findViewById(R.id.eddProfilnohp);
        btsimpan=(Button)findViewById(R.id.btdprofilSimpan);
        cbprovinsi=(Spinner)findViewById(R.id.cbdprofilProvinsi);
        cbkota=(Spinner)findViewById(R.id.cbdprofilKota);
        cbkec=(Spinner)findViewById(R.id.cbdprofilKec);
        tvalamat=(TextView)findViewById(R.id.tvdProfilAlamat);
        tvkel=(TextView)findViewById(R.id.tvdProfilKelurahan);
        tvkodepos=(TextView)findViewById(R.id.tvdProfilKodepos);
        tvprovinsi=(TextView)findViewById(R.id.tvdprofilProvinsi);
        tvkota=(TextView)findViewById(R.id.tvdprofilKota);
        tvkec=(TextView)findViewById(R.id.tvdprofilKec);
        tvjudul=(TextView)findViewById(R.id.tvdprofiljudul);
        // A non-empty member id means edit mode with the full form. Without one only name and
        // phone stay visible and the address rows are hidden, though their spinners are still
        // filled below.
        if(!DonasiApi.member.equals("")){
            tvjudul.setText("Edit Profil Member id "+DonasiApi.member);
        } else {
            tvjudul.setText("Masukan Nama dan No. HP anda");
            edalamat.setVisibility(View.GONE);
            cbkel.setVisibility(View.GONE);
            edpos.setVisibility(View.GONE);
            cbprovinsi.setVisibility(View.GONE);
            cbkota.setVisibility(View.GONE);
            cbkec.setVisibility(View.GONE);
            tvalamat.setVisibility(View.GONE);
            tvkel.setVisibility(View.GONE);
            tvkodepos.setVisibility(View.GONE);
            tvprovinsi.setVisibility(View.GONE);
            tvkota.setVisibility(View.GONE);
            tvkec.setVisibility(View.GONE);
        }
        // listp is loaded once per onCreate, and onStart and the getProfildonasi callback use it
        // to find the index of a stored province.
        dbkodepos sql= new dbkodepos(con);
        listp=sql.getprovinsi();
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(con, android.R.layout.simple_list_item_1, listp);
        sql.close();
        cbprovinsi.setAdapter(spinnerArrayAdapter);
        // Each level's listener rebuilds the list of the level below and installs a fresh listener
        // on it, so changing a higher level replaces every list beneath it.
        cbprovinsi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view,
                                       int position, long id) {
                dbkodepos sql= new dbkodepos(con);
                // The user's pick overwrites the static provinsi, while kota still holds the
                // previously stored value so it can be restored in the new list.
                provinsi=listp.get(position);
                listkota=sql.getkota(provinsi);
                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(con, android.R.layout.simple_list_item_1, listkota);
                sql.close();
                cbkota.setAdapter(spinnerArrayAdapter);
                cbkota.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> adapterView, View view,
                                               int position, long id) {
                        dbkodepos sql= new dbkodepos(con);
                        kota=listkota.get(position);
                        listkec=sql.getKec(provinsi,kota);
                        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(con, android.R.layout.simple_list_item_1, listkec);
                        sql.close();
                        cbkec.setAdapter(spinnerArrayAdapter);
                        cbkec.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            public void onItemSelected(AdapterView<?> adapterView, View view,
                                                       int position, long id) {
                                dbkodepos sql= new dbkodepos(con);
                                kec=listkec.get(position);
                                listkel=sql.getKel(provinsi,kota,kec);
                                ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(con, android.R.layout.simple_list_item_1, listkel);
                                sql.close();
                                cbkel.setAdapter(spinnerArrayAdapter);
                                cbkel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    public void onItemSelected(AdapterView<?> adapterView, View view,
                                                               int position, long id) {
                                        dbkodepos sql = new dbkodepos(con);
                                        // kel starts as "" rather than null, so this branch runs
                                        // only if kel has been set to null elsewhere; the current
                                        // item is then taken without a postal-code lookup.
                                        if (kel == null) {
                                            kel = listkel.get(position);
                                        }
                                        // only look up the postal code when the kelurahan actually changed
                                        if (!kel.equals(listkel.get(position))) {
                                            kel = listkel.get(position);
                                            // The looked-up code replaces whatever edpos holds. A
                                            // postal code restored from the profile therefore
                                            // survives only while the restored kel remains the
                                            // selected item.
                                            edpos.setText(sql.getKodepos(provinsi, kota, kec, kel));
                                        }
                                        sql.close();
                                    }

                                    public void onNothingSelected(AdapterView<?> adapterView) {
                                        return;
                                    }
                                });
                                // Same restore rule as for kota and kec: indexOf must be above 0.
                                // An index of 0 is already what a new adapter selects, and -1 (not
                                // found) is skipped.
                                if(listkel.indexOf(kel)>0){
                                    cbkel.setSelection(listkel.indexOf(kel));
                                }
                            }
                            public void onNothingSelected(AdapterView<?> adapterView) {
                                return;
                            }
                        });
                        // Selecting the stored kec fires its listener, which rebuilds the kel list
                        // and restores kel in turn.
                        if(listkec.indexOf(kec)>0){
                            cbkec.setSelection(listkec.indexOf(kec));
                        }
                    }
                    public void onNothingSelected(AdapterView<?> adapterView) {
                        return;
                    }
                });
                // For example, if the stored kota sits at index 3 of listkota, setSelection(3)
                // fires the city listener and the cascade continues downward. If it is missing,
                // the first city stays selected and its children load instead.
                if(listkota.indexOf(kota)>0){
                    cbkota.setSelection(listkota.indexOf(kota));
                }
            }
            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
        });
        btkeluar=(Button)findViewById(R.id.btdprofilKeluar);
        btkeluar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DonasiProfil.this.finish();
            }
        });
        btsimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the name is required, and a name of spaces alone counts as empty; the phone
                // number is not checked.
                if(ednama.getText().toString().trim().equals("")){
                    Toast.makeText(con,"Nama Belum diisi",Toast.LENGTH_LONG).show();
                } else {
                    if(DonasiApi.member.equals("")){
                        // Register mode sends only name and phone, with every address argument
                        // empty.
                        DonasiApi.register(ednama.getText().toString(),ednohp.getText().toString(),
                                "", "","", "","", "");
                    } else {
                        // The address parts come from the static selections, which hold the last
                        // spinner picks or the values restored from the profile.
                        DonasiApi.editprofildonasi(DonasiApi.member,
                                ednama.getText().toString(),
                                ednohp.getText().toString(),
                                edalamat.getText().toString(),
                                kel,
                                kec,
                                kota,
                                provinsi,
                                edpos.getText().toString());
                    }
                }
            }
        });
    }
    /**
     * Shared by the nested listeners; each list is replaced whenever the level above it changes.
     */
    static List<String> listp,listkota, listkec,listkel;
    /**
     * Current cascade selections, compared against the lists to restore spinner positions.
     */
    static String provinsi = "", kota = "", kec = "",  kel = "", member = "";
    /**
     * Profile values filled by getProfildonasi; they stay null until it first runs, which onStart
     * uses to decide whether to fill the form.
     */
    static String nama,alamat,kodepos,nohp;
    @Override
    public void onStart(){
        super.onStart();
        if(nama!=null){
            ednama.setText(nama);
            edalamat.setText(alamat);
            edpos.setText(kodepos);
            ednohp.setText(nohp);
            // Setting the province starts the whole cascade, since its listener restores kota, and
            // the kota listener then restores kec and kel.
            if(listp.indexOf(provinsi)>0){
                cbprovinsi.setSelection(listp.indexOf(provinsi));
            }
        }
        aktif=true;
    }
    @Override
    public void onStop(){
        super.onStop();
        aktif=false;
    }
    /**
     * Clears every profile field first. Only when dbgroup.getprofil returns false and a member id
     * exists does it post the id to baseurl + "/profile/get" with a 30 second timeout behind a
     * progress dialog. Otherwise the fields simply stay empty.
     */
    public static void getProfildonasi() {
        nama = "";
        alamat = "";
        kodepos = "";
        kel = "";
        provinsi = "";
        kota = "";
        kec = ""; nohp = "";
        dbgroup sql = new dbgroup(trx.con);
        if (!sql.getprofil()) {
            if (DonasiApi.member.length() > 0) {
                trx.startDialogProses("Tunggu Respon Server");
                try {
                    // The member id is inserted unquoted, so it becomes a JSON number only if it
                    // is numeric text.
                    String post = "{\"member_id\":" + DonasiApi.member + "}";
                    StringEntity httpEntity = new StringEntity(post);
                    AsyncHttpClient client = new AsyncHttpClient();
                    client.setTimeout(30000);
                    client.post(trx.con, DonasiApi.baseurl + "/profile/get", httpEntity, "application/json", new AsyncHttpResponseHandler() {
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            String respon = new String(responseBody);
                            try {
                                JSONObject jObject = new JSONObject(respon);
                                Boolean ok = jObject.getBoolean("ok");

                                if (ok) {
                                    nama = jObject.getString("nama");
                                    alamat = jObject.getString("alamat");
                                    kodepos = jObject.getString("kodepos");
                                    kel = jObject.getString("kelurahan");
                                    provinsi = jObject.getString("provinsi");
                                    kota = jObject.getString("kota");
                                    kec = jObject.getString("kecamatan");
                                    nohp = jObject.getString("no_hp");
                                    dbgroup sql = new dbgroup(trx.con);
                                    // Stores the eight values as rows of setting under the keys
                                    // prefixed with d; insert or replace overwrites rows from
                                    // earlier loads. Single quotes are doubled to keep each
                                    // literal closed, so O'Neil becomes O''Neil.
                                    sql.execQuery("insert or replace into setting (nama,isi) select 'dnama','" + nama.replace("'", "''") + "' union select 'dalamat','" + alamat.replace("'", "''") + "' "
                                            + "union select 'dkelurahan','" + kel.replace("'", "''") + "' "
                                            + "union select 'dkecamatan','" + kec.replace("'", "''") + "' "
                                            + "union select 'dkota','" + kota.replace("'", "''") + "' "
                                            + "union select 'dnohp','" + nohp.replace("'", "''") + "' "
                                            + "union select 'dprovinsi','" + provinsi.replace("'", "''") + "' "
                                            + "union select 'dkodepos','" + kodepos.replace("'", "''") + "'");
                                    sql.close();
                                    // The values are already saved in the static fields and the
                                    // table; the widgets are filled only while the screen is
                                    // visible.
                                    if (aktif) {
                                        ednama.setText(jObject.getString("nama"));
                                        edalamat.setText(jObject.getString("alamat"));
                                        edpos.setText(jObject.getString("kodepos"));
                                        ednohp.setText(jObject.getString("no_hp"));
                                        if (listp.indexOf(jObject.getString("provinsi")) > 0) {
                                            cbprovinsi.setSelection(listp.indexOf(jObject.getString("provinsi")));
                                        }
                                    }

                                } else {
                                    if (aktif) {
                                    }
                                }

                            } catch (Exception e) {
                                if (aktif) {
                                    Toast.makeText(trx.con, e.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }
                            // Runs after parsing whatever the outcome, so the dialog opened before
                            // the post is always closed on success.
                            trx.stopDialogProses();
                        }

                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            if (aktif) {
                            }
                            trx.stopDialogProses();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    trx.stopDialogProses();
                }
            }
        }
        // Closed right away; the success callback opens its own dbgroup because it runs later.
        sql.close();
    }
    /**
     * Same reset-then-fetch pattern as getProfildonasi, but it uses DatabaseHandler, requires a
     * non-empty trx.chalkey, opens no dialog and never touches the widgets.
     */
    public static void cekProfil(){
        nama = "";
        alamat = "";
        kodepos = "";
        kel = "";
        provinsi = "";
        kota = "";
        kec = "";
        DatabaseHandler sql = new DatabaseHandler(trx.con);
        if (!sql.getprofil()){
            if (!trx.chalkey.equals("")) {
                try {
                    // The sign is the MD5 of chalkey, user, password and rchalkey joined by single
                    // spaces. The request carries the user and this sign but not the password
                    // itself.
                    String ukey = trx.chalkey + " " + trx.user + " " + trx.password + " " + trx.rchalkey;
                    String key = Enkrip.MD5(ukey);
                    String post = "{" +
                            "\"command\":" + "\"PROFIL\"," +
                            "\"user\":" + "\"" + trx.user + "\"," +
                            "\"sign\":" + "\"" + key + "\"" + "}";
                    StringEntity httpEntity = new StringEntity(post);
                    AsyncHttpClient client = new AsyncHttpClient();
                    client.setTimeout(30000);
                    client.post(trx.con, trx.urlServer, httpEntity, "application/json", new AsyncHttpResponseHandler() {
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            String respon = new String(responseBody);
                            try {
                                JSONObject jObject = new JSONObject(respon);
                                Boolean ok = jObject.getBoolean("ok");
                                if (ok) {
                                    nama=jObject.getString("nama");
                                    alamat=jObject.getString("alamat");
                                    kodepos=jObject.getString("kodepos");
                                    kel=jObject.getString("kelurahan");
                                    provinsi=jObject.getString("provinsi");
                                    kota=jObject.getString("kota");
                                    kec=jObject.getString("kecamatan");
                                    // The answer is persisted only when both name and kel are
                                    // non-blank. Otherwise it stays in the static fields alone
                                    // until the next reset.
                                    if (!nama.trim().equals("") && !kel.trim().equals("")) {
                                        DatabaseHandler sql = new DatabaseHandler(trx.con);
                                        // Uses keys ending in prof, kept apart from the d-prefixed
                                        // rows that getProfildonasi writes.
                                        sql.execQuery("insert or replace into setting (nama,isi) select 'namaprof','" + nama.replace("'", "''") + "' union select 'alamatprof','" + alamat.replace("'", "''") + "' "
                                                + "union select 'kelurahanprof','" + kel.replace("'", "''") + "' "
                                                + "union select 'kecamatanprof','" + kec.replace("'", "''") + "' "
                                                + "union select 'kotaprof','" + kota.replace("'", "''") + "' "
                                                + "union select 'provinsiprof','" + provinsi.replace("'", "''") + "' "
                                                + "union select 'kodeposprof','" + kodepos.replace("'", "''") + "'");
                                        sql.close();
                                    }
                                }

                            } catch (Exception e) {
                            }
                        }

                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                              Throwable error) {
                            error.printStackTrace();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        sql.close();
    }
}
