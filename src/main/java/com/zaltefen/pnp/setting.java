/*
 * Holds app-wide settings and session state as mutable static fields that every screen reads and
 * writes directly, starting from the defaults set here. No locking or saving happens in this
 * class.
 */
package com.zaltefen.pnp;

import java.util.ArrayList;
import java.util.List;

// -----------------------------------------------------------------------------------------------------------------------------
// setting: nilai bawaan pengaturan aplikasi dalam static field.
// -----------------------------------------------------------------------------------------------------------------------------
public class setting {
	public static Boolean gantiPassword = false;
	public static Boolean mainAktif = false;
	public static Boolean topupAktif = false;
	public static Boolean ppobAktif = false;
	/**
	 * Set when the class loads. Screens compare the current time minus this value against
	 * bataswaktu, and onUserInteraction refreshes it only while still inside that limit, so a
	 * touch after expiry does not revive the session.
	 */
	public static long tmLogout = System.currentTimeMillis(); // waktu interaksi terakhir
	/**
	 * This is in milliseconds: 300000 / 1000 / 60 = 5 minutes. On expiry the password screen opens
	 * only when masuk is also true.
	 */
	public static long bataswaktu = 300000; // 5 menit waktu aktif, lebih dari itu harus password
	public static Boolean masuk = false; // sudah login
	public static Boolean daftarmember = false;
	public static Boolean transfermember = false;
	public static Boolean groupowner = false;
	public static String barcode = "";
	/**
	 * poin.loadreward parses this as a JSON object whose "produk" array holds objects with kode,
	 * nama and poin.
	 */
	public static String listpoin = ""; // json produk tukarpoin rewards
	public static String simbolkurs = "Rp ";
	public static Boolean petugasReward = false;
	/**
	 * poin shows this total once, when that screen is created.
	 */
	public static Integer poinReward = 0;
	public static Boolean tampilHarga = false;
	public static Double minSaldo = 100.0;
	public static Integer maxInquiryMinSaldo = 10;
	public static Boolean tampilMkiosHybrid = false;
	public static Boolean tampilsignup = true;
	public static Boolean hidetrxterjadwal = false;
	public static Boolean pakaiGPS = false;
	public static Boolean tampilListServer = true;
	public static String partner = "SEMARANG";
	public static String defaultReferensi = "TRCELL";
	public static String menuVisible = "";
	public static boolean transferbank = true;
	public static boolean onlyDaftarBySMS = false;
	public static String smshash = "";
	public static Double kurs = 1.0;
	public static List<DKategori> listkategori = new ArrayList<DKategori>();
	public static List<DKategori> listkategorisimpan = new ArrayList<DKategori>();
	public static Boolean bkodepos = false;
	public static Boolean trxterjadwal = false;
	public static int defaultTheme = 1;
}
