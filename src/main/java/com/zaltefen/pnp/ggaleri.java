/*
 * Shows a grid of gallery images filled from the local galeris table, and refreshes that table
 * from the server each time the screen starts. onCreate fills the grid from the stored rows so it
 * has content at once. onStart sets aktif and requests the server list, which is upserted under
 * one shared timestamp; rows without that timestamp are then deleted along with their cached image
 * files. The grid is rebuilt only if the screen is still visible, and a failed request just
 * reloads the stored rows.
 */
package com.zaltefen.pnp;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class ggaleri extends AppCompatActivity {
    /**
     * True between onStart and onStop. It is static, so it is shared by every instance of this
     * screen, and the network callback checks it before touching the grid.
     */
    static Boolean aktif=false;
    GridView gvgaleri;
    Context con;
    /**
     * Replaced on every load that finds rows instead of being notified, so the grid always gets an
     * adapter built over the freshly refilled static list.
     */
    static galeriAdapter adp;
    ImageView ivback;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        con=this;
        // The request and its callbacks use trx.con as their context, so it must point at this
        // screen before onStart calls getGaleri.
        trx.con=this;
        setContentView(R.layout.lggaleri);
        gvgaleri=(GridView)findViewById(R.id.gvggaleri);
        ivback=(ImageView)findViewById(R.id.ivggaleriback);
        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadGaleri();
    }

    @Override
    protected void onStart() {
        super.onStart();
        aktif=true;
        // Runs on every start, including a return from another screen, not only after creation.
        getGaleri();
    }

    @Override
    protected void onStop() {
        super.onStop();
        aktif=false;
    }

    /**
     * Clears and refills the shared galeriAdapter.ivp list, then attaches a new adapter. If the
     * table is empty, no adapter is set and any earlier adapter stays attached to the now empty
     * list.
     */
    public void loadGaleri(){
        galeriAdapter.ivp.clear();
        dbgroup dbgroup=new dbgroup(con);
        SQLiteDatabase mydatabase=dbgroup.getWritableDatabase();
        // Column 0 is nama and column 1 is nama_gambar, passed to Gmbr in that order.
        Cursor galeri=mydatabase.rawQuery("select nama,nama_gambar from galeris order by urutan asc",null);
        if(galeri.moveToFirst()) {
            try {
                do{
                    galeriAdapter.ivp.add(new Gmbr(galeri.getString(0),galeri.getString(1)));
                }while(galeri.moveToNext());
                adp=new galeriAdapter(con);
                gvgaleri.setAdapter(adp);
            }catch (Exception e){
            }
        }
        galeri.close();
        mydatabase.close();
        dbgroup.close();
    }


    public void getGaleri(){
        try {
            // The endpoint is the shared base URL with "galeri" appended.
            String url = trx.urlGroup + "galeri";
            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
            asyncHttpClient.setTimeout(90000);
            asyncHttpClient.get(trx.con, url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String restul = new String(responseBody);
                    try {
                        JSONArray mJSONArray = new JSONArray(restul);
                        if (mJSONArray.length() > 0) {
                            dbgroup dbgroup = new dbgroup(trx.con);
                            // One timestamp, precise to the second, marks every row written by
                            // this sync. Example: rows A and B hold an older waktu and the reply
                            // lists B and C, so after the insert only A still differs and is
                            // removed below.
                            String waktu = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
                            JSONObject galeri=mJSONArray.getJSONObject(0);
                            // N reply objects become one insert of N rows, one select per object
                            // joined with UNION. Single quotes are doubled so that each value
                            // stays inside its literal. img is stored in nama, judul in
                            // nama_gambar and ord in urutan.
                            String sql = "insert or replace into galeris(nama,nama_gambar,urutan,waktu) select '" + galeri.getString("img").replace("'","''") + "','" + galeri.getString("judul").replace("'","''") + "','" + galeri.getString("ord").replace("'","''") + "','" + waktu + "'";
                            for (int i = 1; i < mJSONArray.length(); i++) {
                                galeri=mJSONArray.getJSONObject(i);
                                sql += " UNION select '" + galeri.getString("img").replace("'","''") + "','" + galeri.getString("judul").replace("'","''") + "','" + galeri.getString("ord").replace("'","''") + "','" + waktu + "'";
                            }
                            dbgroup.execQuery(sql);
                            dbgroup.close();
                            // rows not refreshed by this sync are stale: drop their cached images and the rows
                            dbgroup = new dbgroup(trx.con);
                            SQLiteDatabase mydatabase = dbgroup.getWritableDatabase();
                            Cursor cek = mydatabase.rawQuery("select nama from galeris where waktu != '" + waktu + "'", null);
                            if (cek.moveToFirst()) {
                                try {
                                    do{
                                        hapuscachegambar(cek.getString(0));
                                    }while(cek.moveToNext());
                                    // Runs only when stale rows were found and every cache
                                    // deletion finished without throwing.
                                    dbgroup.execQuery("delete from galeris where waktu !='" + waktu + "'");
                                } catch (Exception e) {
                                }
                            }
                            cek.close();
                            mydatabase.close();
                            dbgroup.close();
                            // The reply can arrive after the user has left, and aktif keeps the
                            // hidden grid from being rebuilt.
                            if(aktif){
                                loadGaleri();
                            }
                        }
                    } catch (Exception e) {
                        Toast.makeText(trx.con, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    loadGaleri();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing when the cache folder does not exist. Matching uses a substring, so one name
     * can remove several files.
     */
    public void hapuscachegambar(String nama_gambar) {
        String path = trx.con.getCacheDir().getAbsolutePath() + "/web_image_cache/";
        File FLibrary = new File(path);
        File[] list = null;
        if (FLibrary.exists() && FLibrary.isDirectory()) {
            list = FLibrary.listFiles();
            for (File file : list) {
                // cached file names carry '+' where the image name has '.'
                if (file.exists() && file.isFile() && file.getName().contains(nama_gambar.replace(".","+"))) {
                    file.delete();
                }
            }
        }
    }
}
