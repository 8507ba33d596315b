/*
 * Shows advert images as swipeable pages with a numbered page indicator, filled from the local
 * iklangambar table and refreshed from the server each time the screen starts. Sync follows a
 * fixed order: stored rows are shown first, the server list is upserted under one timestamp, stale
 * rows and their cached images are deleted, and the pager is rebuilt only while aktif is set. The
 * current page is remembered as well: onPageSelected records it in iimage, onStop saves it as the
 * iimageiklan setting, and the next load restores it. Most fields are static and therefore shared
 * across instances.
 */
package com.zaltefen.pnp;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.net.ssl.SSLContext;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class giklan extends AppCompatActivity {
    /**
     * Set in onStart and cleared in onStop. The network callback reads it to decide whether to
     * rebuild the pager.
     */
    public static boolean aktif;
    public static TextView tvback;
    static LinearLayout lngroup;
    static Context con;
    static vpAdapteriklan vpa;
    static ViewPager vp;
    /**
     * Holds one label per adapter page and is rebuilt on every page change.
     */
    private TextView[] mDots;
    /**
     * Index of the page to save in onStop. It is updated by onPageSelected and by the restore in
     * loadiklan.
     */
    static Integer iimage=0;
    /**
     * Guards the page restore in loadiklan. onCreate and onStop clear it, so the restore runs on
     * the first successful load after creation or after each stop.
     */
    static boolean runingiklan=false;
    private Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lgreadme);
        con=this;
        trx.con=this;
        // Cleared here so the first load after creation restores the saved page.
        runingiklan=false;
        tvback=(TextView)findViewById(R.id.tvgreadmeback);
        lngroup=(LinearLayout)findViewById(R.id.lngreadmeslider);
        vp=(ViewPager)findViewById(R.id.vpreadame);
        // update the security provider and set up a TLS 1.2 context
        try {
            // Throws when Play services is missing or needs repair. The exception is only logged,
            // so the screen still opens.
            ProviderInstaller.installIfNeeded(getApplicationContext());
            SSLContext sslContext;
            sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, null, null);
            sslContext.createSSLEngine();
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException
                | NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }
        // Attached before loadiklan so that restoring a saved page other than the first also
        // updates iimage and the indicator through onPageSelected.
        vp.setOnPageChangeListener(ocvp);
        tvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadiklan();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStart() {
        super.onStart();
        aktif=true;
        // Fetches on every start, so returning to the screen also syncs.
        getiklan();
    }

    @Override
    protected void onStop() {
        super.onStop();
        aktif=false;
        // Clearing this makes the next load restore the saved page again.
        runingiklan=false;
        // Saved on every stop. If no adverts were loaded, iimage keeps whatever value it last
        // held.
        dbgroup dbgroup=new dbgroup(trx.con);
        // iimage holds the page last selected (or the one restored at load).
        dbgroup.insertSetting("iimageiklan",String.valueOf(iimage));
        dbgroup.close();
    }

    /**
     * Rebuilds the indicator row: a "Page " label, then one 1-based number label per page, with
     * the label at position in a different color. Example: with 3 pages and position 1, it shows
     * "Page ", " 1 ", " 2 ", " 3 " with " 2 " highlighted. vpa must already be set.
     */
    public void addDotsIndicator(int position) {
        mDots = new TextView[vpa.getCount()];
        lngroup.removeAllViews();

        TextView page=new TextView(con);
        page.setText("Page ");
        page.setTextSize(20);
        page.setTextColor(Color.parseColor("#88B81516"));
        lngroup.addView(page);
        for (int i = 0; i < mDots.length; i++) {
            mDots[i] = new TextView(con);
            mDots[i].setText(" " + String.valueOf(i + 1) + " ");
            mDots[i].setTextSize(20);

            if (position == i) {
                mDots[i].setTextColor(Color.parseColor("#88B81516"));
            } else {
                mDots[i].setTextColor(Color.parseColor("#88428BCA"));
            }
            // A final copy of i is needed for the anonymous listener to capture the index.
            final int idot=i;
            mDots[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vp.setCurrentItem(idot,true);
                }
            });
            lngroup.addView(mDots[i]);
        }
    }

    /**
     * Refills the shared vpAdapteriklan.ivp list from iklangambar ordered by urutan, attaches a
     * new adapter, draws the indicator at page 0 and then restores the saved page if one is due.
     * If the table is empty, none of this happens.
     */
    public void loadiklan(){
        vpAdapteriklan.ivp.clear();
        dbgroup dbgroup=new dbgroup(trx.con);
        SQLiteDatabase mydatabase=dbgroup.getWritableDatabase();
        Cursor gambar=mydatabase.rawQuery("select nama from iklangambar order by urutan asc",null);
        if(gambar.moveToFirst()) {
            try {
                do{
                    vpAdapteriklan.ivp.add(gambar.getString(0));
                }while(gambar.moveToNext());
                vpa=new vpAdapteriklan(con);
                vp.setAdapter(vpa);
                addDotsIndicator(0);
                if(!runingiklan) {
                    runingiklan=true;
                    // restore the page shown when the screen was last left
                    dbgroup dbgroup2 = new dbgroup(trx.con);
                    iimage = dbgroup2.getValueintSetting("iimageiklan");
                    dbgroup2.close();
                    // The saved index is checked against the current page count because the list
                    // may have shrunk. Example: saved 4 with 3 pages falls back to 0.
                    if (iimage >= vpa.getCount()) {
                        iimage = 0;
                    }
                    // false jumps straight to the page without a scroll animation.
                    vp.setCurrentItem(iimage, false);
                }
            }catch (Exception e){
            }
        }
        gambar.close();
        mydatabase.close();
        dbgroup.close();
    }


    ViewPager.OnPageChangeListener ocvp = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Recorded so that onStop can persist the page the user was viewing.
            iimage=position;
            addDotsIndicator(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    public void getiklan(){
        try {
            // The endpoint is the shared base URL with "iklangambar" appended. An empty reply
            // array leaves the stored adverts untouched.
            String url = trx.urlGroup + "iklangambar";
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
                            // Every row written by this sync carries the same timestamp, and the
                            // cleanup below keys on it.
                            String waktu = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
                            JSONObject iklan=mJSONArray.getJSONObject(0);
                            // N reply objects become one insert of N rows joined with UNION, with
                            // single quotes doubled. img is stored in nama and ord in urutan.
                            String sql = "insert or replace into iklangambar(nama,urutan,waktu) select '" + iklan.getString("img").replace("'","''") + "','" + iklan.getString("ord").replace("'","''") + "','" + waktu + "'";
                            for (int i = 1; i < mJSONArray.length(); i++) {
                                iklan=mJSONArray.getJSONObject(i);
                                sql += " UNION select '" + iklan.getString("img").replace("'","''") + "','" + iklan.getString("ord").replace("'","''") + "','" + waktu + "'";
                            }
                            dbgroup.execQuery(sql);
                            dbgroup.close();
                            // rows not refreshed by this sync are stale: drop their cached images and the rows
                            dbgroup = new dbgroup(trx.con);
                            SQLiteDatabase mydatabase = dbgroup.getWritableDatabase();
                            // Any row whose waktu differs from this sync's timestamp was missing
                            // from the reply.
                            Cursor cek = mydatabase.rawQuery("select nama from iklangambar where waktu != '" + waktu + "'", null);
                            if (cek.moveToFirst()) {
                                try {
                                    do{
                                        hapuscachegambar(cek.getString(0));
                                    }while(cek.moveToNext());
                                    // Runs only when stale rows exist and every cache deletion
                                    // finished without throwing.
                                    dbgroup.execQuery("delete from iklangambar where waktu !='" + waktu + "'");
                                } catch (Exception e) {
                                }
                            }
                            cek.close();
                            mydatabase.close();
                            dbgroup.close();
                            // The reply may arrive after the screen has stopped, and aktif skips
                            // the rebuild in that case.
                            if(aktif){
                                loadiklan();
                            }
                        }
                    } catch (Exception e) {
                        Toast.makeText(trx.con, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // On network failure, the pager is rebuilt from the stored rows.
                    loadiklan();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Example: the name "ad.png" is searched as "ad+png". Nothing happens if the cache folder is
     * missing.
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
