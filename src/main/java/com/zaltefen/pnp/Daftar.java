/*
 * Runs the device registration screen in two routes plus a token step, and keeps progress in the
 * local setting table so that a restarted activity resumes where it stopped. With the center box
 * unchecked, it posts a PASSWORD command to a partner server and then turns the same form into
 * token entry. In that step the typed token must decrypt the returned password so that its MD5
 * matches the returned checksum. With the box checked, it posts CONNECT, shows an SMS-sending
 * screen, and polls with CONFIRM every five seconds through happkonfirm and rappkonfirm until the
 * server answers ok or the stored countdown runs out. Button captions double as state: btdaftar
 * and btsignup compare their own text to choose what a click does, and onStart rebuilds those
 * captions from the database.
 */
package com.zaltefen.pnp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltefen.HttpSend;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.net.URLEncoder;

import org.apache.http.Header;
import org.json.JSONObject;

public class Daftar extends AppCompatActivity {

    /**
     * Their captions are the screen's state, so any change to a caption string must be matched in
     * every equals check that reads it.
     */
    public static Button btsignup,btdaftar;
    public static Spinner cbserver;
    public static EditText edcenter,edpin,edmsisdn;
    /**
     * tvexpiredsms and tvpesansms stay null until viewKirimSms inflates the SMS layout, which is
     * why konfirmasi checks tvexpiredsms for null before writing to it.
     */
    public static TextView lbpesan,lbmsisdn,lbserver,lbpin,tvexpiredsms,tvpesansms;
    /**
     * Endpoint for the CONNECT and CONFIRM commands; both URL dialogs replace it, and as a static
     * it keeps the new value for the rest of the process.
     */
    private static String urlgenapp="https://apps.server.example/genapp/";
    /**
     * Values carried between the click handlers, the HTTP callbacks and the poller: idapp and
     * token come from the CONNECT reply and feed CONFIRM, while passwd, csum and user come from
     * the PASSWORD reply and feed the token step.
     */
    private static String idapp="",msisdn="",pin="",nocenter="",token="",user="",passwd="",csum="";
    /**
     * True only between onStart and onStop; konfirmasi reads it so that it opens the password
     * screen and updates the label only while this screen is visible.
     */
    static boolean aktif=false;
    /**
     * count is static, so rejected replies are counted across every instance of this screen in the
     * process: 4 goes to 3, 2, 1 and then 0, and the fourth rejection finishes the activity.
     */
    private CheckBox cekcenter;static int count=4;

    /**
     * Seconds left on a pending CONNECT, read from the database and shown through secondsToMinute.
     */
    private static int countapp;

    /**
     * Created while the activity is being built on the main thread, so rappkonfirm, and therefore
     * konfirmasi and its label updates, run on the main thread.
     */
    public Handler happkonfirm=new Handler();
    /**
     * Set at the start of konfirmasi so that onStart and the CONNECT reply do not post a second
     * polling loop while one is already running.
     */
    private Boolean baktifkonfirm=false;
    private ImageView ivkontak;
    private MySMSBroadcastReceiver smsBroadcast;
    private IntentFilter mIntentFilter;
    static Context con;
    static Activity act;
    /**
     * Taps left on lbpesan before the hidden URL dialog opens.
     */
    int icount=20;
    /**
     * The isFinishing check ends the polling loop: once finish has been called, a pending post no
     * longer runs konfirmasi.
     */
    private Runnable rappkonfirm = new Runnable() {
        public void run() {
            if (!isFinishing()) konfirmasi();
    }
};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ldaftar);

        //Lock orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // con must be set before any listener, dialog or HTTP call runs, because they all read it
        // instead of this.
        con = this;
        act = this;
        trx.con = this;

        lbpesan=(TextView) findViewById(R.id.lbDaftarPesan);
        lbmsisdn=(TextView) findViewById(R.id.lbdaftarmsisdn);
        lbserver=(TextView) findViewById(R.id.lbdaftarServer);
        lbpin=(TextView) findViewById(R.id.lbdaftarpin);
        edmsisdn=(EditText) findViewById(R.id.eddaftarmsisdn);
        edpin=(EditText) findViewById(R.id.eddaftarpin);
        cbserver=(Spinner) findViewById(R.id.cbdaftarserver);
        btsignup=(Button) findViewById(R.id.btdaftarsignup);
        edcenter=(EditText) findViewById(R.id.eddaftarcenter);
        cekcenter=(CheckBox) findViewById(R.id.cekdaftarcenter);
        ivkontak=(ImageView) findViewById(R.id.ivdaftarkontak);

        // The spinner text is used again for the partner parameter with its spaces removed, so
        // "IMAM BONJOL" is sent as "IMAMBONJOL".
        final String[] rowItems = {"SEMARANG","PEKALONGAN","IMAM BONJOL"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(con, android.R.layout.simple_list_item_1, rowItems);
        cbserver.setAdapter(adapter);

        //STARTSMSRECEIVER
        setting.smshash=new AppSignatureHelper(con).getAppSignatures().get(0);
        startSMSReceiver();

        //INIT SMS BROADCASTER
        smsBroadcast = new MySMSBroadcastReceiver();
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
        registerReceiver(smsBroadcast, mIntentFilter);

        lbpesan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // icount starts at 20, so the first 20 taps only count down, and the 21st tap and
                // every tap after it open the code dialog.
                if (icount>0){
                    icount--;
                }else {
                    final EditText ed = new EditText(con);
                    new AlertDialog.Builder(con).setTitle("Masukan Kode").setView(ed).setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only input containing "http" is taken. Setting menuVisible to
                            // "urlserver" makes the PASSWORD route keep this trx.urlServer instead
                            // of building one from the spinner, and urlgenapp changes the CONNECT
                            // and CONFIRM target too.
                            if (ed.getText().toString().contains("http")) {
                                setting.menuVisible = "urlserver";
                                trx.urlServer = ed.getText().toString().trim();
                                urlgenapp = ed.getText().toString().trim();
                                lbpesan.setText(trx.urlServer);
                            }
                        }
                    }).setNegativeButton("Batal", null).show();
                }
            }
        });

        cbserver.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Gives the same URL prompt as the hidden dialog, but only for an item whose text
                // is exactly CUSTOMURL.
                if (cbserver.getItemAtPosition(position).toString().equals("CUSTOMURL")){
                    final EditText ed = new EditText(con);
                    new AlertDialog.Builder(con).setTitle("Masukan CustomURL").setView(ed).setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (ed.getText().toString().contains("http")) {
                                setting.menuVisible = "urlserver";
                                trx.urlServer = ed.getText().toString().trim();
                                urlgenapp = ed.getText().toString().trim();
                                lbpesan.setText(trx.urlServer);
                            }
                        }
                    }).setNegativeButton("Batal", null).show();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        cekcenter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box selects the center route, which uses the center number field
                // and contact picker and not the server list, so the list is hidden while
                // tampilListServer is on.
                if (isChecked){
                    edcenter.setVisibility(View.VISIBLE);
                    ivkontak.setVisibility(View.VISIBLE);
                    if (setting.tampilListServer){
                        cbserver.setVisibility(View.INVISIBLE);
                        lbserver.setVisibility(View.INVISIBLE);
                    }
                }else{
                    edcenter.setVisibility(View.GONE);
                    ivkontak.setVisibility(View.GONE);
                    if (setting.tampilListServer){
                        cbserver.setVisibility(View.VISIBLE);
                        lbserver.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        ivkontak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 11 is the one onActivityResult matches to fill the center number
                // field.
                Intent i= new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
                i.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(i, 11);
            }
        });

        btsignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the token step: it restores the last MSISDN and PIN into the fields and
                // wipes the whole setting table, so the next onStart shows a fresh form instead of
                // token entry.
                if (btsignup.getText().toString().equals("ULANG REGISTRASI")) {
                    lbmsisdn.setText("MSISDN");
                    lbpin.setText("PIN");
                    edpin.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    edmsisdn.setText(msisdn);
                    edpin.setText(pin);
                    if (setting.tampilListServer){
                        lbserver.setVisibility(View.VISIBLE);
                        cbserver.setVisibility(View.VISIBLE);
                    }else{
                        lbserver.setVisibility(View.INVISIBLE);
                        cbserver.setVisibility(View.INVISIBLE);
                    }
                    btdaftar.setText("REGISTRASI APLIKASI");
                    if (setting.tampilsignup){
                        btsignup.setText("Belum punya member? \nsilahkan Daftar member");
                    }else{
                        btsignup.setText("");
                    }
                    lbpesan.setText("");
                    DatabaseHandler db = new DatabaseHandler(con);
                    db.execQuery("delete from setting");
                    db.close();
                }else if (btsignup.getText().toString().equals("Belum punya member? "+"\n"+"silahkan Daftar member")){
                    Intent im=new Intent(con,Signup.class);
                    startActivity(im);
                }
            }
        });

        btdaftar = (Button) findViewById(R.id.btdaftarapp);
        btdaftar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Any caption other than this one, such as "LANJUT" after a PASSWORD reply,
                    // sends the click to the token step in the final else.
                    if (btdaftar.getText().toString().equals("REGISTRASI APLIKASI")) {
                        if (edmsisdn.getText().toString().equals("")) {
                            lbpesan.setText("No. HP masih kosong, harap diisi !");
                            Toast.makeText(con, "msisdn masih kosong !", Toast.LENGTH_LONG).show();
                        } else if (edpin.getText().toString().equals("")) {
                            lbpesan.setText("PIN masih kosong, harap diisi !");
                            Toast.makeText(con, "pin masih kosong !", Toast.LENGTH_LONG).show();
                        } else if (cekcenter.isChecked()) {
                            // Center route: CONNECT goes to urlgenapp, and the server later
                            // confirms through the polling loop.
                            trx.startDialogProses("Tunggu Koneksi Server");
                            msisdn = edmsisdn.getText().toString().trim().toUpperCase();
                            // Only an all-digit number with a leading 0 is rewritten, so
                            // "081234567890" becomes "6281234567890", while "+6281..." is left
                            // unchanged.
                            msisdn = msisdn.replaceAll("^0([\\d]+)$", "62$1");
                            pin = edpin.getText().toString().trim().toUpperCase();
                            nocenter = edcenter.getText().toString().trim();
                            // This test number is rejected on the device unless its fixed PIN is
                            // typed, and no request is sent.
                            if (msisdn.equals("6281200000000")&&!pin.equals("123456")){
                                lbpesan.setError("PIN yang anda masukan salah");
                                trx.stopDialogProses();
                            }else {
                                // The sign is the lowercase MD5 of the MSISDN, one space and the
                                // PIN, so "6281234567890" with PIN "1234" hashes "6281234567890
                                // 1234"; CONFIRM later rebuilds the same value from the static
                                // msisdn and pin.
                                String strjson = "{\"command\":\"CONNECT\",\"msisdn\":\"" + msisdn + "\"," +
                                        "\"nama_hp\":\"" + getDeviceName() + "\",\"sign\":\"" + Enkrip.MD5(msisdn + " " + pin).toLowerCase() + "\"}";
                                HttpSend hs = new HttpSend();
                                // 90000 ms gives the server 90 seconds before onFailure runs.
                                hs.setTimeout(90000);
                                hs.post(con, urlgenapp, strjson, "application/json", new AsyncHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                                        String respon = new String(body);
                                        JSONObject json = null;
                                        try {
                                            json = new JSONObject(respon);
                                            if (json.getBoolean("ok")) {
                                                edpin.setText("");
                                                idapp = json.getString("id");
                                                token = json.getString("token");
                                                // The test number is shown fixed text instead of the
                                                // server's sms field; both paths allow 30 * 60 =
                                                // 1800 seconds, shown as 30:00.
                                                if (msisdn.equals("6281200000000")) {
                                                    viewKirimSms("\nAccount Test\nTunggu Sebentar\n", 30 * 60);
                                                } else {
                                                    viewKirimSms(json.getString("sms"), 30 * 60);
                                                }
                                                // Storing the raw reply, MSISDN, PIN and
                                                // registration time lets onStart rebuild idapp,
                                                // token and the countdown and restart polling after
                                                // the activity is recreated.
                                                DatabaseHandler db = new DatabaseHandler(con);
                                                db.insertSetting("konek", respon);
                                                db.insertSetting("msisdnk", msisdn);
                                                db.insertSetting("pink", pin);
                                                db.insertWktreg();
                                                db.close();
                                                // Starts polling after 100 ms unless a loop is
                                                // already running.
                                                if (!baktifkonfirm) {
                                                    happkonfirm.postDelayed(rappkonfirm, 100);
                                                }
                                            } else {
                                                count--;
                                                if (count <= 0) {
                                                    Toast.makeText(con, "Anda sudah salah lebih dari 3X", Toast.LENGTH_LONG).show();
                                                    finish();
                                                }
                                                String pesan = json.getString("message");
                                                // Both server messages are replaced by one local
                                                // message, so the user cannot tell which of the
                                                // number, PIN or server was wrong.
                                                if (pesan.equals("invalid sign")
                                                        || pesan.equals("unknown user")) {
                                                    pesan = "Nomor HP atau Pin atau Server yang Anda masukan salah";
                                                }
                                                new android.app.AlertDialog.Builder(con).setMessage(pesan).setPositiveButton("TUTUP", null).show();
                                            }
                                        } catch (Throwable e) {
                                            Toast.makeText(con, e.getMessage(), Toast.LENGTH_LONG).show();
                                            e.printStackTrace();
                                        }
                                        // Runs after either branch and after any caught exception,
                                        // so the progress dialog closes on every successful HTTP
                                        // reply.
                                        trx.stopDialogProses();
                                    }

                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                                        Toast.makeText(con, "Koneksi ke server gagal ", Toast.LENGTH_LONG).show();
                                        trx.stopDialogProses();
                                    }
                                });
                            }
                        } else {
                            // Partner route: PASSWORD goes to trx.urlServer, which is built here
                            // unless a URL dialog has set it.
                            trx.startDialogProses("Tunggu Koneksi Server");
                            msisdn = edmsisdn.getText().toString().trim().toUpperCase();
                            msisdn = msisdn.replaceAll("^0([\\d]+)$", "62$1");
                            if (setting.menuVisible.equals("urlserver")) {
                                lbpesan.setText(trx.urlServer);
                            } else {
                                if (setting.tampilListServer) {
                                    // The partner name comes from the spinner when the list is
                                    // shown, or from setting.partner otherwise.
                                    trx.urlServer = "https://apps.server.example/h2h/?partner=" + cbserver.getSelectedItem().toString().replace(" ", "");
                                } else {
                                    trx.urlServer = "https://apps.server.example/h2h/?partner=" + setting.partner;
                                }
                            }
                            pin = edpin.getText().toString().trim().toUpperCase();
                            // This sign uses the same MSISDN-space-PIN MD5 as CONNECT, and the
                            // hash field carries the app signature hash taken in onCreate.
                            String strjson = "{\"command\":\"PASSWORD\",\"msisdn\":\"" + msisdn + "\",\"pin\":\"" + pin + "\"" +
                                    ",\"hash\":\"" + setting.smshash + "\"" +
                                    ",\"sign\":\"" + Enkrip.MD5(msisdn + " " + pin).toLowerCase() + "\"}";
                            HttpSend hs = new HttpSend();
                            hs.setTimeout(90000);
                            Log.e("kirim registrasi","url: "+trx.urlServer);
                            hs.post(con, trx.urlServer, strjson, "application/json", new AsyncHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                                    String respon = new String(body);
                                    Log.e("respon registrasi","length: "+respon.length());
                                    JSONObject json = null;
                                    try {
                                        json = new JSONObject(respon);
                                        if (json.getBoolean("ok")) {
                                            // Starts a new SMS Retriever session so that a
                                            // retriever is listening again when the token SMS
                                            // arrives.
                                            startSMSReceiver();
                                            edpin.setText("");
                                            passwd = json.getString("passwd");
                                            csum = json.getString("csum");
                                            user = json.getString("user");
                                            edmsisdn.setText(user);
                                            lbmsisdn.setText("USER");
                                            lbpin.setText("MASUKAN TOKEN");
                                            // Switches the PIN field to numeric input because the
                                            // token is typed there.
                                            edpin.setInputType(InputType.TYPE_CLASS_NUMBER);
                                            edpin.requestFocus();
                                            btdaftar.setText("LANJUT");
                                            btsignup.setText("ULANG REGISTRASI");
                                            lbpesan.setText("Tunggu... Token akan dikirim melalui SMS/Whatsapp ");
                                            lbserver.setVisibility(View.INVISIBLE);
                                            cbserver.setVisibility(View.INVISIBLE);
                                            cekcenter.setVisibility(View.INVISIBLE);
                                            DatabaseHandler db = new DatabaseHandler(con);
                                            // One statement writes every row, and insert or
                                            // replace overwrites old values. idapp is the integer
                                            // Julian day of now joined to the first five
                                            // characters of passwd, dcount starts the
                                            // token-attempt budget at 5, and single quotes are
                                            // doubled so that each value stays inside its SQL
                                            // literal.
                                            String query = "insert or replace into setting(nama,isi) " +
                                                    "select 'idapp',cast(julianday('now') as int) || substr('" + passwd.replace("'", "''") + "',1,5) " +
                                                    "union select 'password','" + passwd.replace("'", "''") + "'" +
                                                    " union select 'user','" + user.replace("'", "''") + "'" +
                                                    " union select 'csum','" + csum.replace("'", "''") + "'" +
                                                    " union select 'server','" + trx.urlServer.replace("'", "''") + "'" +
                                                    " union select 'dcount','5'";
                                            db.execQuery(query);
                                            db.close();
                                            trx.user = user;
                                        } else {
                                            count--;
                                            if (count <= 0) {
                                                Toast.makeText(con, "Anda sudah salah lebih dari 3X", Toast.LENGTH_LONG).show();
                                                finish();
                                            }
                                            String pesan = json.getString("message");
                                            if (pesan.equals("invalid sign")
                                                    || pesan.equals("unknown user")) {
                                                pesan = "Nomor HP atau Pin atau Server yang Anda masukan salah";
                                            }
                                            new android.app.AlertDialog.Builder(con).setMessage(pesan).setPositiveButton("TUTUP", null).show();
                                        }
                                    } catch (Throwable e) {
                                        Toast.makeText(con, e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                    trx.stopDialogProses();
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                                    Toast.makeText(con, "Koneksi ke server gagal ", Toast.LENGTH_LONG).show();
                                    trx.stopDialogProses();
                                }
                            });
                        }
                    } else {
                        // Token step: passwd, user and csum must already be set, either by the
                        // PASSWORD reply or by onStart reading them from the database.
                        if (edpin.getText().toString().equals("")) {
                            Toast.makeText(con, "Token masih kosong !", Toast.LENGTH_LONG).show();
                        } else {
                            String s = "";
                            try {
                                // The key is user followed by the token, and the third argument is
                                // the token written twice, so token "4821" gives "48214821".
                                s = Enkrip.decryptAES128(passwd, user + edpin.getText().toString().trim(), edpin.getText().toString().trim() + edpin.getText().toString().trim());
                                // The token counts as right only if the decrypted text hashes to
                                // the checksum the server sent; a wrong token either fails this
                                // comparison or throws inside decryption, and both cases fall
                                // through to the counter below.
                                if (csum.equals(Enkrip.MD5(s))) {
                                    DatabaseHandler db = new DatabaseHandler(con);
                                    String query = "insert or replace into setting(nama,isi) " +
                                            "select 'zkey','" + edpin.getText().toString().trim().replace("'", "''") + "' " +
                                            "union select 'password','" + passwd.replace("'", "''") + "'" +
                                            " union select 'user','" + user.replace("'", "''") + "'" +
                                            " union select 'cek','" + Enkrip.MD5(Enkrip.getAndroidID() + s).replace("'", "''") + "'" +
                                            " union select 'server','" + trx.urlServer.replace("'", "''") + "'";
                                    db.execQuery(query);
                                    db.close();
                                    trx.user = user;
                                    trx.password = s;
                                    // gantiPassword is set before the password screen opens so
                                    // that the screen starts in change-password mode.
                                    setting.gantiPassword = true;
                                    startActivity(new Intent(con, password.class));
                                    finish();
                                    // Returning here skips the attempt counter below, which runs
                                    // only after a wrong token.
                                    return;
                                } else {
                                    Toast.makeText(con, "GAGAL: TOKEN yang anda masukan salah", Toast.LENGTH_LONG).show();
                                }
                            } catch (Throwable e) {
                                Toast.makeText(con, "GAGAL: TOKEN yang anda masukan salah", Toast.LENGTH_LONG).show();
                            }
                            // Each wrong token stores dcount - 1. Starting from the seeded 5, the
                            // stored value goes 4, 3, 2, 1, 0, and the failure that reads 0 wipes
                            // the setting table and closes the screen, the sixth wrong entry if
                            // getdcount returns the stored row.
                            DatabaseHandler db = new DatabaseHandler(con);
                            Integer dcount = db.getdcount();
                            if (dcount <= 0) {
                                db.execQuery("delete from setting");
                                finish();
                            } else {
                                db.insertSetting("dcount", String.valueOf(dcount - 1));
                            }
                            db.close();
                        }
                    }
                }catch (Throwable r){
                    // Catches anything the click handler throws, including JSON or database errors
                    // raised before a request is sent, and shows its message.
                    Toast.makeText(con,r.getMessage(),Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        aktif=true;
        DatabaseHandler db = new DatabaseHandler(con);
        // trx.password is loaded first because the sentinel check below decides between token
        // entry and a fresh form.
        trx.password = db.getPassword();
        int wktreg = db.getwktReg();
        // A positive value means a CONNECT is still waiting for confirmation; that case takes
        // priority over the token and fresh-form states.
        if (wktreg > 0) {
            msisdn = db.getMsisdn();
            pin = db.getPin();
            String hasil=db.getKonek();
            if (!hasil.equals("")){
                try {
                    JSONObject json = new JSONObject(hasil);
                    idapp = json.getString("id");
                    token = json.getString("token");
                    countapp=wktreg;
                    if (!baktifkonfirm) {
                        // post queues the runnable to run after onStart returns, by which time
                        // viewKirimSms below has assigned tvexpiredsms for konfirmasi to update.
                        happkonfirm.post(rappkonfirm);
                    }
                    viewKirimSms(json.getString("sms"),countapp);
                }catch (Throwable r){}
            }
        }else {
            // This sentinel password means a PASSWORD reply was stored but no token has been
            // accepted yet, so the form is rebuilt as token entry from the stored user, encrypted
            // password and checksum.
            if (trx.password.equals("XTOKEN BELUM MASUKX")) {
                user = db.getUser();
                passwd = db.getPasswordEnkrip();
                csum = db.getCsum();
                trx.user = user;
                edmsisdn.setText(user);
                lbmsisdn.setText("USER");
                lbpin.setText("MASUKAN TOKEN");
                edpin.setText("");
                edpin.setInputType(InputType.TYPE_CLASS_NUMBER);
                edpin.requestFocus();
                btdaftar.setText("LANJUT");
                btsignup.setText("ULANG REGISTRASI");
                lbpesan.setText("Tunggu... Token akan dikirim melalui SMS ");
                lbserver.setVisibility(View.INVISIBLE);
                cbserver.setVisibility(View.INVISIBLE);
                cekcenter.setVisibility(View.INVISIBLE);
            }else {
                lbmsisdn.setText("NO. HP");
                lbpin.setText("PIN");
                edpin.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                if (setting.tampilListServer){
                    lbserver.setVisibility(View.VISIBLE);
                    cbserver.setVisibility(View.VISIBLE);
                    // Keeps the server list hidden when the center box is still checked, matching
                    // what its checkbox listener does.
                    if (cekcenter.isChecked()){
                        lbserver.setVisibility(View.INVISIBLE);
                        cbserver.setVisibility(View.INVISIBLE);
                    }
                }else{
                    lbserver.setVisibility(View.INVISIBLE);
                    cbserver.setVisibility(View.INVISIBLE);
                }
                btdaftar.setText("REGISTRASI APLIKASI");
                if (setting.tampilsignup){
                    btsignup.setText("Belum punya member? "+"\n" + "silahkan Daftar member");
                }else{
                    btsignup.setText("");
                }
                lbpesan.setText("No. HP diisi nomor HP Member \n PIN diisi pin transaksi");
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
        // Unregisters the receiver registered in onCreate, one for one.
        unregisterReceiver(smsBroadcast);
    }

    @Override
    public void onUserInteraction() {
        // Refreshes the logout clock only while it has not already lapsed. For example, with a
        // limit of 300000 ms, a touch 200000 ms after the last one resets it, while a touch after
        // 400000 ms leaves it expired.
        if ((System.currentTimeMillis()-setting.tmLogout)<=setting.bataswaktu){
            setting.tmLogout=System.currentTimeMillis();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //menu
        trx.loader = menu.add("loader");
        trx.loader.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        ImageView loadImageView = new ImageView(trx.con);
        loadImageView.setImageResource(R.drawable.loader);
        loadImageView.setClickable(true);

        trx.loader.setActionView(loadImageView);
        trx.loader.setVisible(false);
        return true;
    }

    public void startSMSReceiver() {
        // Starts one SMS Retriever session; matching messages then arrive through the receiver
        // registered in onCreate, and both listeners ignore the result.
        SmsRetrieverClient client = SmsRetriever.getClient(con);
        Task<Void> task = client.startSmsRetriever();
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
            }
        });
    }
    /**
     * Null or empty input gives "", and input that already starts with an upper-case letter is
     * returned unchanged.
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
     * Avoids repeating the maker: maker "acme" with model "acme Z9" gives "Acme Z9", and model
     * "Z9" gives "Acme Z9".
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

    public abstract class MyCurrentLoctionListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            String msg = "New Latitude: " + location.getLatitude() + "New Longitude: " + location.getLongitude();
            String longitude = "Longitude: " + location.getLongitude();
            String latitude = "Latitude: " + location.getLatitude();
        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    }

    /**
     * Runs one polling round. It reads the countdown, gives up and clears state when it reaches
     * zero, or else posts CONFIRM and schedules the next round from the reply. The next round is
     * scheduled five seconds later on a negative reply, a parse error or a network failure.
     */
    public void konfirmasi() {
        try {
            baktifkonfirm=true;
            DatabaseHandler db=new DatabaseHandler(con);
            countapp = db.getwktReg();
            // Removing the wktreg and konek rows on expiry stops onStart from resuming this
            // CONNECT.
            if (countapp<1){
                db.execQuery("delete from setting where nama in ('wktreg','konek')");
            }
            db.close();
            if(countapp<1){
                // The password screen opens only while this screen is visible, but the activity
                // finishes in either case.
                if (aktif) startActivity(new Intent(con, password.class));
                finish();
            }else{
                if(aktif&&tvexpiredsms!=null) {
                    tvexpiredsms.setText("Expired " + secondsToMinute(countapp));
                }
                // id is written without quotes, so idapp must be the raw JSON value taken from the
                // CONNECT reply.
                String strjson="{\"command\":\"CONFIRM\",\"id\":"+idapp+",\"msisdn\":\""+msisdn+"\",\"sign\":\""+Enkrip.MD5(msisdn+" "+pin).toLowerCase()+"\"}";
                HttpSend hs=new HttpSend();
                hs.setTimeout(90000);
                hs.post(con,urlgenapp, strjson, "application/json",new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                        final String respon=new String(body);
                        JSONObject json=null;
                        try{
                            json=new JSONObject(respon);
                            if (json.getBoolean("ok")){
                                baktifkonfirm=false;
                                DatabaseHandler db=new DatabaseHandler(con);
                                // The whole table is cleared before the new credentials are
                                // written, which also removes wktreg and konek, so a later onStart
                                // cannot restart polling.
                                db.execQuery("delete from setting");
                                db.close();
                                passwd=json.getString("passwd");
                                csum=json.getString("csum");
                                user=json.getString("user");
                                trx.urlServer="https://apps.server.example/h2h/?partner="+json.getString("partner");
                                try{
                                    // The token from the CONNECT reply is both key material and
                                    // the stored zkey, in the same pattern the manual token step
                                    // uses.
                                    String s=Enkrip.decryptAES128(passwd,user+token,token+token);
                                    if (csum.equals(Enkrip.MD5(s))){
                                        db=new DatabaseHandler(con);
                                        db.insertSetting("password",passwd);
                                        db.insertSetting("zkey",token);
                                        db.insertSetting("user",user);
                                        db.insertSetting("server",trx.urlServer);
                                        db.close();
                                        trx.user=user;
                                        trx.password=s;
                                        // Only the test number skips the password change and goes
                                        // straight to Mainc.
                                        if (!msisdn.equals("6281200000000"))
                                        {
                                            setting.gantiPassword=true;
                                            startActivity(new Intent(con,password.class));
                                        }else{
                                            startActivity(new Intent(con,Mainc.class));
                                        }
                                        finish();
                                    }else{
                                        Toast.makeText(con,"GAGAL: TOKEN INVALID",Toast.LENGTH_LONG).show();
                                        finish();
                                    }
                                }catch (Throwable r){
                                    Toast.makeText(con,"GAGAL: TOKEN INVALID",Toast.LENGTH_LONG).show();
                                    finish();
                                }
                            }else{
                                // A negative answer leaves baktifkonfirm true and tries again in 5
                                // seconds; each round reads the countdown again first.
                                happkonfirm.postDelayed(rappkonfirm, 5*1000);
                            }
                        }catch (Throwable e){
                            happkonfirm.postDelayed(rappkonfirm, 5*1000);
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                        happkonfirm.postDelayed(rappkonfirm, 5*1000);
                    }
                });
            }
        }catch (Throwable r){
            r.printStackTrace();
            baktifkonfirm=false;
        }
    }

    private void viewKirimSms(String isiSMS,int waktu){
        // Replaces the whole layout, so the registration form views are no longer shown after this
        // call.
        setContentView(R.layout.lkirimsms);
        tvpesansms=(TextView) findViewById(R.id.tvkirimsmspesan);
        tvexpiredsms=(TextView) findViewById(R.id.tvkirimsmsexpired);
        Button btbatal=(Button) findViewById(R.id.btkirimsmsbatal);
        Button btcopy=(Button) findViewById(R.id.btkirimsmscopy);
        Button btkirim=(Button) findViewById(R.id.btkirimsms);
        Button btwa=(Button) findViewById(R.id.btkirimsmswa);
        // waktu is in seconds, and konfirmasi keeps this label updated on each polling round.
        tvexpiredsms.setText("Expired "+secondsToMinute(waktu));
        tvpesansms.setText(isiSMS);
        btbatal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling wipes the setting table, so the next onStart shows a fresh form
                // instead of resuming this confirmation.
                DatabaseHandler db = new DatabaseHandler(con);
                db.execQuery("delete from setting");
                db.close();
                finish();
            }
        });
        // The test number has nothing to send, so all three send buttons are hidden.
        if(msisdn.equals("6281200000000")){
            btcopy.setVisibility(View.GONE);
            btwa.setVisibility(View.GONE);
            btkirim.setVisibility(View.GONE);
        }
        btcopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("kirim teks ini ke center",isiSMS);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(con,"kirimkan dengan Nomor Hp Transaksi anda",Toast.LENGTH_LONG).show();
            }
        });
        btkirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(con,"kirimkan dengan Nomor Hp Transaksi anda",Toast.LENGTH_LONG).show();
                // Opens the SMS app addressed to the center number, with the message placed in the
                // sms_body extra.
                Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"+nocenter));
                sendIntent.putExtra("sms_body",isiSMS);
                startActivity(sendIntent);
            }
        });
        btwa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(con,"kirimkan dengan Nomor Hp Transaksi anda",Toast.LENGTH_LONG).show();
                Intent i=new Intent(Intent.ACTION_VIEW);
                // Normalises the static center number with the same leading-0 rule used for the
                // MSISDN, so later taps reuse the rewritten number.
                nocenter=nocenter.replaceAll("^0([\\d]+)$", "62$1");
                try {
                    String url = "https://api.whatsapp.com/send?phone=" + nocenter + "&text=" + URLEncoder.encode(isiSMS, "UTF-8");
                    // Restricting the intent to the WhatsApp package makes startActivity throw
                    // when that app is missing, and the catch then shows the failure toast.
                    i.setPackage("com.whatsapp");
                    i.setData(Uri.parse(url));
                    con.startActivity(i);
                } catch (Throwable e) {
                    e.printStackTrace();
                    Toast.makeText(con,"kirim gagal, Aplikasi whatsapp tidak terdeteksi",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Formats seconds as two-digit minutes and seconds, so 1800 becomes "30:00" and 125 becomes
     * "02:05".
     */
    private String secondsToMinute(int s){
        int minutes = s / 60;
        int seconds = s % 60;
        return String.format("%02d:%02d", minutes, seconds);
    }

    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult( requestCode, resultCode, data);
        // Handles only the contact pick started with request code 11, and only when it succeeded.
        if( requestCode== 11 && resultCode == RESULT_OK){
            Uri uri=data.getData();
            Cursor mobile = getContentResolver().query(uri, null, null, null, null);
            if(mobile.getCount()>0){
                // Every row overwrites the field, so the last phone number returned is the one
                // kept.
                while(mobile.moveToNext()){
                    String mbl = mobile.getString(mobile.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
                    // Dashes are removed, so "0812-3456-7890" becomes "081234567890".
                    mbl=mbl.replace("-","");
                    edcenter.setText(mbl);
                }
            }
            mobile.close();
        }
    }

}
