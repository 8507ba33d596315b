/*
 * Hosts the main screen, where a bottom navigation bar swaps five fragments into one frame.
 * onCreate first loads the stored server, login and rate values from DatabaseHandler into static
 * fields of trx and setting. Without stored credentials it opens a registration screen and
 * finishes. Otherwise it starts trx requests, either for the challenge key or for rates, pending
 * items and the schedule count. The idle timestamp setting.tmLogout is refreshed on interaction
 * and checked on start, and the screen closes once the limit has passed; onDestroy deletes old
 * local rows.
 */
package com.zaltefen.pnp;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class Mainc extends AppCompatActivity {
    FrameLayout fl;
    BottomNavigationView btnav;
    Fragment fraghome=null, fraghistori = null,fragfavorit=null,fragkomplain=null,fragakun=null;
    /**
     * The current tab number from 1 to 5, or 0 while a back press waits for confirmation.
     */
    public static byte ifmain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lmainc);
        trx.con = this;
        fl = (FrameLayout) findViewById(R.id.fmainc);
        btnav = (BottomNavigationView) findViewById(R.id.btnavmainc);
        // The fragment fields are still null here, but they are created later in onCreate, before
        // any tap can arrive.
        btnav.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem mnitem) {
                Boolean fragmentLoaded = false;
                switch (mnitem.getItemId()) {
                    case R.id.mnberanda:
                        ifmain=1;
                        fragmentLoaded = loadFragment(fraghome);
                        break;
                    case R.id.mnfavorit:
                        ifmain=2;
                        fragmentLoaded = loadFragment(fragfavorit);
                        break;
                    case R.id.mnriwayat:
                        ifmain=3;
                        fragmentLoaded = loadFragment(fraghistori);
                        break;
                    case R.id.mnkomplain:
                        ifmain=4;
                        fragmentLoaded = loadFragment(fragkomplain);
                        break;
                    case R.id.mnprofile:
                        ifmain=5;
                        fragmentLoaded = loadFragment(fragakun);
                        break;
                }
                // Returning false when no fragment loads leaves the previous item selected.
                return fragmentLoaded;
            }
        });

        DatabaseHandler dh = new DatabaseHandler(trx.con);
        try {
            // If menuVisible contains "urlserver", the flag is cleared and the stored server is
            // not loaded, so trx.urlServer keeps its current value.
            if(setting.menuVisible.contains("urlserver"))
                setting.menuVisible="";
            else
                trx.urlServer = dh.getServer();
            trx.user = dh.getUser();
            trx.password = dh.getPassword();
            trx.chalkey=dh.getChalkey();
            setting.simbolkurs=dh.getSimbolkurs();
            setting.kurs=dh.getkurs();
            // Missing credentials or the placeholder password send the user to registration and
            // finish this screen. Registration goes by SMS only when setting.onlyDaftarBySMS is
            // set.
            if(trx.user.equals("")|| trx.password.equals("") || trx.password.equals("XTOKEN BELUM MASUKX")) {
                if(setting.onlyDaftarBySMS)
                    startActivity(new Intent(trx.con, DaftarbySMS.class));
                else
                    startActivity(new Intent(trx.con, Daftar.class));
                finish();

            }
            else if(trx.chalkey.equals(""))
                trx.getChalkey();
            else{
                // With a stored challenge key, trx.rchalkey is derived from it and the startup
                // requests run; without one, only trx.getChalkey is called.
                trx.rchalkey=Enkrip.StringReserve(trx.chalkey);
                // The exchange rate is checked only when the currency symbol differs from "Rp ".
                if(!setting.simbolkurs.equals("Rp "))
                    trx.cekNilaiTukar();
                trx.cekSemuaPending();
                trx.getCountJadwal();
            }
        }catch(Throwable e){
            // A failure while loading is only logged, and the fragments below are still set up.
            e.printStackTrace();
        }
        dh.close();

        ifmain=1;
        fraghome= new Fhome();
        fraghistori = new Fhistory();
        fragfavorit=new Ffavorit();
        fragkomplain=new Fkomplain();
        fragakun=new Fakun();
        // Shows the home tab first, matching ifmain set to 1 above.
        loadFragment(fraghome);

        // Starts the idle timer fresh once the login data is loaded.
        setting.tmLogout = System.currentTimeMillis();
    }
    @Override
    protected void onStart(){
        super.onStart();
        trx.con = this;

        setting.mainAktif =true;
        // Returning within setting.bataswaktu restarts the idle timer; after that the screen
        // closes.
        if((System.currentTimeMillis()- setting.tmLogout)<=setting.bataswaktu)
            setting.tmLogout = System.currentTimeMillis();
        else
            finish();
    }
    @Override
    protected void onStop(){
        super.onStop();
        setting.mainAktif =false;
    }

    public void onUserInteraction(){
        if((System.currentTimeMillis()- setting.tmLogout)<=setting.bataswaktu)
            setting.tmLogout = System.currentTimeMillis();
        else
            finish();
    }

    @Override
    public void onBackPressed() {
        // The first press arms exit for 3000 ms, and a second press in that window, while ifmain
        // is still 0, finishes. After the delay ifmain is set back to 1, whichever tab is showing.
        if(ifmain!=0) {
            ifmain=0;
            Toast.makeText(this, "Tekan sekali lagi untuk keluar", Toast.LENGTH_SHORT).show();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ifmain=1;
                }
            }, 3000);
        }else
        if(ifmain==0)
            finish();
    }

    private boolean loadFragment(Fragment fragment){
        if(fragment!=null){
            // Replaces whatever fragment currently fills fmainc.
            getSupportFragmentManager().beginTransaction().replace(R.id.fmainc,fragment).commit();
            return true;
        }
        return false;
    }
    protected void onDestroy(){
        try {
            DatabaseHandler dh=new DatabaseHandler(trx.con);
            SQLiteDatabase db=dh.getWritableDatabase();
            // Deletes transaksi rows older than one year and komplain, pelanggan, status and hppel
            // rows older than four months, by local time. An error skips the remaining deletes and
            // is only logged.
            db.execSQL("delete from transaksi where waktu<=datetime('now','localtime','-1 years')");
            db.execSQL("delete from komplain where waktu<=datetime('now','localtime','-4 month')");
            db.execSQL("delete from pelanggan where waktu<=datetime('now','localtime','-4 month')");
            db.execSQL("delete from status where waktu<=datetime('now','localtime','-4 month')");
            db.execSQL("delete from hppel where waktu<=datetime('now','localtime','-4 month')");
            db.close();
            dh.close();
        }catch(Throwable e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

}
