/*
 * Shows one content page in a title view and a WebView, chosen by the "id" extra: a profile, the
 * schedule, or a single stored news or event row. Profile and schedule pages first render from the
 * setting table, then fetch a fresh copy over HTTP, store it in that table, and render again if
 * the screen is still started. The static aktif flag is set in onStart and cleared in onStop, and
 * it gates those late re-renders. trx.con is set to this activity before any load runs, because
 * every helper builds its database helper and HTTP request from it.
 */
package com.zaltefen.pnp;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class GroupProfil extends AppCompatActivity {
    /**
     * Static, so these views and flags belong to the most recently created instance, and the
     * network callbacks write into whichever views were stored last.
     */
    static TextView tvjudul,tvback;
    static WebView tvisi;
    static Boolean aktif=false;
    static String jenis="",id="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lgprofil);
        tvback=(TextView)findViewById(R.id.tvgprofilback);
        tvjudul=(TextView)findViewById(R.id.tvgprofiljudul);
        tvisi=(WebView)findViewById(R.id.tvgprofilisi);
        // Must be assigned before loadprofile or getprofile run, since both open the database and
        // send the request through trx.con.
        trx.con=this;
        Bundle extras=getIntent().getExtras();
        if(extras!=null){
            id=extras.getString("id");
            // Each known id maps to a slug that is both the suffix of the setting keys and the
            // last URL segment; for example "priasejati" reads judulpria-sejati and isipria-sejati
            // and requests profile/pria-sejati.
            if(id.equals("patriot")){
                loadprofile("patriot");
                getprofile("patriot");
            }else if(id.equals("priasejati")){
                loadprofile("pria-sejati");
                getprofile("pria-sejati");
            }else if(id.equals("youngman")){
                loadprofile("young-men");
                getprofile("young-men");
            }else if(id.equals("younggirl")){
                loadprofile("young-girls");
                getprofile("young-girls");
            }else if(id.equals("girlscamp")){
                loadprofile("girls-camp");
                getprofile("girls-camp");
            }else if(id.equals("waberkat")){
                loadprofile("wanita-berhikmat");
                getprofile("wanita-berhikmat");
            }else if(id.equals("biaya")){
                loadprofile("biaya");
                getprofile("biaya");
            }else if(id.equals("panitia")){
                loadprofile("panitia");
                getprofile("panitia");
            }else if(id.equals("jadwal")){
                ((ViewGroup) tvjudul.getParent()).removeView(tvjudul);
                loadjadwal();
                getjadwal();
            }else if(id.length()>0){
                jenis=extras.getString("jenis");
                dbgroup groupapi =new dbgroup(this);
                SQLiteDatabase db = groupapi.getReadableDatabase();
                if(jenis.equals("berita")){
                    // berita rows show only the title and body; other tables also have a tanggal
                    // column, which strftime turns into a bold "Waktu Kegiatan" line above the
                    // body.
                    Cursor c=db.rawQuery("Select judul,isi,waktu from "+jenis+" where id=?",new String[]{id});
                    // If no row has this id, the views keep their layout defaults.
                    if(c.moveToFirst()){
                        tvjudul.setText(c.getString(0));
                        tvisi.loadDataWithBaseURL(null,"<body style=\"background-color:#DDD\">"+c.getString(1)+"</body> ", "text/html", "UTF-8", null);
                    }
                    c.close();
                }else{
                    Cursor c=db.rawQuery("Select judul,isi,waktu,strftime('Waktu Kegiatan: %d-%m-%Y  Jam: %H:%M',tanggal) from "+jenis+" where id=?",new String[]{id});
                    if(c.moveToFirst()){
                        tvjudul.setText(c.getString(0));
                        tvisi.loadDataWithBaseURL(null,"<body style=\"background-color:#DDD\"><b>"+c.getString(3)+"</b>"+c.getString(1)+"</body> ", "text/html", "UTF-8", null);
                    }
                    c.close();
                }
                db.close();
                groupapi.close();
            }
        }else{
            // With no extras at all, the general "pnp" profile is shown.
            loadprofile("pnp");
            getprofile("pnp");
        }
        tvback.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    @Override
    protected void onStart() {
        super.onStart();
        aktif=true;
    }
    @Override
    protected void onStop() {
        super.onStop();
        aktif=false;
    }
    /**
     * Reads the two setting rows for this slug; order by nama desc puts 'judul…' before 'isi…'
     * because 'j' sorts after 'i', so row one is the title and row two is the HTML body; any count
     * other than exactly two leaves the views unchanged.
     */
    public void loadprofile(String nama) {
        dbgroup groupapi;
        Context con = trx.con;
        groupapi = new dbgroup(con);
        SQLiteDatabase db = groupapi.getReadableDatabase();
        Cursor c = db.rawQuery("select isi from setting where nama in('judul"+nama+"','isi"+nama+"') order by nama desc", null);
        if (c.moveToFirst() && c.getCount()==2) {
            tvjudul.setText(c.getString(0));
            c.moveToNext();
            tvisi.loadDataWithBaseURL(null,"<body style=\"background-color:#DDD\">"+c.getString(0)+"</body> ", "text/html", "UTF-8", null);
        }
        c.close();db.close();groupapi.close();
    }
    /**
     * Requests profile/<nama> with a 90 second timeout. On "ok":true it stores judul and profile
     * of each array element under judul<nama> and isi<nama>, then re-renders from the database
     * only if the activity is started and at least one element came back.
     */
    public void getprofile(final String nama) {
        try {
            String URL = trx.urlGroup+"profile/"+nama;
            AsyncHttpClient myClient = new AsyncHttpClient();
            myClient.setTimeout(90000);
            myClient.get(trx.con, URL, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                    // new String(bytes) decodes with the platform default charset.
                    String response = new String(bytes);
                    Log.d("respon", response);
                    try {
                        JSONObject jo = new JSONObject(response);
                        if(jo.getBoolean("ok")) {
                            JSONArray ja = jo.getJSONArray("profile");
                            dbgroup groupapi = new dbgroup(trx.con);
                            for (int i = 0; i < ja.length(); i++) {
                                JSONObject item = ja.getJSONObject(i);
                                groupapi.insertSetting("judul" + nama, item.getString("judul"));
                                groupapi.insertSetting("isi" + nama, item.getString("profile"));
                            }
                            groupapi.close();
                            if(aktif && ja.length()>0)loadprofile(nama);
                        }
                    } catch (Exception e) {
                        // Malformed JSON or a missing key is shown as a long toast; "ok":false is
                        // ignored without a message.
                        Toast.makeText(trx.con, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable arg3) {
                    // On a failed request the cached copy is rendered again, whether or not the
                    // activity is still started.
                    loadprofile(nama);
                }
            });
        }catch (Exception e) {
        }
    }
    /**
     * Renders the cached HTML stored under 'jadwalcfm' inside a page that adds bordered, padded
     * table styles; if nothing is cached, the WebView stays empty.
     */
    public void loadjadwal() {
        dbgroup groupapi;
        Context con = trx.con;
        groupapi = new dbgroup(con);
        SQLiteDatabase db = groupapi.getReadableDatabase();
        Cursor c = db.rawQuery("select isi from setting where nama ='jadwalcfm' order by nama desc", null);
        if (c.moveToFirst()) {
            tvisi.loadDataWithBaseURL(null,"<style>table, th, td {    border: 1px solid black;    border-collapse: collapse;}th, td {    padding: 5px;    text-align: left;}</style> <body style=\"background-color:#DDD\" align=\"justify\">"+c.getString(0)+"</body> ", "text/html", "UTF-8", null);
        }
        c.close();db.close();groupapi.close();
    }
    /**
     * Unlike the profile, the response body is stored as-is without JSON parsing; an empty body
     * keeps the previous cache.
     */
    public void getjadwal() {
        try {
            String URL = trx.urlGroup+"jadwal";
            AsyncHttpClient myClient = new AsyncHttpClient();
            myClient.setTimeout(90000);
            myClient.get(trx.con, URL, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                    String response = new String(bytes);
                    Log.d("respon", response);
                    try {
                        if(response.length()>0) {
                            dbgroup groupapi = new dbgroup(trx.con);
                            groupapi.insertSetting("jadwalcfm", response);
                            groupapi.close();
                            if(aktif) loadjadwal();
                        }
                    } catch (Exception e) {
                        Toast.makeText(trx.con, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable arg3) {
                    loadjadwal();
                }
            });
        }catch (Exception e) {
        }
    }
}
