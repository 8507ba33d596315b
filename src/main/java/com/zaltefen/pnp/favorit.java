/*
 * Shows the saved favourite transactions from the local favorit table as a scrollable list and
 * lets the user search, relabel, delete or repeat each one. onCreate wires the views into static
 * fields, and onStart then either sends the user to the password screen when the session has timed
 * out or calls loadTabel. loadTabel runs the shared static query and builds one row per record,
 * with click handlers that capture that record's values. Repeating a purchase opens the
 * dialogTopup confirmation screen. Bill-type entries instead store an inquiry row and call
 * trx.getPPOBinquiry.
 */
package com.zaltefen.pnp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class favorit extends AppCompatActivity {
    /**
     * These views and contexts are static so that the static loadTabel can reach them; they are
     * only assigned in onCreate, so loadTabel must not run before the first onCreate.
     */
    static EditText edcari;
    static ImageButton btcari;
    public static ScrollView svhistori;
    static Context con;
    static Activity act;

    /**
     * Is true only between onStart and onStop, so other code can tell whether this screen is
     * visible.
     */
    public static Boolean aktif = false;

    /**
     * Stays static, so the last search filter survives until the next search replaces it.
     * loadTabel reads columns by index, so the column order here must not change.
     */
    public static String query = "select jenis,idpel,denom,hppel,nama from favorit";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lhistory);

        con=this;
        act = this;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        edcari = (EditText)findViewById(R.id.edHistoryCari);
        edcari.setHint("Input cari");
        svhistori = (ScrollView)findViewById(R.id.svHistory);

        TextView tvinfo = (TextView)findViewById(R.id.tvHistoryInfo);
        tvinfo.setText("");

        btcari = (ImageButton)findViewById(R.id.btHistoryCari);

        btcari.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each single quote is doubled so the input stays inside the SQL string
                        // literal; for example O'Neil becomes O''Neil.
                        String cari = edcari.getText().toString().replace("'", "''");
                        // Matches the text as a substring of any of the four columns; an empty
                        // search becomes '%%', which matches every row where at least one of those
                        // columns is not null.
                        query = "select jenis,idpel,denom,hppel,nama from favorit where idpel like '%"+cari+"%'" +
                                " or jenis like '%"+cari+"%'" +
                                " or nama like '%"+cari+"%'" +
                                " or denom like '%"+cari+"%' ";
                        loadTabel();
                    }
                }
        );


    }

    @Override
    public void onStart() {
        super.onStart();
        aktif = true;
        // Points the shared trx context at this screen; onCreateOptionsMenu builds its loader view
        // from it.
        trx.con = this;
        // Uses the session timeout rule. When the time since setting.tmLogout exceeds
        // setting.bataswaktu while setting.masuk is set, the password screen opens and this one
        // finishes. For example, with a limit of 300000 ms and a last touch 400000 ms ago, the
        // list is never loaded.
        if((System.currentTimeMillis()-setting.tmLogout>setting.bataswaktu)&&setting.masuk)
        {
            startActivity(new Intent(trx.con, password.class));
            finish();
        }
        else
            loadTabel();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        aktif = false;
    }

    @Override
    public void onUserInteraction() {
        // Renews the timestamp only while it is still inside the limit. Once the session has
        // expired, touches no longer extend it, so the next onStart or menu tap redirects to the
        // password screen.
        if((System.currentTimeMillis()-setting.tmLogout)<=setting.bataswaktu)
            setting.tmLogout = System.currentTimeMillis();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Stores the menu item in the shared trx.loader so other code can show it while work is
        // running. It starts hidden and always sits in the action bar when shown.
        trx.loader = menu.add("loader");
        trx.loader.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        ImageView iv = new ImageView(trx.con);
        iv.setImageResource(R.drawable.loader);
        iv.setClickable(true);
        trx.loader.setActionView(iv);
        trx.loader.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Checks the same timeout before handling any menu item, so even the back arrow leads to
        // the password screen after expiry.
        if((System.currentTimeMillis()-setting.tmLogout>setting.bataswaktu)&&setting.masuk)
        {
            startActivity(new Intent(trx.con, password.class));
            finish();
        }
        else
        {
            //noinspection SimplifiableIfStatement
            if (id == android.R.id.home) {
                finish();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds the whole list from the current query. Each row's handlers capture that row's
     * jenis, idpel, denom, hppel and nama, so later clicks act on the record as it was loaded.
     */
    public static void loadTabel()
    {
        // A ScrollView takes a single child, so the old content is removed and a fresh vertical
        // container holds all the rows.
        svhistori.removeAllViews();
        LinearLayout ln = new LinearLayout(con);
        ln.setOrientation(LinearLayout.VERTICAL);
        svhistori.addView(ln);

        DatabaseHandler dbTrx = new DatabaseHandler(con);

        SQLiteDatabase db = dbTrx.getWritableDatabase();

        // The indexes 0 to 4 below follow the column order of query: jenis, idpel, denom, hppel,
        // nama.
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst())
        {
            do
            {
                final String jenisx = cursor.getString(0);
                final String idpelx = cursor.getString(1);
                final String denomx = cursor.getString(2);
                final String hppelx = cursor.getString(3);
                final String nama = cursor.getString(4);

                View dtabel = LayoutInflater.from(con).inflate(R.layout.llaporan, null);

                ln.addView(dtabel);

                ((TextView) dtabel.findViewById(R.id.tvlapjenis)).setText(jenisx);
                ((TextView) dtabel.findViewById(R.id.tvlapidpel)).setText(idpelx);
                final TextView tvdenom = ((TextView) dtabel.findViewById(R.id.tvlapdenom));
                final TextView tvwaktu = ((TextView) dtabel.findViewById(R.id.tvlapwaktu));
                // A row without a label shows a fixed placeholder in the highlighted header.
                if(nama==null)
                    tvwaktu.setText("Belum ada label");
                else
                    tvwaktu.setText(nama);
                tvwaktu.setTextColor(Color.parseColor("#FFFFFF"));
                tvwaktu.setTypeface(null, Typeface.BOLD);
                    tvwaktu.setGravity(Gravity.CENTER);
                tvwaktu.setBackgroundResource(R.color.oranye);
                // This field shows the raw label, so it is left empty when nama is null.
                final TextView tvinfo = ((TextView) dtabel.findViewById(R.id.tvlapinfo1));
                tvinfo.setText(nama);
                final TextView tvlabel = ((TextView) dtabel.findViewById(R.id.tvlapinfo2));
                tvlabel.setText("Edit Label");
                tvlabel.setTextColor(Color.parseColor("#FFFFFF"));
                tvlabel.setBackgroundResource(R.drawable.stabelbiru);

                // Opens a text dialog prefilled with the current label; only the positive button
                // saves.
                tvlabel.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                final EditText edlabel = new EditText(con);
                                edlabel.setTextSize(30);
                                edlabel.setGravity(Gravity.CENTER);
                                edlabel.setHint("Nama Label");
                                if(nama!=null) edlabel.setText(nama);
                                edlabel.setBackgroundResource(R.drawable.sedittextnoborder);

                                AlertDialog.Builder builder = new AlertDialog.Builder(con);
                                builder.setTitle("Masukan Nama Label:").setView(edlabel).setPositiveButton("Simpan"
                                        , new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                DatabaseHandler dbLabel = new DatabaseHandler(con);
                                                // Rewrites the label of every favorit row that
                                                // shares this jenis, idpel and denom, with single
                                                // quotes doubled in each value.
                                                dbLabel.execQuery("update favorit set nama='"+edlabel.getText().toString().replace("'","''")+"' where jenis='"+ jenisx.replace("'","''")+"' and idpel='"+idpelx.replace("'","''")+"' and denom='"+denomx.replace("'","''")+"'");
                                                dbLabel.close();
                                                // Both views are updated in place instead of calling
                                                // loadTabel, so the list keeps its position.
                                                tvwaktu.setText(edlabel.getText().toString());
                                                tvinfo.setText(edlabel.getText().toString());
                                            }
                                        }).setNegativeButton("Batal", null);
                                builder.show();
                            }
                        }
                );

                final TextView tvdetail = ((TextView) dtabel.findViewById(R.id.btLapdetail));
                ((TextView) dtabel.findViewById(R.id.tvlapstatus)).setText(hppelx);

                // Only Transfer Saldo amounts are formatted as currency. "50000" is parsed to
                // 50000.0 and formatted, while a text such as "abc" fails to parse and is shown as
                // it is.
                if(jenisx.equals("Transfer Saldo"))
                {
                    String denom = "";
                    try
                    {
                        denom = Enkrip.toCurencystring(Double.parseDouble(cursor.getString(2)));
                    }
                    catch (Throwable t)
                    {
                        denom = cursor.getString(2);
                    }
                    tvdenom.setText(denom);
                }
                else
                    tvdenom.setText(cursor.getString(2));

                final TextView tvhps = ((TextView) dtabel.findViewById(R.id.tvlaptrxid));


                // Acts as the delete control for this row.
                tvhps.setText("     X   ");
                tvhps.setTextColor(Color.RED);
                tvhps.setBackgroundResource(R.color.oranye);

                tvhps.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                final Button btYes;
                                final Button btNo;
                                final TextView edJudul;
                                final TextView tvPesan;

                                // Replaces this whole screen's layout with the confirmation
                                // layout. Both buttons finish the activity, so the user leaves the
                                // favourites screen whether or not the row is deleted.
                                act.setContentView(R.layout.ldialog);

                                edJudul = (TextView) act.findViewById(R.id.edDialogJudul);
                                tvPesan = (TextView) act.findViewById(R.id.tvDialogPesan);
                                btYes = (Button) act.findViewById(R.id.btDialogOK);
                                btNo = (Button) act.findViewById(R.id.btDialogBatal);

                                edJudul.setText("Konfimasi Hapus");
                                tvPesan.setGravity(Gravity.CENTER);
                                tvPesan.setText("Apakah anda ingin menghapus data ini?");
                                btYes.setText("YA");
                                btNo.setText("TIDAK");

                                btNo.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        act.finish();
                                    }
                                });

                                btYes.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        DatabaseHandler dbTrx  = new DatabaseHandler(con);
                                        // Deletes every favorit row that matches this row's jenis,
                                        // idpel and denom.
                                        dbTrx.execQuery("delete from favorit where jenis= '"+jenisx.replace("'","''")+"' and idpel= '"+idpelx.replace("'","''")+"' and denom='"+denomx.replace("'","''")+"'");
                                        dbTrx.close();

                                        act.finish();
                                    }
                                });
                            }
                        }
                );

                tvdetail.setText("Beli/Bayar");
                tvdetail.setBackgroundResource(R.drawable.stabelijo);

                tvdetail.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // These kinds are bought again directly through the confirmation
                                // screen. The inner branches are tested in order, so for example a
                                // jenis of "MKIOS.GAME" takes the MKIOS branch, not the voucher
                                // branch.
                                if(jenisx.equals("Transfer Saldo")||jenisx.equals("TOPUP")||jenisx.contains("MKIOS.")||jenisx.contains("GAME")||jenisx.contains("VOUCHER")||jenisx.equals("FISIK"))
                                {
                                    DatabaseHandler dbTrx = new DatabaseHandler(con);
                                    // getMaxId supplies the id that travels to the confirmation
                                    // screen as idtrx.
                                    String idTrx = dbTrx.getMaxId();
                                    dbTrx.close();
                                    Intent intent = new Intent();
                                    intent.setClass(con, dialogTopup.class);

                                    intent.putExtra("trxid","");
                                    intent.putExtra("tujuan", idpelx);
                                    intent.putExtra("denom", denomx);
                                    intent.putExtra("idtrx", idTrx);
                                    intent.putExtra("info1", "-");
                                    intent.putExtra("info2", "[-]");

                                    if(jenisx.equals("TOPUP"))
                                    {
                                        intent.putExtra("pesan", "Tujuan  : " + idpelx + "\nDenom   : " + denomx + "\nApakah Anda ingin topup ?");
                                        intent.putExtra("jenis", "TOPUP");
                                        intent.putExtra("judul", "Konfirmasi Topup");
                                        con.startActivity(intent);
                                    }
                                    else if(jenisx.equals("FISIK"))
                                    {
                                        intent.putExtra("pesan", "Kode  : " + idpelx + "\njumlah beli : " + denomx + "\nApakah Anda ingin beli voucher fisik ini ?");
                                        intent.putExtra("jenis", "FISIX");
                                        intent.putExtra("judul", "Konfirmasi beli Voucher Fisik");
                                        con.startActivity(intent);
                                    }
                                    else if(jenisx.equals("Transfer Saldo"))
                                    {
                                        intent.putExtra("pesan", "Tujuan  : " + idpelx + "\nNominal : " + denomx + "\nApakah Anda ingin Transfer Saldo ?");
                                        intent.putExtra("jenis", "Transfer Saldo");
                                        intent.putExtra("judul", "Konfirmasi Transfer Saldo");
                                        con.startActivity(intent);
                                    }
                                    else if(jenisx.contains("MKIOS."))
                                    {
                                        intent.putExtra("pesan", "Tujuan  : " + idpelx + "\nJumlah   : " + denomx + "\nApakah Anda ingin beli " + jenisx + " ?");
                                        intent.putExtra("jenis", jenisx);
                                        intent.putExtra("judul", "Konfirmasi beli MKIOS");
                                        con.startActivity(intent);
                                    }
                                    else if(jenisx.contains("GAME")||jenisx.contains("VOUCHER"))
                                    {
                                        intent.putExtra("pesan", "Tujuan  : " + idpelx + "\nDenom   : " + denomx + "\nApakah Anda ingin beli Voucher ini ?");
                                        intent.putExtra("jenis", "VOUCHER");
                                        intent.putExtra("judul", "Konfirmasi beli Voucher");
                                        con.startActivity(intent);
                                    }

                                    // Only the first active list among ppob, Topup and History is
                                    // refreshed.
                                    if(ppob.aktif) ppob.loadTabel();
                                    else if(Topup.aktif) Topup.loadTabel();
                                    else if(History.aktif) History.loadTabel();

                                    // Closes the favourites screen so that going back from the
                                    // confirmation does not return here.
                                    act.finish();
                                }
                                else
                                {

                                    String hppel = hppelx;
                                    // A missing or blank phone value is replaced with a fixed
                                    // fallback before it is stored and sent.
                                    if(hppel==null||hppel.trim().equals("")) hppel = "081";

                                    DatabaseHandler dbTrx = new DatabaseHandler(con);
                                    String idTrx = dbTrx.getMaxId();

                                    // Records the inquiry under idTrx with status 'inquiry' before
                                    // the request is sent; each text value has its single quotes
                                    // doubled.
                                    dbTrx.execQuery("insert or replace into transaksi(id,jenis,nomor,denom,status,hppel) " +
                                            "values(" + idTrx + ",'" + jenisx.replace("'","''") + "','" + idpelx.replace("'","''") + "','" + denomx.replace("'","''") + "','inquiry','" + hppel.replace("'","''") + "')");
                                    dbTrx.close();

                                    // Sends the inquiry after the row exists. Unlike the branch
                                    // above, this one leaves the favourites screen open.
                                    trx.getPPOBinquiry(jenisx, idpelx, hppel, idTrx);

                                    if (ppob.aktif) ppob.loadTabel();
                                    else if (Topup.aktif) Topup.loadTabel();
                                    else if (History.aktif) History.loadTabel();
                                }
                            }
                        }
                );



            } while (
                    cursor.moveToNext());
        }
        // The cursor, the database and its helper are all closed after the rows are built; the
        // handlers open their own DatabaseHandler when clicked.
        cursor.close();
        db.close();
        dbTrx.close();
    }
}
