/*
 * Main is the app's home screen. It picks one of two layouts from the stored theme and wires each
 * category button to a handler. Most handlers send the user to the Daftar registration screen
 * while no password is loaded, and otherwise open menudlg with two parallel CharSequence arrays,
 * "perintah" for commands and "produk" for labels, plus a "jenis" tag. Those arrays are either
 * fixed in code or read from the produk table. onCreate loads the saved server, credentials,
 * currency and key into the static fields of trx and setting, which the click handlers read later.
 * An idle timeout built on setting.tmLogout and setting.bataswaktu redirects to the password
 * screen. The back key, the exit menu item and keluar() prune old rows before finishing.
 */
package com.zaltefen.pnp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.zaltefen.Printer;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class Main extends AppCompatActivity {
    /**
     * Set true in onStart and false in onStop, so it reports whether this screen is currently
     * visible.
     */
    public static Boolean aktif = false;
    /**
     * Kept static so that the static keluar() can finish this activity; it is assigned in
     * onCreate, so keluar() depends on onCreate having run.
     */
    private static Activity act = null;
    /**
     * Static context of the most recently created Main, used by the click listeners, the dialogs
     * and the static keluar() to open the database and start activities.
     */
    static Context con;
    /**
     * Both point into the custom action bar view. They stay null when the activity has no support
     * action bar, which is why tvmember is null-checked before use.
     */
    public static TextView tvmember = null, tvsaldo = null;
    static ActionBar actionBar;
    /**
     * Filled in onCreate from whichever layout is inflated. A button that gets a listener below
     * must be found under both layouts' ids, or setOnClickListener throws.
     */
    static Button btpln, btgas, btpdam, btpulsapasca, btinternet, btasuransi, btkredit, btgame, bttv,btmultifinace, bthistory, btKeluar,btCoba, btdeposit, btDaftar,bttopup, btgopay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These shared references must be set before anything below runs, because DatabaseHandler,
        // the listeners and trx all use them.
        con = this;
        act = this;
        trx.con = this;
        // Cleared again in onDestroy, so it stays true for as long as this instance exists.
        setting.mainAktif = true;

        // The return value of getThemeIndex is dropped; the layout choice below reads only
        // setting.defaultTheme.
        DatabaseHandler db = new DatabaseHandler(con);
        db.getThemeIndex();
        db.close();

        // A value of 1 selects lmain with the btMain* ids, and any other value selects lmainb with
        // the btMainb* ids. The mnTemaa and mnTemab menu items store "1" or "2" and restart this
        // activity.
        if (setting.defaultTheme == 1) {
            setContentView(R.layout.lmain);

            btasuransi = (Button) findViewById(R.id.btMainAsuransi);
            btinternet = (Button) findViewById(R.id.btMainInternet);
            btkredit = (Button) findViewById(R.id.btMainKredit);
            btKeluar = (Button) findViewById(R.id.btMainKeluar);
            bthistory = (Button) findViewById(R.id.btMainHistory);
            btgas = (Button) findViewById(R.id.btMainBpjs);
            btpdam = (Button) findViewById(R.id.btMainPdam);
            btgame = (Button) findViewById(R.id.btMainGame);
            bttv = (Button) findViewById(R.id.btMainTV);
            btmultifinace = (Button) findViewById(R.id.btMainMultifinance);
            btpulsapasca = (Button) findViewById(R.id.btMainTelkom);
            btgopay = (Button) findViewById(R.id.btMainGopay);
            btpln = (Button) findViewById(R.id.btMainPLN);
            btdeposit = (Button) findViewById(R.id.btMainDeposit);
            bttopup = (Button) findViewById(R.id.btMainTopup);

        } else {
            setContentView(R.layout.lmainb);

            btasuransi = (Button) findViewById(R.id.btMainbAsuransi);
            btinternet = (Button) findViewById(R.id.btMainbInternet);
            btkredit = (Button) findViewById(R.id.btMainbKredit);
            btKeluar = (Button) findViewById(R.id.btMainbKeluar);
            bthistory = (Button) findViewById(R.id.btMainbHistory);
            btgas = (Button) findViewById(R.id.btMainbBpjs);
            btpdam = (Button) findViewById(R.id.btMainbPdam);
            btgame = (Button) findViewById(R.id.btMainbGame);
            bttv = (Button) findViewById(R.id.btMainbTV);
            btmultifinace = (Button) findViewById(R.id.btMainbMultifinance);
            btpulsapasca = (Button) findViewById(R.id.btMainbTelkom);
            btgopay = (Button) findViewById(R.id.btMainbGopay);
            btpln = (Button) findViewById(R.id.btMainbPLN);
            btdeposit = (Button) findViewById(R.id.btMainbDeposit);
            bttopup = (Button) findViewById(R.id.btMainbTopup);

        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Replaces the action bar with a custom view that shows the member name and balance.
        // Tapping anywhere on that view shows a toast and asks trx.getSaldo for the balance.
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            View v = LayoutInflater.from(con).inflate(R.layout.lactionbar, null);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(con, "Cek Saldo", Toast.LENGTH_LONG).show();
                    trx.getSaldo();
                }
            });
            tvmember = (TextView) v.findViewById(R.id.tvactionbarmember);

            tvsaldo = (TextView) v.findViewById(R.id.tvactionbarsaldo);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(v, new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.WRAP_CONTENT,
                    ActionBar.LayoutParams.WRAP_CONTENT));
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setIcon(R.drawable.user);
        }
        // Starts the idle timer at creation, so the first timeout check measures from this moment.
        setting.tmLogout = System.currentTimeMillis();

        // trx.password is checked at click time, not here, so the value loaded further down in
        // onCreate is the one that counts. The category string is both the produk.jenis filter and
        // the jenis tag passed to menudlg.
        btasuransi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (trx.password.equals("")) startActivity(new Intent(con, Daftar.class));
                else {
                    menudialogjenis("asuransi");
                }
            }
        });
        btinternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (trx.password.equals("")) startActivity(new Intent(con, Daftar.class));
                else {
                    menudialogjenis("internet");

                }
            }
        });
        btkredit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (trx.password.equals("")) startActivity(new Intent(con, Daftar.class));
                else {
                    menudialogjenis("kredit");
                }
            }
        });
        // Builds a coordinator menu from the permission flags in setting, passing the same array
        // as both commands and labels. For example, with only transfermember and groupowner true,
        // the list is "Transfer Saldo", "BLOK Member", "UNBLOK Member". When every flag is off the
        // list is empty and nothing opens.
        btKeluar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<String> perintah = new ArrayList<String>();
                if (setting.transfermember) {
                    perintah.add("Transfer Saldo");
                }
                if (setting.poinReward > 0) {
                    perintah.add("POIN REWARD");
                }
                if (setting.petugasReward) {
                    perintah.add("Petugas Reward");
                }
                if (setting.daftarmember) {
                    perintah.add("Daftar Member");
                    perintah.add("Tambah Nomor");
                    perintah.add("Hapus Nomor");
                    perintah.add("Ganti Nomor");
                }

                if (setting.groupowner) {
                    perintah.add("BLOK Member");
                    perintah.add("UNBLOK Member");
                }
                if (perintah.size() > 0) {
                    CharSequence[] cmd = perintah.toArray(new CharSequence[perintah.size()]);
                    Intent intent = new Intent();
                    intent.setClass(con, menudlg.class);
                    intent.putExtra("perintah", cmd);
                    intent.putExtra("produk", cmd);
                    intent.putExtra("jenis", "koordinator");
                    startActivity(intent);
                }
            }

        });


        // Needs no password. It always lists four history entries; the second entry's label,
        // "Histori Voucher FISIK", differs from its command.
        bthistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<String> listperintah = new ArrayList<String>();
                List<String> listproduk = new ArrayList<String>();
                listperintah.add("Histori Transaksi");
                listproduk.add("Histori Transaksi");
                listperintah.add("Histori Voucher");
                listproduk.add("Histori Voucher FISIK");
                listperintah.add("Favorit");
                listproduk.add("Favorit");
                listperintah.add("Komplain");
                listproduk.add("Komplain");
                // The 'cs' row in the setting table supplies the customer service contact text;
                // when no such row exists, only the four fixed entries are shown.
                DatabaseHandler db = new DatabaseHandler(con);
                SQLiteDatabase cbaca = db.getReadableDatabase();
                String sql = "select isi from setting where nama='cs'";
                Cursor cr = cbaca.rawQuery(sql, null);
                if (cr.moveToFirst()) {
                    String isi = cr.getString(0);
                    // A customer service entry is added only when the stored 'cs' value is longer
                    // than one character, so empty or single-character values are ignored. The
                    // "JUDUL:" and "Komplain" commands pair with "Contact CS" and the contact text
                    // by position.
                    if (isi.length() > 1) {
                        listperintah.add("JUDUL:");
                        listproduk.add("Contact CS");
                        listperintah.add("Komplain");
                        listproduk.add(isi);
                    }
                }
                cr.close();
                cbaca.close();
                db.close();
                // The two lists must stay the same length and in the same order, because menudlg
                // pairs them by index.
                CharSequence[] perintah = listperintah.toArray(new CharSequence[listperintah.size()]);
                CharSequence[] produk = listproduk.toArray(new CharSequence[listproduk.size()]);
                if (perintah.length > 0) {
                    Intent intent = new Intent();
                    intent.setClass(con, menudlg.class);
                    intent.putExtra("perintah", perintah);
                    intent.putExtra("produk", produk);
                    intent.putExtra("jenis", "histori");
                    startActivity(intent);
                }
            }
        });
        // Goes through menudialog, which queries the category given here but tags the menu "ppob"
        // instead of the category name.
        btgas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (trx.password.equals("")) startActivity(new Intent(con, Daftar.class));
                else {
                    menudialog("bpjsgas");
                }

            }
        });

        // Fetched through trx.getListPDAM rather than from the local produk table.
        btpdam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (trx.password.equals("")) startActivity(new Intent(con, Daftar.class));
                else {
                    trx.getListPDAM();
                }

            }
        });
        // The size check is always true here, since exactly two fixed entries are added.
        btgame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (trx.password.equals("")) startActivity(new Intent(con, Daftar.class));
                else {
                    List<String> perintah = new ArrayList<String>();
                    perintah.add("VOUCHER GAME");
                    perintah.add("VOUCHER FISIK");
                    if (perintah.size() > 0) {
                        CharSequence[] cmd = perintah.toArray(new CharSequence[perintah.size()]);
                        Intent intent = new Intent();
                        intent.setClass(con, menudlg.class);
                        intent.putExtra("perintah", cmd);
                        intent.putExtra("produk", cmd);
                        intent.putExtra("jenis", "VOUCHER");
                        startActivity(intent);
                    }
                }
            }
        });
        bttv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (trx.password.equals("")) startActivity(new Intent(con, Daftar.class));
                else {
                    menudialogjenis("tv kabel");
                }

            }
        });
        btmultifinace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (trx.password.equals("")) startActivity(new Intent(con, Daftar.class));
                else {
                    menudialogjenis("multifinance");
                }

            }
        });
        btpulsapasca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (trx.password.equals("")) startActivity(new Intent(con, Daftar.class));
                else {
                    menudialogjenis("pulsa pascabayar");
                }

            }
        });
        // Acts only when setting.kurs is 1; for any other value the click does nothing. The labels
        // and commands differ and are paired by index, for example label 0 goes with command
        // "GOPAY".
        btgopay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (setting.kurs == 1) {
                    if (trx.password.equals("")) startActivity(new Intent(con, Daftar.class));
                    else {
                        CharSequence[] produk = {"GO-PAY Customer", "GO-PAY Driver"};
                        CharSequence[] perintah = {"GOPAY", "GODRIVER"};
                        if (perintah.length > 0) {
                            Intent intent = new Intent();
                            intent.setClass(con, menudlg.class);
                            intent.putExtra("perintah", perintah);
                            intent.putExtra("produk", produk);
                            intent.putExtra("jenis", "ppobnumerik");
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        // Fixed pair of label and command arrays, matched by index and tagged "ppobnumerik", with
        // no database lookup.
        btpln.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (trx.password.equals("")) startActivity(new Intent(con, Daftar.class));
                else {
                    CharSequence[] produk = {"PLN Tagihan", "PLN TOKEN"};
                    CharSequence[] perintah = {"PLN", "PLN TOKEN"};
                    if (perintah.length > 0) {
                        Intent intent = new Intent();
                        intent.setClass(con, menudlg.class);
                        intent.putExtra("perintah", perintah);
                        intent.putExtra("produk", produk);
                        intent.putExtra("jenis", "ppobnumerik");
                        startActivity(intent);
                    }
                }
            }
        });

        // The checks run in this order: the currency must be 1, then an expired idle timer opens
        // the password screen, and only then does an empty password open registration. For
        // example, with setting.masuk true and more than bataswaktu milliseconds since tmLogout,
        // the password screen opens even if a password is stored.
        btdeposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (setting.kurs == 1) {
                    if (System.currentTimeMillis() - setting.tmLogout > setting.bataswaktu && setting.masuk)
                        startActivity(new Intent(trx.con, password.class));
                    else {
                        if (trx.password.equals("")) startActivity(new Intent(con, Daftar.class));
                        else {
                            startActivity(new Intent(con, Deposit.class));
                        }
                    }
                }
            }
        });
        // Gated on the challenge key rather than the password. With the hybrid option enabled, the
        // labels double as commands in a two-entry menu; otherwise Topup opens directly.
        bttopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (trx.chalkey.equals("")) {
                    Toast.makeText(con, "Anda belum mendapat key", Toast.LENGTH_LONG).show();
                } else if (setting.tampilMkiosHybrid) {
                    CharSequence[] produk = {"PULSA", "MKIOS HYBRID"};
                    if (produk.length > 0) {
                        Intent intent = new Intent();
                        intent.setClass(con, menudlg.class);
                        intent.putExtra("perintah", produk);
                        intent.putExtra("produk", produk);
                        intent.putExtra("jenis", "topup");
                        startActivity(intent);
                    }
                } else {
                    Intent i;
                    i = new Intent();
                    i.setClass(con, Topup.class);
                    startActivity(i);
                }
            }
        });
        // Loads the stored session into shared static state. The listeners above are already
        // registered, but they read these fields only when clicked, after this has run.
        DatabaseHandler db_trx = new DatabaseHandler(con);
        trx.urlServer = db_trx.getServer();
        trx.user = db_trx.getUser();
        trx.password = db_trx.getPassword();
        // The return value of getCekMD5 is dropped.
        db_trx.getCekMD5();
        setting.simbolkurs = db_trx.getSimbolkurs();
        setting.kurs = db_trx.getkurs();
        Printer.namaPrinter = db_trx.getPrinter();
        // Guarded because tvmember is set only when an action bar exists.
        if (tvmember != null) {
            tvmember.setText(trx.user);
        }
        // If either the user or the password is empty, registration opens and this activity
        // finishes. The key is read from the database only when both are present.
        if (trx.user.equals("") || trx.password.equals("")) {
            startActivity(new Intent(con, Daftar.class));
            finish();
        } else {
            trx.chalkey = db_trx.getChalkey();
            // rchalkey is derived from chalkey through Enkrip.StringReserve, and only when a key
            // exists.
            if (!trx.chalkey.equals("")) trx.rchalkey = Enkrip.StringReserve(trx.chalkey);
        }

        db_trx.close();
        // Exchange rate, profile, pending checks and the product list need the key, so they are
        // skipped until one has been issued. Any exception they throw is caught here, so onCreate
        // still completes.
        if (!trx.chalkey.equals(""))
            try {
                // The comparison is exact, including the trailing space, so any symbol other than
                // exactly "Rp " triggers an exchange-rate check.
                if (!setting.simbolkurs.equals("Rp ")) trx.cekNilaiTukar();
                // The profile is checked only when both tampilListServer and bkodepos are true.
                if (setting.tampilListServer) {
                    if (setting.bkodepos) Profil.cekProfil();
                }
                // Pending transactions are checked before the product list is requested.
                trx.cekSemuaPending();
                trx.getProduk();
            } catch (Exception e) {
            }
    }

    @Override
    public void onStart() {
        super.onStart();
        trx.con = this;
        Main.aktif = true;
        if (System.currentTimeMillis() - setting.tmLogout > setting.bataswaktu && setting.masuk)
            startActivity(new Intent(trx.con, password.class));
        else {
            if (trx.bsaldo) trx.getSaldo();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Main.aktif = false;
        trx.handler.removeCallbacks(trx.runnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        setting.mainAktif = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            DatabaseHandler db = new DatabaseHandler(con);
            SQLiteDatabase cbaca = db.getWritableDatabase();
            cbaca.execSQL("delete from transaksi where waktu<=datetime('now','localtime','-1 years')");
            cbaca.execSQL("delete from komplain where waktu<=datetime('now','localtime','-4 month')");
            cbaca.execSQL("delete from pelanggan where waktu<=datetime('now','localtime','-4 month')");
            cbaca.execSQL("delete from hppel where waktu<=datetime('now','localtime','-4 month')");
            cbaca.close();
            db.close();
            finish();
        } catch (Exception ex) {
        }
    }

    @Override
    public void onUserInteraction() {
        if (System.currentTimeMillis() - setting.tmLogout <= setting.bataswaktu) {
            setting.tmLogout = System.currentTimeMillis();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mnutama, menu);
        trx.loaderMain = menu.add("loader");
        trx.loaderMain.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        ImageView iv = new ImageView(trx.con);
        iv.setImageResource(R.drawable.loader);
        iv.setClickable(true);
        trx.loaderMain.setActionView(iv);
        trx.loaderMain.setVisible(false);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.mnSetMkiosHybrid).setVisible(setting.tampilMkiosHybrid);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        if (System.currentTimeMillis() - setting.tmLogout > setting.bataswaktu && setting.masuk) {
            startActivity(new Intent(trx.con, password.class));
            finish();
        } else {
            if (id == android.R.id.home) {
                trx.getSaldo();
                return true;
            } else if (id == R.id.mnTemaa) {
                // Stores the theme choice, sets trx.bsaldo so the new instance fetches the balance
                // in onStart, and restarts Main so that onCreate picks the matching layout.
                DatabaseHandler db = new DatabaseHandler(con);
                db.insertSetting("theme", "1");
                db.close();
                trx.bsaldo = true;
                startActivity(new Intent(con, Main.class));
                finish();
                return true;
            } else if (id == R.id.mnTemab) {
                DatabaseHandler db = new DatabaseHandler(con);
                db.insertSetting("theme", "2");
                db.close();
                trx.bsaldo = true;
                startActivity(new Intent(con, Main.class));
                finish();
                return true;
            } else if (id == R.id.mnPassword) {
                // Sets setting.gantiPassword before opening the password screen.
                setting.gantiPassword = true;
                startActivity(new Intent(con, password.class));
                return true;
            } else if (id == R.id.mnMataUang) {
                kurs.getListKurs();
                return true;
            } else if (id == R.id.mnShare) {
                // The share and hybrid branches have no return of their own, so they continue to
                // super.onOptionsItemSelected.
                final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                Main.con.startActivity(Intent.createChooser(shareIntent, "Share via"));
            } else if (id == R.id.mnSetMkiosHybrid) {
                // Opens dialogTopup in "TUJUANHYBRID" mode, prefilled with the stored hybrid
                // destination from the database; the other extras are empty strings.
                Intent intent = new Intent();
                intent.setClass(con, dialogTopup.class);
                intent.putExtra("pesan", "");
                DatabaseHandler db = new DatabaseHandler(con);
                intent.putExtra("tujuan", db.getTujuanMkiosHybrid());
                db.close();
                intent.putExtra("denom", "");
                intent.putExtra("idtrx", "");
                intent.putExtra("jenis", "TUJUANHYBRID");
                intent.putExtra("judul", "");
                intent.putExtra("trxid", "");
                con.startActivity(intent);
            } else if (id == R.id.mnProfil) {
                // The profile is loaded only when setting.bkodepos is true; the item still counts
                // as handled either way.
                if (setting.bkodepos) Profil.getProfil();
                return true;
            } else if (id == R.id.mnHapusPassword) {
                // After confirmation, only the 'passwordmasuk' row of the setting table is
                // removed; choosing "Tidak" just closes the dialog.
                new AlertDialog.Builder(con)
                        .setMessage("Apakah anda ingin mengapus password masuk anda ?")
                        .setPositiveButton("YA", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                DatabaseHandler db = new DatabaseHandler(con);
                                SQLiteDatabase cbaca = db.getWritableDatabase();
                                cbaca.execSQL("delete from setting where nama='passwordmasuk' ");
                                cbaca.close();
                                db.close();
                            }
                        })
                        .setNegativeButton("Tidak", null)
                        .show();
                return true;
            } else if (id == R.id.mnReset) {
                // After confirmation, every row of the setting table is deleted and this activity
                // finishes.
                new AlertDialog.Builder(con)
                        .setMessage("Apakah anda ingin menghapus akun anda ?")
                        .setPositiveButton("YA", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                DatabaseHandler db = new DatabaseHandler(con);
                                SQLiteDatabase cbaca = db.getWritableDatabase();
                                cbaca.execSQL("delete from setting");
                                cbaca.close();
                                db.close();
                                finish();
                            }
                        })
                        .setNegativeButton("Tidak", null)
                        .show();
                return true;
            } else if (id == R.id.mnHapusTrx) {
                // After confirmation, all transaksi rows are deleted, with no age limit.
                new AlertDialog.Builder(con)
                        .setMessage("Apakah anda ingin menghapus semua data transaksi ?")
                        .setPositiveButton("YA", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                DatabaseHandler db = new DatabaseHandler(con);
                                SQLiteDatabase cbaca = db.getWritableDatabase();
                                cbaca.execSQL("delete from transaksi");
                                cbaca.close();
                                db.close();
                            }
                        })
                        .setNegativeButton("Tidak", null)
                        .show();
                return true;
            } else if (id == R.id.mnHapusKomplain) {
                // After confirmation, all komplain rows are deleted, with no age limit.
                new AlertDialog.Builder(con)
                        .setMessage("Apakah anda ingin menghapus semua data Komplain ?")
                        .setPositiveButton("YA", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                DatabaseHandler db = new DatabaseHandler(con);
                                SQLiteDatabase cbaca = db.getWritableDatabase();
                                cbaca.execSQL("delete from komplain");
                                cbaca.close();
                                db.close();
                            }
                        })
                        .setNegativeButton("Tidak", null)
                        .show();
                return true;
            } else if (id == R.id.mnKeluar) {
                // After confirmation, the same age-based pruning as onBackPressed runs, then the
                // activity finishes.
                new AlertDialog.Builder(con)
                        .setMessage("Apakah Anda ingin Kembali ke menu utama ?")
                        .setPositiveButton("YA", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                DatabaseHandler db = new DatabaseHandler(con);
                                SQLiteDatabase cbaca = db.getWritableDatabase();
                                cbaca.execSQL("delete from transaksi where waktu<=datetime('now','localtime','-1 years')");
                                cbaca.execSQL("delete from komplain where waktu<=datetime('now','localtime','-4 month')");
                                cbaca.execSQL("delete from pelanggan where waktu<=datetime('now','localtime','-4 month')");
                                cbaca.execSQL("delete from hppel where waktu<=datetime('now','localtime','-4 month')");
                                cbaca.close();
                                db.close();
                                finish();
                            }
                        })
                        .setNegativeButton("Tidak", null)
                        .show();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public static void keluar() {
        // Static counterpart of the back-key cleanup, using the con and act saved by the latest
        // onCreate. Any exception is swallowed, and then act.finish() is not reached.
        try {
            DatabaseHandler db = new DatabaseHandler(con);
            SQLiteDatabase cbaca = db.getWritableDatabase();
            cbaca.execSQL("delete from transaksi where waktu<=datetime('now','localtime','-1 years')");
            cbaca.execSQL("delete from komplain where waktu<=datetime('now','localtime','-4 month')");
            cbaca.execSQL("delete from pelanggan where waktu<=datetime('now','localtime','-4 month')");
            cbaca.execSQL("delete from hppel where waktu<=datetime('now','localtime','-4 month')");
            cbaca.close();
            db.close();
            act.finish();
        } catch (Exception ex) {
        }
    }

    public void menudialogjenis(String jenis) {
        // Reads the products of one category, most-used first (descending jml), into parallel
        // label and command arrays. For example, three matching rows give arrays of length 3, with
        // index 0 holding the row with the largest jml.
        DatabaseHandler db = new DatabaseHandler(con);
        SQLiteDatabase cbaca = db.getWritableDatabase();
        String sql = "select nama,perintah from produk where jenis =? order by jml desc";
        Cursor cr = cbaca.rawQuery(sql, new String[]{jenis});
        CharSequence[] ppob = null;
        CharSequence[] perintah = null;
        if (cr.moveToFirst()) {
            ppob = new CharSequence[cr.getCount()];
            perintah = new CharSequence[cr.getCount()];
            int i = 0;
            do {
                ppob[i] = cr.getString(0);
                perintah[i] = cr.getString(1);
                i++;
            } while (cr.moveToNext());
        }
        cr.close();
        cbaca.close();
        db.close();
        // When no row matches, perintah stays null and no menu opens.
        if (perintah != null && perintah.length > 0) {
            Intent intent = new Intent();
            intent.setClass(con, menudlg.class);
            intent.putExtra("perintah", perintah);
            intent.putExtra("produk", ppob);
            intent.putExtra("jenis", jenis);
            startActivity(intent);
        }
    }

    public void menudialog(String jenis) {
        // Same query and arrays as menudialogjenis, but menudlg receives the fixed tag "ppob"
        // instead of the category name.
        DatabaseHandler db = new DatabaseHandler(con);
        SQLiteDatabase cbaca = db.getWritableDatabase();
        String sql = "select nama,perintah from produk where jenis =? order by jml desc";
        Cursor cr = cbaca.rawQuery(sql, new String[]{jenis});
        CharSequence[] ppob = null;
        CharSequence[] perintah = null;
        if (cr.moveToFirst()) {
            ppob = new CharSequence[cr.getCount()];
            perintah = new CharSequence[cr.getCount()];
            int i = 0;
            do {
                ppob[i] = cr.getString(0);
                perintah[i] = cr.getString(1);
                i++;
            } while (cr.moveToNext());
        }
        cr.close();
        cbaca.close();
        db.close();
        if (perintah != null && perintah.length > 0) {
            Intent intent = new Intent();
            intent.setClass(con, menudlg.class);
            intent.putExtra("perintah", perintah);
            intent.putExtra("produk", ppob);
            intent.putExtra("jenis", "ppob");
            startActivity(intent);
        }
    }

    public void menudialognumerik(String jenis) {
        // Same query and arrays again, with menudlg receiving the fixed tag "ppobnumerik".
        DatabaseHandler db = new DatabaseHandler(con);
        SQLiteDatabase cbaca = db.getWritableDatabase();
        String sql = "select nama,perintah from produk where jenis =? order by jml desc";
        Cursor cr = cbaca.rawQuery(sql, new String[]{jenis});
        CharSequence[] ppob = null;
        CharSequence[] perintah = null;
        if (cr.moveToFirst()) {
            ppob = new CharSequence[cr.getCount()];
            perintah = new CharSequence[cr.getCount()];
            int i = 0;
            do {
                ppob[i] = cr.getString(0);
                perintah[i] = cr.getString(1);
                i++;
            } while (cr.moveToNext());
        }
        cr.close();
        cbaca.close();
        db.close();
        if (perintah != null && perintah.length > 0) {
            Intent intent = new Intent();
            intent.setClass(con, menudlg.class);
            intent.putExtra("perintah", perintah);
            intent.putExtra("produk", ppob);
            intent.putExtra("jenis", "ppobnumerik");
            startActivity(intent);
        }
    }
}
