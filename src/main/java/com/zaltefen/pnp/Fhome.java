/*
 * A home-screen fragment that inflates its layout, binds dozens of menu buttons and sends each tap
 * to a purchase or payment screen by starting an activity with intent extras that describe the
 * product. Almost every product listener first calls cekpassword, which sends an unregistered user
 * to a sign-up screen and stops the action. Seven shortcut slots take their labels and icons from
 * the local "pilihan" table, and a tap on a slot is passed on to the fixed button whose label
 * matches. An ad pager shows image entries cached as a JSON array in the local setting table,
 * advances every 5 seconds through a main-looper Handler, refreshes that cache from the server on
 * each resume, and saves its page index in onStop and restores it in onCreateView.
 */
package com.zaltefen.pnp;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zaltefen.HttpSend;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;

/**
 * Several views and the aktif flag are public static, so they can be reached without a Fhome
 * reference; each onCreateView call overwrites them with the views of the newest layout.
 */
public class Fhome extends Fragment {
    /**
     * Stays null until onCreateView runs, and the rotation runnable r reads it on every tick, so r
     * must not be posted before the view exists.
     */
    ViewPager vp = null;
    /**
     * Stays null until loadIklanGambar finds a non-empty ad list; r calls getCount() on it, so
     * every place that posts r makes sure it is set first.
     */
    AdapterIklan adpiklan;
    /**
     * Filled in onCreateView; onResume writes the member name into tvmember, and this class never
     * writes the other three.
     */
    static public TextView tvmember,tvsaldo,tvkomisi,tvhutang;
    LinearLayout btdeposit,bttransfer,lnceksaldo;
    Button btpulsa,btdata,btpasca,bttokenpln,btfisik,btgopay,btgrab,btovo,btshopee,btdana,btlinkaja,btmtix,btemoney,bttapcash;
    Button btbrizzi,btplntagihan,bttelkom,btpdam,btbpjs,bttv,btmultifinance,btasuransi,btinternet,btkredit,btgas;
    Button btbri,btbca,btbni,btmandiri,btbank,btgame;
    /**
     * Static like the text views above; whether it is shown is decided again on each onCreateView
     * from setting.tampilMkiosHybrid.
     */
    static public Button btmkios;
    /**
     * btpila to btpilg are the seven shortcut slots that getMenuPilihan fills in order; btedit
     * opens the Pilihan screen.
     */
    Button btpila,btpilb,btpilc,btpild,btpile,btpilf,btpilg,btedit;

    /**
     * Created on the main looper in onCreateView, so onResume and onStop, which both use it, rely
     * on the view having been created first.
     */
    Handler handler;
    /**
     * Page index of the ad pager; it is read from the "iimage" setting on create, advanced by r,
     * and written back to that setting in onStop.
     */
    int iimage = 0;
    // rotates the ad images every 5 seconds
    final Runnable r = new Runnable() {
        @Override
        public void run() {
            // The next page is the current one plus one and wraps to 0 at the end: with 3 images
            // and the pager on page 2, 2 + 1 = 3 is not below 3, so it goes back to page 0.
            iimage = vp.getCurrentItem() + 1;
            if (iimage >= adpiklan.getCount() || iimage < 0) iimage = 0;
            // Passing false jumps straight to the page with no scroll animation.
            vp.setCurrentItem(iimage, false);
            // Reposts itself, so the rotation keeps going until something calls
            // handler.removeCallbacks(r), which onStop does and loadIklanGambar and onResume do
            // before each new post.
            handler.postDelayed(this, 5000);
        }
    };
    /**
     * Binds every view, attaches all listeners, restores the saved ad index and shows the cached
     * ads; any server refresh comes later in onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rv=inflater.inflate(R.layout.lfhome, container, false);
        // Each cast assumes the layout declares that widget type for the id; a mismatch throws
        // ClassCastException here, before any listener is attached.
        vp=(ViewPager)rv.findViewById(R.id.vphomeimage);
        tvmember=(TextView)rv.findViewById(R.id.tvhomekdmember);
        btdeposit=(LinearLayout)rv.findViewById(R.id.lnhometopup);
        bttransfer=(LinearLayout)rv.findViewById(R.id.lnhometransfer);
        lnceksaldo=(LinearLayout)rv.findViewById(R.id.lnhomeceksaldo);
        tvsaldo=(TextView)rv.findViewById(R.id.tvhomeSaldo);
        tvkomisi=(TextView)rv.findViewById(R.id.tvhomekomisi);
        tvhutang=(TextView)rv.findViewById(R.id.tvhomehutang);

        btpulsa=(Button)rv.findViewById(R.id.bthomepulsa);
        btdata=(Button)rv.findViewById(R.id.bthomedata);
        btfisik=(Button)rv.findViewById(R.id.bthomevoucher);
        btpasca=(Button)rv.findViewById(R.id.bthomepascabayar);
        bttokenpln=(Button)rv.findViewById(R.id.bthomeTokenPLN);

        btgopay=(Button)rv.findViewById(R.id.bthomegopay);
        btgrab=(Button)rv.findViewById(R.id.bthomegrab);
        btovo=(Button)rv.findViewById(R.id.bthomeovo);
        btshopee=(Button)rv.findViewById(R.id.bthomeshopee);

        btdana=(Button)rv.findViewById(R.id.bthomedana);
        btlinkaja=(Button)rv.findViewById(R.id.bthomelinkaja);
        btmtix=(Button)rv.findViewById(R.id.bthomemtix);
        btemoney=(Button)rv.findViewById(R.id.bthomeemoney);
        bttapcash=(Button)rv.findViewById(R.id.bthometapcash);
        btbrizzi=(Button)rv.findViewById(R.id.bthomebrizzi);

        btplntagihan=(Button)rv.findViewById(R.id.bthomePLNTagihan);
        bttelkom=(Button)rv.findViewById(R.id.bthomeTelkom);
        btpdam=(Button)rv.findViewById(R.id.bthomePdam);
        btbpjs=(Button)rv.findViewById(R.id.bthomeBpjs);
        bttv=(Button)rv.findViewById(R.id.bthomeTV);

        btmultifinance=(Button)rv.findViewById(R.id.bthomeMultifinance);
        btasuransi=(Button)rv.findViewById(R.id.bthomeAsuransi);
        btinternet=(Button)rv.findViewById(R.id.bthomeInternet);
        btkredit=(Button)rv.findViewById(R.id.bthomeKredit);
        btgas=(Button)rv.findViewById(R.id.bthomegas);

        btbri=(Button)rv.findViewById(R.id.bthomeBRI);
        btbca=(Button)rv.findViewById(R.id.bthomeBCA);
        btbni=(Button)rv.findViewById(R.id.bthomeBNI);
        btmandiri=(Button)rv.findViewById(R.id.bthomeMandiri);
        btbank=(Button)rv.findViewById(R.id.bthomebanklain);

        btgame=(Button)rv.findViewById(R.id.bthomeGame);
        btpila=(Button)rv.findViewById(R.id.bthomepilihana);
        btpilb=(Button)rv.findViewById(R.id.bthomepilihanb);
        btpilc=(Button)rv.findViewById(R.id.bthomepilihanc);
        btpild=(Button)rv.findViewById(R.id.bthomepilihand);
        btpile=(Button)rv.findViewById(R.id.bthomepilihane);
        btpilf=(Button)rv.findViewById(R.id.bthomepilihanf);
        btpilg=(Button)rv.findViewById(R.id.bthomepilihang);
        btedit=(Button)rv.findViewById(R.id.bthomepilihanedit);

        btmkios=(Button)rv.findViewById(R.id.bthomemkios);

        LinearLayout ln=(LinearLayout)rv.findViewById(R.id.lnhometransferbank);
        // The bank-transfer row is shown only when the currency symbol, lower-cased and trimmed,
        // equals "rp" and setting.transferbank is true; for example " RP " passes the symbol test,
        // while "usd" hides the row whatever transferbank says.
        if(!setting.simbolkurs.toLowerCase().trim().equals("rp")){
            ln.setVisibility(View.GONE);
        }else if(!setting.transferbank)ln.setVisibility(View.GONE);
        // Opens the shortcut editor directly; unlike the product buttons, this listener does not
        // call cekpassword.
        btedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(),Pilihan.class));
            }
        });
        // Visibility comes from the setting each time the view is built, so a change to
        // tampilMkiosHybrid shows up only after the fragment view is created again.
        if(setting.tampilMkiosHybrid)btmkios.setVisibility(View.VISIBLE);
        else btmkios.setVisibility(View.GONE);
        btmkios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every product listener below follows this shape: return at once when cekpassword
                // has already sent the user to registration, otherwise start ppob with a display
                // label in "produk", a command in "perintah", "numerik" as a boolean and sometimes
                // a category in "jenis".
                if (!cekpassword()) return;
                Intent i = new Intent();
                i.setClass(trx.con, ppob.class);
                i.putExtra("produk", "MKIOS HYBRID");
                i.putExtra("perintah","MKIOS HYBRID");
                i.putExtra("numerik", true);
                startActivity(i);
            }
        });

        // All four named bank buttons send jenis "bank" with numerik true and a "TBANK" command
        // built from the bank name; only the label and command differ.
        btbri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!cekpassword()) return;
                Intent i = new Intent();
                i.setClass(trx.con, ppob.class);
                i.putExtra("produk", "BRI");
                i.putExtra("perintah","TBANKBRI");
                i.putExtra("jenis", "bank");
                i.putExtra("numerik", true);
                startActivity(i);
            }
        });

        btbca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!cekpassword()) return;
                Intent i = new Intent();
                i.setClass(trx.con, ppob.class);
                i.putExtra("produk", "BCA");
                i.putExtra("perintah","TBANKBCA");
                i.putExtra("jenis", "bank");
                i.putExtra("numerik", true);
                startActivity(i);
            }
        });
        btbni.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!cekpassword()) return;
                Intent i = new Intent();
                i.setClass(trx.con, ppob.class);
                i.putExtra("produk", "BNI");
                i.putExtra("perintah","TBANKBNI");
                i.putExtra("jenis", "bank");
                i.putExtra("numerik", true);
                startActivity(i);
            }
        });
        btmandiri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!cekpassword()) return;
                Intent i = new Intent();
                i.setClass(trx.con, ppob.class);
                i.putExtra("produk", "BANK MANDIRI");
                i.putExtra("perintah","TBANKMANDIRI");
                i.putExtra("jenis", "bank");
                i.putExtra("numerik", true);
                startActivity(i);
            }
        });

        // It opens ppob with an empty perintah and jenis "bank", so that a bank can be chosen there.
        btbank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!cekpassword()) return;
                Intent i = new Intent();
                i.setClass(trx.con, ppob.class);
                i.putExtra("produk", "Pilih Bank");
                i.putExtra("perintah","");
                i.putExtra("jenis", "bank");
                i.putExtra("numerik", true);
                startActivity(i);
            }
        });

        // Unlike most product buttons, the game voucher button starts no activity here and instead
        // calls trx.getListGame().
        btgame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!cekpassword()) return;
                trx.getListGame();
            }
        });

        // Bill payment for electricity sends the command "PLN" and no "jenis" extra, whereas the
        // token button below sends "PLN TOKEN" with jenis "PLN".
        btplntagihan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!cekpassword()) return;
                Intent i = new Intent();
                i.setClass(trx.con, ppob.class);
                i.putExtra("produk", "PLN TAGIHAN");
                i.putExtra("perintah","PLN");
                i.putExtra("numerik", true);
                startActivity(i);
            }
        });

        bttelkom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!cekpassword()) return;
                Intent i = new Intent();
                i.setClass(trx.con, ppob.class);
                i.putExtra("produk", "TELKOM");
                i.putExtra("perintah","TELKOM");
                i.putExtra("numerik", true);
                startActivity(i);
            }
        });

        // PDAM sends an empty command with jenis "pdam" and the label "Pilih Wilayah", and it is
        // one of the buttons that pass numerik false.
        btpdam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!cekpassword()) return;
                Intent i = new Intent();
                i.setClass(trx.con, ppob.class);
                i.putExtra("produk", "Pilih Wilayah");
                i.putExtra("perintah","");
                i.putExtra("jenis", "pdam");
                i.putExtra("numerik", false);
                startActivity(i);
            }
        });

        // BPJS sends a fixed command with no "jenis" and numerik false.
        btbpjs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!cekpassword()) return;
                Intent i = new Intent();
                i.setClass(trx.con, ppob.class);
                i.putExtra("produk", "BPJS Kesehatan");
                i.putExtra("perintah","BPJS");
                i.putExtra("numerik", false);
                startActivity(i);
            }
        });

        // The TV button sends one fixed provider command together with jenis "tv".
        bttv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!cekpassword()) return;
                Intent i = new Intent();
                i.setClass(trx.con, ppob.class);
                i.putExtra("produk", "INDOVISION");
                i.putExtra("perintah","INDOVISION");
                i.putExtra("jenis", "tv");
                i.putExtra("numerik", false);
                startActivity(i);
            }
        });

        // Multifinance, insurance, internet and credit card all send the label "Pilih produk", an
        // empty command and numerik false, so the "jenis" value is the only extra that tells them
        // apart.
        btmultifinance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!cekpassword()) return;
                Intent i = new Intent();
                i.setClass(trx.con, ppob.class);
                i.putExtra("produk", "Pilih produk");
                i.putExtra("perintah","");
                i.putExtra("jenis", "multifinance");
                i.putExtra("numerik", false);
                startActivity(i);
            }
        });

        btasuransi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!cekpassword()) return;
                Intent i = new Intent();
                i.setClass(trx.con, ppob.class);
                i.putExtra("produk", "Pilih produk");
                i.putExtra("perintah","");
                i.putExtra("jenis", "asuransi");
                i.putExtra("numerik", false);
                startActivity(i);
            }
        });

        btinternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!cekpassword()) return;
                Intent i = new Intent();
                i.setClass(trx.con, ppob.class);
                i.putExtra("produk", "Pilih produk");
                i.putExtra("perintah","");
                i.putExtra("jenis", "internet");
                i.putExtra("numerik", false);
                startActivity(i);
            }
        });

        btkredit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!cekpassword()) return;
                Intent i = new Intent();
                i.setClass(trx.con, ppob.class);
                i.putExtra("produk", "Pilih produk");
                i.putExtra("perintah","");
                i.putExtra("jenis", "kredit");
                i.putExtra("numerik", false);
                startActivity(i);
            }
        });

        // Gas sends the command "PGN" with no "jenis" and numerik false.
        btgas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!cekpassword()) return;
                Intent i = new Intent();
                i.setClass(trx.con, ppob.class);
                i.putExtra("produk", "GAS NEGARA");
                i.putExtra("perintah","PGN");
                i.putExtra("numerik", false);
                startActivity(i);
            }
        });

        // Same extras as the bill button above, except for the command "PLN TOKEN" and jenis
        // "PLN".
        bttokenpln.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!cekpassword()) return;
                Intent i = new Intent();
                i.setClass(trx.con, ppob.class);
                i.putExtra("produk", "PLN TOKEN");
                i.putExtra("perintah","PLN TOKEN");
                i.putExtra("numerik", true);
                i.putExtra("jenis","PLN");
                startActivity(i);
            }
        });

        // GOPAY opens menudlg instead of ppob and hands it two parallel arrays, so entry i of
        // "produk" belongs with entry i of "perintah" ("GOPAY Driver" goes with "GODRIVER"); both
        // arrays must keep the same length and order.
        btgopay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!cekpassword()) return;
                CharSequence cproduk[]=new CharSequence[]{"GOPAY Customer","GOPAY Driver"};
                CharSequence cperintah[]=new CharSequence[]{"GOPAY","GODRIVER"};
                Intent i = new Intent();
                i.setClass(trx.con, menudlg.class);
                i.putExtra("perintah", cperintah);
                i.putExtra("produk", cproduk);
                i.putExtra("jenis", "gopay");
                startActivity(i);
            }
        });

        // The e-wallet and voucher buttons from here to BRIZZI all send jenis equal to their
        // command and numerik true; only the label and command change.
        btgrab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!cekpassword()) return;
                Intent i = new Intent();
                i.setClass(trx.con, ppob.class);
                i.putExtra("produk", "GRAB");
                i.putExtra("perintah","GRAB");
                i.putExtra("jenis","GRAB");
                i.putExtra("numerik", true);
                startActivity(i);
            }
        });

        btovo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!cekpassword()) return;
                Intent i = new Intent();
                i.setClass(trx.con, ppob.class);
                i.putExtra("produk", "OVO");
                i.putExtra("perintah","OVO");
                i.putExtra("jenis","OVO");
                i.putExtra("numerik", true);
                startActivity(i);
            }
        });

        btshopee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!cekpassword()) return;
                Intent i = new Intent();
                i.setClass(trx.con, ppob.class);
                i.putExtra("produk", "SHOPEE PAY");
                i.putExtra("perintah","SHOPEE");
                i.putExtra("jenis","SHOPEE");
                i.putExtra("numerik", true);
                startActivity(i);
            }
        });

        btdana.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!cekpassword()) return;
                Intent i = new Intent();
                i.setClass(trx.con, ppob.class);
                i.putExtra("produk", "DANA");
                i.putExtra("perintah","DANA");
                i.putExtra("jenis","DANA");
                i.putExtra("numerik", true);
                startActivity(i);
            }
        });

        btlinkaja.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!cekpassword()) return;
                Intent i = new Intent();
                i.setClass(trx.con, ppob.class);
                i.putExtra("produk", "LinkAja");
                i.putExtra("perintah","LINK");
                i.putExtra("jenis","LINK");
                i.putExtra("numerik", true);
                startActivity(i);
            }
        });

        btmtix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!cekpassword()) return;
                Intent i = new Intent();
                i.setClass(trx.con, ppob.class);
                i.putExtra("produk", "M-TIX");
                i.putExtra("perintah","MTIX");
                i.putExtra("jenis","MTIX");
                i.putExtra("numerik", true);
                startActivity(i);
            }
        });

        btemoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!cekpassword()) return;
                Intent i = new Intent();
                i.setClass(trx.con, ppob.class);
                // The label here contains a slash, but the shortcut label that leads to this
                // button is "Mandiri\nEmoney", which setActionPerintah matches instead.
                i.putExtra("produk", "MANDIRI E-MONEY/E-TOLL");
                i.putExtra("perintah","EMONEY");
                i.putExtra("jenis","EMONEY");
                i.putExtra("numerik", true);
                startActivity(i);
            }
        });

        bttapcash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!cekpassword()) return;
                Intent i = new Intent();
                i.setClass(trx.con, ppob.class);
                i.putExtra("produk", "BNI TAPCASH");
                i.putExtra("perintah","TAPCASH");
                i.putExtra("jenis","TAPCASH");
                i.putExtra("numerik", true);
                startActivity(i);
            }
        });

        btbrizzi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!cekpassword()) return;
                Intent i = new Intent();
                i.setClass(trx.con, ppob.class);
                i.putExtra("produk", "BRIZZI");
                i.putExtra("perintah","BRIZZI");
                i.putExtra("jenis","BRIZZI");
                i.putExtra("numerik", true);
                startActivity(i);
            }
        });

        // Pulsa opens Topup with no "kategori" extra, while data and postpaid below pass "PAKET
        // DATA" and "xxpascabayarxx".
        btpulsa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!cekpassword()) return;
                startActivity(new Intent(trx.con,Topup.class));
            }
        });

        btdata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!cekpassword()) return;
                Intent i=new Intent(trx.con,Topup.class);
                i.putExtra("kategori","PAKET DATA");
                startActivity(i);
            }
        });

        // Like the game button, physical vouchers call trx.getListFisik() instead of starting an
        // activity here.
        btfisik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!cekpassword()) return;
                trx.getListFisik();
            }
        });
        btpasca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!cekpassword()) return;
                Intent i=new Intent(trx.con,Topup.class);
                i.putExtra("kategori","xxpascabayarxx");
                startActivity(i);
            }
        });

        // Balance transfer needs both a registered user and setting.transfermember; without the
        // second it shows a short toast and opens nothing.
        bttransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!cekpassword()) return;
                if(setting.transfermember){
                    Intent i = new Intent();
                    i.setClass(trx.con, ppob.class);
                    i.putExtra("produk", "Transfer Saldo");
                    i.putExtra("perintah","Transfer Saldo");
                    i.putExtra("numerik", false);
                    startActivity(i);
                }else{
                    Toast.makeText(trx.con, "Menu ini tidak tersedia untuk anda", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btdeposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exchange rate other than exactly 1 makes the deposit tile do nothing, with
                // no message.
                if(setting.kurs!=1) return;
                // The idle timeout is checked before registration: if setting.masuk is true and
                // more than setting.bataswaktu milliseconds have passed since tmLogout (for
                // example 360000 against a limit of 300000), the password screen opens instead of
                // Deposit.
                if(System.currentTimeMillis()-setting.tmLogout>setting.bataswaktu && setting.masuk){
                    startActivity(new Intent(trx.con,password.class));
                }else if(!cekpassword())return;
                else if(!setting.simbolkurs.toLowerCase().trim().equals("rp"))
                    new AlertDialog.Builder(trx.con).setMessage("Untuk Tambah saldo silahkan hub CS Kami").setPositiveButton("Keluar",null).show();
                else startActivity(new Intent(trx.con, Deposit.class));
            }
        });
        // Balance check skips cekpassword; it shows a toast and then calls trx.getSaldoBaru(),
        // which onResume also calls.
        lnceksaldo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(trx.con,"Cek Saldo",Toast.LENGTH_SHORT).show();
                trx.getSaldoBaru();
            }
        });
        //memilih 7 tombol utama
        btpila.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's current text is the lookup key, so the label getMenuPilihan wrote
                // decides the action: "Pulsa" leads to btpulsa.performClick(), which runs that
                // listener's own cekpassword check.
                setActionPerintah(((Button)view).getText().toString());
            }
        });
        btpilb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setActionPerintah(((Button)view).getText().toString());
            }
        });
        btpilc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setActionPerintah(((Button)view).getText().toString());
            }
        });
        btpild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setActionPerintah(((Button)view).getText().toString());
            }
        });
        btpile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setActionPerintah(((Button)view).getText().toString());
            }
        });
        btpilf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setActionPerintah(((Button)view).getText().toString());
            }
        });
        btpilg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setActionPerintah(((Button)view).getText().toString());
            }
        });
        // Restores the saved ad page index before the ads load; loadIklanGambar moves the pager to
        // it.
        DatabaseHandler db=new DatabaseHandler(trx.con);
        iimage=db.getValueintSetting("iimage");
        db.close();
        // The handler must exist before loadIklanGambar runs, because that method posts r on it as
        // soon as it finds ads.
        handler=new Handler(Looper.getMainLooper());
        // Loading the cached ads can fail without stopping the screen; the error is printed and
        // the view is still returned.
        try {
            loadIklanGambar();
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return rv;
    }
    /**
     * Refreshes the member name, balance, shortcut slots and ads each time the fragment comes to
     * the front.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Static flag, true from here until onStop; since it is static it reflects the last Fhome
        // to resume or stop.
        aktif=true;
        tvmember.setText(trx.user);
        trx.getSaldoBaru();
        getMenuPilihan();
        // Asynchronous: the server reply arrives later and may call loadIklanGambar again once it
        // has been stored.
        getIklanGambar();
        // Resetting tmLogout here means the deposit timeout counts from the last time this screen
        // resumed.
        setting.tmLogout=System.currentTimeMillis();
        // Restarts the ad rotation that onStop stopped.
        handler.removeCallbacks(r);
        // adpiklan is still null when no ad list has been cached, and r would call getCount() on
        // it, so rotation starts only once an adapter exists.
        if (adpiklan != null) handler.postDelayed(r, 5000);
    }
    @Override
    public void onStop() {
        super.onStop();
        aktif=false;
        // Stops the repeating rotation so it does not keep advancing the pager while the fragment
        // is stopped.
        handler.removeCallbacks(r);
        DatabaseHandler db=new DatabaseHandler(trx.con);
        // Saves the index r last wrote, or the restored value if r never ran; it is stored as a
        // string and read back as an int by getValueintSetting in onCreateView.
        db.insertSetting("iimage", String.valueOf(iimage));
        db.close();
    }

    /**
     * Reads the cached "iklangambar" row, parses it as a JSON array of strings and, only when the
     * array has entries, rebuilds the shared image list and a new adapter; a missing row, an empty
     * array or text that does not parse leaves the current pager as it is.
     */
    public void loadIklanGambar(){
        DatabaseHandler db=new DatabaseHandler(trx.con);
        SQLiteDatabase mydb=db.getReadableDatabase();
        Cursor c=mydb.rawQuery("select isi from setting where nama=\"iklangambar\" ",null);
        if(c.moveToFirst()){
            try {
                JSONArray jsa = new JSONArray(c.getString(0));
                if (jsa.length() > 0) {
                    // listgambar is static on AdapterIklan, so it is cleared before refilling or
                    // entries from earlier loads would pile up.
                    AdapterIklan.listgambar.clear();
                    for (int i = 0; i < jsa.length(); i++) {
                        AdapterIklan.listgambar.add(jsa.getString(i));
                    }
                    // The adapter is created only after the list is filled, since it is built from
                    // that shared list.
                    adpiklan = new AdapterIklan(trx.con);
                    vp.setAdapter(adpiklan);
                    // Moves to the restored index; a value past the new list's end is handled by
                    // the pager, and r wraps it back to 0 on its next tick.
                    vp.setCurrentItem(iimage, false);
                    // Removing before posting keeps a single pending rotation, instead of adding
                    // one more chain each time the ads reload.
                    handler.removeCallbacks(r);
                    handler.postDelayed(r, 5000);
                }
            }catch (Throwable ex){}
        }
        // The cursor, the database and the helper are closed whether or not a row was found.
        c.close();
        mydb.close();
        db.close();
    }
    /**
     * Asks the server for the ad list and caches the reply only if it parses as a JSON array; any
     * failure, in sending or in the reply, is ignored, and the copy already cached stays in use.
     */
    public void getIklanGambar(){
        try {
            HttpSend hp = new HttpSend();
            // The timeout is given as 90000, which the trailing comment calls 90 seconds.
            hp.setTimeout(90000);//90 detik
            hp.post(trx.con, trx.urlServer, "{\"command\":\"XIKLANGAMBARX\"}", "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // The byte-to-String conversion uses the platform default charset.
                    String s=new String(responseBody);
                    try{
                        // Parsing here only checks the reply; an invalid body throws into the
                        // empty catch before anything is stored.
                        new JSONArray(s);
                        DatabaseHandler db=new DatabaseHandler(trx.con);
                        db.insertSetting("iklangambar",s);
                        db.close();
                        // Redraws only when setting.mainAktif is true; otherwise the stored list
                        // is picked up the next time onCreateView calls loadIklanGambar.
                        if(setting.mainAktif) loadIklanGambar();
                    }catch (Throwable ex){}
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {}
            });
        }catch (Throwable e){}
    }
    /**
     * Fills the shortcut slots in order from up to seven rows of "pilihan" sorted by urutan; each
     * deeper slot is set only if another row exists, so with 3 rows slots a to c change and slots
     * d to g keep their earlier text and icon.
     */
    public void getMenuPilihan(){
        DatabaseHandler db=new DatabaseHandler(trx.con);
        SQLiteDatabase mydb=db.getWritableDatabase();
        Cursor c=mydb.rawQuery("Select produk,perintah from pilihan order by urutan limit 7",null);
        if(c.moveToFirst()){
            // Only this first label is trimmed; the labels for the other six slots are used
            // exactly as stored.
            String st=c.getString(0).trim();
            // The icon goes on top of the text; a null drawable from getDrawableByProduk leaves
            // the slot with no top icon.
            btpila.setCompoundDrawablesWithIntrinsicBounds(null,getDrawableByProduk(st),null,null);
            btpila.setText(st);
            if(c.moveToNext()){
                st=c.getString(0);
                btpilb.setCompoundDrawablesWithIntrinsicBounds(null,getDrawableByProduk(st),null,null);
                btpilb.setText(st);
                if(c.moveToNext()){
                    st=c.getString(0);
                    btpilc.setCompoundDrawablesWithIntrinsicBounds(null,getDrawableByProduk(st),null,null);
                    btpilc.setText(st);
                    if(c.moveToNext()){
                        st=c.getString(0);
                        btpild.setCompoundDrawablesWithIntrinsicBounds(null,getDrawableByProduk(st),null,null);
                        btpild.setText(st);
                        if(c.moveToNext()){
                            st=c.getString(0);
                            btpile.setCompoundDrawablesWithIntrinsicBounds(null,getDrawableByProduk(st),null,null);
                            btpile.setText(st);
                            if(c.moveToNext()) {
                                st = c.getString(0);
                                btpilf.setCompoundDrawablesWithIntrinsicBounds(null, getDrawableByProduk(st), null, null);
                                btpilf.setText(st);
                                if(c.moveToNext()){
                                    st=c.getString(0);
                                    btpilg.setCompoundDrawablesWithIntrinsicBounds(null,getDrawableByProduk(st),null,null);
                                    btpilg.setText(st);
                                }
                            }
                        }
                    }
                }
            }
        }
        c.close();
        mydb.close();
        db.close();
    }

    /**
     * Maps a shortcut label to its icon by exact, case-sensitive comparison, with labels such as
     * "Mandiri\nEmoney" holding a line break; any label not listed returns null.
     */
    private Drawable getDrawableByProduk(String st) {
        if(st.equals("Pulsa")) return trx.con.getResources().getDrawable(R.drawable.icpulsac);
        else if(st.equals("Paket Data"))return trx.con.getResources().getDrawable(R.drawable.icpaketdatac);
        else if(st.equals("Voucher Fisik"))return trx.con.getResources().getDrawable(R.drawable.icvoucherc);
        else if(st.equals("Pasca Bayar"))return trx.con.getResources().getDrawable(R.drawable.icpaskabayarc);
        else if(st.equals("Token PLN"))return trx.con.getResources().getDrawable(R.drawable.icplntokenc);
        else if(st.equals("GOPAY"))return trx.con.getResources().getDrawable(R.drawable.icgopayc);
        else if(st.equals("Grab"))return trx.con.getResources().getDrawable(R.drawable.icgrabc);
        else if(st.equals("OVO"))return trx.con.getResources().getDrawable(R.drawable.icovoc);
        else if(st.equals("ShopeePay"))return trx.con.getResources().getDrawable(R.drawable.icshopeec);
        else if(st.equals("DANA"))return trx.con.getResources().getDrawable(R.drawable.icdanac);
        else if(st.equals("LinkAja"))return trx.con.getResources().getDrawable(R.drawable.iclinkajac);
        else if(st.equals("M-TIX"))return trx.con.getResources().getDrawable(R.drawable.icmtikc);
        else if(st.equals("Mandiri\nEmoney"))return trx.con.getResources().getDrawable(R.drawable.icemoneyc);
        else if(st.equals("BNI\nTapcash"))return trx.con.getResources().getDrawable(R.drawable.ictapcashc);
        else if(st.equals("PLN Tagihan"))return trx.con.getResources().getDrawable(R.drawable.icplntagihanc);
        else if(st.equals("PDAM"))return trx.con.getResources().getDrawable(R.drawable.icpdamc);
        else if(st.equals("TELKOM"))return trx.con.getResources().getDrawable(R.drawable.ictelkomc);
        else if(st.equals("BPJS"))return trx.con.getResources().getDrawable(R.drawable.icbpjsc);
        else if(st.equals("TV Kabel"))return trx.con.getResources().getDrawable(R.drawable.ictvc);
        else if(st.equals("Multifinance"))return trx.con.getResources().getDrawable(R.drawable.icmultifinancec);
        else if(st.equals("Asuransi"))return trx.con.getResources().getDrawable(R.drawable.icasuransic);
        else if(st.equals("Internet"))return trx.con.getResources().getDrawable(R.drawable.icinternetc);
        else if(st.equals("Kartu Kredit"))return trx.con.getResources().getDrawable(R.drawable.ickreditc);
        else if(st.equals("Gas Negara"))return trx.con.getResources().getDrawable(R.drawable.icpgnc);
        else if(st.equals("BRI"))return trx.con.getResources().getDrawable(R.drawable.icbric);
        else if(st.equals("BCA"))return trx.con.getResources().getDrawable(R.drawable.icbcac);
        else if(st.equals("BNI"))return trx.con.getResources().getDrawable(R.drawable.icbnic);
        else if(st.equals("MANDIRI"))return trx.con.getResources().getDrawable(R.drawable.icmandiric);
        else if(st.equals("Transfer Bank"))return trx.con.getResources().getDrawable(R.drawable.icbankc);
        else if(st.equals("Voucher\nGame"))return trx.con.getResources().getDrawable(R.drawable.icgamec);
        else return null;
    }

    /**
     * Uses the same labels as getDrawableByProduk, so a new shortcut needs a branch in both
     * methods to get an icon and an action; an unmatched label does nothing.
     */
    private void setActionPerintah(String st) {
        if(st.equals("Pulsa")) btpulsa.performClick();
        else if(st.equals("Paket Data"))btdata.performClick();
        else if(st.equals("Voucher Fisik"))btfisik.performClick();
        else if(st.equals("Pasca Bayar"))btpasca.performClick();
        else if(st.equals("Token PLN"))bttokenpln.performClick();
        else if(st.equals("GOPAY"))btgopay.performClick();
        else if(st.equals("Grab"))btgrab.performClick();
        else if(st.equals("OVO"))btovo.performClick();
        else if(st.equals("ShopeePay"))btshopee.performClick();
        else if(st.equals("DANA"))btdana.performClick();
        else if(st.equals("LinkAja"))btlinkaja.performClick();
        else if(st.equals("M-TIX"))btmtix.performClick();
        else if(st.equals("Mandiri\nEmoney"))btemoney.performClick();
        else if(st.equals("BNI\nTapcash"))bttapcash.performClick();
        else if(st.equals("PLN Tagihan"))btplntagihan.performClick();
        else if(st.equals("PDAM"))btpdam.performClick();
        else if(st.equals("TELKOM"))bttelkom.performClick();
        else if(st.equals("BPJS"))btbpjs.performClick();
        else if(st.equals("TV Kabel"))bttv.performClick();
        else if(st.equals("Multifinance"))btmultifinance.performClick();
        else if(st.equals("Asuransi"))btasuransi.performClick();
        else if(st.equals("Internet"))btinternet.performClick();
        else if(st.equals("Kartu Kredit"))btkredit.performClick();
        else if(st.equals("Gas Negara"))btgas.performClick();
        else if(st.equals("BRI"))btbri.performClick();
        else if(st.equals("BCA"))btbca.performClick();
        else if(st.equals("BNI"))btbni.performClick();
        else if(st.equals("MANDIRI"))btmandiri.performClick();
        else if(st.equals("Transfer Bank"))btbank.performClick();
        else if(st.equals("Voucher\nGame"))btgame.performClick();
    }

    /**
     * Set true in onResume and false in onStop; being static, it is shared by every Fhome
     * instance.
     */
    public static Boolean aktif = false;

    /**
     * Treats an empty trx.password as an unregistered user: it opens the SMS or the regular
     * registration screen, depending on setting.onlyDaftarBySMS, and returns false so the calling
     * listener stops.
     */
    public boolean cekpassword() {
        if(trx.password.equals("")){
            if(setting.onlyDaftarBySMS) {
                Intent in = new Intent(trx.con, DaftarbySMS.class);
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the registration activity
                // to the front and finishes the activities above it, instead of stacking another
                // copy.
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
            }else {
                Intent in = new Intent(trx.con, Daftar.class);
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
            }
            return false;
        }
        return true;
    }
}
