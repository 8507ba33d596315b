package com.zaltefen.pnp;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zaltefen.HttpSend;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

// -----------------------------------------------------------------------------------------------------------------------------
// trx: status login bersama dan semua perintah ke server (static).
// -----------------------------------------------------------------------------------------------------------------------------
public class trx {
	public static Context con;
	public static String urlGroup = "https://app.example/pnp/api/";
	public static String urlServer = "";
	public static String user = "";
	public static String password = "";
	public static String chalkey = "";
	public static String rchalkey = "";
	public static String poins = "";
	public static Double SALDO = 0.0;
	public static Double komisi = 0.0;
	public static Double hutang = 0.0;
	public static int cjadwal = 0;
	public static boolean bsaldo = false;
	public static MenuItem loader;
	public static MenuItem loadertrx;
	public static MenuItem loaderMain;
	public static Handler handler = new Handler(Looper.getMainLooper());
	public static Runnable runnable;
	public static List<String> mkioskode = new ArrayList<String>();
	public static List<String> mkiosdetail = new ArrayList<String>();
	public static List<Double> mkiosjumlah = new ArrayList<Double>();
	public static List<Double> mkiosharga = new ArrayList<Double>();
	public static List<Double> mkiosmarkup = new ArrayList<Double>();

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
			String sign = chalkey + " " + user;
			for (int i = 0; i < kv.length; i += 2) {
				jo.put(kv[i], kv[i + 1]);
				sign += " " + kv[i + 1];
			}
			jo.put("sign", Enkrip.MD5(sign + " " + password + " " + rchalkey));
			HttpSend http = new HttpSend();
			http.setTimeout(90000);
			http.post(con, urlServer, jo.toString(), "application/json", new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					stopDialogProses();
					stopAnimation();
					try {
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
							db.insertSetting("chalkey", chalkey);
							db.close();
							pesan("Koneksi server siap, silakan ulangi");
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
	public static void getSaldo() {}
	public static void getSaldoBaru() {}

	// ---- pembelian ----
	public static void getDenomKategori(String tujuan, String kodeKategori) {}
	public static void Topup(String tujuan, String denom, String idtrx) {}
	public static void Transfer(String tujuan, String nominal, String idtrx) {}
	public static void getListFisik() {}
	public static void voucerFisik(String kode, String jumlah, String idtrx) {}
	public static void getListGame() {}
	public static void voucerGame(String tujuan, String denom, String idtrx) {}
	public static void beliMKIOSHybrid(String tujuan, String kode, String jumlah, String idtrx) {}
	public static void getListPDAM() {}
	public static void getPPOBinquiry(String jenis, String idpel, String hppel, String idtrx) {}
	public static void getPPOBBayar(String idtrx, String denom, String trxid) {}
	public static void PLNTokenBayar(String idtrx, String idpel, String jenis, String denom) {}
	public static void getListPoin() {}
	public static void TukarPoin(String kode, String idtrx) {}
	public static void Donasi(String idtrx, String member, String nominal, String nama, String alamat) {}

	// ---- riwayat dan komplain ----
	public static void CekTrx(String idtrx, String jenis, String nomor, String denom, String trxid) {}
	public static void cekSemuaPending() {}
	public static void kirimEmail(String struk, boolean voucher) {}
	public static void getKomplain(String pesan) {}
	public static void cekKomplain(String trxid) {}

	// ---- akun dan pengaturan ----
	public static void setProfil(String nama, String alamat, String provinsi, String kota, String kec, String kel, String kodepos) {}
	public static void cekNilaiTukar() {}
	public static void getDeposit() {}
	public static void tambahJadwal(String id, String jenis, String tujuan, String produk, String hppel, String periode, String tglproses, String tglakhir) {}
	public static void HapusJadwal(String id) {}
	public static void loadJadwal() {}
	public static void getCountJadwal() {}
	public static String getAppVersion() { return ""; }
	public static String getPackageName() { return ""; }
}
