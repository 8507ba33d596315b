/*
 * Shows a schedule list built from a JSON document that is cached in the settings table under
 * "gjadwal" and refreshed from the server. onCreate draws the cached copy if one exists, and each
 * onStart requests a new copy, stores the whole response and redraws if the screen is still
 * visible. The static sjwd holds the JSON text that loadjadwal renders, and con is the context for
 * the views it creates.
 */
package com.zaltefen.pnp;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class Gjadwal extends AppCompatActivity {

    static Context con;
    private LinearLayout lnjadwal;
    private TextView tvback;
    /**
     * Raw JSON of the last schedule; an empty string means nothing is cached, so onCreate draws
     * nothing until the server answers.
     */
    public static String sjwd= "";
    /**
     * True between onStart and onStop, so a response arriving after the screen is hidden is stored
     * but not drawn.
     */
    public static Boolean aktif = false;

    @Override
    public void onStart() {
        super.onStart();
        aktif = true;
        trx.con = this;
        // Runs on every start, not only on creation, so returning to the screen fetches the
        // schedule again.
        getJadwal();
    }

    @Override
    public void onStop() {
        super.onStop();
        aktif = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lgjadwal);

        con = this;
        trx.con = this;

        lnjadwal = findViewById(R.id.lngjadwal); //wrapper
        tvback = findViewById(R.id.tvgjadwalback);//back icon

        tvback.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        dbgroup db = new dbgroup(con);
        sjwd = db.getValueSetting("gjadwal");
        db.close();

        if (!sjwd.equals(""))
            loadjadwal();
    }

    /**
     * Replaces the list with two text lines per item of the "jadwal" array, a bold "nama" heading
     * and its "rincian" text below; invalid JSON or a missing field is only logged, leaving
     * whatever was added before the error.
     */
    public void loadjadwal()
    {
        try {
            lnjadwal.removeAllViews();

            JSONObject json = new JSONObject(sjwd);
            if (json.getBoolean("ok")) {
                JSONArray jsonArray = json.getJSONArray("jadwal");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject c = jsonArray.getJSONObject(i);

                    TextView tvnama_hari = new TextView(con);
                    tvnama_hari.setText(c.getString("nama"));
                    tvnama_hari.setTypeface(null, Typeface.BOLD);
                    tvnama_hari.setTextSize(18);
                    tvnama_hari.setPadding(50, 10, 10, 5);

                    lnjadwal.addView(tvnama_hari);

                    TextView tvdetail = new TextView(con);
                    tvdetail.setText(c.getString("rincian"));
                    tvdetail.setPadding(50, 5, 10, 20);

                    lnjadwal.addView(tvdetail);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void getJadwal()
    {
        try
        {
            String url = trx.urlGroup + "jadwal";

            final com.loopj.android.http.AsyncHttpClient httpClient = new com.loopj.android.http.AsyncHttpClient();
            httpClient.setTimeout(90000);
            httpClient.get(trx.con, url, new com.loopj.android.http.AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String resp = new String(responseBody);

                    try {
                        JSONObject json = new JSONObject(resp);
                        Log.d("respon",resp);
                        if (json.getBoolean("ok")) {
                            dbgroup db = new dbgroup(trx.con);

                            // The full response text is cached in the same form loadjadwal parses,
                            // so the next onCreate can draw it without the network.
                            db.insertSetting("gjadwal",resp);

                            db.close();

                            if (aktif)
                            {
                                sjwd = resp;
                                loadjadwal();
                            }
                        }
                    } catch (Exception e) {}
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                }
            });
        }
        catch (Exception e)
        {

        }
    }
}
