/*
 * onCreate requests the POIN list, and each product in the reply becomes one row through hadiah.
 * Tapping a row's points button checks the member number, stores a TUKAR POIN transaksi row, sends
 * TUKARPOIN and passes the reply to trx.hasilBeli with that row's id. onStart and
 * onUserInteraction apply the same idle timeout as Topup, using setting.tmLogout and
 * setting.bataswaktu.
 */
package com.zaltefen.pnp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

// -----------------------------------------------------------------------------------------------------------------------------
// petugasReward: petugas reward menukar poin milik member lain (nomor member + hadiah dari daftar poin).
// -----------------------------------------------------------------------------------------------------------------------------
public class petugasReward extends AppCompatActivity {
    /**
     * Static so that hadiah inflates rows and shows toasts with this activity. It is set before
     * the POIN request is sent.
     */
    static Context con;
    EditText edmember;
    LinearLayout lnlist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lpetugasreward);
        con = this;
        trx.con = this;
        setTitle("Petugas Reward");
        edmember = (EditText) findViewById(R.id.edpetugasmember);
        lnlist = (LinearLayout) findViewById(R.id.lnpetugaslist);
        ((Button) findViewById(R.id.btpetugaskeluar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Rows appear only when the reply arrives, so the list stays empty until then. No ok field
        // is checked before the produk array is read.
        trx.daftar("POIN", new trx.Balasan() {
            @Override
            public void terima(JSONObject jo) throws Exception {
                JSONArray a = jo.getJSONArray("produk");
                for (int i = 0; i < a.length(); i++) hadiah(a.getJSONObject(i));
            }
        });
    }

    void hadiah(JSONObject p) throws Exception {
        // poin is kept as text. It is shown on the button and stored in brackets in info2; for
        // example, 500 is stored as [500].
        final String kode = p.getString("kode"), nama = p.getString("nama"), spoin = p.getString("poin");
        View v = LayoutInflater.from(con).inflate(R.layout.ldenom, lnlist, false);
        lnlist.addView(v);
        ((TextView) v.findViewById(R.id.tvdenomkode)).setText(kode);
        ((TextView) v.findViewById(R.id.tvdenominfo)).setText(nama);
        ((TextView) v.findViewById(R.id.tvdenomharga)).setText("Tukar Poin:");
        TextView bt = (TextView) v.findViewById(R.id.btdenomharga);
        bt.setText(spoin);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at tap time. Only an empty value is rejected, so any other text is sent as
                // the member number.
                String member = edmember.getText().toString().trim();
                if (member.equals("")) {
                    Toast.makeText(con, "Nomor member masih kosong", Toast.LENGTH_LONG).show();
                    return;
                }
                DatabaseHandler db = new DatabaseHandler(con);
                final String idtrx = db.getMaxId();
                // The row is written before the request, with jenis TUKAR POIN and an empty info.
                // Its id is sent as idtrx and later passed to hasilBeli.
                db.getWritableDatabase().execSQL("insert or replace into transaksi(id,jenis,nomor,denom,info,info1,info2) values(?,'TUKAR POIN',?,?,'',?,?)",
                        new Object[]{idtrx, member, kode, nama, "[" + spoin + "]"});
                db.close();
                trx.startDialogProses("Tunggu Respon Server");
                trx.kirim("TUKARPOIN", new trx.Balasan() {
                    @Override
                    public void terima(JSONObject jo) throws Exception {
                        // The reply is passed on together with the id of the row written above.
                        trx.hasilBeli(idtrx, jo, true);
                    }
                }, "kode", kode, "idtrx", idtrx, "member", member);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        trx.con = this;
        // Same idle check as Topup: once the limit has passed while logged in, the password screen
        // opens and this one closes. Unlike Topup, nothing is reloaded when the check passes.
        if ((System.currentTimeMillis() - setting.tmLogout) > setting.bataswaktu && setting.masuk) {
            startActivity(new Intent(trx.con, password.class));
            finish();
        }
    }

    @Override
    public void onUserInteraction() {
        // tmLogout is refreshed only before the limit is reached, so an expired session stays
        // expired until the password is entered.
        if ((System.currentTimeMillis() - setting.tmLogout) <= setting.bataswaktu) {
            setting.tmLogout = System.currentTimeMillis();
        }
    }
}
