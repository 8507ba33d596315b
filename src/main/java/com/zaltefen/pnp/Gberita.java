/*
 * Shows a scrollable list of locally stored rows from either the berita or the agenda table, lets
 * the user open, multi-select, mark unread or delete them, and pulls newer rows from the server.
 * onCreate picks the table, draws the stored rows with loadBerita and then calls getberita, whose
 * async callback saves new rows and redraws through loadBerita again. State lives in static fields
 * shared by the static methods and listeners, which take their context from trx.con, so onCreate
 * must have set up the header views before any of them run. A long press starts edit mode, tracked
 * by modedit and the id list iedit, and setviewmodenormal ends it.
 */
package com.zaltefen.pnp;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.HtmlCompat;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class Gberita extends AppCompatActivity {

    /**
     * Container that loadBerita empties and refills with one inflated row per record; the
     * select-all handler walks its children.
     */
    private static LinearLayout lnberita;
    static LinearLayout lnheader;
    /**
     * tvgjudul is taken out of the header when edit mode starts and put back by setviewmodenormal.
     */
    private static TextView tvgjudul,tvback;
    /**
     * Table being shown, "berita" or "agenda"; static so the callback in getberita can tell
     * whether its table is the one on screen.
     */
    private static String jenisx = "berita";
    /**
     * True only between onStart and onStop; getberita uses it to decide whether to redraw this
     * screen.
     */
    public static Boolean aktif = false;
    /**
     * Set when a long press starts multi-select; row taps then toggle selection instead of opening
     * the row.
     */
    static Boolean modedit = false;
    /**
     * Ids of selected rows in selection order, without duplicates because each toggle checks
     * indexOf first; bound as parameters for the bulk update and delete.
     */
    static List<String> iedit = new ArrayList<String>();
    /**
     * Created in code rather than taken from the layout, and added to or removed from the header
     * as edit mode starts and ends; tvjumlah shows the selection count.
     */
    private static TextView tvjumlah,tvhapus,tvunread,tvall;  //ini icons di layout transaksi header

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lgberita);

        // Static methods and callbacks take their context from trx.con, so it must point at this
        // activity before loadBerita runs.
        trx.con = this;

        // Reset on each creation because the static value survives from an earlier instance; an
        // extra other than "berita" or "agenda" is ignored and the default kept, so only these two
        // names ever reach the table-name position in the SQL. Example: jenis "foo" leaves
        // "berita".
        jenisx = "berita";
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String jenis = extras.getString("jenis");
            if ("berita".equals(jenis) || "agenda".equals(jenis))
                jenisx = jenis;
        }

        lnberita = findViewById(R.id.lngberita); //wrapper
        lnheader = findViewById(R.id.lngberitaheader); //header
        tvgjudul = findViewById(R.id.tvgberitajudul);//judul label
        tvback = findViewById(R.id.tvgberitaback);//back icon

        tvgjudul.setText(jenisx.toUpperCase());

        // These views get their icons and listeners only when edit mode first starts.
        tvjumlah = new TextView(trx.con);
        tvhapus = new TextView(trx.con);
        tvunread = new TextView(trx.con);
        tvall = new TextView(trx.con);
        tvunread.setText(" Unread ");
        tvhapus.setText(" Hapus ");
        tvall.setText(" Semua ");

        // In edit mode the back icon cancels the selection: the header is restored first, then the
        // list is redrawn so the grey backgrounds are cleared; outside edit mode it closes the
        // screen.
        tvback.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                if (modedit){
                    setviewmodenormal();
                    loadBerita(jenisx);
                }
                else
                    finish();
            }
        });

        // Stored rows appear at once; getberita then fetches newer rows in the background and
        // redraws if any arrive.
        loadBerita(jenisx);

        getberita(jenisx);

    }

    @Override
    public void onStart() {
        super.onStart();
        aktif = true;
        // Reassigned here so that after returning from another screen trx.con again points at this
        // activity.
        trx.con = this;
    }

    @Override
    public void onStop() {
        super.onStop();
        aktif = false;
    }

    /**
     * Rebuilds the list from the local table nmtabel and drops any selection; nmtabel must be
     * "berita" or "agenda", since it is concatenated into the SQL and also decides which columns
     * are read.
     */
    public static void loadBerita(String nmtabel)
    {
        modedit = false;
        iedit.clear();
        lnberita.removeAllViews();
        Cursor cursor;

        dbgroup db = new dbgroup(trx.con);
        SQLiteDatabase sqldb = db.getReadableDatabase();
        // berita rows are ordered by post time; agenda rows also read the event time and an expiry
        // code: '0' if the event time is already past, '1' if it falls within the next two days,
        // else '2'. Example: an event tomorrow gives '1'. Both queries keep at most 500 rows,
        // newest first.
        if (nmtabel.equals("berita"))
            cursor = sqldb.rawQuery("select judul,strftime('%d-%m-%Y',waktu),isi,id,flag from "+nmtabel+" order by waktu desc limit 500", null);
        else
            cursor = sqldb.rawQuery("select judul,strftime('%d-%m-%Y',waktu),isi,id,flag,strftime('%d-%m-%Y  jam: %H:%M',tanggal),case when tanggal < datetime('now','localtime') then '0' when tanggal < datetime('now','localtime','+2 day') then '1' else '2' end kadaluarsa" +
                                                " from "+nmtabel+" order by tanggal desc limit 500", null);

        if (cursor.moveToFirst())
        {
            do
            {
                // Each row is inflated without a parent and added to the wrapper, and its own
                // click and long-press listeners are wired below.
                View rowView = LayoutInflater.from(trx.con).inflate(R.layout.litemgberita, null);
                lnberita.addView(rowView);

                TextView tvwaktu = (TextView)rowView.findViewById(R.id.tvigbwaktu);
                TextView tvjudul = (TextView)rowView.findViewById(R.id.tvigbjudul);
                TextView tvisi = (TextView)rowView.findViewById(R.id.tvigbberita);
                TextView tvmore = (TextView)rowView.findViewById(R.id.tvigbmore);

                tvjudul.setText(cursor.getString(0));
                tvwaktu.setText(cursor.getString(1));
                tvisi.setText(HtmlCompat.fromHtml(cursor.getString(2), HtmlCompat.FROM_HTML_MODE_LEGACY)); //supaya bisa nampilkan html
                // Kept final so the row listeners can capture it after the cursor is closed.
                final String ids = cursor.getString(3);
                // The id is written into tvmore, which the select-all handler reads back.
                if (nmtabel.equals("berita"))
                {
                    tvmore.setText( ids );
                    tvwaktu.setText(cursor.getString(1));
                }
                else
                {
                    // Agenda rows replace the posted date with the event date and time from column
                    // 5.
                    tvwaktu.setText("waktu kegiatan: "+cursor.getString(5));
                    tvwaktu.setTextSize(16);
                    tvwaktu.setTypeface(null, Typeface.BOLD);
                    tvmore.setText( ids );

                    // Past events ('0') are coloured and struck through, events within two days
                    // ('1') get a second colour, and later ones ('2') keep the layout colour.
                    if (cursor.getString(6).equals("0"))
                    {
                        tvwaktu.setTextColor(Color.parseColor("#D9534F"));
                        tvwaktu.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG); //strike through
                    }
                    else if (cursor.getString(6).equals("1"))
                    {
                        tvwaktu.setTextColor(Color.parseColor("#24d542"));
                    }
                }

                // A flag of "-" marks an unread row, shown with a bold title; any other value,
                // such as "read", counts as read.
                final String flags = cursor.getString(4);
                if (flags.equals("-"))
                {
                    tvjudul.setTypeface(null, Typeface.BOLD);
                }

                rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // During multi-select a tap toggles the row: added rows turn grey, removed
                        // rows get their normal background back, the counter is updated, and
                        // removing the last selected id leaves edit mode.
                        if(modedit) {
                            if (iedit.indexOf(ids) < 0) //belum di list, masukan list
                            {
                                ((LinearLayout)v.findViewById(R.id.lnitemgberita)).setBackgroundColor(Color.GRAY);
                                iedit.add(ids);
                                tvjumlah.setText("  "+String.valueOf(iedit.size())+"  ");
                            }
                            else{
                                ((LinearLayout)v.findViewById(R.id.lnitemgberita)).setBackgroundResource(R.drawable.shpberita);
                                // indexOf yields a position, so the int overload of remove deletes
                                // that entry.
                                iedit.remove(iedit.indexOf(ids));
                                tvjumlah.setText("  "+String.valueOf(iedit.size())+"  ");
                                if (iedit.isEmpty()) setviewmodenormal();
                            }
                        }
                        else
                        {
                            // Opening an unread row first sets its flag to read and redraws the
                            // list so the bold title goes away, then GroupProfil is started with
                            // the row id and table name.
                            if (flags.equals("-"))
                            { //belum dibaca
                                dbgroup db = new dbgroup(trx.con);
                                db.getWritableDatabase().execSQL("update "+nmtabel+" set flag='read' where id=?", new Object[]{ids});
                                db.close();

                                loadBerita(nmtabel);
                            }

                            Intent i = new Intent();
                            i.setClass(trx.con, GroupProfil.class);
                            i.putExtra("id", ids);
                            i.putExtra("jenis",nmtabel);
                            trx.con.startActivity(i);
                        }
                    }
                });

                rowView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Only the first long press sets up the header: the title is removed, the
                        // count and action views are added and their listeners are wired for this
                        // table; later long presses in the same session just toggle the row.
                        if (!modedit)
                        { //first time
                            lnheader.removeView(tvgjudul);
                            lnheader.setBackgroundColor(Color.GRAY);
                            tvback.setBackgroundResource(R.drawable.gclose);

                            tvjumlah.setTextSize(18);
                            tvjumlah.setTypeface(null, Typeface.BOLD);
                            tvjumlah.setTextColor(Color.WHITE);

                            tvunread.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Sets flag back to "-" for every selected id in one
                                    // statement; with ids 4 and 9 the SQL ends in "id in (?,?)"
                                    // bound to those two values.
                                    if (iedit.size() > 0)
                                    {
                                        dbgroup db = new dbgroup(trx.con);
                                        db.getWritableDatabase().execSQL("update "+nmtabel+" set flag='-' where id in ("+ placeholders(iedit.size()) +")", iedit.toArray());
                                        db.close();
                                        loadBerita(nmtabel);

                                        modedit = false;
                                        // loadBerita clears modedit and iedit but leaves the
                                        // header in edit form, so setviewmodenormal follows to
                                        // restore it.
                                        setviewmodenormal();
                                        Toast.makeText(trx.con, "Mark Unread Sukses", Toast.LENGTH_LONG).show();
                                    }
                                }
                            });

                            tvhapus.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (iedit.size() > 0)
                                    {
                                        dbgroup db = new dbgroup(trx.con);
                                        // Deletes every selected row in one statement, then
                                        // redraws the list and restores the header.
                                        db.getWritableDatabase().execSQL("delete from "+nmtabel+" where id in ("+ placeholders(iedit.size()) +")", iedit.toArray());
                                        db.close();
                                        loadBerita(nmtabel);

                                        setviewmodenormal();
                                    }
                                }
                            });

                            tvall.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Select-all rebuilds iedit from every row currently drawn, so
                                    // it covers exactly what loadBerita showed, at most 500 rows.
                                    iedit.clear();
                                    int jmlitem = lnberita.getChildCount();
                                    for (int i=0 ; i < jmlitem ; i++)
                                    {
                                        View vx = lnberita.getChildAt(i);
                                        ((LinearLayout)vx.findViewById(R.id.lnitemgberita)).setBackgroundColor(Color.GRAY); //set color utk itemnya berita
                                        TextView tvmore = vx.findViewById(R.id.tvigbmore); //ambil id berita
                                        iedit.add(tvmore.getText().toString());

                                        tvjumlah.setText("  "+String.valueOf(iedit.size())+"  ");
                                    }
                                }
                            });

                            tvunread.setBackgroundResource(R.drawable.gmarkunread);
                            tvhapus.setBackgroundResource(R.drawable.gdelete);
                            tvall.setBackgroundResource(R.drawable.gselectall);

                            lnheader.addView(tvjumlah);
                            lnheader.addView(tvunread);
                            lnheader.addView(tvhapus);
                            lnheader.addView(tvall);
                        }
                        // Set after the setup block so the check above can tell whether this press
                        // starts the session.
                        modedit = true;

                        if (iedit.indexOf(ids) < 0) //belum di list, masukan list
                        {
                            ((LinearLayout)v.findViewById(R.id.lnitemgberita)).setBackgroundColor(Color.GRAY);
                            iedit.add(ids);
                            tvjumlah.setText("  "+String.valueOf(iedit.size())+"  ");
                        }
                        else{
                            ((LinearLayout)v.findViewById(R.id.lnitemgberita)).setBackgroundResource(R.drawable.shpberita);
                            iedit.remove(iedit.indexOf(ids));
                            tvjumlah.setText("  "+String.valueOf(iedit.size())+"  ");
                            if (iedit.isEmpty()) setviewmodenormal();
                        }

                        // Returning true consumes the long press, so the normal click listener
                        // does not also fire.
                        return true;
                    }
                });

            }
            while (cursor.moveToNext());
        }
        // Cursor, database handle and helper are closed once the rows are built; the listeners
        // hold only the strings copied out of the cursor.
        cursor.close();
        sqldb.close();
        db.close();
    }

    /**
     * Builds n comma-separated ? markers for an IN list, so ids are bound rather than written into
     * the SQL; n = 3 gives "?,?,?" and n = 0 gives an empty string, which callers avoid by
     * checking the selection is not empty first.
     */
    private static String placeholders(int n)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++)
            sb.append(i == 0 ? "?" : ",?");
        return sb.toString();
    }

    /**
     * Returns the header to its normal form by re-adding the title and removing the count and
     * action views; it does not touch iedit or row colours, which loadBerita resets.
     */
    public static void setviewmodenormal()
    {
        modedit = false;
        lnheader.addView(tvgjudul);
        tvback.setBackgroundResource(R.drawable.back);
        lnheader.setBackgroundColor(Color.parseColor("#DDDDDD"));


        lnheader.removeView(tvjumlah);
        lnheader.removeView(tvunread);
        lnheader.removeView(tvhapus);
        lnheader.removeView(tvall);
    }

    /**
     * Asks the server for rows newer than the newest stored time, stores them, then either redraws
     * this screen or updates the unread counters on the group screen.
     */
    public static void getberita(final String nmtabel)
    {
        try
        {
            // The newest stored time for the table is sent as last_update, so the server returns
            // only later rows; the helper is closed before the request goes out.
            String lastupdate = "0";
            dbgroup db = new dbgroup(trx.con);
            if (nmtabel.equals("berita"))
                lastupdate = db.getLastupdateBerita();
            else
                lastupdate = db.getLastupdateAgenda();
            db.close();

            // lastupdate is URL-encoded because it comes from the database as text.
            String url = trx.urlGroup + "get/" + nmtabel + "/?last_update=" + Uri.encode(lastupdate);

            // A new client per call with a 90000 ms timeout; the response handler runs later,
            // after this method has returned.
            final com.loopj.android.http.AsyncHttpClient httpClient = new com.loopj.android.http.AsyncHttpClient();
            httpClient.setTimeout(90000);
            httpClient.get(trx.con, url, new com.loopj.android.http.AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] r) {
                    // The body is decoded with the platform default charset.
                    String resp = new String(r);
                    Log.d("respon "+nmtabel,resp);

                    try {
                        JSONObject json = new JSONObject(resp);

                        // A response without ok true stores nothing; rows come from an array named
                        // after the table, for example {"ok":true,"berita":[...]}.
                        if (json.getBoolean("ok")) {
                            JSONArray jsonArray = json.getJSONArray(nmtabel);

                            dbgroup db = new dbgroup(trx.con);

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject c = jsonArray.getJSONObject(i);

                                String id = c.getString("id");
                                // insertberita/insertagenda bind the values, so they go in as sent.
                                String waktu = c.getString("waktu");
                                String judul = c.getString("judul");
                                String isi = c.getString("isi");

                                // Agenda items need an extra waktu_kegiatan field; a missing field
                                // makes getString throw, which ends in the toast below with
                                // earlier items of the batch already inserted.
                                if (nmtabel.equals("berita"))
                                    db.insertberita(id, waktu, judul, isi);
                                else
                                {
                                    String waktu_kegiatan = c.getString("waktu_kegiatan");
                                    db.insertagenda(id, waktu, judul, isi,waktu_kegiatan);
                                }
                            }

                            db.close();

                            if (jsonArray.length() > 0)
                            {
                                // This screen is redrawn only when it shows this table (leaving edit
                                // mode first); otherwise the group screen's unread label is refreshed.
                                if (aktif && nmtabel.equals(jenisx)) {
                                    // setviewmodenormal must run before loadBerita, because
                                    // loadBerita clears modedit and would leave the header in edit
                                    // form.
                                    if (modedit) setviewmodenormal();
                                    loadBerita(nmtabel);
                                }
                                else if (group.aktif) {
                                    // When the group screen is showing instead, its unread label
                                    // for this table is set from a count of rows whose flag is
                                    // "-"; 3 such rows give "3 unread".
                                    db = new dbgroup(trx.con);

                                    if (nmtabel.equals("berita"))
                                    {
                                        String juml = db.getValueQuery("select count(*) from berita where flag='-'");
                                        group.tvcberita.setVisibility(View.VISIBLE);
                                        group.tvcberita.setText( juml + " unread");
                                    } else
                                    {
                                        String juml = db.getValueQuery("select count(*) from agenda where flag='-'");
                                        group.tvcagenda.setVisibility(View.VISIBLE);
                                        group.tvcagenda.setText( juml + " unread");
                                    }

                                    db.close();
                                }
                            }
                        }
                    } catch (Exception e) {
                        // JSON or database errors are shown as a toast with the exception message.
                        Toast.makeText(trx.con, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    // Network failures are only logged; the screen keeps the rows already stored.
                    e.printStackTrace();
                }
            });
        }
        catch (Exception e)
        {

        }
    }
}
