/*
 * Collects a donation amount with an optional name and address, posts it as JSON to the DonasiApi
 * "/donasi/input" endpoint, and lists the waiting entries returned by "/donasi/waiting". onCreate
 * binds the views into static fields and loads stored setting values. onStart marks the screen
 * active, refreshes the waiting list and checks the idle timeout. Both request methods are static
 * and reach the UI only through these static fields and trx.con, so they rely on onCreate having
 * run first. A shared idle timer (setting.tmLogout against setting.bataswaktu) sends the user to
 * the password screen once it has expired while setting.masuk is true.
 */
package com.zaltefen.pnp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class DepositDonasi extends AppCompatActivity {
    /**
     * These static references are assigned in onCreate and read by the static request callbacks,
     * so they always point at the most recently created instance of this screen.
     */
    public static Activity act;
    static Context con;
    static AutoCompleteTextView ednominal,ednama;
    public static LinearLayout lndeposit;
    static InputMethodManager imm;
    static Button btproses,btkeluar;
    static TextView tv;
    public static TextView tvrekening;
    static CheckBox ceknama,cekalamat;
    /**
     * Filled once in onCreate from stored settings; alamats is the joined address string that is
     * sent only when the address box is ticked.
     */
    static String namas,alamats;
    /**
     * Set true in onStart and false in onStop; the deposit success handler draws the new entry
     * only while this is true, though it stores the bank text either way.
     */
    public static Boolean aktif=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ldepositdonasi);
        con  = this;
        act=this;
        // trx.con is reassigned again in onStart, so the trx dialog helpers and dbgroup use this
        // screen whenever it becomes visible.
        trx.con=this;
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        ednominal = (AutoCompleteTextView) findViewById(R.id.edddepositnominal);
        ednama= (AutoCompleteTextView) findViewById(R.id.edddepositnama);
        lndeposit=(LinearLayout)findViewById(R.id.lnddeposit);
        tvrekening=(TextView)findViewById(R.id.tvddepositrekening);
        ceknama=(CheckBox)findViewById(R.id.cekddepositnama);
        cekalamat=(CheckBox)findViewById(R.id.cekddepositalamat);
        ednominal.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Whatever separators end up in the field, getDeposit strips every comma and dot before
        // sending, so "1.500.000" is sent as 1500000.
        ednominal.addTextChangedListener(new SparateThousands(ednominal));
        imm=(InputMethodManager) getSystemService(con.INPUT_METHOD_SERVICE);
        ednominal.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the ACTION_DOWN of Enter triggers the process button, so one press submits
                // once; other keys return false and are handled by the field as usual.
                if ((event.getAction()==KeyEvent.ACTION_DOWN)
                        && (event.getKeyCode()==KeyEvent.KEYCODE_ENTER))
                {
                    btproses.performClick();
                    return true;
                }
                return false;
            }
        });
        ceknama.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking shows the name field prefilled with namas. Unticking hides it but does
                // not clear it; the smaller text size reduces the space the invisible view still
                // takes up. The submit handler reads the field only while the box is ticked.
                if(isChecked){
                    ednama.setVisibility(View.VISIBLE);
                    ednama.setTextSize(22F);
                    ednama.setText(namas);
                }else{
                    ednama.setVisibility(View.INVISIBLE);
                    ednama.setTextSize(5F);
                }
            }
        });
        btkeluar=(Button)findViewById(R.id.btddepositkeluar);
        btkeluar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btproses=(Button)findViewById(R.id.btddepositproses);
        btproses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(ednominal.getWindowToken(), 0);
                // An expired session takes priority over validation. For example, with bataswaktu
                // at 300000 ms and the last interaction 400000 ms ago while masuk is true, the
                // password screen opens and this screen closes without sending anything.
                if(((System.currentTimeMillis()-setting.tmLogout)>setting.bataswaktu)&&(setting.masuk==true)) {
                    Intent pass=new Intent(con,password.class);
                    startActivity(pass);
                    finish();
                }else if(ednominal.getText().toString().trim().equals("")){
                    Toast.makeText(con,"Nominal Masih Kosong",Toast.LENGTH_LONG).show();
                }else{
                    // "NN" is sent when the name box is unticked, and an empty address is sent
                    // when the address box is unticked.
                    String nm="NN";
                    String al="";
                    if(ceknama.isChecked()){
                        nm=ednama.getText().toString();
                    }
                    if(cekalamat.isChecked()){
                        al=alamats;
                    }
                    // The values are passed as arguments, so clearing the field and unticking the
                    // boxes right after the request starts does not change what is sent. The form
                    // resets before any response arrives.
                    getDeposit(ednominal.getText().toString().trim(),nm,al);
                    ednominal.setText("");
                    ceknama.setChecked(false);
                    cekalamat.setChecked(false);
                }
            }
        });
        tvrekening.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Uses the older android.text.ClipboardManager; any failure is only printed,
                    // so a tap never crashes the screen.
                    ClipboardManager clipboard = (ClipboardManager) con
                            .getSystemService(con.CLIPBOARD_SERVICE);
                    clipboard.setText(tvrekening.getText());
                    Toast.makeText(con, "Text Copied to clipboard", Toast.LENGTH_LONG)
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dbgroup db=new dbgroup(trx.con);
        namas=db.getValueSetting("dnama");
        // The address is joined with fixed separators, giving "A, kec. B, C, D" for stored parts A
        // to D.
        alamats=db.getValueSetting("dalamat")+", kec. "+db.getValueSetting("dkecamatan")+", "+db.getValueSetting("dkota")+", "+db.getValueSetting("dprovinsi");
        // The stored bank text is shown first; a successful deposit or history response replaces
        // it.
        tvrekening.setText(db.getBankRek());
        db.close();
    }
    @Override
    public void onStart() {
        super.onStart();
        // aktif is set before the history request is sent. That request still goes out even if the
        // timeout check below then redirects and finishes the screen.
        aktif=true;
        trx.con=this;
        getHistoryDeposit();
        if(((System.currentTimeMillis()-setting.tmLogout)>setting.bataswaktu)&&(setting.masuk==true)) {
            Intent pass=new Intent(trx.con,password.class);
            startActivity(pass);
            finish();
        }
    }
    @Override
    public void onStop(){
        super.onStop();
        aktif=false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        setting.topupAktif=false;
    }
    @Override
    public void onUserInteraction(){
        // Refresh the idle timer only while the session has not yet timed out
        if((System.currentTimeMillis()-setting.tmLogout)<=setting.bataswaktu){
            // Once the timer has expired, it is deliberately not refreshed, so the next check in
            // onStart or in the process button still sees the timeout.
            setting.tmLogout=System.currentTimeMillis();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu item is kept in trx.loadertrx and starts hidden. Its action view is a clickable
        // image created with trx.con as its context.
        trx.loadertrx = menu.add("loader");
        trx.loadertrx.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        ImageView im=new ImageView(trx.con);
        im.setImageResource(R.drawable.loader);
        im.setClickable(true);
        trx.loadertrx.setActionView(im);
        trx.loadertrx.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's Up arrow closes the screen, the same as the exit button.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static void getDeposit(final String nominal, final String nama, final String alamat){
        trx.startDialogProses("Tunggu Respon Server");
        try {
            // The JSON is built by concatenation. member_id and nominal are written unquoted, as
            // numbers, while the name and address pass through JSONObject.quote, which adds the
            // quotes and escapes special characters. For example, "50.000" and an unticked name
            // give "nominal":50000 and "nama_donatur":"NN".
            String mreq="{\"member_id\":"+DonasiApi.member+", "
                    +"\"nominal\":"+nominal.replace(",","").replace(".","")+", "
                    +"\"nama_donatur\":"+JSONObject.quote(nama)+", "
                    +"\"alamat_surat\":"+JSONObject.quote(alamat)+"}";
            Log.e("getDepositDonasi: ",mreq);
            StringEntity entity=new StringEntity(mreq,"UTF-8");
            AsyncHttpClient client = new AsyncHttpClient();
            // A 90-second timeout applies to this request; the progress dialog stays up until one
            // of the handlers stops it.
            client.setTimeout(90000);
            client.post(trx.con, DonasiApi.baseurl+"/donasi/input",entity,"application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String resp= new String(responseBody);
                    Log.e("respDepositDonasi: ",resp);
                    try {
                        JSONObject obj=new JSONObject(resp);
                        if(obj.getBoolean("ok")) {
                            JSONArray rekening = obj.getJSONArray("rekening");
                            String rek = "";
                            // Each account becomes one line of the form "bank norek (nama)",
                            // ending in a newline. norek is read with get, so both a numeric and a
                            // string value are accepted.
                            for (int i = 0; i < rekening.length(); i++) {
                                JSONObject jo = rekening.getJSONObject(i);
                                rek += jo.getString("bank") + " " + jo.get("norek") + " (" + jo.getString("nama") + ")\n";
                            }
                            String nominal1 = "Rp " + SparateThousands.getDecimalFormattedString(obj.getString("nominal"));
                            String exp =obj.getString("expired");
                            String id=obj.getString("id");
                            // The address line is added only when the address is non-blank after
                            // trimming; an unticked address box sends "", so no line appears.
                            String alm=alamat.trim();
                            if(!alm.equals("")){
                                alm="\nAlamat: "+alamat;
                            }
                            dbgroup db=new dbgroup(trx.con);
                            // The bank text is saved with single quotes doubled, the way they are
                            // escaped inside an SQL string literal.
                            db.insertSetting("bank",rek.trim().replace("'","''"));
                            db.close();
                            if(aktif) {
                                tvrekening.setText(rek.trim());
                                View inflatedLayout = ((LayoutInflater) (con.getSystemService(con.LAYOUT_INFLATER_SERVICE))).inflate(R.layout.litemdeposit, null);
                                // Index 0 puts the new entry above the existing rows, while the
                                // history list appends its rows at the bottom.
                                lndeposit.addView(inflatedLayout,0);
                                TextView tvst = (TextView) inflatedLayout.findViewById(R.id.tvidstatus);
                                tvst.setText(nominal1);
                                tvst.setTextSize(22);
                                TextView tvn = (TextView) inflatedLayout.findViewById(R.id.tvidnominal);
                                tvn.setText("Nama   : "+nama + alm+"\n" +
                                        "Expired: "+exp+"\n"+
                                        "Segera transfer sebelum Expired");
                                TextView tvt = (TextView) inflatedLayout.findViewById(R.id.tvidtanggal);
                                tvt.setText("["+"id:"+id+"]");
                                tvt.setTextSize(12);
                                tvt.setTextColor(Color.RED);
                            }
                        } else{
                            // A false "ok" shows the server's message. A missing key or malformed
                            // JSON lands in the catch, which shows the exception message. The
                            // dialog is stopped on every path.
                            Toast.makeText(trx.con, obj.getString("message"), Toast.LENGTH_LONG).show();
                        }
                        trx.stopDialogProses();
                    } catch (Exception e) {
                        Toast.makeText(trx.con,e.getMessage(),Toast.LENGTH_LONG).show();
                        trx.stopDialogProses();
                    }
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    Toast.makeText(trx.con,"Koneksi ke server gagal ", Toast.LENGTH_LONG).show();
                    trx.stopDialogProses();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Reached if building the request fails before it is sent; the dialog is closed here
            // because neither response handler will run.
            trx.stopDialogProses();
        }
    }
    public static void getHistoryDeposit(){
        // When no member id is set, nothing is requested and no dialog is shown.
        if(!DonasiApi.member.trim().equals("")) {
            trx.startDialogProses("Tunggu Respon Server");
            try {
                String mreq = "{\"member_id\":" + DonasiApi.member + "}";
                StringEntity entity = new StringEntity(mreq);
                AsyncHttpClient client = new AsyncHttpClient();
                client.setTimeout(90000);
                client.post(trx.con, DonasiApi.baseurl+"/donasi/waiting", entity, "application/json", new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String resp = new String(responseBody);
                        try {
                            JSONObject obj = new JSONObject(resp);
                            if (obj.getBoolean("ok")) {
                                JSONArray jarr = obj.getJSONArray("data");
                                lndeposit.removeAllViews();
                                if (jarr.length() > 0) {
                                    // The array is walked from its last element to its first, and
                                    // each row is appended. The last element therefore appears
                                    // first.
                                    for (int i = jarr.length() - 1; i >= 0; i--) {
                                        JSONObject jo = jarr.getJSONObject(i);
                                        View inflatedLayout = ((LayoutInflater) (con.getSystemService(con.LAYOUT_INFLATER_SERVICE))).inflate(R.layout.litemdeposit, null);
                                        lndeposit.addView(inflatedLayout);
                                        String exp="";
                                        // "expired" is optional, so the raw JSON text is checked
                                        // for the key first; getString would throw if the key were
                                        // absent.
                                        if(jo.toString().contains("\"expired\":")){
                                            exp="\nExpired: "+jo.getString("expired");
                                        }
                                        // alamat_surat is required. If it is missing, getString
                                        // throws, the catch shows the error, and rows added
                                        // earlier in the loop stay on screen.
                                        String alm=jo.getString("alamat_surat");
                                        alm=alm.trim();
                                        if(alm.equals("")){
                                            alm="";
                                        }else{
                                            alm="\nAlamat: "+jo.getString("alamat_surat");
                                        }
                                        TextView tvst = (TextView) inflatedLayout.findViewById(R.id.tvidstatus);
                                        tvst.setText("Rp " + SparateThousands.getDecimalFormattedString(jo.getString("nominal")));
                                        tvst.setTextSize(22);
                                        TextView tvn = (TextView) inflatedLayout.findViewById(R.id.tvidnominal);
                                        tvn.setText("Nama: "+jo.getString("nama_donatur") + alm+ exp);
                                        TextView tvt = (TextView) inflatedLayout.findViewById(R.id.tvidtanggal);
                                        tvt.setText("[ id:"+jo.getString("id")+" ]");
                                        tvt.setTextSize(12);
                                        tvt.setTextColor(Color.RED);
                                    }
                                }
                                String rek = "";
                                // The account list is optional in this response. If none arrives,
                                // or it is empty, the text falls back to the bank text stored in
                                // the database, so tvrekening is never left with an empty server
                                // result while a stored value exists.
                                if(resp.contains("\"rekening\"")){
                                    JSONArray rekening = obj.getJSONArray("rekening");
                                    for (int i = 0; i < rekening.length(); i++) {
                                        JSONObject jo = rekening.getJSONObject(i);
                                        rek += jo.getString("bank") + " " + jo.get("norek") + " (" + jo.getString("nama") + ")\n";
                                    }
                                }
                                if(rek.equals("")){
                                    dbgroup db=new dbgroup(trx.con);
                                    rek=db.getBankRek();
                                    db.close();
                                }
                                tvrekening.setText(rek);
                            } else {
                                Toast.makeText(DepositDonasi.con, obj.getString("message"), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(DepositDonasi.con, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        // Placed after the try/catch so the dialog closes whether parsing
                        // succeeded, returned "ok" false, or threw.
                        trx.stopDialogProses();
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        Toast.makeText(DepositDonasi.con, "Koneksi ke server gagal ", Toast.LENGTH_LONG).show();
                        trx.stopDialogProses();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                trx.stopDialogProses();
            }
        }
    }
}
