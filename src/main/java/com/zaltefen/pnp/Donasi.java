/*
 * Runs the donation screen: it lists donors or expenses between two dates, shows the stored
 * donation total and the bank accounts, and opens the deposit and profile screens. onCreate binds
 * the views to static fields, fills the date range with the first of the current month through
 * today, and shows the stored total and account text. It then builds a Paginator on the
 * pull-to-load view, wires the listeners, hides the expense toggle and asks the server whether
 * this member may see it. Each onStart marks the screen active and requests the account list
 * again, which replaces the stored account text when the server returns accounts.
 */
package com.zaltefen.pnp;

import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltefen.pnp.mData.Paginator;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.srx.widget.PullToLoadView;

import java.util.Calendar;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class Donasi extends AppCompatActivity {

    /**
     * Static, so these views and the mode flag can be reached without an instance; onCreate
     * reassigns them each time the screen is created.
     */
    public static EditText edwkta,edwktb;
    static Button btdonasi,btcari,btkeluar,btpengeluran,btprofil,btdonasisaldo;
    public static TextView tvjudul,tvback,tvtotal,tvrekening;
    public static Boolean bpengeluaran = false;
    private Context con;
    Paginator pg;
    public static PullToLoadView pullToLoadView;
    /**
     * True only between onStart and onStop.
     */
    static Boolean aktif=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // trx.con is set to this screen before any listener or request below uses it as the
        // Context.
        trx.con =this;
        con = this;
        setContentView(R.layout.ldonasi);

        tvjudul = (TextView) findViewById(R.id.tvdonasijudul);
        tvback = (TextView) findViewById(R.id.tvdonasiback);
        btdonasi = (Button) findViewById(R.id.btdonasibank);
        btdonasisaldo = (Button) findViewById(R.id.btdonasiSaldo);
        btkeluar = (Button) findViewById(R.id.btdonasikeluar);
        btpengeluran = (Button) findViewById(R.id.btdonasiPengeluaran);
        btprofil= (Button) findViewById(R.id.btdonasiprofil);
        btcari = (Button) findViewById(R.id.btdonasicari);
        tvtotal = (TextView) findViewById(R.id.tvdonasitotal);
        tvrekening = (TextView) findViewById(R.id.tvdonasirekening);
        edwkta = (EditText) findViewById(R.id.eddonasiwkta);
        edwktb = (EditText) findViewById(R.id.eddonasiwktb);
        pullToLoadView = (PullToLoadView) findViewById(R.id.pullToLoadView);


        // Builds yyyy-MM-dd text by hand; Calendar months are 0-based, so a month index below 9
        // (months 1 to 9) gets a leading zero.
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // current year
        int mMonth = c.get(Calendar.MONTH); // current month
        int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
        String sbulan="",stanggal="";sbulan=String.valueOf(mYear)+"-";
        // Example: month index 2 gives "-03-", and index 11 gives "-12-".
        if (mMonth<9){
            sbulan=sbulan+"0"+String.valueOf((mMonth+1))+"-";
        }else{
            sbulan=sbulan+String.valueOf((mMonth+1))+"-";
        }
        // Day 7 becomes "07" and day 10 stays "10", so the start field reads YYYY-MM-01 and the
        // end field reads today's date.
        if (mDay<=9){
            stanggal=sbulan+"0"+String.valueOf(mDay);
        }else{
            stanggal=sbulan+String.valueOf(mDay);
        }

        edwkta.setText(sbulan+"01");
        edwktb.setText(stanggal);


        dbgroup dbgroup = new dbgroup(con);
        // The total comes only from the local setting "totaldonasi"; nothing on this screen
        // fetches or updates it.
        tvtotal.setText(dbgroup.getValueSetting("totaldonasi"));

        dbgroup.close();
        // The list starts in donor mode; the mode then stays as chosen while the screen lives.
        bpengeluaran = false;
        pg = new Paginator(this, pullToLoadView);
        tvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btkeluar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btdonasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each launch uses trx.con, which points back to this screen after every onStart.
                startActivity(new Intent(trx.con, DepositDonasi.class));
            }
        });
        btdonasisaldo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(trx.con, DepositDonasiSaldo.class));
            }
        });
        btprofil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // DonasiProfil.getProfildonasi() is called statically before its screen starts.
                DonasiProfil.getProfildonasi();
                startActivity(new Intent(trx.con, DonasiProfil.class));
            }
        });
        btcari.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               if (!bpengeluaran){

               }
                // Restarts the list load so the current date fields and mode are used again.
                pullToLoadView.initLoad();

            }
        });
        btpengeluran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips between donor mode and expense mode, changing the button label and title
                // to match, then reloads the list. The "List \nDonasi" label spans two lines.
                if (bpengeluaran){
                    bpengeluaran = false;
                    btpengeluran.setText("Pengeluaran");
                    tvjudul.setText("Daftar Donatur");
                }else{
                    bpengeluaran = true;
                    btpengeluran.setText("List \nDonasi");
                    tvjudul.setText("Daftar Pengeluaran");
                }
                pullToLoadView.initLoad();
            }
        });
        // The picker always opens at today, not at the date already in the field. The chosen date
        // is written with the same zero padding as in onCreate.
        edwkta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR); // current year
                int mMonth = c.get(Calendar.MONTH); // current month
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day


                // date picker dialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(trx.con,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                String sbulan="",stanggal="";sbulan=String.valueOf(year)+"-";
                                if (monthOfYear<9){
                                    sbulan=sbulan+"0"+String.valueOf((monthOfYear+1))+"-";
                                }else{
                                    sbulan=sbulan+String.valueOf((monthOfYear+1))+"-";
                                }
                                if (dayOfMonth<=9){
                                    stanggal=sbulan+"0"+String.valueOf(dayOfMonth);
                                }else{
                                    stanggal=sbulan+String.valueOf(dayOfMonth);
                                }
                                edwkta.setText(stanggal);
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });
        // Same picker as the start field, but the result goes into the end field.
        edwktb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR); // current year
                int mMonth = c.get(Calendar.MONTH); // current month
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day


                // date picker dialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(trx.con,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                String sbulan="",stanggal="";sbulan=String.valueOf(year)+"-";
                                if (monthOfYear<9){
                                    sbulan=sbulan+"0"+String.valueOf((monthOfYear+1))+"-";
                                }else{
                                    sbulan=sbulan+String.valueOf((monthOfYear+1))+"-";
                                }
                                if (dayOfMonth<=9){
                                    stanggal=sbulan+"0"+String.valueOf(dayOfMonth);
                                }else{
                                    stanggal=sbulan+String.valueOf(dayOfMonth);
                                }
                                edwktb.setText(stanggal);
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        tvrekening.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast is shown first, then the whole account text, which may span several
                // lines, is copied.
                Toast.makeText(Donasi.this, "Text Copied to clipboard", Toast.LENGTH_SHORT).show();
                setClipboard(Donasi.this,tvrekening.getText().toString());
            }
        });
        dbgroup db = new dbgroup(Donasi.this);
        // Shows the locally stored account text at once. getRekeningDeposit may replace it after
        // the server answers.
        tvrekening.setText(db.getBankRek().trim());
        db.close();

        // Hidden by default; only a profile response whose mutasi_debet equals "1" makes it
        // visible.
        btpengeluran.setVisibility(View.GONE);
        CekBisaLihatPengeluaran();
    }

    @Override
    public void onStart() {
        super.onStart();
        aktif = true;
        // Points trx.con back here on every start, so it refers to this screen again after a
        // launched screen closes.
        trx.con =this;
        // Every time the screen becomes visible, the account list is requested again.
        getRekeningDeposit();
    }
    @Override
    public void onStop() {
        super.onStop();
        aktif = false;
    }

    /**
     * Posts the member id to /profile/get with a 90-second timeout and shows or hides the expense
     * toggle from the reply. A failed request only prints the stack trace, so the toggle keeps its
     * current visibility.
     */
    public void CekBisaLihatPengeluaran(){
        try{
            // The id is placed unquoted, so a member value of 1 sends {"member_id":1}.
            String sa = "{\"member_id\":"+DonasiApi.member+"}";
            StringEntity se  = new StringEntity(sa);
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(90000);
            client.post(trx.con,DonasiApi.baseurl+"/profile/get", se, "application/json",
                    new AsyncHttpResponseHandler() {
                        public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                            String srespon = new String(response);

                            try{
                                Log.e("get profile",srespon);
                                JSONObject jo = new JSONObject(srespon);
                                // Checks for the key before reading it, because getString throws
                                // when the key is absent. A reply without mutasi_debet leaves the
                                // toggle as it is.
                                if (new String(response).contains("\"mutasi_debet\"")){
                                    if (jo.getString("mutasi_debet").equals("1")){
                                        btpengeluran.setVisibility(View.VISIBLE);
                                    }else{
                                        btpengeluran.setVisibility(View.GONE);
                                    }
                                }
                            }catch (Exception ex){ex.printStackTrace();}

                        }
                        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                            e.printStackTrace();
                        }
                    });
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * With a blank member id, this call sets the id to "1" and sends no request. Only a later
     * call, such as the next onStart, fetches the accounts. Otherwise it posts an empty JSON
     * object to /donasi/rekening.
     */
    public void getRekeningDeposit(){
        if (DonasiApi.member.trim().equals("")){
            DonasiApi.member = "1";
        }else {
            try {
                String sa = "{}";
                Log.e("getRekeningDeposit: ", sa);
                StringEntity se = new StringEntity(sa);
                AsyncHttpClient client = new AsyncHttpClient();
                client.setTimeout(90000);
                client.post(trx.con, DonasiApi.baseurl + "/donasi/rekening", se, "application/json",
                        new AsyncHttpResponseHandler() {

                            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                                String srespon = new String(response);
                                Log.e("Depositresp: ", srespon);
                                try {
                                    String sbank = "";
                                    JSONObject jo = new JSONObject(srespon);
                                    // Accounts are read only when "ok" is true. Otherwise the
                                    // current account text stays.
                                    if (jo.getBoolean("ok")) {
                                        JSONArray ja = jo.getJSONArray("rekening");
                                        for (int i = 0; i < ja.length(); i++) {
                                            JSONObject obj = ja.getJSONObject(i);
                                            // Each account becomes one line, "bank norek (nama)".
                                            // get() is used for norek, so a numeric or string
                                            // value is turned into text either way. Two accounts
                                            // give two lines, each ending in a newline.
                                            String srek = obj.getString("bank") + " " + obj.get("norek") + " (" + obj.getString("nama") + ")\n";
                                            sbank = sbank + srek;
                                        }
                                        // An empty account array leaves both the stored value and
                                        // the view as they were.
                                        if (!sbank.equals("")) {
                                            dbgroup dbgroup = new dbgroup(Donasi.this);
                                            // Saves the built text under the setting key "bank"
                                            // before showing it. The view gets the trimmed text,
                                            // which drops the final newline.
                                            dbgroup.insertSetting("bank", sbank);
                                            dbgroup.close();
                                            tvrekening.setText(sbank.trim());
                                        }
                                    }
                                } catch (Exception ex) {
                                }
                            }

                            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                            }
                        });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Replaces the primary clip with plain text labelled "Copied Text".
     */
    private void setClipboard(Context context, String text) {
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                context. getSystemService(Context.CLIPBOARD_SERVICE);
        android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", text);
        clipboard.setPrimaryClip(clip);
    }
}
