/*
 * Shows an account screen whose rows open other screens or menus, and refreshes the figures on it
 * each time the fragment resumes. onCreateView binds the views and attaches click listeners, and
 * the listeners read the flags in setting and the fields of trx when clicked, not when attached.
 * The member and schedule rows build lists of menu entries and pass them as CharSequence array
 * extras to menudlg. onResume writes trx values into the text views and reads the "cs" row of the
 * setting table. Sign-out removes all setting rows and finishes the host activity.
 */
package com.zaltefen.pnp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class Fakun extends Fragment {
    /**
     * These views are looked up once in onCreateView and filled again on every onResume, so they
     * must be bound before the first resume.
     */
    TextView tvmember,tvsaldo,tvkomisi,tvpoin,tvhutang,tvcs;
    LinearLayout lnprofil,lnmember,lncurrency,lnpassword,lnjadwal,lnprinter,lnpoin,lnpoingaris,lncs;
    Button btlogout;
    TextView tvjadwal;
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lfakun,container,false);
        tvmember = view.findViewById(R.id.tvakunmember);
        tvsaldo = view.findViewById(R.id.tvakunsaldo);
        tvkomisi = view.findViewById(R.id.tvakunkomisi);
        tvpoin= view.findViewById(R.id.tvakunpoin);
        tvhutang= view.findViewById(R.id.tvakunhutang);
        tvcs= view.findViewById(R.id.tvakunkontak);
        lnprofil = view.findViewById(R.id.lnakunprofile);
        lnmember = view.findViewById(R.id.lnakunnomor);
        lncurrency = view.findViewById(R.id.lnakuncurency);
        lnpassword = view.findViewById(R.id.lnakunpassword);
        lnjadwal = view.findViewById(R.id.lnakunjadwal);
        lnprinter = view.findViewById(R.id.lnakunprint);
        lnpoin= view.findViewById(R.id.lnfakunpoin);
        lnpoingaris= view.findViewById(R.id.lnfakunpoingaris);
        lncs= view.findViewById(R.id.lnakunkontak);
        btlogout = view.findViewById(R.id.btakunlogout);
        tvjadwal = view.findViewById(R.id.tvakunjadwal);
        lnprofil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Profile.getProfil();
            }
        });
        lnmember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    // The list is rebuilt on each click, so a change to a setting flag shows up on
                    // the next tap; entries keep this order, e.g. poinReward 5 with only
                    // daftarmember also true gives five entries, "POIN REWARD" first.
                    List<CharSequence> slist= new ArrayList<>();
                    if(setting.poinReward > 0){
                        slist.add("POIN REWARD");
                    }
                    if(setting.petugasReward){
                        slist.add("Petugas Reward");
                    }
                    if(setting.daftarmember){
                        slist.add("Daftar Member");
                        slist.add("Tambah Nomor");
                        slist.add("Hapus Nomor");
                        slist.add("Ganti Nomor");
                    }
                    if(setting.groupowner) {
                        slist.add("BLOK Member");
                        slist.add("UNBLOK Member");
                    }
                    // When no flag adds an entry, the click does nothing instead of opening an
                    // empty menu.
                    if(slist.size()>0) {
                        CharSequence[] c = slist.toArray(new CharSequence[slist.size()]);
                        Intent intent = new Intent();
                        intent.setClass(trx.con, menudlg.class);
                        // The same array goes into both "perintah" and "produk", so both extras
                        // carry identical entries.
                        intent.putExtra("perintah", c);
                        intent.putExtra("produk", c);
                        intent.putExtra("jenis", "koordinator");
                        startActivity(intent);
                    }

            }
        });
        lncurrency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                kurs.getListKurs();


            }
        });
        lnpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setting.gantiPassword=true;
                startActivity(new Intent(trx.con,password.class));
            }
        });
        lnprinter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent setPrinter = new Intent(trx.con,com.zaltefen.pnp.SetPrint.class);
                startActivity(setPrinter);
            }
        });
        lnjadwal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two lists are filled under the same condition, so they always have equal
                // length; both stay empty when hidetrxterjadwal is true.
                List<CharSequence> listmenu = new ArrayList<>();
                if(!setting.hidetrxterjadwal) {
                listmenu.add("Jadwal");
                listmenu.add("Histori Terjadwal");

                    }
                List<CharSequence> listmenu2 = new ArrayList<>();
                if(!setting.hidetrxterjadwal) {
                // The count is shown only when positive: cjadwal 3 gives "List Transaksi Terjadwal
                // | ada 3 Jadwal", and 0 gives the plain label with its trailing space.
                String snama=
                        (trx.cjadwal==0)?  "List Transaksi Terjadwal " : "List Transaksi Terjadwal | ada "+trx.cjadwal+" Jadwal";
                listmenu2.add(snama);
                listmenu2.add("Histori Transaksi Terjadwal");

                }
                CharSequence[] perintah = listmenu.toArray(new CharSequence[listmenu.size()]);
                CharSequence[] produk = listmenu2.toArray(new CharSequence[listmenu2.size()]);
                // Checking only perintah is enough because produk has the same length.
                if(perintah.length>0) {
                    Intent intent = new Intent();
                    intent.setClass(trx.con, menudlg.class);
                    intent.putExtra("perintah", perintah);
                    intent.putExtra("produk",produk);
                    intent.putExtra("jenis","histori");
                    startActivity(intent);
                }
            }
        });
        lncs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                        // Swaps the fragment in R.id.fmainc for a new Fkomplain without
                        // addToBackStack, so Back does not bring this screen back through the
                        // fragment manager.
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fmainc,new Fkomplain()).commit();



            }
        });

        btlogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener on the negative button just closes the dialog and leaves the
                // setting rows in place.
                new AlertDialog.Builder(getContext())
                        .setMessage("Apakah anda yakin ingin signout?")
                        .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DatabaseHandler db = new DatabaseHandler(getContext());
                                // The delete has no where clause, so every row of setting goes,
                                // including the "cs" row read in onResume; the handler is closed
                                // before the activity finishes.
                                db.execQuery("delete from setting");
                                db.close();
                                getActivity().finish();
                            }
                        })
                        .setNegativeButton("Tidak", null).show();


            }
        });
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so values changed elsewhere while this fragment was hidden show up
        // on return.
        tvmember.setText(trx.user);
        tvsaldo.setText(Enkrip.toCurencyConvert(trx.SALDO));
        // Commission and debt are blanked when zero or negative rather than shown as a converted
        // zero.
        if(trx.komisi > 0) {
            tvkomisi.setText(Enkrip.toCurencyConvert(trx.komisi));
        }else{
            tvkomisi.setText("");
        }
        if(trx.hutang > 0) {
            tvhutang.setText(Enkrip.toCurencyConvert(trx.hutang));
        }else{
            tvhutang.setText("");
        }
        // A points value of "0" or the empty string hides both point layouts together; any other
        // string shows them and is displayed as is.
        if(trx.poins.equals("0") || trx.poins.equals("")) {
            lnpoingaris.setVisibility(View.GONE);
            lnpoin.setVisibility(View.GONE);
        }else{
            lnpoingaris.setVisibility(View.VISIBLE);
            lnpoin.setVisibility(View.VISIBLE);
            tvpoin.setText(trx.poins);
        }

        // With scheduled transactions pending the label shows their count, e.g. cjadwal 2 gives
        // "Transaksi Terjadwal | ada 2 jadwal", and takes a different colour.
        if(trx.cjadwal > 0){
            tvjadwal.setTextColor(Color.parseColor("#ED5E68"));
            tvjadwal.setText("Transaksi Terjadwal | ada "+trx.cjadwal+" jadwal");
        }else{
            tvjadwal.setTextColor(Color.parseColor("#333333"));
            tvjadwal.setText("Transaksi Terjadwal");
        }


        DatabaseHandler db = new DatabaseHandler(trx.con);
        SQLiteDatabase sd= db.getReadableDatabase();
        String query= "select isi from setting where nama='cs'";
        Cursor cs = sd.rawQuery(query,null);
        // Only the first matching row is used; with no row the contact text keeps what it had
        // before.
        if(cs.moveToFirst()) {
            String stx = cs.getString(0);
            // A value of one character or less is ignored, so the text stays as before.
            if(stx.length()>1) {
                tvcs.setText(stx);
            }

        }
        // Cursor, database and handler are closed on every resume, so each resume opens a fresh
        // handler.
        cs.close();
        sd.close();
        db.close();

    }
}
