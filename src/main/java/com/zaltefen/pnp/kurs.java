/*
 * Lets the user pick a currency and its exchange rate from a list fetched from the server, then
 * stores the choice. The static getListKurs sends a signed KURS request and fills four parallel
 * static lists from the reply. If this screen is not already started, it opens the screen. On the
 * screen, tapping the symbol field opens a popup built from spinnerArray, and picking a row copies
 * the matching rate and symbol by index. OK writes the rate and the symbol to the settings fields
 * and to the database.
 */
package com.zaltefen.pnp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltefen.HttpSend;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class kurs extends AppCompatActivity{
    public static TextView tvinfo,edhead,edSimbol;
    /**
     * Rate of the chosen row, kept as text. It is null until a row is picked on this screen, so OK
     * without a pick makes parseDouble throw, which the catch turns into a toast.
     */
    private static String nilaiTukar;
    public static Button btok,btcancel;
    public static Boolean aktif=false;
    private PopupWindow popUp;
    /**
     * listkurs, listsimbol, listket and spinnerArray are filled together, one entry per server
     * row, so the same index refers to the same currency in all four.
     */
    static ArrayList<String> listkurs=new ArrayList<>();
    static ArrayList<String> listsimbol=new ArrayList<>();
    static ArrayList<String> listket=new ArrayList<>();
    static Context con;
    static ArrayList<Map<String, String>> spinnerArray = new ArrayList<>();
    private CharSequence[] pesan;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lkurs);
        // Pointing trx.con at this screen makes the shared toasts, database calls and requests use
        // it as their context while it is open.
        trx.con=this;
        con=this;
        nilaiTukar=null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvinfo=(TextView)this.findViewById(R.id.tvkursinfo);
        edSimbol=(TextView)this.findViewById(R.id.edkurssimbol);
        btok=(Button)this.findViewById(R.id.btkursSimpan);
        btcancel=(Button)this.findViewById(R.id.btkursCancel);
        // The field and the info line start from the symbol saved in settings, which already
        // carries the trailing space added on save.
        edSimbol.setText(setting.simbolkurs);
        tvinfo.setText("Mata Uang  : "+setting.simbolkurs);
        edSimbol.setOnClickListener(showPopupWindow());
        btcancel.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btok.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                try {
                    // The rate is read first, so without a pick nothing changes; a trailing space
                    // is added to the symbol both in memory and in the database, so later text can
                    // put the symbol directly in front of an amount.
                    setting.kurs=Double.parseDouble(kurs.nilaiTukar);
                    setting.simbolkurs=edSimbol.getText().toString()+" ";
                    // Both values go into the settings table under the keys simbolkurs and kurs;
                    // the rate is stored as the server's text, not the parsed double.
                    DatabaseHandler db = new DatabaseHandler(trx.con);
                    db.insertSetting("simbolkurs", edSimbol.getText().toString()+" ");
                    db.insertSetting("kurs",kurs.nilaiTukar);
                    db.close();
                    trx.bsaldo=true;
                    finish();
                } catch (Throwable e) {
                    Toast.makeText(trx.con, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    @Override
    public void onStart() {
        super.onStart();
        aktif=true;
    }
    @Override
    public void onStop() {
        super.onStop();
        aktif=false;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu m) {
        // Adds an always-shown but hidden menu item whose action view is a loader image, and
        // stores it in trx.loader so shared code can show or hide it.
        trx.loader = m.add("loader");
        trx.loader.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        ImageView iv = new ImageView(trx.con);
        iv.setImageResource(R.drawable.loader);
        iv.setClickable(true);
        trx.loader.setActionView(iv);
        trx.loader.setVisible(false);
        return true;
    }
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case android.R.id.home:
                // app icon in action bar clicked; go home
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    private View.OnClickListener showPopupWindow() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on every tap, so it always reflects the current contents of
                // spinnerArray; the field keeps it in popUp so the row handler can dismiss it.
                popUp =popupWindowsort();
                popUp.showAsDropDown(v, 0, 0);
            }
        };
    }
    private <ViewGroup> PopupWindow popupWindowsort() {
        PopupWindow popup = new PopupWindow(this);
        // Each map supplies its mata_uang value to the first line and its keterangan value to the
        // second line of the built-in two-line row layout.
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, spinnerArray, android.R.layout.two_line_list_item, new String[]{"mata_uang", "keterangan"}, new int[]{android.R.id.text1, android.R.id.text2});
        ListView listView = new ListView(this);
        listView.setAdapter(simpleAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The row position indexes the parallel lists directly, which holds because
            // spinnerArray was filled in the same order as listsimbol, listkurs and listket.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String simbol = listsimbol.get(position);
                nilaiTukar=listkurs.get(position);
                edSimbol.setText(simbol);
                tvinfo.setText("Mata Uang  : " + simbol + "\n" + listket.get(position));
                popUp.dismiss();
            }
        });
        popup.setFocusable(true);
        // The popup is made as wide as the symbol field it drops down from.
        popup.setWidth(edSimbol.getWidth());
        popup.setBackgroundDrawable(getResources().getDrawable(R.color.background));
        popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setContentView(listView);
        return popup;
    }
    /**
     * Without a challenge key it only calls trx.getChalkey() and sends nothing; the request is
     * made on a later call once the key is set.
     */
    public static void getListKurs(){
        if(trx.chalkey.equals("")) {
            trx.getChalkey();
        }else{
            trx.startDialogProses("Tunggu Respon Server");
            // All four lists are emptied before the request, so a failed or rejected reply leaves
            // them empty rather than holding stale rows.
            listkurs.clear();
            listsimbol.clear();
            listket.clear();
            spinnerArray.clear();
            String rc, sign;
            String url;
            try {
                // The signature is the MD5 hash, from Enkrip.MD5, of the challenge key, user,
                // password and second key joined by single spaces; the password itself is not put
                // in the message.
                rc = trx.chalkey + " " + trx.user + " " + trx.password + " " + trx.rchalkey;
                sign = Enkrip.MD5(rc);
                String msg = "{\"command\":\"KURS\",\"user\":\"" + trx.user + "\",\"sign\":\"" + sign + "\"}";
                url = trx.urlServer;
                HttpSend http = new HttpSend();
                // The timeout passed to HttpSend is 90 * 1000, that is 90000.
                http.setTimeout(90 * 1000);
                http.post(trx.con, url, msg, "application/json", new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String sr = new String(responseBody);
                        try {
                            JSONObject jo = new JSONObject(sr);
                            // A reply with ok true must carry a list array whose items each hold
                            // mata_uang, keterangan and nilai_tukar; a missing key throws and is
                            // shown as a toast.
                            boolean ok = jo.getBoolean("ok");
                            if (ok) {
                                JSONArray ja = jo.getJSONArray("list");
                                JSONObject job;
                                for (int i = 0; i < ja.length(); i++) {
                                    job = ja.getJSONObject(i);
                                    listsimbol.add(job.getString("mata_uang"));
                                    listket.add(job.getString("keterangan"));
                                    listkurs.add(job.getString("nilai_tukar"));
                                    Map<String, String> row = new HashMap<String, String>(2);
                                    row.put("mata_uang", job.getString("mata_uang"));
                                    row.put("keterangan", job.getString("keterangan"));
                                    spinnerArray.add(row);
                                }
                                // When the screen is already open, the lists are only refreshed.
                                // Otherwise an empty list gives a toast instead of opening an
                                // empty picker.
                                if(!aktif) {
                                    if(listkurs.size()>0) {
                                        Intent in = new Intent(trx.con, kurs.class);
                                        trx.con.startActivity(in);
                                    }else{
                                        Toast.makeText(trx.con, "Set Mata Uang Tidak tersedia", Toast.LENGTH_LONG).show();
                                    }
                                }
                            } else {
                                String msg = jo.getString("message");
                                Toast.makeText(trx.con, msg, Toast.LENGTH_LONG).show();
                            }
                        } catch (Throwable e) {
                            Toast.makeText(trx.con, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        // The progress dialog is closed after both the ok and the not-ok branches,
                        // and also after a parsing exception, since the catch falls through to
                        // here.
                        trx.stopDialogProses();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                          Throwable error) {
                        // Any transport failure gives the same fixed toast, whatever the status
                        // code, and closes the progress dialog.
                        Toast.makeText(trx.con, "Koneksi ke server gagal ", Toast.LENGTH_LONG).show();
                        trx.stopDialogProses();
                    }
                });
            } catch (Throwable e) {
                // If building or sending the request throws, the error goes only to the stack
                // trace and the dialog is closed, with no message to the user.
                e.printStackTrace();
                trx.stopDialogProses();
            }
        }
    }
}
