/*
 * Plays advert videos as swipeable pages with a dot indicator, and keeps their list in step with
 * the server. Stored rows are shown in onCreate. Each onStart then fetches the server list,
 * upserts it under one timestamp, and deletes stale rows together with their files in the pnpvideo
 * folder under filesDir. The pager is rebuilt only while aktif is set. A page change pauses
 * playing videos, and downloadvideo fetches one named file and writes it to a pnpvideo folder on
 * external storage.
 */
package com.zaltefen.pnp;

import android.Manifest;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Video advert screen, shown in landscape. Videos are listed from the iklanvideo table, synced
 * from the server on each start, and stored under the "pnpvideo" folder of the app's files.
 */
public class giklanvideo extends AppCompatActivity {
    /**
     * Set in onStart and cleared in onStop. The sync callback reads it before rebuilding the
     * pager.
     */
    public static boolean aktif;
    static vpAdapteriklanvideo vpa;
    static ViewPager vp;
    /**
     * Loaded in onCreate and set to repeat without end.
     */
    public static Animation animloader;
    static Context con;
    public static TextView tvback;
    static LinearLayout lngroup;
    private TextView[] mDots;
    public static ImageView loadera;
    /**
     * Holds the client from the most recent downloadvideo call. Each call replaces it.
     */
    static AsyncHttpClient http;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lgreadme);
        con=this;
        trx.con=this;
        // Forces landscape for this screen whatever the device rotation is.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        tvback=(TextView)findViewById(R.id.tvgreadmeback);
        lngroup=(LinearLayout)findViewById(R.id.lngreadmeslider);
        loadera=(ImageView)findViewById(R.id.ivgreadmeloader);
        animloader=AnimationUtils.loadAnimation(con, R.anim.animloader);
        animloader.setRepeatCount(Animation.INFINITE);
        vp=(ViewPager)findViewById(R.id.vpreadame);
        // Attached before loadiklanvideo, so the listener is in place as soon as an adapter is
        // set.
        vp.setOnPageChangeListener(ocvp);
        loadiklanvideo();
        tvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Storage write permission is requested here because downloadvideo writes to external
        // storage. The result of the request is not checked.
        if (ContextCompat.checkSelfPermission(con, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStart() {
        super.onStart();
        aktif=true;
        // Syncs on every start, including a return from another screen.
        getiklanvideo();
    }

    @Override
    protected void onStop() {
        super.onStop();
        aktif=false;
    }

    /**
     * Rebuilds the dot row with one large dot per page, the one at position in the oranye color
     * and the rest white. Tapping a dot scrolls to its page. Unlike the image screen, there is no
     * "Page" label, and vpa must already be set.
     */
    public void addDotsIndicator(int position) {
        mDots = new TextView[vpa.getCount()];
        lngroup.removeAllViews();

        for (int i = 0; i < mDots.length; i++) {
            mDots[i] = new TextView(con);
            mDots[i].setText(Html.fromHtml("&#8226;"));
            mDots[i].setTextSize(60);
            if (position == i) {
                mDots[i].setTextColor(getResources().getColor(R.color.oranye));
            } else {
                mDots[i].setTextColor(Color.WHITE);
            }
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

    ViewPager.OnPageChangeListener ocvp = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            addDotsIndicator(position);
            // pause any video still playing on the other pages
            for(int i=0;i<vpAdapteriklanvideo.vp.getChildCount();i++){
                // Checks each child page the adapter's pager currently holds, including the newly
                // selected one. It assumes each child contains an ivslidervideo view.
                VideoView videoView = ((VideoView) vpAdapteriklanvideo.vp.getChildAt(i).findViewById(R.id.ivslidervideo));
                if(videoView.isPlaying()){
                    videoView.pause();
                    // A fresh controller is attached and anchored to the paused view, then hidden
                    // at once.
                    MediaController mediaController = new MediaController(con);
                    videoView.setMediaController(mediaController);
                    mediaController.setAnchorView(videoView);
                    mediaController.hide();
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Downloads one video by name and writes the whole response, held in memory as a byte array,
     * to pnpvideo on external storage, replacing any file of the same name. Success and errors are
     * both reported as toasts.
     */
    public void downloadvideo(final String nama){
        Toast.makeText(trx.con,"mulai download",Toast.LENGTH_LONG).show();
        http = new AsyncHttpClient();
        // The single-argument encode applies form encoding. Example: "a b.mp4" becomes "a+b.mp4".
        String url="https://media.example/pnp/assets/mov/"+ URLEncoder.encode(nama);
        BinaryHttpResponseHandler binaryHttpResponseHandler = new BinaryHttpResponseHandler(
                new String[]{"video/mp4","video/3gp"}) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                try {
                    File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "pnpvideo");
                    if(!dir.exists()){
                        // mkdir creates only the last folder and its result is not checked. If it
                        // fails, the write below throws and its message is shown.
                        dir.mkdir();
                    }
                    File file = new File(Environment.getExternalStorageDirectory() + File.separator + "pnpvideo" + File.separator + nama);
                    // Rejects names that resolve outside the folder. Example: "../x.mp4" gives a
                    // canonical path outside pnpvideo, so it throws before any file is created.
                    if(!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)){
                        throw new IOException("Nama file tidak valid: " + nama);
                    }
                    if(!file.exists()){
                        file.createNewFile();
                    }
                    // The stream truncates an existing file, so an earlier download of the same
                    // name is overwritten.
                    FileOutputStream outputStream = new FileOutputStream(file);
                    outputStream.write(binaryData);
                    outputStream.close();
                    Toast.makeText(trx.con,"Download sukses",Toast.LENGTH_LONG).show();
                }catch (Exception e){
                    Toast.makeText(trx.con,e.getMessage(),Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                Toast.makeText(trx.con,error.getMessage(),Toast.LENGTH_LONG).show();
            }
        };
        http.get(trx.con,url, binaryHttpResponseHandler);
    }

    /**
     * Refills the shared vpAdapteriklanvideo.ivp list from iklanvideo ordered by urutan, attaches
     * a new adapter and highlights dot 0. No saved page is restored here. An empty table sets
     * nothing.
     */
    public void loadiklanvideo(){
        vpAdapteriklanvideo.ivp.clear();
        dbgroup dbgroup=new dbgroup(trx.con);
        SQLiteDatabase mydatabase=dbgroup.getWritableDatabase();
        Cursor videoiklan=mydatabase.rawQuery("select nama from iklanvideo order by urutan asc",null);
        if(videoiklan.moveToFirst()) {
            try {
                do{
                    vpAdapteriklanvideo.ivp.add(videoiklan.getString(0));
                }while(videoiklan.moveToNext());
                vpa=new vpAdapteriklanvideo(con);
                vp.setAdapter(vpa);
                addDotsIndicator(0);
            }catch (Exception e){
            }
        }
        videoiklan.close();
        mydatabase.close();
        dbgroup.close();
    }


    public void getiklanvideo(){
        try {
            // The endpoint is the shared base URL with "iklanvideo" appended. An empty reply array
            // leaves the stored list as it is.
            String url = trx.urlGroup + "iklanvideo";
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
                            // One timestamp marks every row of this sync. Example: stored rows X
                            // and Y, reply lists Y only, so X keeps its old waktu and is removed
                            // below.
                            String waktu = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
                            JSONObject iklan=mJSONArray.getJSONObject(0);
                            // N reply objects become one insert of N rows joined with UNION, with
                            // single quotes doubled. vid is stored in nama and ord in urutan.
                            String sql = "insert or replace into iklanvideo(nama,urutan,waktu) select '" + iklan.getString("vid").replace("'","''") + "','" + iklan.getString("ord").replace("'","''") + "','" + waktu + "'";
                            for (int i = 1; i < mJSONArray.length(); i++) {
                                iklan=mJSONArray.getJSONObject(i);
                                sql += " UNION select '" + iklan.getString("vid").replace("'","''") + "','" + iklan.getString("ord").replace("'","''") + "','" + waktu + "'";
                            }
                            dbgroup.execQuery(sql);
                            dbgroup.close();
                            // rows not refreshed by this sync are stale: drop their stored videos and the rows
                            dbgroup = new dbgroup(trx.con);
                            SQLiteDatabase mydatabase = dbgroup.getWritableDatabase();
                            Cursor cek = mydatabase.rawQuery("select nama from iklanvideo where waktu != '" + waktu + "'", null);
                            if (cek.moveToFirst()) {
                                try {
                                    do{
                                        hapuscachevideo(cek.getString(0));
                                    }while(cek.moveToNext());
                                    // Runs only when stale rows exist and every file deletion
                                    // finished without throwing.
                                    dbgroup.execQuery("delete from iklanvideo where waktu !='" + waktu + "'");
                                } catch (Exception e) {
                                }
                            }
                            cek.close();
                            mydatabase.close();
                            dbgroup.close();
                            // The reply may come after the screen stopped, and the rebuild is
                            // skipped then.
                            if(aktif){
                                loadiklanvideo();
                            }
                        }
                    } catch (Exception e) {
                        Toast.makeText(trx.con, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // On a failed request, the pager is rebuilt from the rows already stored.
                    loadiklanvideo();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Deletes every file in pnpvideo (under filesDir, where vpAdapteriklanvideo stores the videos)
     * whose name contains the given text. Since this is a substring
     * match, a short name can remove more than one video.
     */
    public void hapuscachevideo(String video) {
        String path = getFilesDir() + File.separator + "pnpvideo";
        File FLibrary = new File(path);
        File[] list = null;
        // If the folder does not exist, nothing is deleted and no error is raised.
        if (FLibrary.exists() && FLibrary.isDirectory()) {
            list = FLibrary.listFiles();
            for (File file : list) {
                // Example: the name "a.mp4" also matches a file named "ba.mp4".
                if (file.exists() && file.isFile() && file.getName().contains(video)) {
                    file.delete();
                }
            }
        }
    }
}
