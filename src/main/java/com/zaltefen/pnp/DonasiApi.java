/*
 * Wraps the donation server's JSON endpoints: registering and editing a donor profile, submitting
 * a donation, and fetching pending donations, donation history and expense lists. Each request
 * method opens trx's progress dialog and posts a JSON body to baseurl plus a path with a 90-second
 * timeout. The dialog is closed in the response callbacks, or in the catch when building the
 * request throws. Successful responses are copied into the local database through dbgroup: profile
 * fields go into setting, and list rows go into history_donasi or history_pengeluaran in batched
 * INSERT OR REPLACE statements built with sqlText and sqlNumber. The static member id, set by
 * register, gates getDonasi and the three list methods, and screens that are open (Info, Donasi)
 * are refreshed through their static fields when their aktif flag is set.
 */
package com.zaltefen.pnp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class DonasiApi {
    /**
     * Root of every request URL; each method appends its own path, for example baseurl +
     * "/register".
     */
    public static String baseurl="https://apps.donasi.example/donasi/api";
    /**
     * Current donor id, shared by all methods. register overwrites it with the server's member_id,
     * and getDonasi and the list methods do nothing while it is blank after trimming. It is
     * written into JSON bodies without quotes, so it must hold a number-like string such as the
     * default "1".
     */
    public static String member="1";
    /**
     * Remainder that is never negative for a positive y. Java's % keeps the sign of x, so a
     * negative result is shifted up by y. Example: mod(-7, 3) computes -7 % 3 = -1, then -1 + 3 =
     * 2, while mod(7, 3) stays 1. The list methods use it to decide where a batch of rows ends.
     */
    public static int mod(int x, int y ){
        int result = x % y;
        return result < 0? result + y : result;
    }
    /**
     * Builds a SQL string literal by doubling every single quote and wrapping the result in single
     * quotes, so O'Brien becomes 'O''Brien'.
     */
    private static String sqlText(String v){
        return "'" + v.replace("'", "''") + "'";
    }
    /**
     * A value goes into SQL bare only if BigDecimal can parse it as a number; anything else falls
     * back to a quoted literal. Example: "12.50" and "-3" are returned unchanged, while "12a"
     * becomes '12a'.
     */
    private static String sqlNumber(String v){
        try {
            new BigDecimal(v);
            return v;
        } catch (NumberFormatException e){
            return sqlText(v);
        }
    }
    /**
     * Registers a new donor profile. The JSON body is built by string concatenation, each field
     * quoted and escaped by JSONObject.quote. The progress dialog opened here is closed on
     * every exit path: success, failure, or a thrown exception.
     */
    public static void register(String nama,String nohp,String alamat,String kel,String kec,String kota,
                         String prov,String pos){
        trx.startDialogProses("Tunggu Respon Server");
        try {
            String s=" {\"nama\":"+JSONObject.quote(nama)+",\"no_hp\":"+JSONObject.quote(nohp)+",\"alamat\":"+JSONObject.quote(alamat)+",\"kelurahan\":"+JSONObject.quote(kel)+","+
                     "\"kecamatan\":"+JSONObject.quote(kec)+",\"kota\":"+JSONObject.quote(kota)+",\"provinsi\":"+JSONObject.quote(prov)+",\"kodepos\":"+JSONObject.quote(pos)+"}";
            // The body is encoded as UTF-8, so non-ASCII names arrive intact. JSONObject.quote has
            // already escaped quotes, backslashes and control characters inside each value.
            StringEntity entity = new StringEntity(s, "UTF-8");
            AsyncHttpClient cl = new AsyncHttpClient();
            // Timeout is in milliseconds (90 s). post returns at once; one of the handler methods
            // runs later, after register itself has returned.
            cl.setTimeout(90000);
            cl.post(trx.con, baseurl + "/register", entity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {

                    // The raw bytes are decoded with the platform default charset, which is UTF-8
                    // on Android.
                    String s = new String(bytes);
                    Log.e("register donasi",s);
                    try {
                        JSONObject j=new JSONObject(s);
                        // getBoolean throws when "ok" is missing or not a boolean. That exception
                        // lands in the catch below, which shows its message as a toast.
                        if (j.getBoolean("ok")){
                            // The static id is replaced before the rows are saved, so the dmember
                            // row, the toast and every later request all use the new id.
                            member=j.getString("member_id");
                            dbgroup d=new dbgroup(trx.con);
                            // One statement writes all nine profile values as (nama, isi) rows,
                            // one per UNION SELECT, with single quotes doubled inside each value.
                            // INSERT OR REPLACE replaces any existing row that conflicts on a
                            // unique constraint instead of failing.
                            d.execQuery("insert or replace into setting (nama,isi) " +
                                    "select 'dnama','"+nama.replace("'","''")+"' " +
                                    "union select 'dalamat','"+alamat.replace("'","''")+"' " +
                                    "union select 'dkelurahan','"+kel.replace("'","''")+"' " +
                                    "union select 'dkecamatan','"+kec.replace("'","''")+"' " +
                                    "union select 'dmember','"+member.replace("'","''")+"' " +
                                    "union select 'dnohp','"+nohp.replace("'","''")+"' " +
                                    "union select 'dkota','"+kota.replace("'","''")+"' " +
                                    "union select 'dprovinsi','"+prov.replace("'","''")+"' " +
                                    "union select 'dkodepos','"+pos.replace("'","''")+"' "
                            );
                            d.close();
                            Toast.makeText(trx.con,"Register "+member+" sukses",
                                    Toast.LENGTH_LONG).show();
                            // Opens the Donasi screen and then finishes the profile screen through
                            // its static act field, which must be set at this point.
                            trx.con.startActivity(new Intent(trx.con,Donasi.class));
                            DonasiProfil.act.finish();
                        }else{
                            Toast.makeText(trx.con, "Gagal Register",
                                    Toast.LENGTH_LONG).show();
                        }
                    }catch (Exception e){
                        Toast.makeText(trx.con,e.getMessage(),Toast.LENGTH_LONG).show();
                    }
                    // Placed after the try/catch so the progress dialog closes whether parsing
                    // succeeded, the server refused, or an exception was caught.
                    trx.stopDialogProses();
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    // loopj calls onFailure for network errors, timeouts and non-2xx status codes;
                    // the response body is ignored here.
                    Toast.makeText(trx.con, "Koneksi ke server gagal ",
                            Toast.LENGTH_LONG).show();
                    trx.stopDialogProses();
                }
            });

        }catch (Exception e){
            e.printStackTrace();
            trx.stopDialogProses();
        }
    }
    /**
     * Updates an existing profile through /profile/set. The flow is the same as register, but the
     * id is sent as member_id, and on success only DonasiProfil is finished. The member parameter
     * shadows the static field, so the static id is not changed here; the saved dmember row takes
     * the parameter's value.
     */
    public static void editprofildonasi(final String member, String nama, String nohp, String alamat, String kel, String kec, String kota,
                         String prov,String pos){
        trx.startDialogProses("Tunggu Respon Server");
        try {
            // member_id is written without quotes, as a JSON number: a member of "42" produces
            // "member_id":42.
            String s=" {\"member_id\":"+member+",\"nama\":"+JSONObject.quote(nama)+",\"no_hp\":"+JSONObject.quote(nohp)+",\"alamat\":"+JSONObject.quote(alamat)+",\"kelurahan\":"+JSONObject.quote(kel)+","+
                    "\"kecamatan\":"+JSONObject.quote(kec)+",\"kota\":"+JSONObject.quote(kota)+",\"provinsi\":"+JSONObject.quote(prov)+",\"kodepos\":"+JSONObject.quote(pos)+"}";
            StringEntity entity = new StringEntity(s, "UTF-8");
            AsyncHttpClient cl = new AsyncHttpClient();
            cl.setTimeout(90000);
            cl.post(trx.con, baseurl + "/profile/set", entity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, byte[] bytes) {

                    String s = new String(bytes);
                    Log.e("register donasi",s);
                    try {
                        JSONObject j=new JSONObject(s);
                        if (j.getBoolean("ok")){
                            // Same nine setting rows as register writes, keyed the same way, so
                            // the stored profile now matches what the server accepted.
                            dbgroup d=new dbgroup(trx.con);
                            d.execQuery("insert or replace into setting (nama,isi) " +
                                    "select 'dnama','"+nama.replace("'","''")+"' " +
                                    "union select 'dalamat','"+alamat.replace("'","''")+"' " +
                                    "union select 'dkelurahan','"+kel.replace("'","''")+"' " +
                                    "union select 'dkecamatan','"+kec.replace("'","''")+"' " +
                                    "union select 'dmember','"+member.replace("'","''")+"' " +
                                    "union select 'dnohp','"+nohp.replace("'","''")+"' " +
                                    "union select 'dkota','"+kota.replace("'","''")+"' " +
                                    "union select 'dprovinsi','"+prov.replace("'","''")+"' " +
                                    "union select 'dkodepos','"+pos.replace("'","''")+"' "
                            );
                            d.close();
                            Toast.makeText(trx.con,"Edit Profil "+member+" sukses",
                                    Toast.LENGTH_LONG).show();
                            DonasiProfil.act.finish();
                        }else{
                            Toast.makeText(trx.con, "Gagal Edit Profil",
                                    Toast.LENGTH_LONG).show();
                        }
                    }catch (Exception e){
                        Toast.makeText(trx.con,e.getMessage(),Toast.LENGTH_LONG).show();
                    }
                    trx.stopDialogProses();
                }

                @Override
                public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    Toast.makeText(trx.con, "Koneksi ke server gagal ",
                            Toast.LENGTH_LONG).show();
                    trx.stopDialogProses();
                }
            });

        }catch (Exception e){
            e.printStackTrace();
            trx.stopDialogProses();
        }
    }
    /**
     * Builds a donation form dialog in code, offers the stored name and address as suggestions,
     * and on OK posts the donation to /donasi/input. It then shows the transfer instructions
     * returned by the server. Nothing happens while member is blank.
     */
    public static void getDonasi(){
        if (!member.trim().equals("")){
            dbgroup d=new dbgroup(trx.con);
            // Both stored values are read up front and the database is closed at once, because
            // they are needed only as suggestions.
            final String dnama=d.getValueSetting("dnama");
            final String dalamat=d.getValueSetting("dalamat");
            d.close();
            // ln is the vertical root. ln2 and ln22 are horizontal rows, each pairing an
            // autocomplete field with a dropdown icon.
            LinearLayout ln = new LinearLayout(trx.con);
            ln.setOrientation(LinearLayout.VERTICAL);
            ln.setPadding(18, 18, 18, 18);

            LinearLayout ln2 = new LinearLayout(trx.con);
            ln2.setOrientation(LinearLayout.HORIZONTAL);
            ln2.setGravity(Gravity.CENTER);

            LinearLayout ln22 = new LinearLayout(trx.con);
            ln22.setOrientation(LinearLayout.HORIZONTAL);
            ln22.setGravity(Gravity.CENTER);
            // Width 0 with weight 1 makes each field fill the space left in its row beside the
            // icon. The same params object is given to both fields.
            LinearLayout.LayoutParams lp2= new LinearLayout.LayoutParams
                    (0,ViewGroup.LayoutParams.WRAP_CONTENT,1.0f);
            TextView tv=new TextView(trx.con);
            tv.setTextSize(12);
            tv.setText("nama :");
            ln.addView(tv);


            final AutoCompleteTextView ednama=new AutoCompleteTextView(trx.con);
            ednama.setTextSize(18);
            ednama.setGravity(Gravity.CENTER);
            ednama.setLayoutParams(lp2);
            // Suggestions are "NONAME" followed by the stored name. The icon below opens the list
            // on demand through showDropDown, without the user typing first.
            String[] nama=new String[]{"NONAME",dnama};
            ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(trx.con, android.R.layout.simple_dropdown_item_1line
                    ,nama );
            ednama.setAdapter(adapter1);
            ln2.addView(ednama);

            ImageView im2=new ImageView(trx.con);
            im2.setImageResource(R.drawable.dropdown);
            im2.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    ednama.showDropDown();
                }
            });
            ln2.addView(im2);
            ln.addView(ln2);

            final EditText ednominal=new EditText(trx.con);
            tv=new TextView(trx.con);
            tv.setTextSize(12);
            tv.setText("nominal :");
            ln.addView(tv);

            ednominal.setInputType(InputType.TYPE_CLASS_NUMBER);
            // SparateThousands is attached as a text watcher. Any
            // SparateThousands.thousandSeparator in the text is stripped again when the request
            // body is built.
            ednominal.addTextChangedListener(new SparateThousands(ednominal));
            ednominal.setTextSize(18);
            ednominal.setGravity(Gravity.CENTER);
            ednominal.setHint("kelipatan 10.000");
            ln.addView(ednominal);

            tv=new TextView(trx.con);
            tv.setTextSize(12);
            tv.setText("Alamat Surat : ");
            ln.addView(tv);


            final AutoCompleteTextView edalamat=new AutoCompleteTextView(trx.con);
            edalamat.setTextSize(18);
            edalamat.setGravity(Gravity.CENTER);
            edalamat.setLayoutParams(lp2);
            // The only suggestion is the stored address; the icon opens it like the name list
            // above.
            String[] alamat=new String[]{dalamat};
            ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(trx.con, android.R.layout.simple_dropdown_item_1line
                    ,alamat );
            edalamat.setAdapter(adapter2);
            ln22.addView(edalamat);

            ImageView im22=new ImageView(trx.con);
            im22.setImageResource(R.drawable.dropdown);
            im22.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v){
                    edalamat.showDropDown();
                }
            });
            ln22.addView(im22);
            ln.addView(ln22);

            // The positive button's handler runs when OK is tapped, and AlertDialog dismisses the
            // form by default after a button click.
            AlertDialog.Builder al=new AlertDialog.Builder(trx.con);
            AlertDialog dialog=al
                    .setView(ln)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialogInterface, int i) {
                            trx.startDialogProses("Tunggu Respon Server");
                            try {
                                // Only a blank nominal is rejected before sending. The progress
                                // dialog is closed right away because no request will follow.
                                if (ednominal.getText().toString().trim().equals("")){
                                    Toast.makeText(trx.con, "Anda Tidak mengisi Nominal", Toast.LENGTH_LONG).show();
                                    trx.stopDialogProses();
                                }else {
                                    // Commas and the SparateThousands separator are stripped. What
                                    // remains is sent as an unquoted JSON number. Example: "50.000"
                                    // is sent as 50000.
                                    String s = "{\"member_id\":" + member + ", \"nominal\":" + ednominal.getText().toString().replace(",", "").replace(SparateThousands.thousandSeparator, "") +
                                            ", \"nama_donatur\":" + JSONObject.quote(ednama.getText().toString()) + ", \"alamat_surat\":" + JSONObject.quote(edalamat.getText().toString()) + "}";
                                    StringEntity entity = new StringEntity(s, "UTF-8");
                                    AsyncHttpClient cl = new AsyncHttpClient();
                                    cl.setTimeout(90000);
                                    cl.post(trx.con, baseurl + "/donasi/input", entity, "application/json", new AsyncHttpResponseHandler() {
                                        @Override
                                        public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                            String s = new String(bytes);
                                            try {
                                                JSONObject j = new JSONObject(s);
                                                if (j.getBoolean("ok")) {
                                                    // The rekening array becomes one line per account in
                                                    // the form "bank norek (nama)\n". norek is read with
                                                    // get, so a numeric or string value prints as it
                                                    // came: {"bank":"B","norek":123,"nama":"N"} gives "B
                                                    // 123 (N)\n".
                                                    String rek="";
                                                    JSONArray arr = j.getJSONArray("rekening");
                                                    for (int ii=0;ii<arr.length();ii++){
                                                        JSONObject obj=arr.getJSONObject(ii);
                                                        rek+=obj.getString("bank")+" "+obj.get("norek")+" ("+obj.getString("nama")+")\n";
                                                    }
                                                    // The amount shown is the server's nominal,
                                                    // formatted by Enkrip.toCurencystring, not the text
                                                    // the user typed.
                                                    String total = Enkrip.toCurencystring(j.getDouble("nominal"));
                                                    String exp=j.getString("expired");
                                                    String id=j.getString("id");
                                                    dbgroup d=new dbgroup(trx.con);
                                                    // The trimmed account list is cached under the
                                                    // "bank" setting, with single quotes doubled before
                                                    // it is handed to insertSetting.
                                                    d.insertSetting("bank",rek.trim().replace("'", "''"));
                                                    d.close();
                                                    // When the Info screen is open, the new pending
                                                    // entry is inserted at index 0 so it sits above
                                                    // older ones, and the account text there is
                                                    // refreshed. The layout matches the entries built in
                                                    // getHistoryDonasi, with a "Baru |" tag added.
                                                    if (Info.aktif){
                                                        TextView tv=new TextView(trx.con);
                                                        tv.setText("[Baru | "+id+"][Expired: "+exp+"]\nNama: "+ednama.getText().toString()+"\nNominal: "
                                                                +total+"\nAlamat: "+edalamat.getText().toString());
                                                        tv.setBackgroundResource(R.drawable.stabel);
                                                        tv.setTypeface(null, Typeface.BOLD);
                                                        tv.setTextSize(16);
                                                        Info.lnifo.addView(tv, 0);
                                                        Info.tvbank.setText("Rekening Tujuan : \n" + rek.trim());
                                                    }
                                                    // Declared final so the click listener can read its
                                                    // text; the text ends with the expiry after the
                                                    // account lines.
                                                    final TextView tvbank=new TextView(trx.con);
                                                    tvbank.setText("Silahkan tranfer Rp "+total+" ke:\n"+rek+"Expired "+exp);
                                                    tvbank.setTextSize(18);
                                                    tvbank.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View view) {
                                                            try {
                                                                // Uses the older android.text.ClipboardManager,
                                                                // whose setText copies the whole instruction text in
                                                                // one go.
                                                                android.text.ClipboardManager clipboard = (android.text.ClipboardManager)
                                                                        trx.con.getSystemService(trx.con.CLIPBOARD_SERVICE);
                                                                clipboard.setText(tvbank.getText());
                                                                Toast.makeText(trx.con, "Text Copied to clipboard", Toast.LENGTH_LONG).show();
                                                            }catch (Exception e1){
                                                                e1.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                    // "Tutup" has a null listener, so tapping it only
                                                    // dismisses the instruction dialog.
                                                    AlertDialog.Builder adb=new AlertDialog.Builder(trx.con);
                                                    adb.setView(tvbank)
                                                            .setPositiveButton("Tutup",null)
                                                            .show();
                                                } else {
                                                    // When ok is false, the server's own message is
                                                    // shown and nothing is cached.
                                                    Toast.makeText(trx.con, j.getString("message"),
                                                            Toast.LENGTH_LONG).show();
                                                }
                                            } catch (Exception e) {
                                                Toast.makeText(trx.con, e.getMessage(),
                                                        Toast.LENGTH_LONG).show();
                                            }
                                            // The progress dialog closes after success, refusal or
                                            // a parsing error alike.
                                            trx.stopDialogProses();
                                        }

                                        @Override
                                        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                                            Toast.makeText(trx.con, "Koneksi ke server gagal ",
                                                    Toast.LENGTH_LONG).show();
                                            trx.stopDialogProses();
                                        }
                                    });
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                trx.stopDialogProses();
                            }

                        }
                    })
                    .setNegativeButton("Batal",null)
                    .show();
            // The title divider and title are found by platform resource names. These lookups run
            // only after show(), because before that the dialog's views do not exist yet. Only the
            // Holo dialog layout has the divider; the newer layout has none.
            View v=dialog.findViewById(dialog.getContext().getResources()
                    .getIdentifier("android:id/titleDivider", null, null));
            // getIdentifier returns 0 for a name the platform lacks, and findViewById then returns
            // null, so the divider is coloured only when it exists.
            if (v!=null)
                v.setBackgroundColor(trx.con.getResources().getColor(R.color.oranye));

            TextView tv2 =(TextView) dialog.findViewById(dialog.getContext().getResources()
                    .getIdentifier("android:id/alertTitle", null, null));
            tv2.setTextColor(trx.con.getResources().getColor(R.color.oranye));


        }
    }
    /**
     * Fetches the member's pending donations from /donasi/waiting. It then opens Info with one
     * text entry per donation plus the account list. If the server refuses, the donation form
     * opens instead.
     */
    public static void getHistoryDonasi(){
        if (!member.trim().equals("")) {
            trx.startDialogProses("Tunggu Respon Server");
            try {
                // The body is only the member id, unquoted, for example {"member_id":42}.
                String s = "{\"member_id\":" + member + "}";
                StringEntity entity = new StringEntity(s);
                AsyncHttpClient cl = new AsyncHttpClient();
                cl.setTimeout(90000);
                cl.post(trx.con, baseurl + "/donasi/waiting", entity, "application/json", new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {

                        String s = new String(bytes);
                        try {
                            List<CharSequence> seq=new ArrayList<>();
                            Log.d("Response History Donasi",s);
                            JSONObject j=new JSONObject(s);
                            if (j.getBoolean("ok")) {
                                JSONArray arr=j.getJSONArray("data");
                                if (arr.length()>0){
                                    // Walks the array backwards, so the last element comes first:
                                    // data [A, B, C] becomes entries [C, B, A].
                                    for (int ii=arr.length()-1;ii>=0;ii--) {
                                        JSONObject obj=arr.getJSONObject(ii);
                                        // Tests the serialized object for the key. With any
                                        // "expired" value the tag reads "[id][Expired: value]";
                                        // without one it reads "[id][]".
                                        String exp=(obj.toString().contains("\"expired\":")
                                                ? "Expired: "+obj.getString("expired") : "");
                                        seq.add("[" + obj.getString("id") + "][" +exp+ "]\nNama: " +
                                            obj.getString("nama_donatur") + "\nNominal: "+
                                            Enkrip.toCurencystring(obj.getDouble("nominal")) +
                                            "\nAlamat: " + obj.getString("alamat_surat"))  ;
                                    }
                                }
                                // Converted to a CharSequence array because the intent extra below
                                // is passed as an array, not a list.
                                CharSequence[] mens= seq.toArray(new CharSequence[seq.size()]);
                                String bank="";
                                // Accounts are read only when the text "rekening" appears in the
                                // response. Each line uses the same format as in getDonasi.
                                if (s.contains("\"rekening\"")) {
                                    JSONArray rekening = j.getJSONArray("rekening");
                                    for (int ii = 0; ii < rekening.length(); ii++) {
                                        JSONObject obj = rekening.getJSONObject(ii);
                                        bank += obj.getString("bank") + " " + obj.get("norek") + " (" + obj.getString("nama") + ")\n";
                                    }
                                }
                                // When the response supplied no accounts, the text comes from the
                                // local database through dbgroup.getBankRek.
                                if (bank.equals("")) {
                                    dbgroup d = new dbgroup(trx.con);
                                    bank = d.getBankRek();
                                    d.close();
                                }
                                // Info receives three extras: the title under judul, the entries
                                // under pesan and the account text under bank.
                                Intent intent=new Intent();
                                intent.setClass(trx.con, Info.class);
                                intent.putExtra("judul","History Donasi");
                                intent.putExtra("pesan",mens);
                                intent.putExtra("bank",bank);
                                trx.con.startActivity(intent);
                            }else{
                                Toast.makeText(trx.con,j.getString("message"),
                                        Toast.LENGTH_LONG).show();
                                // After the server's refusal message, the donation form opens so
                                // the user can submit a new donation.
                                getDonasi();
                            }
                        }catch (Exception e){
                            Toast.makeText(trx.con,e.getMessage(),Toast.LENGTH_LONG).show();
                        }
                        trx.stopDialogProses();
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        Toast.makeText(trx.con, "Koneksi ke server gagal ",
                                Toast.LENGTH_LONG).show();
                        trx.stopDialogProses();
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                trx.stopDialogProses();
            }
        }
    }
    /**
     * Fetches donation history between two dates from /donasi/history. It stores the total and the
     * rows locally, then asks the Donasi screen to reload its list when that screen is open.
     */
    public static void getListDonasi(String tgl1,String tgl2){
        if (!member.trim().equals("")) {
            trx.startDialogProses("Tunggu Respon Server");
            try {
                // The two dates go in between double quotes exactly as given. These are the only
                // fields sent; no member_id is included.
                String s = "{\"tanggal1\":\""+tgl1+"\", \"tanggal2\":\""+tgl2+"\"}";
                StringEntity entity = new StringEntity(s);
                AsyncHttpClient cl = new AsyncHttpClient();
                cl.setTimeout(90000);
                cl.post(trx.con, baseurl + "/donasi/history", entity, "application/json", new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {

                        String s = new String(bytes);
                        // Declared outside the try so the catch can close it if it was opened.
                        dbgroup d=null;
                        try {

                            Log.d("Response List Donasi",s);
                            JSONObject j=new JSONObject(s);
                            if (j.getBoolean("ok")) {

                                d=new dbgroup(trx.con);
                                // Total is handled only when the key is present. A numeric total
                                // is formatted by Enkrip.toCurencyConvert; if getDouble throws,
                                // the raw string is kept. It is saved as totaldonasi and shown on
                                // Donasi when that screen is active.
                                if (s.contains("\"total\"")){
                                    String total;
                                    try {total = Enkrip.toCurencyConvert(j.getDouble("total"));}
                                    catch (Exception e){total=j.getString("total");}
                                    d.insertSetting("totaldonasi",total);
                                    if (Donasi.aktif){
                                        Donasi.tvtotal.setText(total);
                                    }
                                }
                                // getJSONArray throws when "data" is missing. The catch then
                                // closes d and shows the exception message.
                                JSONArray arr=j.getJSONArray("data");
                                if (arr.length()>0){
                                    Boolean awal=true;
                                    String q="";
                                    // Rows are walked from last to first and joined with UNION
                                    // into INSERT OR REPLACE statements. A statement is run
                                    // whenever ii % 400 == 399, and awal then makes the next row
                                    // start a new one. UNION also drops rows that are exact
                                    // duplicates within one statement.
                                    for (int ii=arr.length()-1;ii>=0;ii--) {
                                        JSONObject obj=arr.getJSONObject(ii);
                                        if (awal){
                                            // a new batch starts a fresh statement
                                            q="insert or replace into history_donasi (id,waktu,nama,nominal,memberid) ";
                                            awal=false;
                                        }else {
                                            q+=" UNION ";
                                        }
                                        // id and nominal go in bare when numeric, while waktu and
                                        // member_id are always quoted. nama_donatur is escaped
                                        // inline the same way sqlText does, giving for example
                                        // select 17,'...','Ani',50000,'3'.
                                        q+="select "+sqlNumber(obj.getString("id"))+","+sqlText(obj.getString("waktu"))+",'"+
                                                obj.getString("nama_donatur").replace("'","''")+"',"+sqlNumber(obj.getString("nominal"))+","+
                                                sqlText(obj.getString("member_id"));
                                        // Example with 1000 rows: ii starts at 999, and statements
                                        // run at ii = 799 (201 rows) and ii = 399 (400 rows). The
                                        // last 399 rows, 398 down to 0, are run after the loop.
                                        // With exactly 400 rows, the first row (ii = 399) is run
                                        // alone.
                                        if (mod(ii,400)==399){
                                            awal=true;
                                            d.execQuery(q);
                                        }
                                    }
                                    // awal is false only when rows were added since the last run,
                                    // so the final partial batch is written exactly once.
                                    if (!awal){
                                        d.execQuery(q);
                                    }
                                    // Asks the Donasi screen's pull-to-load view to load again so
                                    // it picks up the rows just stored.
                                    if (Donasi.aktif)
                                        Donasi.pullToLoadView.initLoad();
                                }
                                // Closed only in the ok branch, because d is opened only there; on
                                // a refusal nothing is written and no message is shown.
                                d.close();
                            }
                        }catch (Exception e){
                            if (d!=null) d.close();
                            Toast.makeText(trx.con,e.getMessage(),Toast.LENGTH_LONG).show();
                        }
                        trx.stopDialogProses();
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        Toast.makeText(trx.con, "Koneksi ke server gagal ",
                                Toast.LENGTH_LONG).show();
                        trx.stopDialogProses();
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                trx.stopDialogProses();
            }
        }
    }
    /**
     * Fetches expenses between two dates for the current member from /mutasi/debet. The rows are
     * stored in history_pengeluaran using the same backwards, batched INSERT OR REPLACE scheme as
     * getListDonasi.
     */
    public static void getListPengeluaran(String tgl1,String tgl2){
        if (!member.trim().equals("")) {
            trx.startDialogProses("Tunggu Respon Server");
            try {
                // Unlike getListDonasi, this body includes the unquoted member_id along with the
                // two dates.
                String s = "{\"member_id\":"+member+", \"tanggal1\":\""+tgl1+"\", \"tanggal2\":\""+tgl2+"\"}";
                StringEntity entity = new StringEntity(s);
                AsyncHttpClient cl = new AsyncHttpClient();
                cl.setTimeout(90000);
                cl.post(trx.con, baseurl + "/mutasi/debet", entity, "application/json", new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {

                        String s = new String(bytes);
                        dbgroup d=null;
                        try {
                            Log.d("ResponsePengeluaran", s);
                            JSONObject j=new JSONObject(s);
                            if (j.getBoolean("ok")) {
                                d=new dbgroup(trx.con);
                                // The total is formatted the same way as in getListDonasi, but it
                                // is only displayed on an open Donasi screen and never saved to a
                                // setting.
                                if (s.contains("\"total\"")){
                                    String total;
                                    try {total = Enkrip.toCurencyConvert(j.getDouble("total"));}
                                    catch (Exception e){total=j.getString("total");}
                                    if (Donasi.aktif){
                                        Donasi.tvtotal.setText(total);
                                    }
                                }
                                JSONArray arr=j.getJSONArray("data");
                                if (arr.length()>0){
                                    Boolean awal=true;
                                    String q="";
                                    for (int ii=arr.length()-1;ii>=0;ii--) {
                                        JSONObject obj=arr.getJSONObject(ii);
                                        if (awal){
                                            // a new batch starts a fresh statement
                                            q="insert or replace into history_pengeluaran (tanggal,detail,nominal) ";
                                            awal=false;
                                        }else {
                                            q+=" UNION ";
                                        }
                                        // Three columns per row: tanggal always quoted, detail
                                        // escaped inline, and nominal bare when numeric. For
                                        // example, select '...','Listrik',150000.
                                        q+=" select "+sqlText(obj.getString("tanggal"))+",'"+
                                                obj.getString("detail").replace("'","''")+"',"+sqlNumber(obj.getString("nominal"));
                                        // Batches end at the same ii values as in getListDonasi;
                                        // for example, 1000 rows run as 201, 400 and then 399
                                        // rows.
                                        if (mod(ii,400)==399){
                                            awal=true;
                                            d.execQuery(q);
                                        }
                                    }
                                    if (!awal){
                                        d.execQuery(q);
                                    }
                                    if (Donasi.aktif)
                                        Donasi.pullToLoadView.initLoad();
                                }
                                // d is closed here on success; on a refusal it was never opened,
                                // and the catch closes it after an exception.
                                d.close();
                            }
                        }catch (Exception e){
                            if (d!=null) d.close();
                            Toast.makeText(trx.con,e.getMessage(),Toast.LENGTH_LONG).show();
                        }
                        trx.stopDialogProses();
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        Toast.makeText(trx.con, "Koneksi ke server gagal ",
                                Toast.LENGTH_LONG).show();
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
