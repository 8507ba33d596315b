package com.zaltefen.pnp;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

// -----------------------------------------------------------------------------------------------------------------------------
// ppobBayar: layar konfirmasi bayar PPOB/PLN setelah inquiry.
// Mode data: stringextra "respon" (JSON inquiry), "hppel", "idpel".
// Komponen: ActionBar "PPOB <produk>", LinearLayout lninfo+TextView tvinfo (ringkasan baris JSON),
//   btbayar (simpan transaksi + panggil getPPOBBayar atau PLNTokenBayar), btbatal (finish).
//   Bayar: cek session expire, ambil MaxId, insert or replace ke tabel transaksi,
//   jenis PLN -> PLNTokenBayar(idtrx,idpel,...), lainnya -> getPPOBBayar(idtrx,billid,trxid).
// Harga format via Enkrip.toCurencyConvert(double).
// -----------------------------------------------------------------------------------------------------------------------------
public class ppobBayar extends AppCompatActivity {
	/**
	 * Static state is overwritten by each new instance, so only one confirmation screen is
	 * expected at a time.
	 */
	static Context con;
	public static Boolean aktif = false;
	static LinearLayout lninfo;
	private static String respon = null; // respon inquiry PPOB
	private static String harga = ""; // harga dari respon
	private static String hppel = "";
	private static String idpel; // nomor pelanggan
	private static String tagihan; // total tagihan
	public static TextView tvinfo;
	public static Button btbayar;
	public static Button btbatal;
	private static ActionBar actionbar;
	private static String jenis; // produk PPOB
	private static String trxid; // id transaksi
	private static String billid; // nomor tagihan PPOB

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lppobbayar);
		con = this;
		Bundle b = getIntent().getExtras();
		// respon carries PPOB inquiry JSON; hppel and idpel are the PLN values; any of them may be
		// null.
		respon = b.getString("respon"); // ppob
		// values read from the response below start empty, so none is left from a previous one
		trxid = billid = tagihan = jenis = null;
		harga = "";
		hppel = b.getString("hppel"); // pln
		idpel = b.getString("idpel"); // pln
		actionbar = getSupportActionBar();

		lninfo = (LinearLayout) findViewById(R.id.lnPPOBbayarinfo);
		tvinfo = (TextView) findViewById(R.id.tvPPOBBayarinfo);
		// ringkasan respon ke teks baris per kolom
		if (respon != null) {
			try {
				JSONObject jo = new JSONObject(respon);
				String inf = "";
				// Keys are walked in the JSON object's own order; trx_id, bill_id, tagihan and
				// harga are kept in fields instead of printed in the loop.
				for (int i = 0; i < jo.length(); i++) {
					String nama = jo.names().getString(i);
					if (nama.equals("trx_id")) {
						trxid = jo.getString("trx_id");
					} else if (nama.equals("bill_id")) {
						billid = jo.getString("bill_id");
					} else if (nama.equals("tagihan")) {
						// Numeric amounts are formatted as currency; a value that is not a number
						// is shown as received.
						try {
							tagihan = Enkrip.toCurencyConvert(jo.getDouble("tagihan"));
						} catch (Exception e) {
							tagihan = jo.getString("tagihan");
						}
					} else if (nama.equals("harga")) {
						try {
							harga = Enkrip.toCurencyConvert(jo.getDouble("harga"));
						} catch (Exception e) {
							harga = jo.getString("harga");
						}
					} else if (nama.equals("produk")) {
						jenis = jo.getString("produk");
						actionbar.setTitle("PPOB " + jenis);
						// The product line is put at the top of the summary regardless of where
						// the key appears.
						inf = nama.toUpperCase() + "  : " + jenis + "\n" + inf;
					} else if (nama.equals("ok") || nama.equals("status")) {
						//skip
					} else {
						inf = inf + nama.toUpperCase() + "  : " + jo.getString(nama) + "\n";
					}
				}
				// The price and bill lines are appended only when a tagihan key was present.
				if (tagihan != null) {
					inf += "HARGA  : " + harga + "\nTAGIHAN  : " + tagihan;
				}
				tvinfo.setText(inf);
			} catch (Exception e) {
				// On a parse failure the raw response is shown so the user still sees the data.
				Toast.makeText(con, "gagal parsing : " + e.getMessage(), Toast.LENGTH_LONG).show();
				tvinfo.setText(respon);
			}
		}

		btbayar = (Button) findViewById(R.id.btPPOBbayarbayar);
		btbayar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same session rule as onStart, checked again because time may pass while the
				// screen stays open.
				if (((System.currentTimeMillis() - setting.tmLogout) > setting.bataswaktu) && setting.masuk) { // sesi expire -> ke password
					startActivity(new Intent(trx.con, password.class));
					finish();
				} else {
					DatabaseHandler dbh = new DatabaseHandler(con); // ambil id transaksi baru
					// The first handler is closed after taking the id and a second one opened for
					// the write.
					String idtrx = dbh.getMaxId();
					dbh.close();
					dbh = new DatabaseHandler(con);
					SQLiteDatabase db = dbh.getWritableDatabase();
					// Double quotes are doubled before the response is stored in the info column.
					String info = respon == null ? "" : respon.replace("\"", "\"\""); // petik ganda digandakan sebelum disimpan
					// Products whose name contains "PLN." take the token path; all others, and a
					// screen without a product, take the generic PPOB path with bill and transaction ids.
					if (String.valueOf(jenis).contains("PLN.")) { // simpan transaksi lalu bayar PLN
						// Values other than the id are bound as parameters; String.valueOf turns a
						// null into the text "null".
						db.execSQL("insert or replace into transaksi(id,jenis,nomor,denom,info) values(" + idtrx + ",?,?,?,'')", new Object[]{jenis, String.valueOf(idpel), String.valueOf(hppel)});
						trx.PLNTokenBayar(idtrx, idpel, jenis, hppel);
					} else {
						db.execSQL("insert or replace into transaksi(id,jenis,nomor,denom,trx_id,info) values(" + idtrx + ",?,?,?,?,?)", new Object[]{jenis, String.valueOf(idpel), String.valueOf(billid), String.valueOf(trxid), info});
						trx.getPPOBBayar(idtrx, billid, trxid);
					}
					db.close();
					dbh.close();
				}
				// Runs on both branches, so the screen closes whether payment was sent or the
				// session expired.
				finish(); // tutup layar konfirmasi
			}
		});

		btbatal = (Button) findViewById(R.id.btPPOBbayarkeluar);
		btbatal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish(); // tutup tanpa bayar
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		aktif = true;
		trx.con = ppobBayar.this; // ganti con
		if (((System.currentTimeMillis() - setting.tmLogout) > setting.bataswaktu) && setting.masuk) { // sesi expire + sudah login -> balik ke password
			startActivity(new Intent(trx.con, password.class));
			finish();
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		aktif = false;
	}

	@Override
	public void onUserInteraction() {
		if (((System.currentTimeMillis() - setting.tmLogout) <= setting.bataswaktu)) { // masih aktif -> perbarui waktu terakhir
			setting.tmLogout = System.currentTimeMillis();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Exposes the loader item through trx.loader so trx can toggle it while a request runs.
		trx.loader = menu.add("loader");
		trx.loader.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		// Set an icon in the ActionBar
		ImageView iv = new ImageView(trx.con);
		iv.setImageResource(R.drawable.loader);
		iv.setClickable(true);
		trx.loader.setActionView(iv);
		trx.loader.setVisible(false);
		return true;
	}

}
