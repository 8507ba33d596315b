package com.zaltefen.pnp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

// -----------------------------------------------------------------------------------------------------------------------------
// poin: layar daftar denom reward untuk tukar poin pelanggan.
// Komponen: LinearLayout lnpoin (wadah list denom dari JSON setting.listpoin),
//   TextView tvpoin (total poin pelanggan "POIN ANDA\n%poinReward"),
//   Button btkeluar (finish=kembali).
//   Klik denom -> insert transaksi jenis='TUKAR POIN' (denom=kode), panggil trx.TukarPoin.
// JSON listpoin: {"produk":[{"kode":"...","nama":"...","poin":"..."}, ...]}.
// Class var: con, act, aktif (true selama layar tampil).
// -----------------------------------------------------------------------------------------------------------------------------
public class poin extends AppCompatActivity {
	/**
	 * Shared across instances; the static views and context point at the most recently created
	 * screen, so loadreward() only works after onCreate has run.
	 */
	static Context con;
	static LinearLayout lnpoin;
	static TextView tv;
	static TextView tvpoin;
	static Button btkeluar;
	public static Activity act;
	/**
	 * Set true in onStart and false in onStop, so it reflects visibility rather than existence.
	 */
	static public Boolean aktif = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lpoinreward);
		con = this;
		act = this;

		lnpoin = (LinearLayout) findViewById(R.id.lnpoinlist);
		tvpoin = (TextView) findViewById(R.id.tvpoinreward);
		// Shows the points total read at creation; trx.hasilBeli writes the total after a redeem.
		tvpoin.setText("POIN ANDA\n" + setting.poinReward);

		// tombol keluar -> tutup layar ini
		btkeluar = (Button) findViewById(R.id.btpoinKeluar);
		btkeluar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	public void onStart() {
		super.onStart();
		aktif = true;
		// Points trx at this screen so later trx calls use the visible activity as their context.
		trx.con = poin.this; // ganti con
		// A session is expired when more than setting.bataswaktu milliseconds (300000 = 5 minutes)
		// have passed since the last interaction; the check applies only once setting.masuk is
		// true.
		if (((System.currentTimeMillis() - setting.tmLogout) > setting.bataswaktu) && setting.masuk) { // sesi expire + sudah login -> balik ke password
			startActivity(new Intent(trx.con, password.class));
			finish();
		} else {
			loadreward();
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		aktif = false;
	}

	@Override
	public void onUserInteraction() {
		// Refreshes the timestamp only while the session is still valid, so touching an expired
		// screen cannot revive it.
		if (((System.currentTimeMillis() - setting.tmLogout) <= setting.bataswaktu)) { // masih aktif -> perbarui waktu terakhir
			setting.tmLogout = System.currentTimeMillis();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Stores the menu item in trx.loadertrx so trx can show or hide the loader icon; it starts
		// hidden.
		trx.loadertrx = menu.add("loader");
		trx.loadertrx.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		// Set an icon in the ActionBar
		ImageView iv = new ImageView(trx.con);
		iv.setImageResource(R.drawable.loader);
		iv.setClickable(true);
		trx.loadertrx.setActionView(iv);
		trx.loadertrx.setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Rebuilds the list from scratch each time, so calling it from every onStart does not
	 * duplicate rows.
	 */
	public static void loadreward() { // bangun list denom reward dari JSON setting.listpoin
		lnpoin.removeAllViews(); // kosongkan list
		// Any parse error, including an empty setting.listpoin or a missing "produk" array, is
		// shown as a toast and leaves the list empty or partly filled.
		try {
			JSONObject obj = new JSONObject(setting.listpoin);
			JSONArray arr = obj.getJSONArray("produk");

			// loop tiap denom dalam array produk
			for (int i = 0; i < arr.length(); i++) {
				obj = arr.getJSONObject(i);
				// Rows are added before their fields are read, so a row whose JSON lacks a key
				// stays in the list half filled and stops the loop there.
				View ldenom = LayoutInflater.from(con).inflate(R.layout.ldenom, null);
				lnpoin.addView(ldenom);
				TextView kode = (TextView) ldenom.findViewById(R.id.tvdenomkode);
				final String skode = obj.getString("kode");
				String snama = obj.getString("nama");
				final String sharga = obj.getString("poin");
				kode.setText(skode);
				TextView nama = (TextView) ldenom.findViewById(R.id.tvdenominfo);
				nama.setText(snama);
				TextView keterangan = (TextView) ldenom.findViewById(R.id.tvdenomharga);
				keterangan.setText("Tukar Poin:");
				TextView harga = (TextView) ldenom.findViewById(R.id.btdenomharga);
				harga.setText(sharga);

				harga.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// klik denom reward -> simpan transaksi lalu TukarPoin
						DatabaseHandler dbh = new DatabaseHandler(con);
						// The new row id comes from getMaxId and is passed to trx.TukarPoin so the
						// reply can be matched to this row.
						String idtrx = dbh.getMaxId();
						// Single quotes are doubled so user, code, name and points stay inside
						// their SQL string literals; the points are stored wrapped in brackets in
						// info2.
						dbh.execQuery("insert or replace into transaksi(id,jenis,nomor,denom,info,info1,info2) values (" + idtrx + ",'TUKAR POIN','" + trx.user.replace("'", "''") + "','" + skode.replace("'", "''") + "','','" + snama.replace("'", "''") + "','[" + sharga.replace("'", "''") + "]')");
						dbh.close();
						trx.TukarPoin(skode, idtrx);
					}
				});

			}
		} catch (Throwable tx) {
			Toast.makeText(con, tx.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

}
