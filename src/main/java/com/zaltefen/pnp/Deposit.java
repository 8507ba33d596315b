/*
 * Activity screen that lets a signed-in user request a deposit of a typed amount, lists their past
 * deposits and shows account text that can be copied. onCreate wires the amount field, buttons and
 * account label. onStart marks the screen active, points trx.con at it and loads the history. The
 * processing button sends a DEPOSIT request through getDeposit. Both request methods need a
 * non-empty trx.chalkey; when it is empty they only call trx.getChalkey and send nothing. Views
 * and the context sit in static fields so the asynchronous response handlers can reach them, and
 * aktif keeps those handlers from touching views while the screen is stopped.
 */
package com.zaltefen.pnp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.zaltefen.HttpSend;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class Deposit extends AppCompatActivity {

    static Button btkeluar,btproses;
    static Context con;
    static AutoCompleteTextView ednominal;
    public static LinearLayout lndeposit;
    public static TextView tvrekening;
    static InputMethodManager imm;
    /**
     * True between onStart and onStop; both response handlers check it before adding rows to
     * lndeposit or replacing them.
     */
    public static Boolean aktif=false;
    static TextView tv;
    public static Activity act;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ldeposit);
        con=this;
        act=this;
        ActionBar actbar=getSupportActionBar();
        actbar.setDisplayHomeAsUpEnabled(true);
        actbar.setDisplayUseLogoEnabled(false);

        ednominal=findViewById(R.id.eddepositnominal);
        lndeposit=findViewById(R.id.lnDeposit);
        tvrekening=findViewById(R.id.tvdepositrekening);
        // Digits only. The thousands watcher can put SparateThousands.thousandSeparator into the
        // text, which is why the click handler strips it before sending.
        ednominal.setInputType(InputType.TYPE_CLASS_NUMBER);
        ednominal.addTextChangedListener(new SparateThousands(ednominal));

        imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

        ednominal.setOnKeyListener(new View.OnKeyListener(){
            @Override
            public boolean onKey(View v, int n, KeyEvent k){
                // Reacts on key-down only, so one Enter press runs the processing button once
                // rather than again on key-up. Other keys return false so normal typing still
                // works.
                if ((k.getAction() == KeyEvent.ACTION_DOWN) && (k.getKeyCode() == KeyEvent.KEYCODE_ENTER)){
                    btproses.performClick();
                    return true;
                } else {
                    return false;
                }
            }
        });

        btkeluar=findViewById(R.id.btdepositkeluar);
        btkeluar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                finish();
            }
        });

        btproses=findViewById(R.id.btdepositproses);
        btproses.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                imm.hideSoftInputFromWindow(ednominal.getWindowToken(), 0);
                // session timed out: ask for the password again
                if ((System.currentTimeMillis() - setting.tmLogout > setting.bataswaktu && setting.masuk)){
                    startActivity(new Intent(con,password.class));
                    finish();
                } else {
                    // Blank or whitespace-only input shows a toast and sends nothing.
                    if (ednominal.getText().toString().trim().equals("")){
                        Toast.makeText(con,"Nominal Masih Kosong", Toast.LENGTH_LONG).show();
                    }  else {
                        // For example, "1.000.000" with "." as the separator becomes "1000000",
                        // which goes into the request as an unquoted JSON number. getDeposit
                        // returns before the server answers.
                        getDeposit(ednominal.getText().toString().trim().replace(SparateThousands.thousandSeparator,""));
                        // without a challenge key only the key was fetched: the amount stays for the next press
                        if (!trx.chalkey.equals("")) ednominal.setText("");
                    }
                }
            }
        });

        tvrekening.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                try {
                    // A clipboard failure is caught and only logged, so tapping the label never
                    // crashes the screen.
                    ClipboardManager clip = (ClipboardManager) con.getSystemService(CLIPBOARD_SERVICE);
                    clip.setText(tvrekening.getText());
                    Toast.makeText(con, "Text Copied to clipboard", Toast.LENGTH_LONG).show();
                } catch (Throwable e){
                    e.printStackTrace();
                }
            }
        });
        // Fills the account label from the local database right away, before any server reply.
        DatabaseHandler dh=new DatabaseHandler(con);
        tvrekening.setText(dh.getBankRek());
        dh.close();
    }

    @Override
    public void onStart(){
        super.onStart();
        // aktif is set before getHistoryDeposit so its reply may rebuild the list. trx.con is
        // pointed here so the loader item created in onCreateOptionsMenu uses this activity.
        aktif=true;
        trx.con=this;
        getHistoryDeposit();
        // The history request has already started at this point, so it is sent even when the
        // timeout check then closes the screen.
        if ((System.currentTimeMillis() - setting.tmLogout > setting.bataswaktu && setting.masuk)){
            startActivity(new Intent(trx.con,password.class));
            finish();
        }
    }

    @Override
    public void onStop(){
        super.onStop();
        // Replies that arrive after this still show toasts and close the dialog, but skip the list
        // updates.
        aktif=false;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        setting.topupAktif=false;
    }

    @Override
    public void onUserInteraction(){
        // Refreshes the timestamp only while the session is still inside its limit. Once it has
        // expired, touching the screen does not revive it, and the next check still sends the user
        // to the password screen.
        if (System.currentTimeMillis() - setting.tmLogout <= setting.bataswaktu){
            setting.tmLogout=System.currentTimeMillis();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu m){
        // Adds an always-shown action item holding the loader image, keeps it in trx.loadertrx and
        // starts it hidden.
        trx.loadertrx=m.add("loader");
        trx.loadertrx.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        ImageView iv=new ImageView(trx.con);
        iv.setImageResource(R.drawable.loader);
        iv.setClickable(true);
        trx.loadertrx.setActionView(iv);
        trx.loadertrx.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item ){
        int id=item.getItemId();
        // The Up arrow simply closes this screen.
        if (id==android.R.id.home){
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Posts a DEPOSIT command for harga, which must be plain digits. On success it stores the
     * returned bank accounts, shows them and puts a new "waiting" row at the top of the list.
     * Without a challenge key it only starts trx.getChalkey, so the user has to press again.
     */
    public static void getDeposit(String harga){
        if (trx.chalkey.equals("")){
            trx.getChalkey();
        } else {
            trx.startDialogProses("Tunggu Respon Server");
            try {
                // The signature is the MD5 of chalkey, user, amount, password and rchalkey joined
                // by single spaces. For example, keys "a" and "b", user "u", amount 5000 and
                // password "p" give the MD5 of "a u 5000 p b".
                final String send = "{\"command\":\"DEPOSIT\"," +
                                    "\"user\":\""+trx.user+"\"," +
                                    "\"nominal\":"+harga+"," +
                                    "\"sign\":\""+ Enkrip.MD5(trx.chalkey + " " + trx.user + " " + harga + " "+ trx.password+" " + trx.rchalkey) +"\"" +
                                    "}";
                HttpSend http=new HttpSend();
                // 90000 ms, so the progress dialog can stay up for as long as 90 seconds before
                // onFailure runs.
                http.setTimeout(90000);
                http.post(con, trx.urlServer, send, "application/json", new AsyncHttpResponseHandler(){
                    @Override
                    public void onSuccess(int i,Header[] h,byte[] b) {
                        String response=new String(b);
                        try {
                            JSONObject json=new JSONObject(response);
                            boolean ok=json.getBoolean("ok");
                            if (ok) {
                                JSONArray bank = json.getJSONArray("bank");
                                String bs="";
                                // Each bank entry becomes one line, "jenis norek (nama)". The trim
                                // below drops the trailing newline.
                                for (int j=0;j<bank.length();j++){
                                    JSONObject jb=bank.getJSONObject(j);
                                    bs+=jb.getString("jenis") +" "+jb.get("norek")+" ("+jb.getString("nama")+")\n";
                                }

                                String nom=Enkrip.toCurencystring(json.getDouble("nominal"));
                                String exp=json.getString("expired");
                                DatabaseHandler dh=new DatabaseHandler(con);
                                // Quotes are doubled only in the text passed to insertSetting; the
                                // label below shows the unescaped text.
                                dh.insertSetting("bank",bs.trim().replace("'","''").replace("\"","\"\""));
                                dh.close();
                                // The setting is saved even when the screen is stopped; only the
                                // view updates wait for aktif.
                                if (aktif){
                                    tvrekening.setText(bs.trim());

                                    View v= LayoutInflater.from(con).inflate(R.layout.litemdeposit,null);
                                    // Index 0 puts the newest request above the rows loaded from
                                    // history.
                                    lndeposit.addView(v,0);
                                    ((TextView) v.findViewById(R.id.tvidstatus)).setText("waiting");
                                    ((TextView) v.findViewById(R.id.tvidnominal)).setText("Nominal: "+nom+"\nExpired: "+exp);
                                    ((TextView) v.findViewById(R.id.tvidtanggal)).setText("[ BARU ] segera transfer sebelum expired");

                                }
                            }
                            else {
                                Toast.makeText(con, json.getString("message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (Throwable e){
                            // A missing key or malformed reply shows the exception message. Either
                            // way the dialog is closed after the try.
                            Toast.makeText(con, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        trx.stopDialogProses();
                    }

                    @Override
                    public void onFailure(int i,Header[] hh,byte[] b,Throwable e) {
                        Toast.makeText(con, "Koneksi ke server gagal ", Toast.LENGTH_LONG).show();
                        trx.stopDialogProses();
                    }

                });
            } catch (Throwable e){
                e.printStackTrace();
                trx.stopDialogProses();
            }
        }
    }

    /**
     * Same challenge-key rule as getDeposit. The signature is built from the same pieces in the
     * same order, minus the amount.
     */
    public static void getHistoryDeposit(){
        if (trx.chalkey.equals("")){
            trx.getChalkey();
        } else {
            trx.startDialogProses("Tunggu Respon Server");
            try {
                final String send = "{\"command\":\"DEPHIST\"," +
                        "\"user\":\""+trx.user+"\"," +
                        "\"sign\":\""+ Enkrip.MD5(trx.chalkey + " " + trx.user + " " + trx.password+" " + trx.rchalkey) +"\"" +
                      "}";
                HttpSend http=new HttpSend();
                http.setTimeout(90000);
                http.post(con, trx.urlServer, send, "application/json", new AsyncHttpResponseHandler(){
                    @Override
                    public void onSuccess(int i,Header[] h,byte[] b) {
                        String response=new String(b);
                        try {
                            JSONObject json=new JSONObject(response);
                            boolean ok=json.getBoolean("ok");
                            if (ok) {
                                JSONArray jarr = json.getJSONArray("data");
                                // An empty list leaves the rows already shown in place; the rows
                                // are only cleared when there is data and the screen is active.
                                if (jarr.length()>0 && aktif) {
                                    lndeposit.removeAllViews();
                                    // Walking backwards while appending shows the last array
                                    // element first. For example, data [A, B, C] appears as C, B,
                                    // A.
                                    for (int j=jarr.length()-1;j>=0;j--) {
                                        JSONObject jo=jarr.getJSONObject(j);
                                        String exp="";
                                        View v=LayoutInflater.from(con).inflate(R.layout.litemdeposit,null);
                                        lndeposit.addView(v);
                                        // Searches the object's JSON text for the key; without it
                                        // the row gets no expiry line.
                                        if (jo.toString().contains("\"expired\":")){
                                            exp="\nExpired: "+jo.getString("expired");
                                        }
                                        String status=jo.getString("status");
                                        TextView sts=v.findViewById(R.id.tvidstatus);
                                        sts.setText(status);
                                        // Status "expired" gets the stabelmerah background and a
                                        // warning in place of the date. "succeed" gets stabelijo
                                        // and no expiry line. Any other status keeps the expiry
                                        // line and the default background.
                                        if (status.equals("expired")){
                                            sts.setBackgroundResource(R.drawable.stabelmerah);
                                            exp="\nSudah tidak berlaku jangan ditransfer";
                                        } else if (status.equals("succeed")){
                                            sts.setBackgroundResource(R.drawable.stabelijo);
                                            exp="";
                                        }
                                        ((TextView) v.findViewById(R.id.tvidnominal)).
                                                setText("Nominal: "+Enkrip.toCurencystring(jo.getDouble("nominal"))+exp);
                                        ((TextView) v.findViewById(R.id.tvidtanggal)).
                                                setText(jo.getString("waktu"));
                                    }
                                }
                                // Runs on every ok reply, including when the list was empty or the
                                // screen is stopped, so the label reflects what getDeposit last
                                // stored.
                                DatabaseHandler dh=new DatabaseHandler(con);
                                tvrekening.setText(dh.getBankRek());
                                dh.close();
                            }
                            else {
                                Toast.makeText(con, json.getString("message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (Throwable e){
                            Toast.makeText(con, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        trx.stopDialogProses();
                    }

                    @Override
                    public void onFailure(int i,Header[] hh,byte[] b,Throwable e) {
                        Toast.makeText(con, "Koneksi ke server gagal ", Toast.LENGTH_LONG).show();
                        trx.stopDialogProses();
                    }

                });
            } catch (Throwable e){
                // Errors while building or sending the request are only logged, and the dialog is
                // closed so it does not stay up.
                e.printStackTrace();
                trx.stopDialogProses();
            }
        }
    }

}
