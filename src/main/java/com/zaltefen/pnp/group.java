/*
 * Main group screen. It has an auto-advancing header image pager with bullet indicators, a title
 * line that fades and rotates through a list of titles, tiles that open other screens, and unread
 * badges for berita and agenda rows. onCreate fills the slider and titles from the local dbgroup
 * database, restores the saved slider and title positions, and prunes old rows. onStart fetches
 * fresh slider and title data from the server; the callbacks write it to the database and reload
 * the views only while aktif is true. onStop stops the slider timer and saves both positions. The
 * static juduls, iteks, iimage and vpAdapter.ivp are shared by all these steps.
 */
package com.zaltefen.pnp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class group extends AppCompatActivity {

    public static TextView tvshare;
    static ViewPager vp;
    static vpAdapter vpa ;
    static Context con;
    public static boolean aktif;
    public static TextView tvjudul,tvcagenda,tvcberita ;
    /**
     * A single static handler carries the repeating slider Runnable, so onStop can cancel it by
     * reference.
     */
    static Handler handler = new Handler();
    static List<String> juduls =new ArrayList<String>();
    /**
     * iteks indexes juduls and iimage indexes the slider pages; both are persisted through dbgroup
     * settings.
     */
    static Integer iteks = -1,iimage=0;

    LinearLayout lnprofil,lnjadwal,lnpanitia,lnpulsa,lnkeluar,lnreadme,lndonasi,lngaleri,lniklan,lnbiaya;
    static LinearLayout lngroup;
    RelativeLayout rlagenda,rlberita;

    private TextView[] mDots;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lgroup);
        con = this;
        trx.con=this;

        // Copies the bundled "newpos" database over the app's database file on every create; on
        // success it sets setting.bkodepos.
        if (copyDB(trx.con)) {
            setting.bkodepos =true ;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        lnprofil =(LinearLayout)findViewById(R.id.lngrupprofil);
        lnjadwal =(LinearLayout)findViewById(R.id.lngrupjadwal);
        rlberita =(RelativeLayout)findViewById(R.id.lngrupberita);
        lnreadme =(LinearLayout)findViewById(R.id.lngrupreadme);
        lnpulsa=(LinearLayout)findViewById(R.id.lngruppulsa);
        lnkeluar =(LinearLayout)findViewById(R.id.lngrupkeluar);
        lnpanitia=(LinearLayout)findViewById(R.id.lngruppanitia);
        lniklan =(LinearLayout)findViewById(R.id.lngrupiklan);
        lnbiaya =(LinearLayout)findViewById(R.id.lngrupbiaya);

        rlagenda =(RelativeLayout) findViewById(R.id.lngrupagenda);
        lndonasi =(LinearLayout)findViewById(R.id.lngrupdonasi);
        lngaleri =(LinearLayout)findViewById(R.id.lngrupgaleri);

        tvcagenda=(TextView)findViewById(R.id.tvgrupCountAgenda);
        tvcberita=(TextView)findViewById(R.id.tvgrupCountBerita);

        tvshare =(TextView)findViewById(R.id.tvgrupshare);
        tvjudul=(TextView)findViewById(R.id.tvgrupjudul);

        lngroup =(LinearLayout)findViewById(R.id.lngroupslider);
        vp =(ViewPager)findViewById(R.id.vpimage) ;


        loadheader();
        loadruningteks();

        // Attached after loadheader has drawn the bullets for page 0; later selections redraw
        // them.
        vp.setOnPageChangeListener(ocvp);

        lngaleri.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                startActivity(new Intent(con, ggaleri.class));
            }
        });

        lnreadme.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(con, Readme.class));
            }
        });
        lnprofil.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(con, GroupProfil.class));
            }
        });
        tvshare.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Shares a plain-text store link built from this app's package name through the
                // system chooser.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + con.getPackageName());
                sendIntent.setType("text/plain");
                con.startActivity(Intent.createChooser(sendIntent, "Share via"));

            }
        });

        lniklan.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(con, Pilihiklan.class));
            }
        });

        lnjadwal.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                intent.setClass(trx.con, GroupProfil.class);
                intent.putExtra("id", "jadwal");
                trx.con.startActivity(intent);
            }
        });

        rlberita.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                // Berita and agenda open the same Gberita screen and differ only in the "jenis"
                // extra.
                intent.setClass(trx.con, Gberita.class);
                intent.putExtra("jenis", "berita");
                trx.con.startActivity(intent);
            }
        });

        rlagenda.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                intent.setClass(trx.con, Gberita.class);
                intent.putExtra("jenis", "agenda");
                trx.con.startActivity(intent);
            }
        });

        lnpulsa.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(con, Splash.class));
            }
        });

        lnkeluar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        lnpanitia.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                trx.con.startActivity(new Intent(trx.con, gsusunanpanitia.class));
            }
        });
        lnbiaya.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                trx.con.startActivity(new Intent(trx.con, grincianbiaya.class));
            }
        });
        lndonasi.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DonasiApi.member="1";
                trx.con.startActivity(new Intent(trx.con, Donasi.class));
            }
        });

        // Reads the saved positions and applies database housekeeping before the views are
        // positioned.
        dbgroup dbh = new dbgroup(trx.con);

        iimage=dbh.getValueintSetting("iimage");
        iteks=dbh.getValueintSetting("iteks");

        // Deletes berita and agenda rows more than four months older than local now.
        dbh.execQuery("delete from berita where waktu<=datetime('now','localtime','-4 month')");
        dbh.execQuery("delete from agenda where tanggal<=datetime('now','localtime','-4 month')");

        // Agenda rows whose date has passed are flagged 'read', so they drop out of the unread
        // count in onResume, which counts flag='-'.
        dbh.execQuery("update agenda set flag='read' where tanggal<datetime('now','localtime')");

        dbh.close();
        // A saved index can exceed the current page count after the slider list shrinks; for
        // example, a saved 5 with 3 pages restarts at 0.
        if (iimage>=vpa.getCount()){
            iimage=0;
        }
        vp.setCurrentItem(iimage,false);
        // onStop saves iteks minus one and this adds one back, so the title resumes where it
        // stopped; a saved -1 (first title) or an index beyond the list restarts at 0.
        if (iteks<juduls.size()-1 && iteks>=0){
            iteks += 1;
        }else{
            iteks=0;
        }
        // Shows the restored title right away; animasiJudul then keeps rotating from this index.
        tvjudul.setText(juduls.get(iteks));

        animasiJudul();

        //download berita
        Gberita.getberita("berita");

        //download agenda
        Gberita.getberita("agenda");

    }

    @Override
    protected void onResume(){
        super.onResume();

        dbgroup dbh = new dbgroup(trx.con);
        // getValueQuery returns the count as text, so zero is tested as the string "0".
        String unread = dbh.getValueQuery("select count(*) from berita where flag='-'");
        if (unread.equals("0")){
            // INVISIBLE rather than GONE keeps the badge's space in the layout.
            tvcberita.setVisibility(View.INVISIBLE);
        }else{
            tvcberita.setVisibility(View.VISIBLE);
            tvcberita.setText(unread+" unread");
        }
        unread = dbh.getValueQuery("select count(*) from agenda where flag='-'");
        if (unread.equals("0")){
            tvcagenda.setVisibility(View.INVISIBLE);
        }else{
            tvcagenda.setVisibility(View.VISIBLE);
            tvcagenda.setText(unread+" unread");
        }

        dbh.close();

    }
    @Override
    protected void onStart() {
        super.onStart();
        aktif=true;
        // Both fetches run on every start, so data is refreshed each time the screen becomes
        // visible.
        getheaderslider();
        getruningteks();
        // First slider advance happens 3 s after start; the Runnable then keeps reposting itself.
        handler.postDelayed(r, 3000);
    }

    @Override
    protected void onStop(){
        super.onStop();
        aktif=false;
        // Removing the callback stops the repost chain, so the next onStart starts only one chain.
        handler.removeCallbacks(r);

        dbgroup dbh = new dbgroup(trx.con);
        // Saves the current slider page so the next onCreate resumes on it.
        dbh.insertSetting("iimage",String.valueOf(iimage));
        dbh.insertSetting("iteks",String.valueOf(iteks-1));
        dbh.close();
    }

    /**
     * Advances the slider one page every 3000 ms and wraps to the first page. For example, with 4
     * pages and current page 3, iimage becomes 4, which is not below 4, so it resets to 0.
     */
    final Runnable r = new Runnable() {
        public void run() {

            iimage = vp.getCurrentItem() + 1;
            if (iimage >= vpa.getCount()) {
                iimage = 0;
            }
            vp.setCurrentItem(iimage, false);
            // Reposts itself; only handler.removeCallbacks in onStop ends the loop.
            handler.postDelayed(this, 3000);
        }
    };

    private void setTranslation() {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.ABSOLUTE, 1.0f*tvjudul.getWidth() ,
                Animation.ABSOLUTE, -1.0f*tvjudul.getWidth(),
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0);
        animation.setDuration(700);  // animation duration
        animation.setRepeatCount(Animation.INFINITE);  // animation repeat infinite
        animation.setRepeatMode(0);

        tvjudul.startAnimation(animation);
    }

    /**
     * Each title stays visible for the 5000 ms start offset, then fades to invisible over 1000 ms.
     */
    private void animasiJudul (){
        AlphaAnimation ini = new AlphaAnimation(1.0f, 0.0f);
        ini.setDuration(1000);
        ini.setInterpolator(new LinearInterpolator());
        ini.setRepeatCount(1);
        // With one repeat in reverse mode, onAnimationRepeat fires when the text is fully faded,
        // so the text is swapped while it cannot be seen.
        ini.setRepeatMode(Animation.REVERSE);
        ini.setStartOffset(5000);
        ini.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationEnd(Animation arg0)
            {

            }

            @Override
            public void onAnimationRepeat(Animation arg0)
            {
                // Wraps to the first title after the last. For example, with 3 titles and iteks 2,
                // the next index is 0.
                if (iteks>=juduls.size()-1){
                    iteks=0;
                }else{
                    iteks+=1;
                }
                tvjudul.setText(juduls.get(iteks));
                // Restarting the same animation from the repeat callback, with its offset, begins
                // the next cycle, so the rotation continues indefinitely.
                tvjudul.startAnimation(ini);
            }

            @Override
            public void onAnimationStart(Animation arg0)
            {

            }
        });
        tvjudul.startAnimation(ini);
    }

    /**
     * Rebuilds one bullet per slider page, colouring the selected one with R.color.oranye and the
     * rest white; tapping a bullet smooth-scrolls to its page.
     */
    public void addDotsIndicator(int position) {
        mDots = new TextView[vpa.getCount()];

        lngroup.removeAllViews();
        for (int i = 0; i < mDots.length; i++){
            mDots[i] = new TextView(con);
            // Html.fromHtml turns the entity into a bullet character.
            mDots[i].setText(Html.fromHtml("&#8226;"));
            mDots[i].setTextSize(40);
            if (position==i){
                mDots[i].setTextColor(getResources().getColor(R.color.oranye));
            }else{
                mDots[i].setTextColor(Color.WHITE);
            }
            final int idot=i;
            mDots[i].setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    vp.setCurrentItem(idot, true);
                }
            });
            lngroup.addView(mDots[i]);
        }
    }

    ViewPager.OnPageChangeListener ocvp =new ViewPager.OnPageChangeListener()
    {

        @Override
        public void onPageSelected(int i) {
            addDotsIndicator(i);
        }

        @Override public void onPageScrolled(int arg0, float arg1, int arg2) { }
        @Override public void onPageScrollStateChanged(int arg0) { }
    };


    private boolean cekDB() {
        boolean hasil =false;
        try {
            String path = "/data/data/" + con.getApplicationContext().getPackageName() + "/databases/newpos";
            File f = new File(path);
            if (f.exists()) { hasil=true; }else{ hasil=false; }
        } catch (Exception e) {  }
        return hasil;
    }

    /**
     * Copies the "newpos" asset to the app's database path in 1024-byte chunks. Any exception is
     * printed and reported as false.
     */
    private boolean copyDB (Context ctx) {
        try {
            InputStream input = ctx.getAssets().open("newpos");
            File path = ctx.getDatabasePath("newpos");
            // The databases directory may not exist yet on a fresh install, so it is created
            // before the file is opened.
            path.getParentFile().mkdirs();
            // FileOutputStream truncates an existing file, so an existing database is replaced by
            // the asset copy.
            OutputStream output = new FileOutputStream(path);
            try {
                byte[] buffer = new byte[1024];
                int read = 0;
                while ((read = input.read(buffer)) >0) {
                    output.write(buffer, 0, read);}
                output.flush();
            } finally {
                output.close();
                input.close();
            }
            return true ;
        } catch (Exception e) {
            e.printStackTrace();
            return false ;}
    }
    /**
     * Rebuilds the slider from the iklanheader table. Page 0 is always the entry "0", followed by
     * the stored image names sorted by urutan ascending. The adapter is recreated and the bullets
     * reset to page 0.
     */
    public void loadheader (){
        vpAdapter.ivp.clear();
        vpAdapter.ivp.add("0");
        dbgroup dbh = new dbgroup(trx.con);
        SQLiteDatabase sqdb = dbh.getWritableDatabase();
        Cursor r = sqdb.rawQuery("select nama from iklanheader order by urutan asc", null);
        if (r.moveToFirst()) {
            try {
                do {
                    vpAdapter.ivp.add(r.getString(0));
                } while (r.moveToNext());
            } catch (Exception e) {}
        }
        // A new adapter is set so the pager picks up the changed size of the static ivp list.
        vpa = new vpAdapter(con);
        vp.setAdapter(vpa);
        addDotsIndicator(0);

        r.close();
        sqdb.close();
        dbh.close();
    }
    /**
     * Fetches the slider list, a JSON array of objects with "img" and "ord", and upserts it into
     * iklanheader with one shared timestamp. Any row whose timestamp differs was not in this
     * response, so its cached image files and its row are removed, and the pager is reloaded if
     * the screen is still active. On a network failure the pager is rebuilt from the stored rows.
     */
    public void getheaderslider (){
        try
        {
            String url = trx.urlGroup+"slider";
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(90000);
            client.get(trx.con, url, new AsyncHttpResponseHandler()
            {
                @Override
                public void onSuccess(int arg0, Header[] arg1, byte[] b)
                {
                    String s = new String(b);
                    try
                    {
                        JSONArray dx = new JSONArray(s);

                        // An empty array leaves the table and the pager unchanged.
                        if (dx.length() > 0)
                        {
                            dbgroup dbh = new dbgroup(trx.con);
                            // Every row written in this pass gets the same second-resolution
                            // timestamp; the cleanup below relies on that value.
                            String jam = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime());
                            JSONObject d;
                            d = dx.getJSONObject(0);
                            // Builds one statement, "insert or replace … select … UNION select …",
                            // with one SELECT per item, doubling single quotes to escape them in
                            // the SQL literals. For example, two items produce select
                            // 'a.jpg','1',jam UNION select 'b.jpg','2',jam.
                            String q="insert or replace into iklanheader(nama,urutan,waktu) select '"+d.getString("img").replace("'","''")+"','"+d.getString("ord").replace("'","''")+"','"+jam+"'";
                            for (int i = 1; i < dx.length(); i++)
                            {
                                d = dx.getJSONObject(i);
                                q+=" UNION select '"+d.getString("img").replace("'","''")+"','"+d.getString("ord").replace("'","''")+"','"+jam+"'";
                            }

                            dbh.execQuery(q);
                            dbh.close();

                            //hapus yang kadaluarsa
                            dbgroup dbhh = new dbgroup(trx.con);
                            SQLiteDatabase sqdb = dbhh.getWritableDatabase();
                            // Rows not stamped with this pass's timestamp are the ones the server
                            // no longer lists.
                            Cursor r = sqdb.rawQuery("select nama from iklanheader where waktu != '" + jam + "'", null);
                            if (r.moveToFirst()) {
                                try {
                                    do {
                                        hapuscachegambar(r.getString(0));
                                    } while (r.moveToNext());

                                    // Runs only when at least one stale row was found, and after
                                    // its images have been deleted.
                                    dbhh.execQuery("delete from iklanheader where waktu !='" + jam + "'");
                                } catch (Exception e) {}
                            }
                            r.close();
                            sqdb.close();
                            dbhh.close();

                            // The callback can arrive after onStop; views are reloaded only while
                            // the screen is active.
                            if (aktif) {
                                loadheader();
                            }
                        }

                    }
                    catch (Exception e)
                    {
                        // A malformed response or database error is shown as a toast and leaves
                        // the stored slider data as it was.
                        Toast.makeText(trx.con, e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    loadheader();
                }
            });
        } catch (Exception e)
        {}
    }

    /**
     * Fills juduls from the "runningtext" setting, which holds a JSON array of strings. A missing
     * row or an empty array gives the single default title.
     */
    public void loadruningteks ()
    {
        juduls.clear();
        dbgroup dbgrup = new dbgroup(trx.con);
        SQLiteDatabase sqdb = dbgrup.getReadableDatabase();
        Cursor r = sqdb.rawQuery("select isi from setting where nama=\"runningtext\" ", null);
        if (r.moveToFirst())
        {
            try
            {
                // A stored value that is not a JSON array throws here, and the exception is
                // swallowed.
                JSONArray dx = new JSONArray(r.getString(0));
                if (dx.length()>0) {
                    for (int i = 0; i < dx.length(); i++) {
                        juduls.add(dx.getString(i));
                    }
                }else{
                    juduls.add("Panitia Natal & Paskah");
                }
            }
            catch (Exception e)
            {   }

        }else{
            juduls.add("Panitia Natal & Paskah");
        }
        r.close();
        sqdb.close();
        dbgrup.close();
    }

    /**
     * Fetches the title list and stores the raw response as the "runningtext" setting. The titles
     * are reloaded only while the screen is active and the array is non-empty; on a network
     * failure they are reloaded from storage.
     */
    public void getruningteks ()
    {
        try
        {
            String url = trx.urlGroup+"get"+"/"+"baris";
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(90000);
            client.get(trx.con, url, new AsyncHttpResponseHandler()
            {
                @Override
                public void onSuccess(int arg0, Header[] arg1, byte[] b)
                {
                    String s = new String(b);

                    try
                    {
                        // Parsing happens before storing, so a response that is not a JSON array
                        // is never saved and only produces a toast.
                        JSONArray dx = new JSONArray(s);
                        dbgroup dbhp = new dbgroup(trx.con);
                        // An empty array is still stored, so the next loadruningteks falls back to
                        // the default title.
                        dbhp.insertSetting("runningtext",s);
                        dbhp.close();

                        if (aktif) {
                            if (dx.length()>0) {
                                loadruningteks();
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(trx.con, e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    loadruningteks();
                }
            });
        }
        catch (Exception e)
        {}
    }

    /**
     * Deletes every file in the web_image_cache folder under the cache directory whose name
     * contains the image name with each "." replaced by "+". For example, "a.jpg" matches files
     * whose names contain "a+jpg".
     */
    public void hapuscachegambar (String nama){
        String g = trx.con.getCacheDir().getAbsolutePath()+"/web_image_cache/";
        File d = new File(g);
        if (d.exists()) {
            if (d.isDirectory()) {
                for (File gg : d.listFiles()) {
                    if (gg.exists()) {
                        if (gg.isFile()) {
                            if (gg.getName().contains(nama.replace(".", "+"))) {
                                gg.delete();
                            }
                        }
                    }
                }
            }
        }
    }

}
