/*
 * Feeds a pull-to-refresh, load-more list of either donation or expense history. The static flag
 * Donasi.bpengeluaran picks the table, and the date range comes from Donasi.edwkta and
 * Donasi.edwktb. A refresh clears the adapter, fetches that range from the server into SQLite, and
 * then pages the local table 20 rows at a time into MyAdapter. The fields isLoading, hasLoadedAll
 * and nextPage are shared with the PullCallback so the view knows when to ask for more. Every path
 * through getListDonasi and getListPengeluaran (success, failure or thrown exception) ends in
 * loadData(0), so a refresh always restarts from the first page.
 */
package com.zaltefen.pnp.mData;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltefen.pnp.Donasi;
import com.zaltefen.pnp.DonasiApi;
import com.zaltefen.pnp.Enkrip;
import com.zaltefen.pnp.dbgroup;
import com.zaltefen.pnp.trx;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.srx.widget.PullCallback;
import com.srx.widget.PullToLoadView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class Paginator {
    Context c;
    RecyclerView rv;
    private MyAdapter adapter;

    /**
     * This is the page index that the next onLoadMore requests. loadData sets it to p + 1, so
     * after loadData(0) it is 1.
     */
    private int nextPage;
    /**
     * Reported to the view through isLoading(). It is set when a fetch starts and cleared only
     * after loadData has added its page.
     */
    private boolean isLoading = false;
    private boolean hasLoadedAll = false;
    private PullToLoadView pullToLoadView;

    public Paginator(Context c, PullToLoadView loadView) {
        this.c = c;

        this.pullToLoadView = loadView;
        RecyclerView recyclerView = loadView.getRecyclerView();
        LinearLayoutManager llm = new LinearLayoutManager(c, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);

        adapter = new MyAdapter(c, new ArrayList<Spaceship>());
        recyclerView.setAdapter(adapter);

        // The callback has to be registered before initLoad runs, which is why the constructor
        // sets up the adapter first.
        initializePaginator();
    }

    public void initializePaginator() {
        pullToLoadView.isLoadMoreEnabled(true);
        pullToLoadView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                loadData(nextPage);
            }

            @Override
            public void onRefresh() {
                // The adapter is cleared before fetching so that page 0 is not appended after
                // stale rows. hasLoadedAll is reset so load-more works again.
                adapter.clear();
                hasLoadedAll = false;
                getDataFromWeb();
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }

            @Override
            public boolean hasLoadedAllItems() {
                // Set by loadData once a page comes back short of 20 rows.
                return hasLoadedAll;
            }
        });
        pullToLoadView.initLoad();
    }

    /**
     * Reads page p (20 rows) from the local table, appends the rows to the adapter and updates the
     * paging state. For example, p = 2 gives offset 40, which is rows 41 to 60 in the query's
     * order.
     */
    public void loadData(final int p) {
        isLoading = true;
        // new Handler() binds to the calling thread's looper, so the query runs later on that
        // thread's message queue, after the current call returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                dbgroup db = new dbgroup(c);
                SQLiteDatabase database = db.getWritableDatabase();
                Cursor cdt;

                if(Donasi.bpengeluaran){
                    // Expense rows have no member id, so they are built with an empty member id
                    // and an empty info.
                    cdt=database.rawQuery("select detail,nominal,tanggal from history_pengeluaran order by tanggal desc limit 20 offset "+String.valueOf((p * 20)), null);
                    if (cdt.moveToFirst()) {
                        do {
                            adapter.add(new Spaceship(cdt.getString(0),Enkrip.toCurencyConvert(cdt.getDouble(1)),cdt.getString(2),""));
                        } while (cdt.moveToNext());
                    }
                }else {
                    // The date bounds are bound as parameters and compared with date(waktu), so
                    // both ends are inclusive. The offset is concatenated in as an integer.
                    cdt=database.rawQuery("select nama,nominal,waktu,id,memberid,info from history_donasi where date(waktu) between ? and ? order by waktu desc limit 20 offset "+String.valueOf((p * 20)), new String[]{Donasi.edwkta.getText().toString(), Donasi.edwktb.getText().toString()});
                    if (cdt.moveToFirst()) {
                        do {
                            // The id is put in front of the time text: id 7 shows as "[id:7] "
                            // followed by waktu.
                            adapter.add(new Spaceship(cdt.getString(0),Enkrip.toCurencyConvert(cdt.getDouble(1)),"[id:"+cdt.getString(3)+"] "+cdt.getString(2),cdt.getString(4),cdt.getString(5)));
                        } while (cdt.moveToNext());
                    }
                }
                // Example: 12 rows ends paging. Exactly 20 rows keeps load-more on even if no rows
                // remain; the next page then returns 0 rows and sets the flag.
                hasLoadedAll = cdt.getCount() < 20;
                cdt.close();database.close();db.close();
                // setComplete runs and isLoading is cleared only after the rows are added, so the
                // view does not ask for another page mid-load.
                pullToLoadView.setComplete();
                isLoading = false;
                nextPage = p + 1;
            }
        });
    }
    public void getDataFromWeb(){
        isLoading = true;
        if(Donasi.bpengeluaran){
            getListPengeluaran();
        }else {
            getListDonasi();
        }
    }
    /**
     * For positive y the result always lies in [0, y). For example, mod(-3, 5) gives -3 + 5 = 2.
     */
    public int mod(int x, int y) {
        int result = x % y;
        return result < 0 ? result + y : result;
    }
    /**
     * Integral text binds as a Long and other numeric text as a Double: "12" gives 12L and " 12.5
     * " gives 12.5. Text that is neither throws NumberFormatException, and the caller's catch
     * shows it as a toast.
     */
    private Object angka(String v) {
        try {
            return Long.valueOf(v.trim());
        } catch (NumberFormatException e) {
            return Double.valueOf(v.trim());
        }
    }
    public void getListDonasi() {
        // With no member id nothing is sent and the local table is paged at once.
        if (!DonasiApi.member.trim().equals("")) {
            try {
                // The request body is a JSON object holding only tanggal1 and tanggal2, taken from
                // the two date fields.
                String isi="{\"tanggal1\":\"" + Donasi.edwkta.getText().toString() + "\", \"tanggal2\":\"" + Donasi.edwktb.getText().toString() + "\"}";
                StringEntity entity = new StringEntity(isi);
                AsyncHttpClient httpclient = new AsyncHttpClient();
                // The timeout is 90000 ms, which is 90 seconds.
                httpclient.setTimeout(90000);
                httpclient.post(trx.con,DonasiApi.baseurl+"/donasi/history", entity,"application/json", new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] data) {
                        String hasil=new String(data);
                        dbgroup db=null;
                        try {
                            Log.e("Response List Donasi",hasil);
                            JSONObject jo=new JSONObject(hasil);
                            // Only a response whose ok is true touches the database. If ok is
                            // false, the code goes straight to loadData(0) with the rows already
                            // stored.
                            if (jo.getBoolean("ok")) {
                                db=new dbgroup(trx.con);
                                // A total that parses as a number is formatted with
                                // Enkrip.toCurencyConvert; if getDouble throws, the raw string is
                                // used instead.
                                if(hasil.contains("\"total\"")){
                                    String strdonasi="";
                                    try {
                                        strdonasi = Enkrip.toCurencyConvert(jo.getDouble("total"));
                                    } catch ( Exception e) {
                                        strdonasi = jo.getString("total");
                                    }
                                    // The total is saved as the totaldonasi setting as well as
                                    // shown.
                                    db.insertSetting("totaldonasi",strdonasi);
                                    Donasi.tvtotal.setText(strdonasi);
                                }
                                JSONArray ja = jo.getJSONArray("data");
                                if (ja.length() > 0) {
                                    SQLiteDatabase database = db.getWritableDatabase();
                                    // All rows are written in one transaction. If any row throws,
                                    // setTransactionSuccessful is never reached, so endTransaction
                                    // rolls back the whole batch.
                                    database.beginTransaction();
                                    try {
                                        // Walks the array from last to first. Insert or replace
                                        // overwrites any stored row that conflicts on a unique
                                        // key.
                                        for (int i = ja.length() - 1; i >= 0; i--) {
                                            JSONObject row=ja.getJSONObject(i);
                                            // Newlines and both <br> forms in detail become spaces
                                            // before the text is stored as info.
                                            database.execSQL("insert or replace into history_donasi (id,waktu,nama,nominal,memberid,info) values (?,?,?,?,?,?)",
                                                    new Object[]{angka(row.getString("id")), row.getString("waktu"), row.getString("nama_donatur"), angka(row.getString("nominal")), row.getString("member_id"), row.getString("detail").replace("\n", " ").replace("<br>", " ").replace("<br/>", " ")});
                                        }
                                        database.setTransactionSuccessful();
                                    } finally {
                                        database.endTransaction();
                                    }
                                }
                                db.close();
                            }
                        }catch (Exception e){
                            // db is still null if parsing failed before ok was read, so it is only
                            // closed when it was opened.
                            if (db!=null) db.close();
                            Toast.makeText(trx.con, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        // Runs after both success and a caught error, so the list shows whatever
                        // the table holds.
                        loadData(0);
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] h, byte[] data, Throwable error) {
                        Toast.makeText(trx.con,"Koneksi ke server gagal ",Toast.LENGTH_LONG).show();
                        loadData(0);
                    }
                });
            }catch(Exception e){
                e.printStackTrace();
                loadData(0);
            }
        }else{
            loadData(0);
        }
    }
    /**
     * Follows the same flow as getListDonasi, but clears the local expense table before the
     * request and sends member_id as well.
     */
    public void getListPengeluaran(){
        if (!DonasiApi.member.trim().equals(""))
            try{
                final dbgroup db=new dbgroup(trx.con);
                // The delete runs before the request, so a failed request leads loadData(0) to
                // show an empty list rather than old rows.
                db.execQuery("delete from history_pengeluaran");
                db.close();
                // DonasiApi.member is written without quotes, so it appears in the body as a bare
                // JSON value.
                String isi="{\"member_id\":"+DonasiApi.member+", \"tanggal1\":\""+Donasi.edwkta.getText().toString()+"\", \"tanggal2\":\""+Donasi.edwktb.getText().toString()+"\"}";
                StringEntity entity = new StringEntity(isi);
                AsyncHttpClient httpclient=new AsyncHttpClient();
                httpclient.setTimeout(90000);
                httpclient.post(trx.con,DonasiApi.baseurl+"/mutasi/debet",entity,"application/json",new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] data) {
                        String hasil=new String(data);
                        dbgroup db=null;
                        try {
                            final JSONObject jo=new JSONObject(hasil);
                            if (jo.getBoolean("ok")) {
                                db=new dbgroup(trx.con);
                                if(hasil.contains("\"total\"")){
                                    String strdonasi="";
                                    try {
                                        strdonasi = Enkrip.toCurencyConvert(jo.getDouble("total"));
                                    } catch ( Exception e) {
                                        strdonasi = jo.getString("total");
                                    }
                                    // Unlike the donation total, this total is only shown and is
                                    // not saved as a setting.
                                    Donasi.tvtotal.setText(strdonasi);
                                }
                                JSONArray itemdonasi = jo.getJSONArray("data");
                                if (itemdonasi.length() > 0) {
                                    SQLiteDatabase database = db.getWritableDatabase();
                                    database.beginTransaction();
                                    try {
                                        // Same reverse walk and single transaction as the donation
                                        // import; a bad row rolls back every row.
                                        for (int i = itemdonasi.length() - 1; i >= 0 ; i--) {
                                            JSONObject row=itemdonasi.getJSONObject(i);
                                            database.execSQL("insert or replace into history_pengeluaran (tanggal,detail,nominal) values (?,?,?)",
                                                    new Object[]{row.getString("tanggal"), row.getString("detail"), angka(row.getString("nominal"))});
                                        }
                                        database.setTransactionSuccessful();
                                    } finally {
                                        database.endTransaction();
                                    }
                                }
                                db.close();
                            }
                        } catch (Exception e) {
                            if (db!=null) db.close();
                            Toast.makeText(trx.con,e.getMessage(),Toast.LENGTH_LONG).show();
                        }
                        loadData(0);
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] h, byte[] data, Throwable error) {
                        Toast.makeText(trx.con,"Koneksi ke server gagal ",Toast.LENGTH_LONG).show();
                        loadData(0);
                    }
                });
            }catch(Exception e){
                e.printStackTrace();
                loadData(0);
            }
        else
            loadData(0);
    }
}
