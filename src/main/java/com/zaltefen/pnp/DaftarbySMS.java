/*
 * Runs device registration for the app in two modes, chosen by the main button's label. In the
 * first mode the user's phone number and PIN go to the registration server as a signed CONNECT
 * request. The server's reply swaps the screen to an SMS the user must send to a center number. A
 * Handler then polls with CONFIRM requests until the server returns encrypted credentials, which
 * are checked, saved through DatabaseHandler and handed to trx before the password screen opens.
 * The second mode takes a token typed into the PIN field and checks it against credentials already
 * held in the static fields.
 */
package com.zaltefen.pnp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltefen.HttpSend;
import com.google.android.material.textfield.TextInputLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.net.URLEncoder;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Fields are mostly static, so views, context and registration data stay reachable from the
 * anonymous handlers and network callbacks, and survive the activity instance.
 */
public class DaftarbySMS extends AppCompatActivity {

    public static EditText edmsisdn;
    public static EditText edpin;
    public static EditText edcenter;
    public static Button btkeluar;
    public static Button btdaftar;
    TextInputLayout tilmsisdn;
    TextInputLayout  tilpin;
    TextInputLayout  tilcenter;
    /**
     * con and act both point at the current activity; onCreate also copies it into trx.con for
     * code outside this class.
     */
    static Context con;
    static Activity act;
    public static TextView tvpesansms;
    public static TextView tvexpiredsms;
    static ImageView ivcontact;
    private static String urlgenapp="https://apps.registration.example/genapp/";
    /**
     * user, passwd and csum stay empty until a CONFIRM reply fills them, and the token branch of
     * the main button decrypts with them.
     */
    private static String user="";
    private static String passwd="";
    private static String csum="";
    private static String idapp="";
    /**
     * idapp and token come from the CONNECT reply, or from the saved "konek" setting when onStart
     * resumes, and are reused by every CONFIRM request.
     */
    private static String token="";
    private static String msisdn="";
    private static String pin="";
    private static String nocenter="";
    /**
     * Posts rappkonfirm on the main thread, both for the first poll and for each retry five
     * seconds later.
     */
    public Handler happkonfirm=new Handler();
    /**
     * True while a polling chain is running, so neither a second CONNECT success nor onStart can
     * start a parallel chain.
     */
    private Boolean baktifkonfirm=false;
    private static int countapp;
    /**
     * Failed CONNECT attempts left; starting at 4, the fourth "ok": false reply brings it to 0 and
     * closes the activity.
     */
    static int count=4;
    /**
     * Tracks whether the activity is between onStart and onStop, so polling only touches the UI or
     * opens screens while it is visible.
     */
    static boolean aktif;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ldaftarbysms);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        con=this;
        act=this;
        trx.con=this;
        edmsisdn=(EditText)findViewById(R.id.eddaftarbysmsmsisdn);
        edpin=(EditText)findViewById(R.id.eddaftarbysmspin);
        edcenter=(EditText) findViewById(R.id.eddaftarbysmscenter);
        ivcontact=(ImageView)findViewById(R.id.ivdaftarbysmskontak);

        tilmsisdn=(TextInputLayout)findViewById(R.id.tildaftarbysmshp);
        tilpin=(TextInputLayout)findViewById(R.id.tildaftarbysmspin);
        tilcenter=(TextInputLayout)findViewById(R.id.tildaftarbysmscenter);
        ivcontact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restricting the type to phone data makes the picked URI point at a phone row,
                // which onActivityResult reads the NUMBER column from.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, 1);
            }
        });

        btkeluar=(Button)findViewById(R.id.btdaftarbysmsKeluar);
        btkeluar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAffinity();
            }
        });
        btdaftar=(Button)findViewById(R.id.btdaftarbysmsapp);
        btdaftar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The button's label selects the mode: this label means a new registration,
                    // and any other label means the PIN field holds a token.
                    if (btdaftar.getText().toString().equals("REGISTRASI APLIKASI")) {
                        if(edmsisdn.getText().toString().equals("")){
                            tilmsisdn.setError("Msisdn masih kosong !");

                        } else if(edpin.getText().toString().equals("")){
                            tilpin.setError("Pin masih kosong !");

                        } else {
                            trx.startDialogProses("Tunggu Koneksi Server");
                            msisdn=edmsisdn.getText().toString().trim().toUpperCase();
                            // Turns a local number with a leading zero into the 62 prefix, e.g.
                            // "08123" becomes "628123". The regex only matches when every
                            // character after the zero is a digit, so "0812-3" is sent unchanged.
                            msisdn=msisdn.replaceAll("^0([\\d]+)$","62$1");
                            pin=edpin.getText().toString().trim().toUpperCase();
                            nocenter=edcenter.getText().toString().trim();
                            // test account only accepts its fixed pin
                            if (msisdn.equals("6280000000000") && !pin.equals("123456") ) {

                                tilpin.setError("PIN yang anda masukan salah");
                                trx.stopDialogProses();
                                return;
                            }

                            // The JSON is built by string concatenation. sign is the lowercase MD5
                            // of msisdn, a space and pin, e.g. "628123 1111", and the CONFIRM
                            // request recomputes the same sign.
                            String jSon = "{\"command\":\"CONNECT\",\"msisdn\":\"" + msisdn + "\",\"nama_hp\":\"" + getDeviceName() + "\",\"sign\":\"" + Enkrip.MD5(msisdn + " " + pin).toLowerCase() + "\"}";
                            HttpSend httpSend = new HttpSend();
                            // Allows 90 seconds before onFailure is called.
                            httpSend.setTimeout(90000);
                            httpSend.post(con, urlgenapp, jSon, "application/json", new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                                    String strerespon = new String(response);
                                    JSONObject jsonobject;
                                    try {

                                        jsonobject = new JSONObject(strerespon);
                                        boolean ok = jsonobject.getBoolean("ok");
                                        if (ok) {

                                            // Clears the PIN once the server accepts it. The value
                                            // still lives in the static pin field and in the
                                            // "pink" setting, since CONFIRM needs it for the sign.
                                            edpin.setText("");
                                            idapp =jsonobject.getString("id");
                                            token=jsonobject.getString("token");
                                            // The test number gets a fixed notice instead of the
                                            // server's SMS text. 1800 is shown by secondsToMinute
                                            // as "30:00".
                                            if (msisdn.equals("6280000000000")) {
                                                viewKirimSms("\nAccount Test\nTunggu Sebentar\n",1800);
                                            } else {
                                                viewKirimSms(jsonobject.getString("sms"),1800);
                                            }


                                            // Saves the raw reply and credentials so onStart can
                                            // rebuild the SMS screen and resume polling after the
                                            // activity is recreated.
                                            DatabaseHandler db=new DatabaseHandler(con);
                                            db.insertSetting("konek",strerespon);
                                            db.insertSetting("msisdnk",msisdn);
                                            db.insertSetting("pink",pin);
                                            db.insertWktreg();
                                            db.close();
                                            // The first poll runs 100 ms later unless a chain is
                                            // already active.
                                            if (!baktifkonfirm) {
                                                happkonfirm.postDelayed(rappkonfirm,100);
                                            }
                                        } else {
                                            // count is decremented before the dialog, so the last
                                            // failure both finishes the activity and still tries
                                            // to show the server message.
                                            count--;
                                            if(count<=0) {
                                                Toast.makeText(con, "Anda sudah salah lebih dari 3X", Toast.LENGTH_LONG).show();
                                                finish();
                                            }
                                            String message = jsonobject.getString("message");
                                            // These two server messages are replaced with one
                                            // generic text covering the phone number, PIN and
                                            // server.
                                            if (message.equals("invalid sign")||message.equals("unknown user")) {
                                                message = "Nomor HP atau Pin atau Server yang Anda masukan salah";
                                            }
                                            new AlertDialog.Builder(con).setMessage(message).setPositiveButton("TUTUP", null).show();

                                        }

                                    } catch (Throwable e) {
                                        Toast.makeText(con,e.getMessage(), Toast.LENGTH_LONG).show();
                                        e.printStackTrace();
                                    }
                                    trx.stopDialogProses();
                                }
                                @Override
                                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                                    Toast.makeText(con,"Koneksi ke server gagal ", Toast.LENGTH_LONG).show();
                                    trx.stopDialogProses();
                                }
                            });
                        }
                    } else {
                        // Token mode: the PIN field's text is the token that unlocks passwd.
                        if(edpin.getText().toString().equals("")){
                            Toast.makeText(con,"Token masih kosong !",Toast.LENGTH_LONG).show();

                        } else {
                            try {
                              // Decrypts passwd with keys built from user plus the token and from
                              // the token written twice; a wrong token either throws or yields
                              // text whose MD5 fails the csum check.
                              String passwdEx= Enkrip.decryptAES128(passwd,user+edpin.getText().toString().trim(),edpin.getText().toString().trim()+edpin.getText().toString().trim());
                              if (csum.equals(Enkrip.MD5(passwdEx))) {
                                  DatabaseHandler db=new DatabaseHandler(con);
                                  db.insertSetting("password",passwd);
                                  db.insertSetting("zkey",edpin.getText().toString().trim());
                                  db.insertSetting("user",user);
                                  // "cek" binds the decrypted password to this device by hashing
                                  // the Android ID together with it.
                                  db.insertSetting("cek",Enkrip.MD5(Enkrip.getAndroidID()+passwdEx));
                                  db.insertSetting("server",trx.urlServer);
                                  db.close();
                                  trx.user=user;
                                  trx.password=passwdEx;
                                  // Makes the password screen that opens next ask for a new
                                  // password.
                                  setting.gantiPassword=true;
                                  startActivity(new Intent(con,password.class));
                                  finish();
                                  return;
                              } else {
                                  Toast.makeText(con,"GAGAL: TOKEN yang anda masukan salah",Toast.LENGTH_LONG).show();
                              }
                            } catch (Throwable e) {
                                Toast.makeText(con,"GAGAL: TOKEN yang anda masukan salah",Toast.LENGTH_LONG).show();
                            }
                            // Reached only after a failed token check, because success returns
                            // above. Each failure uses up one "dcount" try, and once none are left
                            // every setting row is deleted and the activity closes.
                            DatabaseHandler db=new DatabaseHandler(con);
                            Integer dcount=db.getdcount();
                            if (dcount>0) {
                                db.insertSetting("dcount",String.valueOf(dcount-1));
                            } else {
                                db.execQuery("delete from setting");
                                finish();
                            }
                            db.close();
                        }

                    }
                } catch (Throwable e) {

                    Toast.makeText(con,e.getMessage(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set before resuming polling so konfirmasi may update the countdown label and start
        // activities.
        aktif=true;
        DatabaseHandler db=new DatabaseHandler(con);
        trx.password= db.getPassword();
        int wktReg =db.getwktReg();
        // A positive registration time means a CONNECT succeeded earlier and its confirmation is
        // still pending.
        if (wktReg >0) {
            msisdn =db.getMsisdn();
            pin=db.getPin();
            String konek=db.getKonek();
            // Rebuilds the SMS screen from the stored CONNECT reply, showing the stored remaining
            // time instead of the fixed 1800.
            if (!konek.equals("")) {
                try {
                    JSONObject jsonobject = new JSONObject(konek);
                    idapp = jsonobject.getString("id");
                    token=jsonobject.getString("token");
                    countapp = wktReg;
                    viewKirimSms(jsonobject.getString("sms"), countapp);

                    if (!baktifkonfirm) {
                        // Posted without delay, unlike after a fresh CONNECT. Parse errors from
                        // the stored reply are silently ignored and leave the form on screen.
                        happkonfirm.post(rappkonfirm);
                    }
                } catch (Throwable e) {

                }
            }
        }

        db.close();
    }
    @Override
    public void onStop() {
        super.onStop();
        aktif=false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onUserInteraction() {
        // Refreshes the shared logout timestamp only while still inside setting.bataswaktu, so an
        // already expired session is not revived by a touch.
        if (System.currentTimeMillis() - setting.tmLogout <= setting.bataswaktu) {
            setting.tmLogout= System.currentTimeMillis();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds a hidden menu item whose action view is a loader image and stores it in trx.loader;
        // it stays invisible until other code shows it.
        trx.loader=menu.add("loader");
        trx.loader.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        ImageView iloader=new ImageView(trx.con);
        iloader.setImageResource(R.drawable.loader);
        iloader.setClickable(true);
        trx.loader.setActionView(iloader);
        trx.loader.setVisible(false);

        return true;
    }
    /**
     * Upper-cases only the first character and returns "" for null or empty input.
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Sent as nama_hp. For example, manufacturer "samsung" and model "SM-A505F" give "Samsung
     * SM-A505F". When the model already starts with the manufacturer, only the model is used, to
     * avoid the name appearing twice.
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    private Runnable rappkonfirm=new Runnable() {
        @Override
        public void run() {
            // Skips the poll once the activity is finishing, which ends the chain because nothing
            // reposts.
            if (!isFinishing()) konfirmasi();

        }
    };
    // polls the server until the registration SMS is confirmed or the time runs out
    public void konfirmasi() {
        try {
            // The flag goes back to false when the server confirms or when building the request
            // throws. It stays true while retries are scheduled.
            baktifkonfirm=true;
            DatabaseHandler db=new DatabaseHandler(con);
            // The registration time is read from the database on every poll. Below 1, the pending
            // "wktreg" and "konek" rows are removed and the user is sent on.
            countapp =db.getwktReg();
            if(countapp <1) {
                db.execQuery("delete from setting where nama in ('wktreg','konek')");
            }
            db.close();
            if (countapp <1) {
                if (aktif) {
                    startActivity(new Intent(con,password.class));
                }
                finish();
                return;
            }
            // The countdown is formatted as mm:ss and updated only while visible and after
            // viewKirimSms has created the label.
            if (aktif) {
                if (tvexpiredsms != null) {
                    tvexpiredsms.setText("Expired " + secondsToMinute(countapp));
                }
            }
            // id is concatenated without quotes, so the server's id text enters the JSON exactly
            // as received.
            String jSon = "{\"command\":\"CONFIRM\",\"id\":"+idapp+",\"msisdn\":\"" + msisdn+"\",\"sign\":\""+Enkrip.MD5(msisdn+" "+pin).toLowerCase()+"\"}";
            HttpSend httpSend = new HttpSend();
            httpSend.setTimeout(90000);
            httpSend.post(con,urlgenapp,jSon,"application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    String strerespon=new String(response);
                    try {

                        JSONObject jsonobject=new JSONObject(strerespon);
                        boolean ok=jsonobject.getBoolean("ok");
                        if (ok) {

                            baktifkonfirm=false;
                            DatabaseHandler db=new DatabaseHandler(con);
                            // Wiping every setting first drops the pending "konek" and "wktreg"
                            // rows, so onStart will not resume polling. The new credentials are
                            // then written back.
                            db.execQuery("delete from setting");
                            db.close();
                            passwd=jsonobject.getString("passwd");
                            csum=jsonobject.getString("csum");
                            user=jsonobject.getString("user");
                            // The partner value from the reply is appended to the transaction
                            // server URL, which is saved as "server".
                            trx.urlServer="https://apps.registration.example/h2h/?partner="+jsonobject.getString("partner");
                            try {
                                // Same check as token mode, but the key material comes from the
                                // server's token instead of user input. Success requires the MD5
                                // of the decrypted text to equal csum.
                                String passwdEx= Enkrip.decryptAES128(passwd,user+token,token+token);
                                if (csum.equals(Enkrip.MD5(passwdEx))) {
                                    DatabaseHandler db2=new DatabaseHandler(con);
                                    db2.insertSetting("password",passwd);
                                    db2.insertSetting("zkey",token);
                                    db2.insertSetting("user",user);
                                    db2.insertSetting("server",trx.urlServer);
                                    db2.close();
                                    trx.user=user;
                                    trx.password=passwdEx;
                                    // The test number skips the forced password change and opens
                                    // Mainc directly.
                                    if (msisdn.equals("6280000000000")) {
                                        startActivity(new Intent(con,Mainc.class));
                                    } else {
                                        setting.gantiPassword=true;
                                        startActivity(new Intent(con,password.class));
                                    }
                                    finish();
                                } else {

                                    Toast.makeText(con,"GAGAL: TOKEN INVALID",Toast.LENGTH_LONG).show();
                                    finish();
                                }
                            } catch (Throwable e) {
                                Toast.makeText(con,"GAGAL: TOKEN INVALID",Toast.LENGTH_LONG).show();
                                finish();
                            }
                        } else {
                            // "ok": false means not confirmed yet. An unparsable reply or a
                            // network failure is handled the same way, and the next attempt comes
                            // after 5000 ms.
                            happkonfirm.postDelayed(rappkonfirm,5000);
                        }

                    } catch (Throwable  e) {
                        happkonfirm.postDelayed(rappkonfirm,5000);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    happkonfirm.postDelayed(rappkonfirm,5000);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            // Clearing the flag allows a later onStart or CONNECT to start a fresh polling chain.
            baktifkonfirm=false;
        }
    }
    /**
     * Replaces the whole content view, so the registration form's views, still referenced by
     * static fields, are no longer on screen. expired is taken as seconds.
     */
    private void viewKirimSms(String pesan,int expired) {
        setContentView(R.layout.lkirimsms);
        tvpesansms=findViewById(R.id.tvkirimsmspesan);
        tvexpiredsms=findViewById(R.id.tvkirimsmsexpired);
        Button btbatal=findViewById(R.id.btkirimsmsbatal);
        Button btcopy=findViewById(R.id.btkirimsmscopy);
        Button btkirim=findViewById(R.id.btkirimsms);
        Button btwa=findViewById(R.id.btkirimsmswa);
        // The test number only sees the notice and the cancel button.
        if (msisdn.equals("6280000000000")) {
            btcopy.setVisibility(View.GONE);
            btwa.setVisibility(View.GONE);
            btkirim.setVisibility(View.GONE);
        }
        tvexpiredsms.setText("Expired " + secondsToMinute(expired));
        tvpesansms.setText(pesan);
        // Cancel clears all settings, including the pending registration, so the next start begins
        // from the empty form.
        btbatal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatabaseHandler db=new DatabaseHandler(con);
                db.execQuery("delete from setting");
                db.close();
                finish();
                }
        });
        btcopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View  v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The message text goes to the clipboard so the user can paste and send it from
                // their transaction number.
                ClipData clip = ClipData.newPlainText("kirim teks ini ke center",pesan);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(con,"kirimkan dengan Nomor Hp Transaksi anda",Toast.LENGTH_LONG).show();
            }
        });
        btkirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(con,"kirimkan dengan Nomor Hp Transaksi anda",Toast.LENGTH_LONG).show();
                // Opens the SMS app addressed to the raw center number with the message prefilled.
                Intent intent = new Intent (Intent.ACTION_VIEW , Uri.parse( "sms:" +nocenter));
                intent.putExtra("sms_body", pesan);
                startActivity(intent);

            }
        });
        btwa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(con,"kirimkan dengan Nomor Hp Transaksi anda",Toast.LENGTH_LONG).show();
                Intent intent=new Intent(Intent.ACTION_VIEW);
                try {
                    // Only the WhatsApp path rewrites the number to the 62 form, and the rewritten
                    // value persists in nocenter for later taps.
                    nocenter=nocenter.replaceAll("^0([\\d]+)$","62$1");
                    String  url = "https://api.whatsapp.com/send?phone=" + nocenter + "&text=" +  URLEncoder.encode(pesan, "UTF-8");
                    // Pinning the package makes startActivity throw when WhatsApp is not
                    // installed, which the catch reports.
                    intent.setPackage("com.whatsapp");
                    intent.setData(Uri.parse(url));
                    con.startActivity(intent);
                }catch (Throwable e) {
                    e.printStackTrace();
                    Toast.makeText(con, "kirim gagal, Aplikasi whatsapp tidak terdeteksi", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }



    /**
     * Splits seconds into zero-padded minutes and seconds, e.g. 95 gives "01:35" and 1800 gives
     * "30:00".
     */
    private String secondsToMinute(int secs) {
        long minutes= secs/60;
        long seconds=secs%60;
        return String.format("%02d:%02d",minutes,seconds);
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        if (reqCode == 1) {

            if (resultCode == Activity.RESULT_OK) {

                Uri contactData = data.getData();
                Cursor cursor = getContentResolver().query(contactData, null, null, null, null);

                // Every row overwrites the center field, so the last row's number wins.
                if (cursor != null && cursor.getCount() > 0) {

                    while (cursor.moveToNext()) {

                        String phoneNo = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        // Only dashes are removed; spaces and a leading "+" stay in the number.
                        phoneNo=phoneNo.replace("-","");
                        edcenter.setText(phoneNo);
                    }
                }
                if (cursor != null) cursor.close();
            }
        }
    }
}
