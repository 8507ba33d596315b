/*
 * Keeps shared login state (user, password, chalkey), balance fields and MKIOS lists, and sends
 * every server command. Each request goes through kirim, which posts a signed JSON object to
 * urlServer and passes the parsed reply to a Balasan. minta and beli first require a chalkey: if
 * it is empty they request one through getChalkey and drop the current request. Replies update
 * static fields, the local tables transaksi, voucher, komplain, produk and settings, and refresh
 * whichever screens report aktif. con must hold a live Context before any call, because toasts,
 * dialogs and activities start from it.
 */
package com.zaltefen.pnp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zaltefen.HttpSend;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

// -----------------------------------------------------------------------------------------------------------------------------
// trx: status login bersama dan semua perintah ke server (static).
// -----------------------------------------------------------------------------------------------------------------------------
public class trx {
	/**
	 * Context used for every toast, dialog, database and activity start; screens overwrite it in
	 * onCreate and onStart.
	 */
	public static Context con;
	public static String urlGroup = "https://app.example/pnp/api/";
	public static String urlServer = "";
	public static String user = "";
	public static String password = "";
	/**
	 * An empty chalkey means no key has been obtained yet. getChalkey fills it and stores
	 * rchalkey, derived by Enkrip.StringReserve; both enter every signature.
	 */
	public static String chalkey = "";
	public static String rchalkey = "";
	public static String poins = "";
	public static Double SALDO = 0.0;
	public static Double komisi = 0.0;
	public static Double hutang = 0.0;
	/**
	 * Schedule count, set by COUNTJADWAL and by the list refresh after TAMBAHJADWAL.
	 */
	public static int cjadwal = 0;
	/**
	 * Cleared when getSaldo starts and set once cekNilaiTukar finds the configured currency.
	 */
	public static boolean bsaldo = false;
	public static MenuItem loader;
	public static MenuItem loadertrx;
	public static MenuItem loaderMain;
	/**
	 * Main-thread handler on which the runnable below is posted.
	 */
	public static Handler handler = new Handler(Looper.getMainLooper());
	public static Runnable runnable;
	/**
	 * Five parallel lists filled by ppob.stokMkios; one index refers to the same MKIOS product in
	 * each list.
	 */
	public static List<String> mkioskode = new ArrayList<String>();
	public static List<String> mkiosdetail = new ArrayList<String>();
	public static List<Double> mkiosjumlah = new ArrayList<Double>();
	public static List<Double> mkiosharga = new ArrayList<Double>();
	public static List<Double> mkiosmarkup = new ArrayList<Double>();

	/**
	 * At most one progress dialog is tracked; starting a new one dismisses the previous one.
	 */
	private static ProgressDialog dialogProses;

	/** Balasan server yang sudah dibaca sebagai JSON, ok atau tidak. */
	interface Balasan {
		void terima(JSONObject jo) throws Exception;
	}

	// ---- proses dan akun ----
	public static void startDialogProses(String pesan) {
		stopDialogProses();
		dialogProses = ProgressDialog.show(con, "", pesan, true, false);
	}

	public static void stopDialogProses() {
		if (dialogProses != null) {
			// Any exception from dismiss is ignored, and the reference is cleared either way.
			try {
				dialogProses.dismiss();
			} catch (Exception e) {}
			dialogProses = null;
		}
	}

	public static void startAnimation() {
		if (loader != null) {
			loader.setVisible(true);
			View v = loader.getActionView();
			if (v != null) {
				v.startAnimation(AnimationUtils.loadAnimation(con, R.anim.animloader));
			}
		}
	}

	public static void stopAnimation() {
		if (loader != null) {
			View v = loader.getActionView();
			if (v != null) {
				v.clearAnimation();
			}
			loader.setVisible(false);
		}
	}

	static void pesan(String isi) {
		Toast.makeText(con, isi, Toast.LENGTH_LONG).show();
	}

	/**
	 * Kirim perintah ke urlServer: {"command","user",<kv berurutan>,"sign"} dengan
	 * sign = MD5(chalkey+" "+user+" "+nilai kv+" "+password+" "+rchalkey).
	 * Balasan (ok maupun tidak) diteruskan ke balasan; gagal koneksi cukup diberi pesan.
	 */
	static void kirim(String command, final Balasan balasan, String... kv) {
		try {
			JSONObject jo = new JSONObject();
			jo.put("command", command);
			jo.put("user", user);
			// The signature covers only the values, in order, and not the keys or the command. For
			// example, kv ("tujuan","0812","denom","5") signs chalkey+" "+user+" 0812 5
			// "+password+" "+rchalkey.
			String sign = chalkey + " " + user;
			// kv must be key/value pairs of even length; the JSON keys and the signature use the
			// same order.
			for (int i = 0; i < kv.length; i += 2) {
				jo.put(kv[i], kv[i + 1]);
				sign += " " + kv[i + 1];
			}
			jo.put("sign", Enkrip.MD5(sign + " " + password + " " + rchalkey));
			HttpSend http = new HttpSend();
			// Requests wait up to 90 seconds before onFailure runs.
			http.setTimeout(90000);
			http.post(con, urlServer, jo.toString(), "application/json", new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// Progress indicators are cleared before the callback runs, so a dialog the
					// callback opens is not dismissed right after.
					stopDialogProses();
					stopAnimation();
					try {
						// Any exception from parsing or from the callback, such as a missing key
						// in getString, ends in the same "unknown response" toast.
						balasan.terima(new JSONObject(new String(responseBody)));
					} catch (Exception e) {
						pesan("Respon server tidak dikenal");
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					stopDialogProses();
					stopAnimation();
					pesan("Koneksi ke server gagal");
				}
			});
		} catch (Exception e) {
			stopDialogProses();
		}
	}

	/** Minta chalkey baru; pemanggil mengulang perintahnya sendiri setelah kunci tersimpan. */
	public static void getChalkey() {
		try {
			JSONObject jo = new JSONObject();
			jo.put("command", "CHALKEY");
			jo.put("user", user);
			// CHALKEY is signed with user and password alone, because no chalkey exists yet.
			jo.put("sign", Enkrip.MD5(user + " " + password));
			startDialogProses("Tunggu Koneksi Server");
			HttpSend http = new HttpSend();
			http.setTimeout(90000);
			http.post(con, urlServer, jo.toString(), "application/json", new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					stopDialogProses();
					try {
						JSONObject r = new JSONObject(new String(responseBody));
						if (r.getBoolean("ok")) {
							chalkey = r.getString("chalkey");
							rchalkey = Enkrip.StringReserve(chalkey);
							DatabaseHandler db = new DatabaseHandler(con);
							// The key is persisted in settings as well as kept in memory.
							db.insertSetting("chalkey", chalkey);
							db.close();
							pesan("Koneksi server siap, silakan ulangi");
							// getSaldoBaru returns early while chalkey is empty, so the home
							// header is refreshed here once the key arrives.
							if (Fhome.aktif) getSaldoBaru();
						} else {
							pesan(r.getString("message"));
						}
					} catch (Exception e) {
						pesan("Respon server tidak dikenal");
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					stopDialogProses();
					pesan("Koneksi ke server gagal");
				}
			});
		} catch (Exception e) {
			stopDialogProses();
		}
	}
	/** Saldo untuk layar Main lama: isi Main.tvsaldo/tvmember bila ada. */
	public static void getSaldo() {
		// Unlike getSaldoBaru, this sends even with an empty chalkey.
		bsaldo = false;
		kirim("SALDO", new Balasan() {
			public void terima(JSONObject jo) throws Exception {
				if (!bacaSaldo(jo)) return;
				if (Main.tvmember != null) Main.tvmember.setText(user);
				if (Main.tvsaldo != null) Main.tvsaldo.setText(Enkrip.toCurencyConvert(SALDO));
			}
		});
	}

	/** Saldo, komisi dan hutang untuk kepala Fhome. */
	public static void getSaldoBaru() {
		// Requests are skipped while chalkey is empty; the getChalkey success path calls this
		// again when Fhome is active.
		if (chalkey.equals("")) return; // Mainc sedang meminta chalkey; saldo diminta lagi setelah kunci tiba
		kirim("SALDO", new Balasan() {
			public void terima(JSONObject jo) throws Exception {
				if (!bacaSaldo(jo)) return;
				if (Fhome.tvsaldo != null) Fhome.tvsaldo.setText(Enkrip.toCurencyConvert(SALDO));
				if (Fhome.tvkomisi != null) Fhome.tvkomisi.setText(Enkrip.toCurencyConvert(komisi));
				if (Fhome.tvhutang != null) Fhome.tvhutang.setText(Enkrip.toCurencyConvert(hutang));
				if (Fhome.btmkios != null) Fhome.btmkios.setVisibility(setting.tampilMkiosHybrid ? View.VISIBLE : View.GONE);
			}
		});
	}

	/** Balasan SALDO: {"ok","saldo","komisi","hutang","poin","hak"}; false (dengan pesan) bila tidak ok. */
	private static boolean bacaSaldo(JSONObject jo) throws Exception {
		// A reply that is not ok shows the server message and leaves all balance fields unchanged.
		if (!jo.getBoolean("ok")) {
			pesan(jo.getString("message"));
			return false;
		}
		SALDO = jo.getDouble("saldo");
		komisi = jo.optDouble("komisi", 0);
		hutang = jo.optDouble("hutang", 0);
		// Points are kept both as text and as an int; both default when absent (the string to "0",
		// the int to 0).
		poins = jo.optString("poin", "0");
		setting.poinReward = jo.optInt("poin", 0);
		// menu yang boleh dipakai member ini
		JSONObject hak = jo.optJSONObject("hak");
		// If "hak" is absent, the previous permission flags stay as they were.
		if (hak != null) {
			setting.transfermember = hak.optBoolean("transfermember");
			setting.daftarmember = hak.optBoolean("daftarmember");
			setting.groupowner = hak.optBoolean("groupowner");
			setting.petugasReward = hak.optBoolean("petugasreward");
			setting.tampilMkiosHybrid = hak.optBoolean("mkioshybrid");
		}
		return true;
	}

	// ---- pembelian ----
	static {
		// jalan ulang berkala (mkios memasangnya 30 detik setelah pembelian terakhir): cek transaksi pending
		runnable = new Runnable() {
			@Override
			public void run() {
				cekSemuaPending();
			}
		};
	}

	/** Denom satu kategori untuk nomor tujuan, tampil di Topup.lntopup. */
	public static void getDenomKategori(final String tujuan, String kodeKategori) {
		// Denominations for a specific target; they are discarded if the Topup screen is no longer
		// active.
		minta("DENOM", jo -> {
			if (Topup.aktif) Topup.isiDenom(tujuan, jo.getJSONArray("produk"));
		}, "tujuan", tujuan, "kategori", kodeKategori);
	}

	public static void Topup(String tujuan, String denom, String idtrx) {
		beli("TOPUP", idtrx, true, "tujuan", tujuan, "denom", denom, "idtrx", idtrx);
	}

	public static void Transfer(String tujuan, String nominal, String idtrx) {
		beli("TRANSFER", idtrx, true, "tujuan", tujuan, "nominal", nominal, "idtrx", idtrx);
	}

	public static void getListFisik() {
		daftar("FISIK", jo -> {
			Intent i = new Intent(con, fisik.class);
			i.putExtra("respon", jo.toString());
			con.startActivity(i);
		});
	}

	public static void voucerFisik(String kode, String jumlah, String idtrx) {
		beli("FISIK", idtrx, true, "kode", kode, "jumlah", jumlah, "idtrx", idtrx);
	}

	/** Daftar game di menudlg; memilih game membuka ppob dengan kode game sebagai perintah. */
	public static void getListGame() {
		daftar("GAME", jo -> bukaMenu("VOUCHER GAME", jo.getJSONArray("produk")));
	}

	public static void voucerGame(String tujuan, String denom, String idtrx) {
		beli("GAME", idtrx, true, "tujuan", tujuan, "denom", denom, "idtrx", idtrx);
	}

	public static void beliMKIOSHybrid(String tujuan, String kode, String jumlah, String idtrx) {
		// dari layar mkios (beli beruntun) tanpa struk satu per satu
		beli("MKIOS", idtrx, !mkios.aktif, "tujuan", tujuan, "kode", kode, "jumlah", jumlah, "idtrx", idtrx);
	}

	public static void getListPDAM() {
		daftar("pdam", jo -> bukaMenu("pdam", jo.getJSONArray("produk")));
	}

	/**
	 * Cek tagihan: baris transaksi (status inquiry) mendapat trx_id dan bill_id (kolom denom), lalu token PLN
	 * dikonfirmasi di dialogTopup, tagihan lain di ppobBayar. Perintah koordinator langsung dijalankan server.
	 */
	public static void getPPOBinquiry(final String jenis, final String idpel, final String hppel, final String idtrx) {
		// Same chalkey guard as minta, inlined because this reply handler also treats ok replies
		// that are not inquiries differently.
		if (chalkey.equals("")) {
			getChalkey();
			return;
		}
		startDialogProses("Tunggu Respon Server");
		kirim("INQUIRY", jo -> {
			// A reply that is not ok, or ok with a status other than "inquiry", is treated as a
			// final purchase result and saved with a receipt. Coordinator commands take this path
			// when the server executes them at once.
			if (!jo.getBoolean("ok") || !jo.optString("status").equals("inquiry")) {
				hasilBeli(idtrx, jo, true);
				return;
			}
			DatabaseHandler db = new DatabaseHandler(con);
			// Fills the row written by ppob.simpan: the full reply in info, the server trx_id,
			// bill_id in the denom column, and the customer name in info1.
			db.getWritableDatabase().execSQL("update transaksi set status='inquiry',info=?,trx_id=?,denom=?,info1=? where id=?",
					new Object[]{jo.toString(), jo.getString("trx_id"), jo.getString("bill_id"), jo.optString("nama"), idtrx});
			db.close();
			if (ppob.aktif) ppob.loadTabel();
			Intent i = new Intent();
			// Commands containing "PLN." are confirmed in dialogTopup with bill_id as the
			// denomination; every other bill goes to ppobBayar with the raw reply.
			if (jenis.contains("PLN.")) {
				i.setClass(con, dialogTopup.class);
				i.putExtra("pesan", teksTagihan(jo) + "\nApakah Anda ingin membeli token ini?");
				i.putExtra("tujuan", idpel);
				i.putExtra("denom", jo.getString("bill_id"));
				i.putExtra("idtrx", idtrx);
				i.putExtra("jenis", jenis);
				i.putExtra("trxid", jo.getString("trx_id"));
				i.putExtra("info1", jo.optString("nama"));
				i.putExtra("info2", "[" + Enkrip.toCurencyConvertNoSimbol(jo.getDouble("harga")) + "]");
			} else {
				i.setClass(con, ppobBayar.class);
				i.putExtra("respon", jo.toString());
				i.putExtra("idpel", idpel);
				i.putExtra("hppel", hppel);
			}
			con.startActivity(i);
		}, "jenis", jenis, "idpel", idpel, "hppel", hppel, "idtrx", idtrx);
	}

	public static void getPPOBBayar(String idtrx, String denom, String trxid) {
		beli("BAYAR", idtrx, true, "idtrx", idtrx, "bill_id", denom, "trx_id", trxid);
	}

	public static void PLNTokenBayar(String idtrx, String idpel, String jenis, String denom) {
		beli("PLNTOKEN", idtrx, true, "idtrx", idtrx, "idpel", idpel, "jenis", jenis, "denom", denom);
	}

	public static void getListPoin() {
		daftar("POIN", jo -> {
			setting.listpoin = jo.toString();
			setting.poinReward = jo.getInt("poin");
			con.startActivity(new Intent(con, poin.class));
		});
	}

	public static void TukarPoin(String kode, String idtrx) {
		beli("TUKARPOIN", idtrx, true, "kode", kode, "idtrx", idtrx);
	}

	/** Daftar produk satu kategori (DENOM tanpa nomor tujuan). */
	static void daftar(String kategori, final Balasan terima) {
		// An empty tujuan turns DENOM into a plain category listing.
		minta("DENOM", terima, "tujuan", "", "kategori", kategori);
	}

	/** kirim dengan chalkey (diminta dulu bila belum ada) dan dialog proses; balasan ok ke terima, selain itu pesan. */
	static void minta(String command, final Balasan terima, String... kv) {
		if (chalkey.equals("")) {
			getChalkey();
			return;
		}
		startDialogProses("Tunggu Respon Server");
		kirim(command, jo -> {
			// Only ok replies reach the caller's callback; the others show the server message.
			if (jo.getBoolean("ok")) terima.terima(jo);
			else pesan(jo.getString("message"));
		}, kv);
	}

	private static void bukaMenu(String jenis, JSONArray produk) throws Exception {
		// kode[n] and nama[n] come from the same item, so menudlg can pair the command with its
		// label by index.
		CharSequence[] kode = new CharSequence[produk.length()], nama = new CharSequence[produk.length()];
		for (int n = 0; n < produk.length(); n++) {
			kode[n] = produk.getJSONObject(n).getString("kode");
			nama[n] = produk.getJSONObject(n).getString("nama");
		}
		Intent i = new Intent(con, menudlg.class);
		i.putExtra("jenis", jenis);
		i.putExtra("perintah", kode);
		i.putExtra("produk", nama);
		con.startActivity(i);
	}

	/** Kirim pembelian (baris transaksi sudah ditulis pemanggil); dialog konfirmasi ditutup. */
	private static void beli(String command, final String idtrx, final boolean struk, String... kv) {
		if (chalkey.equals("")) {
			getChalkey();
			return;
		}
		// The confirmation dialog is closed before the request so it cannot be confirmed twice.
		if (dialogTopup.act != null) dialogTopup.act.finish();
		startDialogProses("Tunggu Respon Server");
		kirim(command, jo -> hasilBeli(idtrx, jo, struk), kv);
	}

	/** Balasan pembelian ke baris transaksi (status, info, trx_id); struknya tampil di dialogDetail. */
	static void hasilBeli(String idtrx, JSONObject jo, boolean struk) throws Exception {
		// A failed reply gets status "gagal" written into the JSON itself, so simpanStatus stores
		// "gagal" through statusTrx.
		if (!jo.getBoolean("ok")) {
			jo.put("status", "gagal");
			pesan(jo.getString("message"));
		}
		// Balance and points change only when the reply carries them.
		if (jo.has("saldo")) SALDO = jo.getDouble("saldo");
		if (jo.has("poin")) {
			poins = jo.getString("poin");
			setting.poinReward = jo.getInt("poin");
			if (poin.aktif) poin.tvpoin.setText("POIN ANDA\n" + setting.poinReward);
		}
		simpanStatus(idtrx, jo);
		if (Topup.aktif) Topup.loadTabel();
		if (ppob.aktif) ppob.loadTabel();
		// The receipt screen reads the updated row by sid, which is why it opens after
		// simpanStatus.
		if (struk) {
			Intent i = new Intent(con, dialogDetail.class);
			i.putExtra("sid", idtrx);
			con.startActivity(i);
		}
	}

	/** Ringkasan balasan inquiry untuk konfirmasi bayar. */
	static String teksTagihan(JSONObject jo) throws Exception {
		// tarif and periode lines appear only when present. getDouble makes harga required;
		// without it the caller's handler fails.
		String s = "Produk : " + jo.optString("produk") + "\nID Pel : " + jo.optString("idpel") + "\nNama   : " + jo.optString("nama");
		if (jo.has("tarif")) s += "\nTarif  : " + jo.getString("tarif");
		if (jo.has("periode")) s += "\nPeriode: " + jo.getString("periode");
		return s + "\nHarga  : " + Enkrip.toCurencyConvert(jo.getDouble("harga"));
	}

	/** Donasi dari saldo (DepositDonasiSaldo) untuk member donasi; baris transaksi sudah ditulis pemanggil. */
	public static void Donasi(String idtrx, String member, String nominal, String nama, String alamat) {
		beli("DONASI", idtrx, true, "idtrx", idtrx, "member", member, "nominal", nominal, "nama", nama, "alamat", alamat);
	}

	// ---- riwayat dan komplain ----
	/** Status baris transaksi dari status balasan server: sukses, gagal, pending, inquiry; selain itu hub. CS. */
	static String statusTrx(String status) {
		// Maps server wording to row status. For example, "Succeed " gives "sukses", "INQUIRY"
		// gives "inquiry", and an empty or unknown value gives "hub. CS".
		String s = status.trim().toLowerCase();
		if (s.equals("sukses") || s.equals("succeed")) return "sukses";
		if (s.equals("gagal") || s.equals("failed")) return "gagal";
		if (s.equals("pending") || s.equals("inquiry")) return s;
		return "hub. CS";
	}

	/** Tanya status satu transaksi (trxid: trx_id server, "" bila belum ada, "-1" bila sudah lewat 3 jam). */
	public static void CekTrx(final String idtrx, String jenis, String nomor, String denom, String trxid) {
		if (chalkey.equals("")) {
			getChalkey();
			return;
		}
		// A manual check uses the toolbar loader rather than a blocking dialog.
		startAnimation();
		kirim("CEKTRX", jo -> {
			if (jo.getBoolean("ok")) {
				simpanStatus(idtrx, jo);
			} else {
				pesan(jo.getString("message"));
			}
		}, "idtrx", idtrx, "jenis", jenis, "tujuan", nomor, "denom", denom, "trx_id", trxid);
	}

	/** Balasan cek masuk ke baris transaksi (status, info, trx_id); voucher dan layar yang terbuka ikut diperbarui. */
	static void simpanStatus(String idtrx, JSONObject jo) {
		DatabaseHandler db = new DatabaseHandler(con);
		// coalesce(nullif(?,''),trx_id) keeps the existing trx_id when the reply's trx_id is empty
		// or missing.
		db.getWritableDatabase().execSQL("update transaksi set status=?,info=?,trx_id=coalesce(nullif(?,''),trx_id) where id=?",
				new Object[]{statusTrx(jo.optString("status")), jo.toString(), jo.optString("trx_id"), idtrx});
		db.close();
		isiVoucher(idtrx);
		if (History.aktif) History.loadTabel();
		if (HistoriVoucher.aktif) HistoriVoucher.loadTabel();
		if (dialogDetail.aktif && idtrx.equals(dialogDetail.sid)) dialogDetail.loadDetail(idtrx);
	}

	/** Voucher dari balasan transaksi idtrx bila sukses (array "voucher" berisi vcr, sn) disalin ke tabel voucher. */
	static void isiVoucher(String idtrx) {
		DatabaseHandler db = new DatabaseHandler(con);
		SQLiteDatabase sd = db.getWritableDatabase();
		// Only a row that is sukses and whose stored info text contains a "voucher" key can yield
		// vouchers.
		Cursor c = sd.rawQuery("select jenis,trx_id,info,denom from transaksi where id=? and status='sukses' and info like '%\"voucher\"%'", new String[]{idtrx});
		while (c.moveToNext()) {
			try {
				JSONArray a = new JSONObject(c.getString(2)).getJSONArray("voucher");
				for (int i = 0; i < a.length(); i++) {
					JSONObject v = a.getJSONObject(i);
					// Each voucher row takes jenis, trx_id and denom from the transaction. "insert
					// or ignore" skips rows that the voucher table's constraints reject.
					sd.execSQL("insert or ignore into voucher(jenis,sn,vcr,trx_id,info) values(?,?,?,?,?)",
							new Object[]{c.getString(0), v.optString("sn"), v.getString("vcr"), c.getString(1), c.getString(3)});
				}
			} catch (Exception e) {}
		}
		c.close();
		db.close();
	}

	/** Cek setiap transaksi pending yang masih bisa dicek (aturan umur sama dengan tombol CEK di History). */
	public static void cekSemuaPending() {
		// With no chalkey it returns without requesting one, unlike the user-facing commands.
		if (chalkey.equals("")) return;
		DatabaseHandler db = new DatabaseHandler(con);
		// The last column is the row's age in seconds, the current local time minus waktu.
		Cursor c = db.getReadableDatabase().rawQuery("select id,jenis,nomor,denom,trx_id,cast(strftime('%s','now','localtime') as int)-cast(strftime('%s',waktu) as int) from transaksi where status='pending'", null);
		while (c.moveToNext()) {
			final String idtrx = c.getString(0);
			String trxid = c.getString(4) == null ? "" : c.getString(4).trim();
			int umur = c.getInt(5);
			// Rows more than 10 s in the future are skipped. So are rows older than 252000 s (70
			// h) without a trx_id, or older than 259201 s (just over 72 h) with one.
			if (umur < -10 || umur > (trxid.equals("") ? 252000 : 259201)) continue;
			// A row without a server id that is over 3 hours old is sent as "-1". For example, age
			// 20000 with an empty trx_id sends trx_id "-1".
			if (trxid.equals("") && umur > 10800) trxid = "-1";
			// Each pending row gets its own request with no progress dialog. Failed replies are
			// ignored, and the cursor values are read before moving on.
			kirim("CEKTRX", jo -> {
				if (jo.getBoolean("ok")) simpanStatus(idtrx, jo);
			}, "idtrx", idtrx, "jenis", c.getString(1), "tujuan", c.getString(2), "denom", c.getString(3), "trx_id", trxid);
		}
		c.close();
		db.close();
	}

	/** Kirim struk lewat aplikasi email (pembelian: pulsa, game, MKIOS, GOPAY yang sukses). */
	public static void kirimEmail(String struk, boolean pembelian) {
		Intent email = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type limits the chooser to apps that handle email.
		email.setType("message/rfc822");
		email.putExtra(Intent.EXTRA_SUBJECT, pembelian ? "Struk Pembelian" : "Struk Pembayaran");
		email.putExtra(Intent.EXTRA_TEXT, struk);
		con.startActivity(Intent.createChooser(email, "Kirim Email"));
	}

	/** Kirim komplain; server memberi id (disimpan sebagai trx_id) dan balasan awal. */
	public static void getKomplain(final String isi) {
		minta("KOMPLAIN", jo -> {
			DatabaseHandler db = new DatabaseHandler(con);
			// The server's trx_id keys the complaint, and "insert or replace" overwrites a
			// complaint with the same id.
			db.getWritableDatabase().execSQL("insert or replace into komplain(trx_id,pesan,balasan) values(?,?,?)",
					new Object[]{jo.getString("trx_id"), isi, jo.optString("balasan")});
			db.close();
			if (Komplain.aktif) Komplain.loadTabel();
			pesan("Komplain terkirim");
		}, "pesan", isi);
	}

	/** Ambil balasan server untuk komplain trxid. */
	public static void cekKomplain(final String trxid) {
		minta("CEKKOMPLAIN", jo -> {
			DatabaseHandler db = new DatabaseHandler(con);
			db.getWritableDatabase().execSQL("update komplain set balasan=? where trx_id=?", new Object[]{jo.getString("balasan"), trxid});
			db.close();
			if (Komplain.aktif) Komplain.loadTabel();
		}, "trx_id", trxid);
	}

	// ---- akun dan pengaturan ----
	private static String isi(String s) {
		// Turns a null argument into an empty string so TAMBAHJADWAL always sends every key, and
		// the signature has a value in each slot.
		return s == null ? "" : s;
	}

	/** SETPROFIL: simpan profil di server, lalu di setting (*prof) dan tutup layar Profile. */
	public static void setProfil(final String nama, final String alamat, final String provinsi, final String kota, final String kec, final String kel, final String kodepos) {
		if (chalkey.equals("")) {
			getChalkey();
			return;
		}
		startDialogProses("Tunggu Respon Server");
		kirim("SETPROFIL", new Balasan() {
			public void terima(JSONObject jo) throws Exception {
				if (jo.getBoolean("ok")) {
					// Profile fields are stored locally only after the server accepts them; the
					// message toast shows in both outcomes.
					DatabaseHandler db = new DatabaseHandler(con);
					db.insertSetting("namaprof", nama);
					db.insertSetting("alamatprof", alamat);
					db.insertSetting("provinsiprof", provinsi);
					db.insertSetting("kotaprof", kota);
					db.insertSetting("kecamatanprof", kec);
					db.insertSetting("kelurahanprof", kel);
					db.insertSetting("kodeposprof", kodepos);
					db.close();
					if (Profile.aktif) Profile.act.finish();
					if (Profil.aktif) Profil.act.finish();
				}
				pesan(jo.getString("message"));
			}
		}, "nama", nama, "alamat", alamat, "provinsi", provinsi, "kota", kota, "kecamatan", kec, "kelurahan", kel, "kodepos", kodepos);
	}

	/** KURS: ambil lagi nilai tukar mata uang yang dipakai (setting.simbolkurs). */
	public static void cekNilaiTukar() {
		kirim("KURS", new Balasan() {
			public void terima(JSONObject jo) throws Exception {
				if (!jo.getBoolean("ok")) return;
				JSONArray ja = jo.getJSONArray("list");
				for (int i = 0; i < ja.length(); i++) {
					JSONObject k = ja.getJSONObject(i);
					// Only the entry whose mata_uang equals the trimmed setting.simbolkurs is
					// applied. A nilai_tukar that is not numeric throws and ends in kirim's
					// unknown-response toast.
					if (k.getString("mata_uang").equals(setting.simbolkurs.trim())) {
						setting.kurs = Double.parseDouble(k.getString("nilai_tukar"));
						DatabaseHandler db = new DatabaseHandler(con);
						db.insertSetting("kurs", k.getString("nilai_tukar"));
						db.close();
						bsaldo = true;
					}
				}
			}
		});
	}

	/** OK di Info (riwayat donasi): form donasi baru, yang balasannya ditambahkan ke Info. */
	public static void getDeposit() {
		DonasiApi.getDonasi();
	}

	public static void tambahJadwal(String id, String jenis, String tujuan, String produk, String hppel, String periode, String tglproses, String tglakhir) {
		if (chalkey.equals("")) {
			getChalkey();
			return;
		}
		startDialogProses("Tunggu Respon Server");
		kirim("TAMBAHJADWAL", new Balasan() {
			public void terima(JSONObject jo) throws Exception {
				pesan(jo.getString("message"));
				if (jo.getBoolean("ok")) {
					// With ListJadwal open, the list is reloaded and shown. Otherwise it is
					// fetched quietly into sjson, and the count is updated.
					if (ListJadwal.aktif) loadJadwal();
					else kirim("LISTJADWAL", new Balasan() {
						// ListJadwal under the product screen shows the new list from sjson when it comes back
						public void terima(JSONObject jl) throws Exception {
							if (!jl.getBoolean("ok")) return;
							ListJadwal.sjson = jl.toString();
							cjadwal = jl.getJSONArray("jadwal").length();
						}
					});
				}
			}
		}, "id", isi(id), "jenis", isi(jenis), "tujuan", isi(tujuan), "produk", isi(produk), "hppel", isi(hppel),
				"periode", isi(periode), "tglproses", isi(tglproses), "tglakhir", isi(tglakhir));
	}

	public static void HapusJadwal(String id) {
		// Unlike tambahJadwal, this sends without a chalkey check.
		startDialogProses("Tunggu Respon Server");
		kirim("HAPUSJADWAL", new Balasan() {
			public void terima(JSONObject jo) throws Exception {
				pesan(jo.getString("message"));
				if (jo.getBoolean("ok")) loadJadwal();
			}
		}, "id", id);
	}

	/** LISTJADWAL: isi ListJadwal.sjson, lalu buka ListJadwal (atau muat ulang bila sedang tampil). */
	public static void loadJadwal() {
		minta("LISTJADWAL", jo -> {
			ListJadwal.sjson = jo.toString();
			if (ListJadwal.aktif) ListJadwal.loadTabel("");
			else con.startActivity(new Intent(con, ListJadwal.class));
		});
	}

	public static void getCountJadwal() {
		kirim("COUNTJADWAL", new Balasan() {
			public void terima(JSONObject jo) throws Exception {
				if (jo.getBoolean("ok")) cjadwal = jo.getInt("jumlah");
			}
		});
	}

	/** VERSI: versi aplikasi yang diblok membuka dialogVersi tanpa pesan (lanjut tidak dijalankan), versi lama dengan pesan update. */
	public static void cekVersi(final Runnable lanjut) {
		kirim("VERSI", new Balasan() {
			public void terima(JSONObject jo) throws Exception {
				// lanjut runs unless the reply is ok and blocked. A failed version check still
				// lets the app continue.
				if (!jo.getBoolean("ok") || !jo.getBoolean("blok")) lanjut.run();
				if (!jo.getBoolean("ok") || !jo.getBoolean("update")) return;
				Intent in = new Intent(con, dialogVersi.class);
				// For a blocked version the dialog gets no message or blok extra; otherwise it
				// shows the update message with blok false.
				if (!jo.getBoolean("blok")) {
					in.putExtra("pesan", jo.getString("pesan"));
					in.putExtra("blok", false);
				}
				con.startActivity(in);
			}
		}, "versi", getAppVersion());
	}

	public static String getAppVersion() {
		try {
			return con.getPackageManager().getPackageInfo(con.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// A lookup failure yields an empty version string, which is still sent to VERSI.
			return "";
		}
	}

	public static String getPackageName() {
		return con.getPackageName();
	}

	// ---- versi lama: Main ----
	/** PRODUK: produk tagihan tombol Main (tabel produk: nama, perintah, jenis), diganti seluruhnya. */
	public static void getProduk() {
		kirim("PRODUK", new Balasan() {
			public void terima(JSONObject jo) throws Exception {
				if (!jo.getBoolean("ok")) return;
				JSONArray ja = jo.getJSONArray("produk");
				DatabaseHandler db = new DatabaseHandler(con);
				SQLiteDatabase tulis = db.getWritableDatabase();
				// The produk table is emptied first, so it holds exactly the server's latest list.
				// The delete runs even when the list is empty.
				tulis.execSQL("delete from produk");
				for (int i = 0; i < ja.length(); i++) {
					JSONObject p = ja.getJSONObject(i);
					tulis.execSQL("insert or replace into produk (nama,perintah,jenis) values (?,?,?)",
							new Object[]{p.getString("nama"), p.getString("perintah"), p.getString("jenis")});
				}
				db.close();
			}
		});
	}
}
