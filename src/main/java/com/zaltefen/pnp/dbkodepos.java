/*
 * Keeps a local SQLite database of Indonesian provinces and their regencies and cities, and
 * answers the lookups behind a chain of address pickers. On first open the helper creates a
 * provkota table and fills it from literal rows. It does the same on an upgrade from a version
 * below 2. The deeper lookups read a pos table with prov, kota, kec, kel and kodepos columns.
 * Callers walk the chain in order: getprovinsi yields upper-cased province names, which feed
 * getkota, then getKec or getListKec, then getKel and finally getKodepos. Every lookup opens the
 * readable database, reads one cursor and closes both before it returns.
 */
package com.zaltefen.pnp;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Because the class extends SQLiteOpenHelper, the platform decides when onCreate or onUpgrade
 * runs. The first getReadableDatabase call on a missing file runs onCreate, and a file stamped
 * with a lower version runs onUpgrade. Apart from the two constants, the class holds no state of
 * its own, and each query method reopens the database through the helper. getListKec is the only
 * method that writes outside the database: it refills Profile.listkec in place rather than
 * returning a list.
 */
public class dbkodepos extends SQLiteOpenHelper {
    /**
     * Schema version handed to SQLiteOpenHelper. A file stamped 1 triggers onUpgrade(1, 2) on the
     * next open, and a fresh file gets onCreate and is then stamped 2. Raising this to 3 would
     * call onUpgrade(2, 3), which the ov < 2 test skips, so any new schema step needs its own
     * branch there. Setting it below the version stamped in an existing file makes the platform
     * call onDowngrade. That method is not overridden here, and its default implementation throws,
     * so the open fails.
     */
    private static final int dbversi = 2;
    /**
     * File name of the database inside the app's database directory. Changing it makes the helper
     * open a new, empty file and run onCreate there, so the old file and every table in it would
     * no longer be read by any method here. This includes the pos table that getKec, getKel and
     * getKodepos query.
     */
    private static final String namadb = "newpos";

    /**
     * The constructor only records the context, name and version; no file is touched until
     * getReadableDatabase is first called. Building the helper is therefore cheap and does not run
     * onCreate. Each query method below opens the database itself, so one instance can serve any
     * number of lookups in sequence.
     */
    public dbkodepos(Context contex) {
        // A null factory makes the platform use its default cursor type, and the query methods
        // read that cursor only through moveToFirst, moveToNext and getString(0).
        super(contex, namadb, null, dbversi);
    }

    /**
     * Runs once, when the newpos file does not exist yet, inside a transaction that the helper
     * opens around it. If any of the three statements throws, the transaction rolls back and no
     * version is stamped, so the next open tries onCreate again from scratch. The table definition
     * and seed rows here must stay identical to the ov < 2 branch of onUpgrade. Otherwise fresh
     * installs and upgraded installs end up with different province and city lists in getprovinsi
     * and getkota.
     */
    @Override
    public void onCreate(SQLiteDatabase idb) {
        // The composite primary key (prov, kota) lets the same regency or city name appear under
        // different provinces while each pair is stored once. The square brackets are accepted by
        // SQLite as name quoting. SQLite does not enforce the VARCHAR lengths, because its type
        // affinity stores text of any length, so a longer name is kept whole rather than cut off.
        idb.execSQL("CREATE TABLE [provkota](" +
                "  [prov] VARCHAR(100) NOT NULL," +
                "   [kota] VARCHAR(200) NOT NULL," +
                "   PRIMARY KEY([prov], [kota])" +
                ");");
        // Seeds the first part of the list in one statement: a chain of two-value SELECTs joined
        // by UNION ALL feeds a single INSERT. Rows run alphabetically by province, from Bali
        // through the Maluku Utara regencies. Each province text is exactly what getprovinsi later
        // upper-cases; for example, Bali comes back as BALI. Because of INSERT OR REPLACE, a
        // repeated pair overwrites its earlier copy instead of failing on the primary key, so a
        // duplicate line in the list does not abort the seeding.
        idb.execSQL("insert or replace into provkota (prov,kota)\n" +
                " " +
                "SELECT \"Bali\",\"Kab. Badung\"" +
                "UNION ALL SELECT \"Bali\",\"Kab. Bangli\"" +
                "UNION ALL SELECT \"Bali\",\"Kab. Buleleng\"" +
                "UNION ALL SELECT \"Bali\",\"Kab. Gianyar\"" +
                "UNION ALL SELECT \"Bali\",\"Kab. Jembrana\"" +
                "UNION ALL SELECT \"Bali\",\"Kab. Karangasem\"" +
                "UNION ALL SELECT \"Bali\",\"Kab. Klungkung\"" +
                "UNION ALL SELECT \"Bali\",\"Kab. Tabanan\"" +
                "UNION ALL SELECT \"Bali\",\"Kota Denpasar\"" +
                "UNION ALL SELECT \"Bangka Belitung\",\"Kab. Bangka\"" +
                "UNION ALL SELECT \"Bangka Belitung\",\"Kab. Bangka Barat\"" +
                "UNION ALL SELECT \"Bangka Belitung\",\"Kab. Bangka Selatan\"" +
                "UNION ALL SELECT \"Bangka Belitung\",\"Kab. Bangka Tengah\"" +
                "UNION ALL SELECT \"Bangka Belitung\",\"Kab. Belitung\"" +
                "UNION ALL SELECT \"Bangka Belitung\",\"Kab. Belitung Timur\"" +
                "UNION ALL SELECT \"Bangka Belitung\",\"Kota Pangkal Pinang\"" +
                "UNION ALL SELECT \"Banten\",\"Kab. Lebak\"" +
                "UNION ALL SELECT \"Banten\",\"Kab. Pandeglang\"" +
                "UNION ALL SELECT \"Banten\",\"Kab. Serang\"" +
                "UNION ALL SELECT \"Banten\",\"Kab. Tangerang\"" +
                "UNION ALL SELECT \"Banten\",\"Kota Cilegon\"" +
                "UNION ALL SELECT \"Banten\",\"Kota Serang\"" +
                "UNION ALL SELECT \"Banten\",\"Kota Tangerang\"" +
                "UNION ALL SELECT \"Banten\",\"Kota Tangerang Selatan\"" +
                "UNION ALL SELECT \"Bengkulu\",\"Kab. Bengkulu Selatan\"" +
                "UNION ALL SELECT \"Bengkulu\",\"Kab. Bengkulu Tengah\"" +
                "UNION ALL SELECT \"Bengkulu\",\"Kab. Bengkulu Utara\"" +
                "UNION ALL SELECT \"Bengkulu\",\"Kab. Kaur\"" +
                "UNION ALL SELECT \"Bengkulu\",\"Kab. Kepahiang\"" +
                "UNION ALL SELECT \"Bengkulu\",\"Kab. Lebong\"" +
                "UNION ALL SELECT \"Bengkulu\",\"Kab. Muko Muko\"" +
                "UNION ALL SELECT \"Bengkulu\",\"Kab. Rejang Lebong\"" +
                "UNION ALL SELECT \"Bengkulu\",\"Kab. Seluma\"" +
                "UNION ALL SELECT \"Bengkulu\",\"Kota Bengkulu\"" +
                "UNION ALL SELECT \"DI Yogyakarta\",\"Kab. Bantul\"" +
                "UNION ALL SELECT \"DI Yogyakarta\",\"Kab. Gunung Kidul\"" +
                "UNION ALL SELECT \"DI Yogyakarta\",\"Kab. Kulon Progo\"" +
                "UNION ALL SELECT \"DI Yogyakarta\",\"Kab. Sleman\"" +
                "UNION ALL SELECT \"DI Yogyakarta\",\"Kota Yogyakarta\"" +
                "UNION ALL SELECT \"DKI Jakarta\",\"Kab. Kepulauan Seribu\"" +
                "UNION ALL SELECT \"DKI Jakarta\",\"Kota Jakarta Barat\"" +
                "UNION ALL SELECT \"DKI Jakarta\",\"Kota Jakarta Pusat\"" +
                "UNION ALL SELECT \"DKI Jakarta\",\"Kota Jakarta Selatan\"" +
                "UNION ALL SELECT \"DKI Jakarta\",\"Kota Jakarta Timur\"" +
                "UNION ALL SELECT \"DKI Jakarta\",\"Kota Jakarta Utara\"" +
                "UNION ALL SELECT \"Gorontalo\",\"Kab. Boalemo\"" +
                "UNION ALL SELECT \"Gorontalo\",\"Kab. Bone Bolango\"" +
                "UNION ALL SELECT \"Gorontalo\",\"Kab. Gorontalo\"" +
                "UNION ALL SELECT \"Gorontalo\",\"Kab. Gorontalo Utara\"" +
                "UNION ALL SELECT \"Gorontalo\",\"Kab. Pohuwato\"" +
                "UNION ALL SELECT \"Gorontalo\",\"Kota Gorontalo\"" +
                "UNION ALL SELECT \"Jambi\",\"Kab. Batang Hari\"" +
                "UNION ALL SELECT \"Jambi\",\"Kab. Bungo\"" +
                "UNION ALL SELECT \"Jambi\",\"Kab. Kerinci\"" +
                "UNION ALL SELECT \"Jambi\",\"Kab. Merangin\"" +
                "UNION ALL SELECT \"Jambi\",\"Kab. Muaro Jambi\"" +
                "UNION ALL SELECT \"Jambi\",\"Kab. Sarolangun\"" +
                "UNION ALL SELECT \"Jambi\",\"Kab. Tanjung Jabung Barat\"" +
                "UNION ALL SELECT \"Jambi\",\"Kab. Tanjung Jabung Timur\"" +
                "UNION ALL SELECT \"Jambi\",\"Kab. Tebo\"" +
                "UNION ALL SELECT \"Jambi\",\"Kota Jambi\"" +
                "UNION ALL SELECT \"Jambi\",\"Kota Sungaipenuh\"" +
                "UNION ALL SELECT \"Jawa Barat\",\"Kab. Bandung\"" +
                "UNION ALL SELECT \"Jawa Barat\",\"Kab. Bandung Barat\"" +
                "UNION ALL SELECT \"Jawa Barat\",\"Kab. Bekasi\"" +
                "UNION ALL SELECT \"Jawa Barat\",\"Kab. Bogor\"" +
                "UNION ALL SELECT \"Jawa Barat\",\"Kab. Ciamis\"" +
                "UNION ALL SELECT \"Jawa Barat\",\"Kab. Cianjur\"" +
                "UNION ALL SELECT \"Jawa Barat\",\"Kab. Cirebon\"" +
                "UNION ALL SELECT \"Jawa Barat\",\"Kab. Garut\"" +
                "UNION ALL SELECT \"Jawa Barat\",\"Kab. Indramayu\"" +
                "UNION ALL SELECT \"Jawa Barat\",\"Kab. Karawang\"" +
                "UNION ALL SELECT \"Jawa Barat\",\"Kab. Kuningan\"" +
                "UNION ALL SELECT \"Jawa Barat\",\"Kab. Majalengka\"" +
                "UNION ALL SELECT \"Jawa Barat\",\"Kab. Pangandaran\"" +
                "UNION ALL SELECT \"Jawa Barat\",\"Kab. Purwakarta\"" +
                "UNION ALL SELECT \"Jawa Barat\",\"Kab. Subang\"" +
                "UNION ALL SELECT \"Jawa Barat\",\"Kab. Sukabumi\"" +
                "UNION ALL SELECT \"Jawa Barat\",\"Kab. Sumedang\"" +
                "UNION ALL SELECT \"Jawa Barat\",\"Kab. Tasikmalaya\"" +
                "UNION ALL SELECT \"Jawa Barat\",\"Kota Bandung\"" +
                "UNION ALL SELECT \"Jawa Barat\",\"Kota Banjar\"" +
                "UNION ALL SELECT \"Jawa Barat\",\"Kota Bekasi\"" +
                "UNION ALL SELECT \"Jawa Barat\",\"Kota Bogor\"" +
                "UNION ALL SELECT \"Jawa Barat\",\"Kota Cimahi\"" +
                "UNION ALL SELECT \"Jawa Barat\",\"Kota Cirebon\"" +
                "UNION ALL SELECT \"Jawa Barat\",\"Kota Depok\"" +
                "UNION ALL SELECT \"Jawa Barat\",\"Kota Sukabumi\"" +
                "UNION ALL SELECT \"Jawa Barat\",\"Kota Tasikmalaya\"" +
                "UNION ALL SELECT \"Jawa Tengah\",\"Kab. Banjarnegara\"" +
                "UNION ALL SELECT \"Jawa Tengah\",\"Kab. Banyumas\"" +
                "UNION ALL SELECT \"Jawa Tengah\",\"Kab. Batang\"" +
                "UNION ALL SELECT \"Jawa Tengah\",\"Kab. Blora\"" +
                "UNION ALL SELECT \"Jawa Tengah\",\"Kab. Boyolali\"" +
                "UNION ALL SELECT \"Jawa Tengah\",\"Kab. Brebes\"" +
                "UNION ALL SELECT \"Jawa Tengah\",\"Kab. Cilacap\"" +
                "UNION ALL SELECT \"Jawa Tengah\",\"Kab. Demak\"" +
                "UNION ALL SELECT \"Jawa Tengah\",\"Kab. Grobogan\"" +
                "UNION ALL SELECT \"Jawa Tengah\",\"Kab. Jepara\"" +
                "UNION ALL SELECT \"Jawa Tengah\",\"Kab. Karanganyar\"" +
                "UNION ALL SELECT \"Jawa Tengah\",\"Kab. Kebumen\"" +
                "UNION ALL SELECT \"Jawa Tengah\",\"Kab. Kendal\"" +
                "UNION ALL SELECT \"Jawa Tengah\",\"Kab. Klaten\"" +
                "UNION ALL SELECT \"Jawa Tengah\",\"Kab. Kudus\"" +
                "UNION ALL SELECT \"Jawa Tengah\",\"Kab. Magelang\"" +
                "UNION ALL SELECT \"Jawa Tengah\",\"Kab. Pati\"" +
                "UNION ALL SELECT \"Jawa Tengah\",\"Kab. Pekalongan\"" +
                "UNION ALL SELECT \"Jawa Tengah\",\"Kab. Pemalang\"" +
                "UNION ALL SELECT \"Jawa Tengah\",\"Kab. Purbalingga\"" +
                "UNION ALL SELECT \"Jawa Tengah\",\"Kab. Purworejo\"" +
                "UNION ALL SELECT \"Jawa Tengah\",\"Kab. Rembang\"" +
                "UNION ALL SELECT \"Jawa Tengah\",\"Kab. Semarang\"" +
                "UNION ALL SELECT \"Jawa Tengah\",\"Kab. Sragen\"" +
                "UNION ALL SELECT \"Jawa Tengah\",\"Kab. Sukoharjo\"" +
                "UNION ALL SELECT \"Jawa Tengah\",\"Kab. Tegal\"" +
                "UNION ALL SELECT \"Jawa Tengah\",\"Kab. Temanggung\"" +
                "UNION ALL SELECT \"Jawa Tengah\",\"Kab. Wonogiri\"" +
                "UNION ALL SELECT \"Jawa Tengah\",\"Kab. Wonosobo\"" +
                "UNION ALL SELECT \"Jawa Tengah\",\"Kota Magelang\"" +
                "UNION ALL SELECT \"Jawa Tengah\",\"Kota Pekalongan\"" +
                "UNION ALL SELECT \"Jawa Tengah\",\"Kota Salatiga\"" +
                "UNION ALL SELECT \"Jawa Tengah\",\"Kota Semarang\"" +
                "UNION ALL SELECT \"Jawa Tengah\",\"Kota Surakarta\"" +
                "UNION ALL SELECT \"Jawa Tengah\",\"Kota Tegal\"" +
                "UNION ALL SELECT \"Jawa Timur\",\"Kab. Bangkalan\"" +
                "UNION ALL SELECT \"Jawa Timur\",\"Kab. Banyuwangi\"" +
                "UNION ALL SELECT \"Jawa Timur\",\"Kab. Blitar\"" +
                "UNION ALL SELECT \"Jawa Timur\",\"Kab. Bojonegoro\"" +
                "UNION ALL SELECT \"Jawa Timur\",\"Kab. Bondowoso\"" +
                "UNION ALL SELECT \"Jawa Timur\",\"Kab. Gresik\"" +
                "UNION ALL SELECT \"Jawa Timur\",\"Kab. Jember\"" +
                "UNION ALL SELECT \"Jawa Timur\",\"Kab. Jombang\"" +
                "UNION ALL SELECT \"Jawa Timur\",\"Kab. Kediri\"" +
                "UNION ALL SELECT \"Jawa Timur\",\"Kab. Lamongan\"" +
                "UNION ALL SELECT \"Jawa Timur\",\"Kab. Lumajang\"" +
                "UNION ALL SELECT \"Jawa Timur\",\"Kab. Madiun\"" +
                "UNION ALL SELECT \"Jawa Timur\",\"Kab. Magetan\"" +
                "UNION ALL SELECT \"Jawa Timur\",\"Kab. Malang\"" +
                "UNION ALL SELECT \"Jawa Timur\",\"Kab. Mojokerto\"" +
                "UNION ALL SELECT \"Jawa Timur\",\"Kab. Nganjuk\"" +
                "UNION ALL SELECT \"Jawa Timur\",\"Kab. Ngawi\"" +
                "UNION ALL SELECT \"Jawa Timur\",\"Kab. Pacitan\"" +
                "UNION ALL SELECT \"Jawa Timur\",\"Kab. Pamekasan\"" +
                "UNION ALL SELECT \"Jawa Timur\",\"Kab. Pasuruan\"" +
                "UNION ALL SELECT \"Jawa Timur\",\"Kab. Ponorogo\"" +
                "UNION ALL SELECT \"Jawa Timur\",\"Kab. Probolinggo\"" +
                "UNION ALL SELECT \"Jawa Timur\",\"Kab. Sampang\"" +
                "UNION ALL SELECT \"Jawa Timur\",\"Kab. Sidoarjo\"" +
                "UNION ALL SELECT \"Jawa Timur\",\"Kab. Situbondo\"" +
                "UNION ALL SELECT \"Jawa Timur\",\"Kab. Sumenep\"" +
                "UNION ALL SELECT \"Jawa Timur\",\"Kab. Trenggalek\"" +
                "UNION ALL SELECT \"Jawa Timur\",\"Kab. Tuban\"" +
                "UNION ALL SELECT \"Jawa Timur\",\"Kab. Tulungagung\"" +
                "UNION ALL SELECT \"Jawa Timur\",\"Kota Batu\"" +
                "UNION ALL SELECT \"Jawa Timur\",\"Kota Blitar\"" +
                "UNION ALL SELECT \"Jawa Timur\",\"Kota Kediri\"" +
                "UNION ALL SELECT \"Jawa Timur\",\"Kota Madiun\"" +
                "UNION ALL SELECT \"Jawa Timur\",\"Kota Malang\"" +
                "UNION ALL SELECT \"Jawa Timur\",\"Kota Mojokerto\"" +
                "UNION ALL SELECT \"Jawa Timur\",\"Kota Pasuruan\"" +
                "UNION ALL SELECT \"Jawa Timur\",\"Kota Probolinggo\"" +
                "UNION ALL SELECT \"Jawa Timur\",\"Kota Surabaya\"" +
                "UNION ALL SELECT \"Kalimantan Barat\",\"Kab. Bengkayang\"" +
                "UNION ALL SELECT \"Kalimantan Barat\",\"Kab. Kapuas Hulu\"" +
                "UNION ALL SELECT \"Kalimantan Barat\",\"Kab. Kayong Utara\"" +
                "UNION ALL SELECT \"Kalimantan Barat\",\"Kab. Ketapang\"" +
                "UNION ALL SELECT \"Kalimantan Barat\",\"Kab. Kubu Raya\"" +
                "UNION ALL SELECT \"Kalimantan Barat\",\"Kab. Landak\"" +
                "UNION ALL SELECT \"Kalimantan Barat\",\"Kab. Melawi\"" +
                "UNION ALL SELECT \"Kalimantan Barat\",\"Kab. Mempawah\"" +
                "UNION ALL SELECT \"Kalimantan Barat\",\"Kab. Sambas\"" +
                "UNION ALL SELECT \"Kalimantan Barat\",\"Kab. Sanggau\"" +
                "UNION ALL SELECT \"Kalimantan Barat\",\"Kab. Sekadau\"" +
                "UNION ALL SELECT \"Kalimantan Barat\",\"Kab. Sintang\"" +
                "UNION ALL SELECT \"Kalimantan Barat\",\"Kota Pontianak\"" +
                "UNION ALL SELECT \"Kalimantan Barat\",\"Kota Singkawang\"" +
                "UNION ALL SELECT \"Kalimantan Selatan\",\"Kab. Balangan\"" +
                "UNION ALL SELECT \"Kalimantan Selatan\",\"Kab. Banjar\"" +
                "UNION ALL SELECT \"Kalimantan Selatan\",\"Kab. Barito Kuala\"" +
                "UNION ALL SELECT \"Kalimantan Selatan\",\"Kab. Hulu Sungai Selatan\"" +
                "UNION ALL SELECT \"Kalimantan Selatan\",\"Kab. Hulu Sungai Tengah\"" +
                "UNION ALL SELECT \"Kalimantan Selatan\",\"Kab. Hulu Sungai Utara\"" +
                "UNION ALL SELECT \"Kalimantan Selatan\",\"Kab. Kotabaru\"" +
                "UNION ALL SELECT \"Kalimantan Selatan\",\"Kab. Tabalong\"" +
                "UNION ALL SELECT \"Kalimantan Selatan\",\"Kab. Tanah Bumbu\"" +
                "UNION ALL SELECT \"Kalimantan Selatan\",\"Kab. Tanah Laut\"" +
                "UNION ALL SELECT \"Kalimantan Selatan\",\"Kab. Tapin\"" +
                "UNION ALL SELECT \"Kalimantan Selatan\",\"Kota Banjarbaru\"" +
                "UNION ALL SELECT \"Kalimantan Selatan\",\"Kota Banjarmasin\"" +
                "UNION ALL SELECT \"Kalimantan Tengah\",\"Kab. Barito Selatan\"" +
                "UNION ALL SELECT \"Kalimantan Tengah\",\"Kab. Barito Timur\"" +
                "UNION ALL SELECT \"Kalimantan Tengah\",\"Kab. Barito Utara\"" +
                "UNION ALL SELECT \"Kalimantan Tengah\",\"Kab. Gunung Mas\"" +
                "UNION ALL SELECT \"Kalimantan Tengah\",\"Kab. Kapuas\"" +
                "UNION ALL SELECT \"Kalimantan Tengah\",\"Kab. Katingan\"" +
                "UNION ALL SELECT \"Kalimantan Tengah\",\"Kab. Kotawaringin Barat\"" +
                "UNION ALL SELECT \"Kalimantan Tengah\",\"Kab. Kotawaringin Timur\"" +
                "UNION ALL SELECT \"Kalimantan Tengah\",\"Kab. Lamandau\"" +
                "UNION ALL SELECT \"Kalimantan Tengah\",\"Kab. Murung Raya\"" +
                "UNION ALL SELECT \"Kalimantan Tengah\",\"Kab. Pulang Pisau\"" +
                "UNION ALL SELECT \"Kalimantan Tengah\",\"Kab. Seruyan\"" +
                "UNION ALL SELECT \"Kalimantan Tengah\",\"Kab. Sukamara\"" +
                "UNION ALL SELECT \"Kalimantan Tengah\",\"Kota Palangka Raya\"" +
                "UNION ALL SELECT \"Kalimantan Timur\",\"Kab. Berau\"" +
                "UNION ALL SELECT \"Kalimantan Timur\",\"Kab. Kutai Barat\"" +
                "UNION ALL SELECT \"Kalimantan Timur\",\"Kab. Kutai Kartanegara\"" +
                "UNION ALL SELECT \"Kalimantan Timur\",\"Kab. Kutai Timur\"" +
                "UNION ALL SELECT \"Kalimantan Timur\",\"Kab. Mahakam Ulu\"" +
                "UNION ALL SELECT \"Kalimantan Timur\",\"Kab. Paser\"" +
                "UNION ALL SELECT \"Kalimantan Timur\",\"Kab. Penajam Paser Utara\"" +
                "UNION ALL SELECT \"Kalimantan Timur\",\"Kota Balikpapan\"" +
                "UNION ALL SELECT \"Kalimantan Timur\",\"Kota Bontang\"" +
                "UNION ALL SELECT \"Kalimantan Timur\",\"Kota Samarinda\"" +
                "UNION ALL SELECT \"Kalimantan Utara\",\"Kab. Bulungan\"" +
                "UNION ALL SELECT \"Kalimantan Utara\",\"Kab. Malinau\"" +
                "UNION ALL SELECT \"Kalimantan Utara\",\"Kab. Nunukan\"" +
                "UNION ALL SELECT \"Kalimantan Utara\",\"Kab. Tana Tidung\"" +
                "UNION ALL SELECT \"Kalimantan Utara\",\"Kota Tarakan\"" +
                "UNION ALL SELECT \"Kepulauan Riau\",\"Kab. Bintan\"" +
                "UNION ALL SELECT \"Kepulauan Riau\",\"Kab. Karimun\"" +
                "UNION ALL SELECT \"Kepulauan Riau\",\"Kab. Kepulauan Anambas\"" +
                "UNION ALL SELECT \"Kepulauan Riau\",\"Kab. Lingga\"" +
                "UNION ALL SELECT \"Kepulauan Riau\",\"Kab. Natuna\"" +
                "UNION ALL SELECT \"Kepulauan Riau\",\"Kota Batam\"" +
                "UNION ALL SELECT \"Kepulauan Riau\",\"Kota Tanjung Pinang\"" +
                "UNION ALL SELECT \"Lampung\",\"Kab. Lampung Barat\"" +
                "UNION ALL SELECT \"Lampung\",\"Kab. Lampung Selatan\"" +
                "UNION ALL SELECT \"Lampung\",\"Kab. Lampung Tengah\"" +
                "UNION ALL SELECT \"Lampung\",\"Kab. Lampung Timur\"" +
                "UNION ALL SELECT \"Lampung\",\"Kab. Lampung Utara\"" +
                "UNION ALL SELECT \"Lampung\",\"Kab. Mesuji\"" +
                "UNION ALL SELECT \"Lampung\",\"Kab. Pesawaran\"" +
                "UNION ALL SELECT \"Lampung\",\"Kab. Pesisir Barat\"" +
                "UNION ALL SELECT \"Lampung\",\"Kab. Pringsewu\"" +
                "UNION ALL SELECT \"Lampung\",\"Kab. Tanggamus\"" +
                "UNION ALL SELECT \"Lampung\",\"Kab. Tulang Bawang\"" +
                "UNION ALL SELECT \"Lampung\",\"Kab. Tulang Bawang Barat\"" +
                "UNION ALL SELECT \"Lampung\",\"Kab. Way Kanan\"" +
                "UNION ALL SELECT \"Lampung\",\"Kota Bandar Lampung\"" +
                "UNION ALL SELECT \"Lampung\",\"Kota Metro\"" +
                "UNION ALL SELECT \"Maluku\",\"Kab. Buru\"" +
                "UNION ALL SELECT \"Maluku\",\"Kab. Buru Selatan\"" +
                "UNION ALL SELECT \"Maluku\",\"Kab. Kepulauan Aru\"" +
                "UNION ALL SELECT \"Maluku\",\"Kab. Maluku Barat Daya\"" +
                "UNION ALL SELECT \"Maluku\",\"Kab. Maluku Tengah\"" +
                "UNION ALL SELECT \"Maluku\",\"Kab. Maluku Tenggara\"" +
                "UNION ALL SELECT \"Maluku\",\"Kab. Maluku Tenggara Barat\"" +
                "UNION ALL SELECT \"Maluku\",\"Kab. Seram Bagian Barat\"" +
                "UNION ALL SELECT \"Maluku\",\"Kab. Seram Bagian Timur\"" +
                "UNION ALL SELECT \"Maluku\",\"Kota Ambon\"" +
                "UNION ALL SELECT \"Maluku\",\"Kota Tual\"" +
                "UNION ALL SELECT \"Maluku Utara\",\"Kab. Halmahera Barat\"" +
                "UNION ALL SELECT \"Maluku Utara\",\"Kab. Halmahera Selatan\"" +
                "UNION ALL SELECT \"Maluku Utara\",\"Kab. Halmahera Tengah\"" +
                "UNION ALL SELECT \"Maluku Utara\",\"Kab. Halmahera Timur\"" +
                "UNION ALL SELECT \"Maluku Utara\",\"Kab. Halmahera Utara\"" +
                "UNION ALL SELECT \"Maluku Utara\",\"Kab. Kepulauan Sula\"" +
                "UNION ALL SELECT \"Maluku Utara\",\"Kab. Pulau Morotai\"" +
                "UNION ALL SELECT \"Maluku Utara\",\"Kab. Pulau Taliabu\";");
        // Continues the list where the first statement stops, starting with the remaining Maluku
        // Utara cities and ending with Sumatera Utara. SQLite limits how many terms a single
        // compound SELECT may hold, so adding rows to either chain can push it past that limit and
        // make execSQL throw. Opening another statement of the same shape is the way to grow the
        // list. execSQL runs a single statement, so the missing trailing semicolon here makes no
        // difference.
        idb.execSQL("insert or replace into provkota (prov,kota) " +
                        " " +
                        "SELECT \"Maluku Utara\",\"Kota Ternate\"" +
                        "UNION ALL SELECT \"Maluku Utara\",\"Kota Tidore Kepulauan\"" +
                        "UNION ALL SELECT \"Nanggroe Aceh Darussalam (NAD)\",\"Kab. Aceh Barat\"" +
                        "UNION ALL SELECT \"Nanggroe Aceh Darussalam (NAD)\",\"Kab. Aceh Barat Daya\"" +
                        "UNION ALL SELECT \"Nanggroe Aceh Darussalam (NAD)\",\"Kab. Aceh Besar\"" +
                        "UNION ALL SELECT \"Nanggroe Aceh Darussalam (NAD)\",\"Kab. Aceh Jaya\"" +
                        "UNION ALL SELECT \"Nanggroe Aceh Darussalam (NAD)\",\"Kab. Aceh Selatan\"" +
                        "UNION ALL SELECT \"Nanggroe Aceh Darussalam (NAD)\",\"Kab. Aceh Singkil\"" +
                        "UNION ALL SELECT \"Nanggroe Aceh Darussalam (NAD)\",\"Kab. Aceh Tamiang\"" +
                        "UNION ALL SELECT \"Nanggroe Aceh Darussalam (NAD)\",\"Kab. Aceh Tengah\"" +
                        "UNION ALL SELECT \"Nanggroe Aceh Darussalam (NAD)\",\"Kab. Aceh Tenggara\"" +
                        "UNION ALL SELECT \"Nanggroe Aceh Darussalam (NAD)\",\"Kab. Aceh Timur\"" +
                        "UNION ALL SELECT \"Nanggroe Aceh Darussalam (NAD)\",\"Kab. Aceh Utara\"" +
                        "UNION ALL SELECT \"Nanggroe Aceh Darussalam (NAD)\",\"Kab. Bener Meriah\"" +
                        "UNION ALL SELECT \"Nanggroe Aceh Darussalam (NAD)\",\"Kab. Bireuen\"" +
                        "UNION ALL SELECT \"Nanggroe Aceh Darussalam (NAD)\",\"Kab. Gayo Lues\"" +
                        "UNION ALL SELECT \"Nanggroe Aceh Darussalam (NAD)\",\"Kab. Nagan Raya\"" +
                        "UNION ALL SELECT \"Nanggroe Aceh Darussalam (NAD)\",\"Kab. Pidie\"" +
                        "UNION ALL SELECT \"Nanggroe Aceh Darussalam (NAD)\",\"Kab. Pidie Jaya\"" +
                        "UNION ALL SELECT \"Nanggroe Aceh Darussalam (NAD)\",\"Kab. Simeulue\"" +
                        "UNION ALL SELECT \"Nanggroe Aceh Darussalam (NAD)\",\"Kota Banda Aceh\"" +
                        "UNION ALL SELECT \"Nanggroe Aceh Darussalam (NAD)\",\"Kota Langsa\"" +
                        "UNION ALL SELECT \"Nanggroe Aceh Darussalam (NAD)\",\"Kota Lhokseumawe\"" +
                        "UNION ALL SELECT \"Nanggroe Aceh Darussalam (NAD)\",\"Kota Sabang\"" +
                        "UNION ALL SELECT \"Nanggroe Aceh Darussalam (NAD)\",\"Kota Subulussalam\"" +
                        "UNION ALL SELECT \"Nusa Tenggara Barat (NTB)\",\"Kab. Bima\"" +
                        "UNION ALL SELECT \"Nusa Tenggara Barat (NTB)\",\"Kab. Dompu\"" +
                        "UNION ALL SELECT \"Nusa Tenggara Barat (NTB)\",\"Kab. Lombok Barat\"" +
                        "UNION ALL SELECT \"Nusa Tenggara Barat (NTB)\",\"Kab. Lombok Tengah\"" +
                        "UNION ALL SELECT \"Nusa Tenggara Barat (NTB)\",\"Kab. Lombok Timur\"" +
                        "UNION ALL SELECT \"Nusa Tenggara Barat (NTB)\",\"Kab. Lombok Utara\"" +
                        "UNION ALL SELECT \"Nusa Tenggara Barat (NTB)\",\"Kab. Sumbawa\"" +
                        "UNION ALL SELECT \"Nusa Tenggara Barat (NTB)\",\"Kab. Sumbawa Barat\"" +
                        "UNION ALL SELECT \"Nusa Tenggara Barat (NTB)\",\"Kota Bima\"" +
                        "UNION ALL SELECT \"Nusa Tenggara Barat (NTB)\",\"Kota Mataram\"" +
                        "UNION ALL SELECT \"Nusa Tenggara Timur (NTT)\",\"Kab. Alor\"" +
                        "UNION ALL SELECT \"Nusa Tenggara Timur (NTT)\",\"Kab. Belu\"" +
                        "UNION ALL SELECT \"Nusa Tenggara Timur (NTT)\",\"Kab. Ende\"" +
                        "UNION ALL SELECT \"Nusa Tenggara Timur (NTT)\",\"Kab. Flores Timur\"" +
                        "UNION ALL SELECT \"Nusa Tenggara Timur (NTT)\",\"Kab. Kupang\"" +
                        "UNION ALL SELECT \"Nusa Tenggara Timur (NTT)\",\"Kab. Lembata\"" +
                        "UNION ALL SELECT \"Nusa Tenggara Timur (NTT)\",\"Kab. Malaka\"" +
                        "UNION ALL SELECT \"Nusa Tenggara Timur (NTT)\",\"Kab. Manggarai\"" +
                        "UNION ALL SELECT \"Nusa Tenggara Timur (NTT)\",\"Kab. Manggarai Barat\"" +
                        "UNION ALL SELECT \"Nusa Tenggara Timur (NTT)\",\"Kab. Manggarai Timur\"" +
                        "UNION ALL SELECT \"Nusa Tenggara Timur (NTT)\",\"Kab. Nagekeo\"" +
                        "UNION ALL SELECT \"Nusa Tenggara Timur (NTT)\",\"Kab. Ngada\"" +
                        "UNION ALL SELECT \"Nusa Tenggara Timur (NTT)\",\"Kab. Rote Ndao\"" +
                        "UNION ALL SELECT \"Nusa Tenggara Timur (NTT)\",\"Kab. Sabu Raijua\"" +
                        "UNION ALL SELECT \"Nusa Tenggara Timur (NTT)\",\"Kab. Sikka\"" +
                        "UNION ALL SELECT \"Nusa Tenggara Timur (NTT)\",\"Kab. Sumba Barat\"" +
                        "UNION ALL SELECT \"Nusa Tenggara Timur (NTT)\",\"Kab. Sumba Barat Daya\"" +
                        "UNION ALL SELECT \"Nusa Tenggara Timur (NTT)\",\"Kab. Sumba Tengah\"" +
                        "UNION ALL SELECT \"Nusa Tenggara Timur (NTT)\",\"Kab. Sumba Timur\"" +
                        "UNION ALL SELECT \"Nusa Tenggara Timur (NTT)\",\"Kab. Timor Tengah Selatan\"" +
                        "UNION ALL SELECT \"Nusa Tenggara Timur (NTT)\",\"Kab. Timor Tengah Utara\"" +
                        "UNION ALL SELECT \"Nusa Tenggara Timur (NTT)\",\"Kota Kupang\"" +
                        "UNION ALL SELECT \"Papua\",\"Kab. Asmat\"" +
                        "UNION ALL SELECT \"Papua\",\"Kab. Biak Numfor\"" +
                        "UNION ALL SELECT \"Papua\",\"Kab. Boven Digoel\"" +
                        "UNION ALL SELECT \"Papua\",\"Kab. Deiyai\"" +
                        "UNION ALL SELECT \"Papua\",\"Kab. Dogiyai\"" +
                        "UNION ALL SELECT \"Papua\",\"Kab. Intan Jaya\"" +
                        "UNION ALL SELECT \"Papua\",\"Kab. Jayapura\"" +
                        "UNION ALL SELECT \"Papua\",\"Kab. Jayawijaya\"" +
                        "UNION ALL SELECT \"Papua\",\"Kab. Keerom\"" +
                        "UNION ALL SELECT \"Papua\",\"Kab. Kepulauan Yapen\"" +
                        "UNION ALL SELECT \"Papua\",\"Kab. Lanny Jaya\"" +
                        "UNION ALL SELECT \"Papua\",\"Kab. Mamberamo Raya\"" +
                        "UNION ALL SELECT \"Papua\",\"Kab. Mamberamo Tengah\"" +
                        "UNION ALL SELECT \"Papua\",\"Kab. Mappi\"" +
                        "UNION ALL SELECT \"Papua\",\"Kab. Merauke\"" +
                        "UNION ALL SELECT \"Papua\",\"Kab. Mimika\"" +
                        "UNION ALL SELECT \"Papua\",\"Kab. Nabire\"" +
                        "UNION ALL SELECT \"Papua\",\"Kab. Nduga\"" +
                        "UNION ALL SELECT \"Papua\",\"Kab. Paniai\"" +
                        "UNION ALL SELECT \"Papua\",\"Kab. Pegunungan Bintang\"" +
                        "UNION ALL SELECT \"Papua\",\"Kab. Puncak\"" +
                        "UNION ALL SELECT \"Papua\",\"Kab. Puncak Jaya\"" +
                        "UNION ALL SELECT \"Papua\",\"Kab. Sarmi\"" +
                        "UNION ALL SELECT \"Papua\",\"Kab. Supiori\"" +
                        "UNION ALL SELECT \"Papua\",\"Kab. Tolikara\"" +
                        "UNION ALL SELECT \"Papua\",\"Kab. Waropen\"" +
                        "UNION ALL SELECT \"Papua\",\"Kab. Yahukimo\"" +
                        "UNION ALL SELECT \"Papua\",\"Kab. Yalimo\"" +
                        "UNION ALL SELECT \"Papua\",\"Kota Jayapura\"" +
                        "UNION ALL SELECT \"Papua Barat\",\"Kab. Fakfak\"" +
                        "UNION ALL SELECT \"Papua Barat\",\"Kab. Kaimana\"" +
                        "UNION ALL SELECT \"Papua Barat\",\"Kab. Manokwari\"" +
                        "UNION ALL SELECT \"Papua Barat\",\"Kab. Manokwari Selatan\"" +
                        "UNION ALL SELECT \"Papua Barat\",\"Kab. Maybrat\"" +
                        "UNION ALL SELECT \"Papua Barat\",\"Kab. Pegunungan Arfak\"" +
                        "UNION ALL SELECT \"Papua Barat\",\"Kab. Raja Ampat\"" +
                        "UNION ALL SELECT \"Papua Barat\",\"Kab. Sorong\"" +
                        "UNION ALL SELECT \"Papua Barat\",\"Kab. Sorong Selatan\"" +
                        "UNION ALL SELECT \"Papua Barat\",\"Kab. Tambrauw\"" +
                        "UNION ALL SELECT \"Papua Barat\",\"Kab. Teluk Bintuni\"" +
                        "UNION ALL SELECT \"Papua Barat\",\"Kab. Teluk Wondama\"" +
                        "UNION ALL SELECT \"Papua Barat\",\"Kota Sorong\"" +
                        "UNION ALL SELECT \"Riau\",\"Kab. Bengkalis\"" +
                        "UNION ALL SELECT \"Riau\",\"Kab. Indragiri Hilir\"" +
                        "UNION ALL SELECT \"Riau\",\"Kab. Indragiri Hulu\"" +
                        "UNION ALL SELECT \"Riau\",\"Kab. Kampar\"" +
                        "UNION ALL SELECT \"Riau\",\"Kab. Kepulauan Meranti\"" +
                        "UNION ALL SELECT \"Riau\",\"Kab. Kuantan Singingi\"" +
                        "UNION ALL SELECT \"Riau\",\"Kab. Pelalawan\"" +
                        "UNION ALL SELECT \"Riau\",\"Kab. Rokan Hilir\"" +
                        "UNION ALL SELECT \"Riau\",\"Kab. Rokan Hulu\"" +
                        "UNION ALL SELECT \"Riau\",\"Kab. Siak\"" +
                        "UNION ALL SELECT \"Riau\",\"Kota Dumai\"" +
                        "UNION ALL SELECT \"Riau\",\"Kota Pekanbaru\"" +
                        "UNION ALL SELECT \"Sulawesi Barat\",\"Kab. Majene\"" +
                        "UNION ALL SELECT \"Sulawesi Barat\",\"Kab. Mamasa\"" +
                        "UNION ALL SELECT \"Sulawesi Barat\",\"Kab. Mamuju\"" +
                        "UNION ALL SELECT \"Sulawesi Barat\",\"Kab. Mamuju Tengah\"" +
                        "UNION ALL SELECT \"Sulawesi Barat\",\"Kab. Mamuju Utara\"" +
                        "UNION ALL SELECT \"Sulawesi Barat\",\"Kab. Polewali Mandar\"" +
                        "UNION ALL SELECT \"Sulawesi Selatan\",\"Kab. Bantaeng\"" +
                        "UNION ALL SELECT \"Sulawesi Selatan\",\"Kab. Barru\"" +
                        "UNION ALL SELECT \"Sulawesi Selatan\",\"Kab. Bone\"" +
                        "UNION ALL SELECT \"Sulawesi Selatan\",\"Kab. Bulukumba\"" +
                        "UNION ALL SELECT \"Sulawesi Selatan\",\"Kab. Enrekang\"" +
                        "UNION ALL SELECT \"Sulawesi Selatan\",\"Kab. Gowa\"" +
                        "UNION ALL SELECT \"Sulawesi Selatan\",\"Kab. Jeneponto\"" +
                        "UNION ALL SELECT \"Sulawesi Selatan\",\"Kab. Kepulauan Selayar\"" +
                        "UNION ALL SELECT \"Sulawesi Selatan\",\"Kab. Luwu\"" +
                        "UNION ALL SELECT \"Sulawesi Selatan\",\"Kab. Luwu Timur\"" +
                        "UNION ALL SELECT \"Sulawesi Selatan\",\"Kab. Luwu Utara\"" +
                        "UNION ALL SELECT \"Sulawesi Selatan\",\"Kab. Maros\"" +
                        "UNION ALL SELECT \"Sulawesi Selatan\",\"Kab. Pangkajene Kepulauan\"" +
                        "UNION ALL SELECT \"Sulawesi Selatan\",\"Kab. Pinrang\"" +
                        "UNION ALL SELECT \"Sulawesi Selatan\",\"Kab. Sidenreng Rappang\"" +
                        "UNION ALL SELECT \"Sulawesi Selatan\",\"Kab. Sinjai\"" +
                        "UNION ALL SELECT \"Sulawesi Selatan\",\"Kab. Soppeng\"" +
                        "UNION ALL SELECT \"Sulawesi Selatan\",\"Kab. Takalar\"" +
                        "UNION ALL SELECT \"Sulawesi Selatan\",\"Kab. Tana Toraja\"" +
                        "UNION ALL SELECT \"Sulawesi Selatan\",\"Kab. Toraja Utara\"" +
                        "UNION ALL SELECT \"Sulawesi Selatan\",\"Kab. Wajo\"" +
                        "UNION ALL SELECT \"Sulawesi Selatan\",\"Kota Makassar\"" +
                        "UNION ALL SELECT \"Sulawesi Selatan\",\"Kota Palopo\"" +
                        "UNION ALL SELECT \"Sulawesi Selatan\",\"Kota Parepare\"" +
                        "UNION ALL SELECT \"Sulawesi Tengah\",\"Kab. Banggai\"" +
                        "UNION ALL SELECT \"Sulawesi Tengah\",\"Kab. Banggai Kepulauan\"" +
                        "UNION ALL SELECT \"Sulawesi Tengah\",\"Kab. Banggai Laut\"" +
                        "UNION ALL SELECT \"Sulawesi Tengah\",\"Kab. Buol\"" +
                        "UNION ALL SELECT \"Sulawesi Tengah\",\"Kab. Donggala\"" +
                        "UNION ALL SELECT \"Sulawesi Tengah\",\"Kab. Morowali\"" +
                        "UNION ALL SELECT \"Sulawesi Tengah\",\"Kab. Morowali Utara\"" +
                        "UNION ALL SELECT \"Sulawesi Tengah\",\"Kab. Parigi Moutong\"" +
                        "UNION ALL SELECT \"Sulawesi Tengah\",\"Kab. Poso\"" +
                        "UNION ALL SELECT \"Sulawesi Tengah\",\"Kab. Sigi\"" +
                        "UNION ALL SELECT \"Sulawesi Tengah\",\"Kab. Tojo Una-Una\"" +
                        "UNION ALL SELECT \"Sulawesi Tengah\",\"Kab. Toli-Toli\"" +
                        "UNION ALL SELECT \"Sulawesi Tengah\",\"Kota Palu\"" +
                        "UNION ALL SELECT \"Sulawesi Tenggara\",\"Kab. Bombana\"" +
                        "UNION ALL SELECT \"Sulawesi Tenggara\",\"Kab. Buton\"" +
                        "UNION ALL SELECT \"Sulawesi Tenggara\",\"Kab. Buton Selatan\"" +
                        "UNION ALL SELECT \"Sulawesi Tenggara\",\"Kab. Buton Tengah\"" +
                        "UNION ALL SELECT \"Sulawesi Tenggara\",\"Kab. Buton Utara\"" +
                        "UNION ALL SELECT \"Sulawesi Tenggara\",\"Kab. Kolaka\"" +
                        "UNION ALL SELECT \"Sulawesi Tenggara\",\"Kab. Kolaka Timur\"" +
                        "UNION ALL SELECT \"Sulawesi Tenggara\",\"Kab. Kolaka Utara\"" +
                        "UNION ALL SELECT \"Sulawesi Tenggara\",\"Kab. Konawe\"" +
                        "UNION ALL SELECT \"Sulawesi Tenggara\",\"Kab. Konawe Kepulauan\"" +
                        "UNION ALL SELECT \"Sulawesi Tenggara\",\"Kab. Konawe Selatan\"" +
                        "UNION ALL SELECT \"Sulawesi Tenggara\",\"Kab. Konawe Utara\"" +
                        "UNION ALL SELECT \"Sulawesi Tenggara\",\"Kab. Muna\"" +
                        "UNION ALL SELECT \"Sulawesi Tenggara\",\"Kab. Muna Barat\"" +
                        "UNION ALL SELECT \"Sulawesi Tenggara\",\"Kab. Wakatobi\"" +
                        "UNION ALL SELECT \"Sulawesi Tenggara\",\"Kota Bau-Bau\"" +
                        "UNION ALL SELECT \"Sulawesi Tenggara\",\"Kota Kendari\"" +
                        "UNION ALL SELECT \"Sulawesi Utara\",\"Kab. Bolaang Mongondow\"" +
                        "UNION ALL SELECT \"Sulawesi Utara\",\"Kab. Bolaang Mongondow Selatan\"" +
                        "UNION ALL SELECT \"Sulawesi Utara\",\"Kab. Bolaang Mongondow Timur\"" +
                        "UNION ALL SELECT \"Sulawesi Utara\",\"Kab. Bolaang Mongondow Utara\"" +
                        "UNION ALL SELECT \"Sulawesi Utara\",\"Kab. Kepulauan Sangihe\"" +
                        "UNION ALL SELECT \"Sulawesi Utara\",\"Kab. Kepulauan Siau Tagulandang Biaro (Sitaro)\"" +
                        "UNION ALL SELECT \"Sulawesi Utara\",\"Kab. Kepulauan Talaud\"" +
                        "UNION ALL SELECT \"Sulawesi Utara\",\"Kab. Minahasa\"" +
                        "UNION ALL SELECT \"Sulawesi Utara\",\"Kab. Minahasa Selatan\"" +
                        "UNION ALL SELECT \"Sulawesi Utara\",\"Kab. Minahasa Tenggara\"" +
                        "UNION ALL SELECT \"Sulawesi Utara\",\"Kab. Minahasa Utara\"" +
                        "UNION ALL SELECT \"Sulawesi Utara\",\"Kota Bitung\"" +
                        "UNION ALL SELECT \"Sulawesi Utara\",\"Kota Kotamobagu\"" +
                        "UNION ALL SELECT \"Sulawesi Utara\",\"Kota Manado\"" +
                        "UNION ALL SELECT \"Sulawesi Utara\",\"Kota Tomohon\"" +
                        "UNION ALL SELECT \"Sumatera Barat\",\"Kab. Agam\"" +
                        "UNION ALL SELECT \"Sumatera Barat\",\"Kab. Dharmasraya\"" +
                        "UNION ALL SELECT \"Sumatera Barat\",\"Kab. Kepulauan Mentawai\"" +
                        "UNION ALL SELECT \"Sumatera Barat\",\"Kab. Lima Puluh Kota\"" +
                        "UNION ALL SELECT \"Sumatera Barat\",\"Kab. Padang Pariaman\"" +
                        "UNION ALL SELECT \"Sumatera Barat\",\"Kab. Pasaman\"" +
                        "UNION ALL SELECT \"Sumatera Barat\",\"Kab. Pasaman Barat\"" +
                        "UNION ALL SELECT \"Sumatera Barat\",\"Kab. Pesisir Selatan\"" +
                        "UNION ALL SELECT \"Sumatera Barat\",\"Kab. Sijunjung\"" +
                        "UNION ALL SELECT \"Sumatera Barat\",\"Kab. Solok\"" +
                        "UNION ALL SELECT \"Sumatera Barat\",\"Kab. Solok Selatan\"" +
                        "UNION ALL SELECT \"Sumatera Barat\",\"Kab. Tanah Datar\"" +
                        "UNION ALL SELECT \"Sumatera Barat\",\"Kota Bukittinggi\"" +
                        "UNION ALL SELECT \"Sumatera Barat\",\"Kota Padang\"" +
                        "UNION ALL SELECT \"Sumatera Barat\",\"Kota Padang Panjang\"" +
                        "UNION ALL SELECT \"Sumatera Barat\",\"Kota Pariaman\"" +
                        "UNION ALL SELECT \"Sumatera Barat\",\"Kota Payakumbuh\"" +
                        "UNION ALL SELECT \"Sumatera Barat\",\"Kota Sawah Lunto\"" +
                        "UNION ALL SELECT \"Sumatera Barat\",\"Kota Solok\"" +
                        "UNION ALL SELECT \"Sumatera Selatan\",\"Kab. Banyuasin\"" +
                        "UNION ALL SELECT \"Sumatera Selatan\",\"Kab. Empat Lawang\"" +
                        "UNION ALL SELECT \"Sumatera Selatan\",\"Kab. Lahat\"" +
                        "UNION ALL SELECT \"Sumatera Selatan\",\"Kab. Muara Enim\"" +
                        "UNION ALL SELECT \"Sumatera Selatan\",\"Kab. Musi Banyuasin\"" +
                        "UNION ALL SELECT \"Sumatera Selatan\",\"Kab. Musi Rawas\"" +
                        "UNION ALL SELECT \"Sumatera Selatan\",\"Kab. Musi Rawas Utara\"" +
                        "UNION ALL SELECT \"Sumatera Selatan\",\"Kab. Ogan Ilir\"" +
                        "UNION ALL SELECT \"Sumatera Selatan\",\"Kab. Ogan Komering Ilir\"" +
                        "UNION ALL SELECT \"Sumatera Selatan\",\"Kab. Ogan Komering Ulu\"" +
                        "UNION ALL SELECT \"Sumatera Selatan\",\"Kab. Ogan Komering Ulu Selatan\"" +
                        "UNION ALL SELECT \"Sumatera Selatan\",\"Kab. Ogan Komering Ulu Timur\"" +
                        "UNION ALL SELECT \"Sumatera Selatan\",\"Kab. Penukal Abab Lematang Ilir\"" +
                        "UNION ALL SELECT \"Sumatera Selatan\",\"Kota Lubuk Linggau\"" +
                        "UNION ALL SELECT \"Sumatera Selatan\",\"Kota Pagar Alam\"" +
                        "UNION ALL SELECT \"Sumatera Selatan\",\"Kota Palembang\"" +
                        "UNION ALL SELECT \"Sumatera Selatan\",\"Kota Prabumulih\"" +
                        "UNION ALL SELECT \"Sumatera Utara\",\"Kab. Asahan\"" +
                        "UNION ALL SELECT \"Sumatera Utara\",\"Kab. Batu Bara\"" +
                        "UNION ALL SELECT \"Sumatera Utara\",\"Kab. Dairi\"" +
                        "UNION ALL SELECT \"Sumatera Utara\",\"Kab. Deli Serdang\"" +
                        "UNION ALL SELECT \"Sumatera Utara\",\"Kab. Humbang Hasundutan\"" +
                        "UNION ALL SELECT \"Sumatera Utara\",\"Kab. Karo\"" +
                        "UNION ALL SELECT \"Sumatera Utara\",\"Kab. Labuhanbatu\"" +
                        "UNION ALL SELECT \"Sumatera Utara\",\"Kab. Labuhanbatu Selatan\"" +
                        "UNION ALL SELECT \"Sumatera Utara\",\"Kab. Labuhanbatu Utara\"" +
                        "UNION ALL SELECT \"Sumatera Utara\",\"Kab. Langkat\"" +
                        "UNION ALL SELECT \"Sumatera Utara\",\"Kab. Mandailing Natal\"" +
                        "UNION ALL SELECT \"Sumatera Utara\",\"Kab. Nias\"" +
                        "UNION ALL SELECT \"Sumatera Utara\",\"Kab. Nias Barat\"" +
                        "UNION ALL SELECT \"Sumatera Utara\",\"Kab. Nias Selatan\"" +
                        "UNION ALL SELECT \"Sumatera Utara\",\"Kab. Nias Utara\"" +
                        "UNION ALL SELECT \"Sumatera Utara\",\"Kab. Padang Lawas\"" +
                        "UNION ALL SELECT \"Sumatera Utara\",\"Kab. Padang Lawas Utara\"" +
                        "UNION ALL SELECT \"Sumatera Utara\",\"Kab. Pakpak Bharat\"" +
                        "UNION ALL SELECT \"Sumatera Utara\",\"Kab. Samosir\"" +
                        "UNION ALL SELECT \"Sumatera Utara\",\"Kab. Serdang Bedagai\"" +
                        "UNION ALL SELECT \"Sumatera Utara\",\"Kab. Simalungun\"" +
                        "UNION ALL SELECT \"Sumatera Utara\",\"Kab. Tapanuli Selatan\"" +
                        "UNION ALL SELECT \"Sumatera Utara\",\"Kab. Tapanuli Tengah\"" +
                        "UNION ALL SELECT \"Sumatera Utara\",\"Kab. Tapanuli Utara\"" +
                        "UNION ALL SELECT \"Sumatera Utara\",\"Kab. Toba Samosir\"" +
                        "UNION ALL SELECT \"Sumatera Utara\",\"Kota Binjai\"" +
                        "UNION ALL SELECT \"Sumatera Utara\",\"Kota Gunungsitoli\"" +
                        "UNION ALL SELECT \"Sumatera Utara\",\"Kota Medan\"" +
                        "UNION ALL SELECT \"Sumatera Utara\",\"Kota Padang Sidempuan\"" +
                        "UNION ALL SELECT \"Sumatera Utara\",\"Kota Pematang Siantar\"" +
                        "UNION ALL SELECT \"Sumatera Utara\",\"Kota Sibolga\"" +
                        "UNION ALL SELECT \"Sumatera Utara\",\"Kota Tanjung Balai\"" +
                        "UNION ALL SELECT \"Sumatera Utara\",\"Kota Tebing Tinggi\"");
    }

    /**
     * Receives the version stamped in the file as ov and dbversi as nv, and runs inside the
     * platform's transaction like onCreate. Only files older than version 2 get any work; a file
     * already at 2 or above returns unchanged. With ov = 1 and nv = 2, the file ends up holding
     * the same provkota rows that onCreate would have written, and any other tables already in it
     * are left as they were.
     */
    @Override
    public void onUpgrade(SQLiteDatabase idb, int ov, int nv) {
        // Tests ov rather than nv, so an upgrade from 1 to any later version still creates and
        // seeds the table. The branch expects a file without provkota: a plain CREATE TABLE raises
        // an SQLException when the table already exists. That exception rolls back the whole
        // upgrade and makes the open fail.
        if(ov < 2) {
            // Same schema as in onCreate, including the (prov, kota) primary key that keeps each
            // pair unique. A change to either definition has to be copied to the other so that
            // both paths produce the same table.
            idb.execSQL("CREATE TABLE [provkota](" +
                    "  [prov] VARCHAR(100) NOT NULL," +
                    "   [kota] VARCHAR(200) NOT NULL," +
                    "   PRIMARY KEY([prov], [kota])" +
                    ");");
            // Repeats the first seed statement from onCreate word for word, so an upgraded file
            // ends up with the same rows as a fresh one. An edit to any province or city name has
            // to be made in both copies. Otherwise getkota returns different lists depending on
            // whether the database was first created or later upgraded.
            idb.execSQL("insert or replace into provkota (prov,kota)\n" +
                    " " +
                    "SELECT \"Bali\",\"Kab. Badung\"" +
                    "UNION ALL SELECT \"Bali\",\"Kab. Bangli\"" +
                    "UNION ALL SELECT \"Bali\",\"Kab. Buleleng\"" +
                    "UNION ALL SELECT \"Bali\",\"Kab. Gianyar\"" +
                    "UNION ALL SELECT \"Bali\",\"Kab. Jembrana\"" +
                    "UNION ALL SELECT \"Bali\",\"Kab. Karangasem\"" +
                    "UNION ALL SELECT \"Bali\",\"Kab. Klungkung\"" +
                    "UNION ALL SELECT \"Bali\",\"Kab. Tabanan\"" +
                    "UNION ALL SELECT \"Bali\",\"Kota Denpasar\"" +
                    "UNION ALL SELECT \"Bangka Belitung\",\"Kab. Bangka\"" +
                    "UNION ALL SELECT \"Bangka Belitung\",\"Kab. Bangka Barat\"" +
                    "UNION ALL SELECT \"Bangka Belitung\",\"Kab. Bangka Selatan\"" +
                    "UNION ALL SELECT \"Bangka Belitung\",\"Kab. Bangka Tengah\"" +
                    "UNION ALL SELECT \"Bangka Belitung\",\"Kab. Belitung\"" +
                    "UNION ALL SELECT \"Bangka Belitung\",\"Kab. Belitung Timur\"" +
                    "UNION ALL SELECT \"Bangka Belitung\",\"Kota Pangkal Pinang\"" +
                    "UNION ALL SELECT \"Banten\",\"Kab. Lebak\"" +
                    "UNION ALL SELECT \"Banten\",\"Kab. Pandeglang\"" +
                    "UNION ALL SELECT \"Banten\",\"Kab. Serang\"" +
                    "UNION ALL SELECT \"Banten\",\"Kab. Tangerang\"" +
                    "UNION ALL SELECT \"Banten\",\"Kota Cilegon\"" +
                    "UNION ALL SELECT \"Banten\",\"Kota Serang\"" +
                    "UNION ALL SELECT \"Banten\",\"Kota Tangerang\"" +
                    "UNION ALL SELECT \"Banten\",\"Kota Tangerang Selatan\"" +
                    "UNION ALL SELECT \"Bengkulu\",\"Kab. Bengkulu Selatan\"" +
                    "UNION ALL SELECT \"Bengkulu\",\"Kab. Bengkulu Tengah\"" +
                    "UNION ALL SELECT \"Bengkulu\",\"Kab. Bengkulu Utara\"" +
                    "UNION ALL SELECT \"Bengkulu\",\"Kab. Kaur\"" +
                    "UNION ALL SELECT \"Bengkulu\",\"Kab. Kepahiang\"" +
                    "UNION ALL SELECT \"Bengkulu\",\"Kab. Lebong\"" +
                    "UNION ALL SELECT \"Bengkulu\",\"Kab. Muko Muko\"" +
                    "UNION ALL SELECT \"Bengkulu\",\"Kab. Rejang Lebong\"" +
                    "UNION ALL SELECT \"Bengkulu\",\"Kab. Seluma\"" +
                    "UNION ALL SELECT \"Bengkulu\",\"Kota Bengkulu\"" +
                    "UNION ALL SELECT \"DI Yogyakarta\",\"Kab. Bantul\"" +
                    "UNION ALL SELECT \"DI Yogyakarta\",\"Kab. Gunung Kidul\"" +
                    "UNION ALL SELECT \"DI Yogyakarta\",\"Kab. Kulon Progo\"" +
                    "UNION ALL SELECT \"DI Yogyakarta\",\"Kab. Sleman\"" +
                    "UNION ALL SELECT \"DI Yogyakarta\",\"Kota Yogyakarta\"" +
                    "UNION ALL SELECT \"DKI Jakarta\",\"Kab. Kepulauan Seribu\"" +
                    "UNION ALL SELECT \"DKI Jakarta\",\"Kota Jakarta Barat\"" +
                    "UNION ALL SELECT \"DKI Jakarta\",\"Kota Jakarta Pusat\"" +
                    "UNION ALL SELECT \"DKI Jakarta\",\"Kota Jakarta Selatan\"" +
                    "UNION ALL SELECT \"DKI Jakarta\",\"Kota Jakarta Timur\"" +
                    "UNION ALL SELECT \"DKI Jakarta\",\"Kota Jakarta Utara\"" +
                    "UNION ALL SELECT \"Gorontalo\",\"Kab. Boalemo\"" +
                    "UNION ALL SELECT \"Gorontalo\",\"Kab. Bone Bolango\"" +
                    "UNION ALL SELECT \"Gorontalo\",\"Kab. Gorontalo\"" +
                    "UNION ALL SELECT \"Gorontalo\",\"Kab. Gorontalo Utara\"" +
                    "UNION ALL SELECT \"Gorontalo\",\"Kab. Pohuwato\"" +
                    "UNION ALL SELECT \"Gorontalo\",\"Kota Gorontalo\"" +
                    "UNION ALL SELECT \"Jambi\",\"Kab. Batang Hari\"" +
                    "UNION ALL SELECT \"Jambi\",\"Kab. Bungo\"" +
                    "UNION ALL SELECT \"Jambi\",\"Kab. Kerinci\"" +
                    "UNION ALL SELECT \"Jambi\",\"Kab. Merangin\"" +
                    "UNION ALL SELECT \"Jambi\",\"Kab. Muaro Jambi\"" +
                    "UNION ALL SELECT \"Jambi\",\"Kab. Sarolangun\"" +
                    "UNION ALL SELECT \"Jambi\",\"Kab. Tanjung Jabung Barat\"" +
                    "UNION ALL SELECT \"Jambi\",\"Kab. Tanjung Jabung Timur\"" +
                    "UNION ALL SELECT \"Jambi\",\"Kab. Tebo\"" +
                    "UNION ALL SELECT \"Jambi\",\"Kota Jambi\"" +
                    "UNION ALL SELECT \"Jambi\",\"Kota Sungaipenuh\"" +
                    "UNION ALL SELECT \"Jawa Barat\",\"Kab. Bandung\"" +
                    "UNION ALL SELECT \"Jawa Barat\",\"Kab. Bandung Barat\"" +
                    "UNION ALL SELECT \"Jawa Barat\",\"Kab. Bekasi\"" +
                    "UNION ALL SELECT \"Jawa Barat\",\"Kab. Bogor\"" +
                    "UNION ALL SELECT \"Jawa Barat\",\"Kab. Ciamis\"" +
                    "UNION ALL SELECT \"Jawa Barat\",\"Kab. Cianjur\"" +
                    "UNION ALL SELECT \"Jawa Barat\",\"Kab. Cirebon\"" +
                    "UNION ALL SELECT \"Jawa Barat\",\"Kab. Garut\"" +
                    "UNION ALL SELECT \"Jawa Barat\",\"Kab. Indramayu\"" +
                    "UNION ALL SELECT \"Jawa Barat\",\"Kab. Karawang\"" +
                    "UNION ALL SELECT \"Jawa Barat\",\"Kab. Kuningan\"" +
                    "UNION ALL SELECT \"Jawa Barat\",\"Kab. Majalengka\"" +
                    "UNION ALL SELECT \"Jawa Barat\",\"Kab. Pangandaran\"" +
                    "UNION ALL SELECT \"Jawa Barat\",\"Kab. Purwakarta\"" +
                    "UNION ALL SELECT \"Jawa Barat\",\"Kab. Subang\"" +
                    "UNION ALL SELECT \"Jawa Barat\",\"Kab. Sukabumi\"" +
                    "UNION ALL SELECT \"Jawa Barat\",\"Kab. Sumedang\"" +
                    "UNION ALL SELECT \"Jawa Barat\",\"Kab. Tasikmalaya\"" +
                    "UNION ALL SELECT \"Jawa Barat\",\"Kota Bandung\"" +
                    "UNION ALL SELECT \"Jawa Barat\",\"Kota Banjar\"" +
                    "UNION ALL SELECT \"Jawa Barat\",\"Kota Bekasi\"" +
                    "UNION ALL SELECT \"Jawa Barat\",\"Kota Bogor\"" +
                    "UNION ALL SELECT \"Jawa Barat\",\"Kota Cimahi\"" +
                    "UNION ALL SELECT \"Jawa Barat\",\"Kota Cirebon\"" +
                    "UNION ALL SELECT \"Jawa Barat\",\"Kota Depok\"" +
                    "UNION ALL SELECT \"Jawa Barat\",\"Kota Sukabumi\"" +
                    "UNION ALL SELECT \"Jawa Barat\",\"Kota Tasikmalaya\"" +
                    "UNION ALL SELECT \"Jawa Tengah\",\"Kab. Banjarnegara\"" +
                    "UNION ALL SELECT \"Jawa Tengah\",\"Kab. Banyumas\"" +
                    "UNION ALL SELECT \"Jawa Tengah\",\"Kab. Batang\"" +
                    "UNION ALL SELECT \"Jawa Tengah\",\"Kab. Blora\"" +
                    "UNION ALL SELECT \"Jawa Tengah\",\"Kab. Boyolali\"" +
                    "UNION ALL SELECT \"Jawa Tengah\",\"Kab. Brebes\"" +
                    "UNION ALL SELECT \"Jawa Tengah\",\"Kab. Cilacap\"" +
                    "UNION ALL SELECT \"Jawa Tengah\",\"Kab. Demak\"" +
                    "UNION ALL SELECT \"Jawa Tengah\",\"Kab. Grobogan\"" +
                    "UNION ALL SELECT \"Jawa Tengah\",\"Kab. Jepara\"" +
                    "UNION ALL SELECT \"Jawa Tengah\",\"Kab. Karanganyar\"" +
                    "UNION ALL SELECT \"Jawa Tengah\",\"Kab. Kebumen\"" +
                    "UNION ALL SELECT \"Jawa Tengah\",\"Kab. Kendal\"" +
                    "UNION ALL SELECT \"Jawa Tengah\",\"Kab. Klaten\"" +
                    "UNION ALL SELECT \"Jawa Tengah\",\"Kab. Kudus\"" +
                    "UNION ALL SELECT \"Jawa Tengah\",\"Kab. Magelang\"" +
                    "UNION ALL SELECT \"Jawa Tengah\",\"Kab. Pati\"" +
                    "UNION ALL SELECT \"Jawa Tengah\",\"Kab. Pekalongan\"" +
                    "UNION ALL SELECT \"Jawa Tengah\",\"Kab. Pemalang\"" +
                    "UNION ALL SELECT \"Jawa Tengah\",\"Kab. Purbalingga\"" +
                    "UNION ALL SELECT \"Jawa Tengah\",\"Kab. Purworejo\"" +
                    "UNION ALL SELECT \"Jawa Tengah\",\"Kab. Rembang\"" +
                    "UNION ALL SELECT \"Jawa Tengah\",\"Kab. Semarang\"" +
                    "UNION ALL SELECT \"Jawa Tengah\",\"Kab. Sragen\"" +
                    "UNION ALL SELECT \"Jawa Tengah\",\"Kab. Sukoharjo\"" +
                    "UNION ALL SELECT \"Jawa Tengah\",\"Kab. Tegal\"" +
                    "UNION ALL SELECT \"Jawa Tengah\",\"Kab. Temanggung\"" +
                    "UNION ALL SELECT \"Jawa Tengah\",\"Kab. Wonogiri\"" +
                    "UNION ALL SELECT \"Jawa Tengah\",\"Kab. Wonosobo\"" +
                    "UNION ALL SELECT \"Jawa Tengah\",\"Kota Magelang\"" +
                    "UNION ALL SELECT \"Jawa Tengah\",\"Kota Pekalongan\"" +
                    "UNION ALL SELECT \"Jawa Tengah\",\"Kota Salatiga\"" +
                    "UNION ALL SELECT \"Jawa Tengah\",\"Kota Semarang\"" +
                    "UNION ALL SELECT \"Jawa Tengah\",\"Kota Surakarta\"" +
                    "UNION ALL SELECT \"Jawa Tengah\",\"Kota Tegal\"" +
                    "UNION ALL SELECT \"Jawa Timur\",\"Kab. Bangkalan\"" +
                    "UNION ALL SELECT \"Jawa Timur\",\"Kab. Banyuwangi\"" +
                    "UNION ALL SELECT \"Jawa Timur\",\"Kab. Blitar\"" +
                    "UNION ALL SELECT \"Jawa Timur\",\"Kab. Bojonegoro\"" +
                    "UNION ALL SELECT \"Jawa Timur\",\"Kab. Bondowoso\"" +
                    "UNION ALL SELECT \"Jawa Timur\",\"Kab. Gresik\"" +
                    "UNION ALL SELECT \"Jawa Timur\",\"Kab. Jember\"" +
                    "UNION ALL SELECT \"Jawa Timur\",\"Kab. Jombang\"" +
                    "UNION ALL SELECT \"Jawa Timur\",\"Kab. Kediri\"" +
                    "UNION ALL SELECT \"Jawa Timur\",\"Kab. Lamongan\"" +
                    "UNION ALL SELECT \"Jawa Timur\",\"Kab. Lumajang\"" +
                    "UNION ALL SELECT \"Jawa Timur\",\"Kab. Madiun\"" +
                    "UNION ALL SELECT \"Jawa Timur\",\"Kab. Magetan\"" +
                    "UNION ALL SELECT \"Jawa Timur\",\"Kab. Malang\"" +
                    "UNION ALL SELECT \"Jawa Timur\",\"Kab. Mojokerto\"" +
                    "UNION ALL SELECT \"Jawa Timur\",\"Kab. Nganjuk\"" +
                    "UNION ALL SELECT \"Jawa Timur\",\"Kab. Ngawi\"" +
                    "UNION ALL SELECT \"Jawa Timur\",\"Kab. Pacitan\"" +
                    "UNION ALL SELECT \"Jawa Timur\",\"Kab. Pamekasan\"" +
                    "UNION ALL SELECT \"Jawa Timur\",\"Kab. Pasuruan\"" +
                    "UNION ALL SELECT \"Jawa Timur\",\"Kab. Ponorogo\"" +
                    "UNION ALL SELECT \"Jawa Timur\",\"Kab. Probolinggo\"" +
                    "UNION ALL SELECT \"Jawa Timur\",\"Kab. Sampang\"" +
                    "UNION ALL SELECT \"Jawa Timur\",\"Kab. Sidoarjo\"" +
                    "UNION ALL SELECT \"Jawa Timur\",\"Kab. Situbondo\"" +
                    "UNION ALL SELECT \"Jawa Timur\",\"Kab. Sumenep\"" +
                    "UNION ALL SELECT \"Jawa Timur\",\"Kab. Trenggalek\"" +
                    "UNION ALL SELECT \"Jawa Timur\",\"Kab. Tuban\"" +
                    "UNION ALL SELECT \"Jawa Timur\",\"Kab. Tulungagung\"" +
                    "UNION ALL SELECT \"Jawa Timur\",\"Kota Batu\"" +
                    "UNION ALL SELECT \"Jawa Timur\",\"Kota Blitar\"" +
                    "UNION ALL SELECT \"Jawa Timur\",\"Kota Kediri\"" +
                    "UNION ALL SELECT \"Jawa Timur\",\"Kota Madiun\"" +
                    "UNION ALL SELECT \"Jawa Timur\",\"Kota Malang\"" +
                    "UNION ALL SELECT \"Jawa Timur\",\"Kota Mojokerto\"" +
                    "UNION ALL SELECT \"Jawa Timur\",\"Kota Pasuruan\"" +
                    "UNION ALL SELECT \"Jawa Timur\",\"Kota Probolinggo\"" +
                    "UNION ALL SELECT \"Jawa Timur\",\"Kota Surabaya\"" +
                    "UNION ALL SELECT \"Kalimantan Barat\",\"Kab. Bengkayang\"" +
                    "UNION ALL SELECT \"Kalimantan Barat\",\"Kab. Kapuas Hulu\"" +
                    "UNION ALL SELECT \"Kalimantan Barat\",\"Kab. Kayong Utara\"" +
                    "UNION ALL SELECT \"Kalimantan Barat\",\"Kab. Ketapang\"" +
                    "UNION ALL SELECT \"Kalimantan Barat\",\"Kab. Kubu Raya\"" +
                    "UNION ALL SELECT \"Kalimantan Barat\",\"Kab. Landak\"" +
                    "UNION ALL SELECT \"Kalimantan Barat\",\"Kab. Melawi\"" +
                    "UNION ALL SELECT \"Kalimantan Barat\",\"Kab. Mempawah\"" +
                    "UNION ALL SELECT \"Kalimantan Barat\",\"Kab. Sambas\"" +
                    "UNION ALL SELECT \"Kalimantan Barat\",\"Kab. Sanggau\"" +
                    "UNION ALL SELECT \"Kalimantan Barat\",\"Kab. Sekadau\"" +
                    "UNION ALL SELECT \"Kalimantan Barat\",\"Kab. Sintang\"" +
                    "UNION ALL SELECT \"Kalimantan Barat\",\"Kota Pontianak\"" +
                    "UNION ALL SELECT \"Kalimantan Barat\",\"Kota Singkawang\"" +
                    "UNION ALL SELECT \"Kalimantan Selatan\",\"Kab. Balangan\"" +
                    "UNION ALL SELECT \"Kalimantan Selatan\",\"Kab. Banjar\"" +
                    "UNION ALL SELECT \"Kalimantan Selatan\",\"Kab. Barito Kuala\"" +
                    "UNION ALL SELECT \"Kalimantan Selatan\",\"Kab. Hulu Sungai Selatan\"" +
                    "UNION ALL SELECT \"Kalimantan Selatan\",\"Kab. Hulu Sungai Tengah\"" +
                    "UNION ALL SELECT \"Kalimantan Selatan\",\"Kab. Hulu Sungai Utara\"" +
                    "UNION ALL SELECT \"Kalimantan Selatan\",\"Kab. Kotabaru\"" +
                    "UNION ALL SELECT \"Kalimantan Selatan\",\"Kab. Tabalong\"" +
                    "UNION ALL SELECT \"Kalimantan Selatan\",\"Kab. Tanah Bumbu\"" +
                    "UNION ALL SELECT \"Kalimantan Selatan\",\"Kab. Tanah Laut\"" +
                    "UNION ALL SELECT \"Kalimantan Selatan\",\"Kab. Tapin\"" +
                    "UNION ALL SELECT \"Kalimantan Selatan\",\"Kota Banjarbaru\"" +
                    "UNION ALL SELECT \"Kalimantan Selatan\",\"Kota Banjarmasin\"" +
                    "UNION ALL SELECT \"Kalimantan Tengah\",\"Kab. Barito Selatan\"" +
                    "UNION ALL SELECT \"Kalimantan Tengah\",\"Kab. Barito Timur\"" +
                    "UNION ALL SELECT \"Kalimantan Tengah\",\"Kab. Barito Utara\"" +
                    "UNION ALL SELECT \"Kalimantan Tengah\",\"Kab. Gunung Mas\"" +
                    "UNION ALL SELECT \"Kalimantan Tengah\",\"Kab. Kapuas\"" +
                    "UNION ALL SELECT \"Kalimantan Tengah\",\"Kab. Katingan\"" +
                    "UNION ALL SELECT \"Kalimantan Tengah\",\"Kab. Kotawaringin Barat\"" +
                    "UNION ALL SELECT \"Kalimantan Tengah\",\"Kab. Kotawaringin Timur\"" +
                    "UNION ALL SELECT \"Kalimantan Tengah\",\"Kab. Lamandau\"" +
                    "UNION ALL SELECT \"Kalimantan Tengah\",\"Kab. Murung Raya\"" +
                    "UNION ALL SELECT \"Kalimantan Tengah\",\"Kab. Pulang Pisau\"" +
                    "UNION ALL SELECT \"Kalimantan Tengah\",\"Kab. Seruyan\"" +
                    "UNION ALL SELECT \"Kalimantan Tengah\",\"Kab. Sukamara\"" +
                    "UNION ALL SELECT \"Kalimantan Tengah\",\"Kota Palangka Raya\"" +
                    "UNION ALL SELECT \"Kalimantan Timur\",\"Kab. Berau\"" +
                    "UNION ALL SELECT \"Kalimantan Timur\",\"Kab. Kutai Barat\"" +
                    "UNION ALL SELECT \"Kalimantan Timur\",\"Kab. Kutai Kartanegara\"" +
                    "UNION ALL SELECT \"Kalimantan Timur\",\"Kab. Kutai Timur\"" +
                    "UNION ALL SELECT \"Kalimantan Timur\",\"Kab. Mahakam Ulu\"" +
                    "UNION ALL SELECT \"Kalimantan Timur\",\"Kab. Paser\"" +
                    "UNION ALL SELECT \"Kalimantan Timur\",\"Kab. Penajam Paser Utara\"" +
                    "UNION ALL SELECT \"Kalimantan Timur\",\"Kota Balikpapan\"" +
                    "UNION ALL SELECT \"Kalimantan Timur\",\"Kota Bontang\"" +
                    "UNION ALL SELECT \"Kalimantan Timur\",\"Kota Samarinda\"" +
                    "UNION ALL SELECT \"Kalimantan Utara\",\"Kab. Bulungan\"" +
                    "UNION ALL SELECT \"Kalimantan Utara\",\"Kab. Malinau\"" +
                    "UNION ALL SELECT \"Kalimantan Utara\",\"Kab. Nunukan\"" +
                    "UNION ALL SELECT \"Kalimantan Utara\",\"Kab. Tana Tidung\"" +
                    "UNION ALL SELECT \"Kalimantan Utara\",\"Kota Tarakan\"" +
                    "UNION ALL SELECT \"Kepulauan Riau\",\"Kab. Bintan\"" +
                    "UNION ALL SELECT \"Kepulauan Riau\",\"Kab. Karimun\"" +
                    "UNION ALL SELECT \"Kepulauan Riau\",\"Kab. Kepulauan Anambas\"" +
                    "UNION ALL SELECT \"Kepulauan Riau\",\"Kab. Lingga\"" +
                    "UNION ALL SELECT \"Kepulauan Riau\",\"Kab. Natuna\"" +
                    "UNION ALL SELECT \"Kepulauan Riau\",\"Kota Batam\"" +
                    "UNION ALL SELECT \"Kepulauan Riau\",\"Kota Tanjung Pinang\"" +
                    "UNION ALL SELECT \"Lampung\",\"Kab. Lampung Barat\"" +
                    "UNION ALL SELECT \"Lampung\",\"Kab. Lampung Selatan\"" +
                    "UNION ALL SELECT \"Lampung\",\"Kab. Lampung Tengah\"" +
                    "UNION ALL SELECT \"Lampung\",\"Kab. Lampung Timur\"" +
                    "UNION ALL SELECT \"Lampung\",\"Kab. Lampung Utara\"" +
                    "UNION ALL SELECT \"Lampung\",\"Kab. Mesuji\"" +
                    "UNION ALL SELECT \"Lampung\",\"Kab. Pesawaran\"" +
                    "UNION ALL SELECT \"Lampung\",\"Kab. Pesisir Barat\"" +
                    "UNION ALL SELECT \"Lampung\",\"Kab. Pringsewu\"" +
                    "UNION ALL SELECT \"Lampung\",\"Kab. Tanggamus\"" +
                    "UNION ALL SELECT \"Lampung\",\"Kab. Tulang Bawang\"" +
                    "UNION ALL SELECT \"Lampung\",\"Kab. Tulang Bawang Barat\"" +
                    "UNION ALL SELECT \"Lampung\",\"Kab. Way Kanan\"" +
                    "UNION ALL SELECT \"Lampung\",\"Kota Bandar Lampung\"" +
                    "UNION ALL SELECT \"Lampung\",\"Kota Metro\"" +
                    "UNION ALL SELECT \"Maluku\",\"Kab. Buru\"" +
                    "UNION ALL SELECT \"Maluku\",\"Kab. Buru Selatan\"" +
                    "UNION ALL SELECT \"Maluku\",\"Kab. Kepulauan Aru\"" +
                    "UNION ALL SELECT \"Maluku\",\"Kab. Maluku Barat Daya\"" +
                    "UNION ALL SELECT \"Maluku\",\"Kab. Maluku Tengah\"" +
                    "UNION ALL SELECT \"Maluku\",\"Kab. Maluku Tenggara\"" +
                    "UNION ALL SELECT \"Maluku\",\"Kab. Maluku Tenggara Barat\"" +
                    "UNION ALL SELECT \"Maluku\",\"Kab. Seram Bagian Barat\"" +
                    "UNION ALL SELECT \"Maluku\",\"Kab. Seram Bagian Timur\"" +
                    "UNION ALL SELECT \"Maluku\",\"Kota Ambon\"" +
                    "UNION ALL SELECT \"Maluku\",\"Kota Tual\"" +
                    "UNION ALL SELECT \"Maluku Utara\",\"Kab. Halmahera Barat\"" +
                    "UNION ALL SELECT \"Maluku Utara\",\"Kab. Halmahera Selatan\"" +
                    "UNION ALL SELECT \"Maluku Utara\",\"Kab. Halmahera Tengah\"" +
                    "UNION ALL SELECT \"Maluku Utara\",\"Kab. Halmahera Timur\"" +
                    "UNION ALL SELECT \"Maluku Utara\",\"Kab. Halmahera Utara\"" +
                    "UNION ALL SELECT \"Maluku Utara\",\"Kab. Kepulauan Sula\"" +
                    "UNION ALL SELECT \"Maluku Utara\",\"Kab. Pulau Morotai\"" +
                    "UNION ALL SELECT \"Maluku Utara\",\"Kab. Pulau Taliabu\";");
            // Second part of the seed list, identical to the second statement in onCreate and
            // ending with the Sumatera Utara cities. The table was created empty just above, so
            // INSERT OR REPLACE matters here only if the same pair appears twice within the two
            // lists themselves.
            idb.execSQL("insert or replace into provkota (prov,kota) " +
                            " " +
                            "SELECT \"Maluku Utara\",\"Kota Ternate\"" +
                            "UNION ALL SELECT \"Maluku Utara\",\"Kota Tidore Kepulauan\"" +
                            "UNION ALL SELECT \"Nanggroe Aceh Darussalam (NAD)\",\"Kab. Aceh Barat\"" +
                            "UNION ALL SELECT \"Nanggroe Aceh Darussalam (NAD)\",\"Kab. Aceh Barat Daya\"" +
                            "UNION ALL SELECT \"Nanggroe Aceh Darussalam (NAD)\",\"Kab. Aceh Besar\"" +
                            "UNION ALL SELECT \"Nanggroe Aceh Darussalam (NAD)\",\"Kab. Aceh Jaya\"" +
                            "UNION ALL SELECT \"Nanggroe Aceh Darussalam (NAD)\",\"Kab. Aceh Selatan\"" +
                            "UNION ALL SELECT \"Nanggroe Aceh Darussalam (NAD)\",\"Kab. Aceh Singkil\"" +
                            "UNION ALL SELECT \"Nanggroe Aceh Darussalam (NAD)\",\"Kab. Aceh Tamiang\"" +
                            "UNION ALL SELECT \"Nanggroe Aceh Darussalam (NAD)\",\"Kab. Aceh Tengah\"" +
                            "UNION ALL SELECT \"Nanggroe Aceh Darussalam (NAD)\",\"Kab. Aceh Tenggara\"" +
                            "UNION ALL SELECT \"Nanggroe Aceh Darussalam (NAD)\",\"Kab. Aceh Timur\"" +
                            "UNION ALL SELECT \"Nanggroe Aceh Darussalam (NAD)\",\"Kab. Aceh Utara\"" +
                            "UNION ALL SELECT \"Nanggroe Aceh Darussalam (NAD)\",\"Kab. Bener Meriah\"" +
                            "UNION ALL SELECT \"Nanggroe Aceh Darussalam (NAD)\",\"Kab. Bireuen\"" +
                            "UNION ALL SELECT \"Nanggroe Aceh Darussalam (NAD)\",\"Kab. Gayo Lues\"" +
                            "UNION ALL SELECT \"Nanggroe Aceh Darussalam (NAD)\",\"Kab. Nagan Raya\"" +
                            "UNION ALL SELECT \"Nanggroe Aceh Darussalam (NAD)\",\"Kab. Pidie\"" +
                            "UNION ALL SELECT \"Nanggroe Aceh Darussalam (NAD)\",\"Kab. Pidie Jaya\"" +
                            "UNION ALL SELECT \"Nanggroe Aceh Darussalam (NAD)\",\"Kab. Simeulue\"" +
                            "UNION ALL SELECT \"Nanggroe Aceh Darussalam (NAD)\",\"Kota Banda Aceh\"" +
                            "UNION ALL SELECT \"Nanggroe Aceh Darussalam (NAD)\",\"Kota Langsa\"" +
                            "UNION ALL SELECT \"Nanggroe Aceh Darussalam (NAD)\",\"Kota Lhokseumawe\"" +
                            "UNION ALL SELECT \"Nanggroe Aceh Darussalam (NAD)\",\"Kota Sabang\"" +
                            "UNION ALL SELECT \"Nanggroe Aceh Darussalam (NAD)\",\"Kota Subulussalam\"" +
                            "UNION ALL SELECT \"Nusa Tenggara Barat (NTB)\",\"Kab. Bima\"" +
                            "UNION ALL SELECT \"Nusa Tenggara Barat (NTB)\",\"Kab. Dompu\"" +
                            "UNION ALL SELECT \"Nusa Tenggara Barat (NTB)\",\"Kab. Lombok Barat\"" +
                            "UNION ALL SELECT \"Nusa Tenggara Barat (NTB)\",\"Kab. Lombok Tengah\"" +
                            "UNION ALL SELECT \"Nusa Tenggara Barat (NTB)\",\"Kab. Lombok Timur\"" +
                            "UNION ALL SELECT \"Nusa Tenggara Barat (NTB)\",\"Kab. Lombok Utara\"" +
                            "UNION ALL SELECT \"Nusa Tenggara Barat (NTB)\",\"Kab. Sumbawa\"" +
                            "UNION ALL SELECT \"Nusa Tenggara Barat (NTB)\",\"Kab. Sumbawa Barat\"" +
                            "UNION ALL SELECT \"Nusa Tenggara Barat (NTB)\",\"Kota Bima\"" +
                            "UNION ALL SELECT \"Nusa Tenggara Barat (NTB)\",\"Kota Mataram\"" +
                            "UNION ALL SELECT \"Nusa Tenggara Timur (NTT)\",\"Kab. Alor\"" +
                            "UNION ALL SELECT \"Nusa Tenggara Timur (NTT)\",\"Kab. Belu\"" +
                            "UNION ALL SELECT \"Nusa Tenggara Timur (NTT)\",\"Kab. Ende\"" +
                            "UNION ALL SELECT \"Nusa Tenggara Timur (NTT)\",\"Kab. Flores Timur\"" +
                            "UNION ALL SELECT \"Nusa Tenggara Timur (NTT)\",\"Kab. Kupang\"" +
                            "UNION ALL SELECT \"Nusa Tenggara Timur (NTT)\",\"Kab. Lembata\"" +
                            "UNION ALL SELECT \"Nusa Tenggara Timur (NTT)\",\"Kab. Malaka\"" +
                            "UNION ALL SELECT \"Nusa Tenggara Timur (NTT)\",\"Kab. Manggarai\"" +
                            "UNION ALL SELECT \"Nusa Tenggara Timur (NTT)\",\"Kab. Manggarai Barat\"" +
                            "UNION ALL SELECT \"Nusa Tenggara Timur (NTT)\",\"Kab. Manggarai Timur\"" +
                            "UNION ALL SELECT \"Nusa Tenggara Timur (NTT)\",\"Kab. Nagekeo\"" +
                            "UNION ALL SELECT \"Nusa Tenggara Timur (NTT)\",\"Kab. Ngada\"" +
                            "UNION ALL SELECT \"Nusa Tenggara Timur (NTT)\",\"Kab. Rote Ndao\"" +
                            "UNION ALL SELECT \"Nusa Tenggara Timur (NTT)\",\"Kab. Sabu Raijua\"" +
                            "UNION ALL SELECT \"Nusa Tenggara Timur (NTT)\",\"Kab. Sikka\"" +
                            "UNION ALL SELECT \"Nusa Tenggara Timur (NTT)\",\"Kab. Sumba Barat\"" +
                            "UNION ALL SELECT \"Nusa Tenggara Timur (NTT)\",\"Kab. Sumba Barat Daya\"" +
                            "UNION ALL SELECT \"Nusa Tenggara Timur (NTT)\",\"Kab. Sumba Tengah\"" +
                            "UNION ALL SELECT \"Nusa Tenggara Timur (NTT)\",\"Kab. Sumba Timur\"" +
                            "UNION ALL SELECT \"Nusa Tenggara Timur (NTT)\",\"Kab. Timor Tengah Selatan\"" +
                            "UNION ALL SELECT \"Nusa Tenggara Timur (NTT)\",\"Kab. Timor Tengah Utara\"" +
                            "UNION ALL SELECT \"Nusa Tenggara Timur (NTT)\",\"Kota Kupang\"" +
                            "UNION ALL SELECT \"Papua\",\"Kab. Asmat\"" +
                            "UNION ALL SELECT \"Papua\",\"Kab. Biak Numfor\"" +
                            "UNION ALL SELECT \"Papua\",\"Kab. Boven Digoel\"" +
                            "UNION ALL SELECT \"Papua\",\"Kab. Deiyai\"" +
                            "UNION ALL SELECT \"Papua\",\"Kab. Dogiyai\"" +
                            "UNION ALL SELECT \"Papua\",\"Kab. Intan Jaya\"" +
                            "UNION ALL SELECT \"Papua\",\"Kab. Jayapura\"" +
                            "UNION ALL SELECT \"Papua\",\"Kab. Jayawijaya\"" +
                            "UNION ALL SELECT \"Papua\",\"Kab. Keerom\"" +
                            "UNION ALL SELECT \"Papua\",\"Kab. Kepulauan Yapen\"" +
                            "UNION ALL SELECT \"Papua\",\"Kab. Lanny Jaya\"" +
                            "UNION ALL SELECT \"Papua\",\"Kab. Mamberamo Raya\"" +
                            "UNION ALL SELECT \"Papua\",\"Kab. Mamberamo Tengah\"" +
                            "UNION ALL SELECT \"Papua\",\"Kab. Mappi\"" +
                            "UNION ALL SELECT \"Papua\",\"Kab. Merauke\"" +
                            "UNION ALL SELECT \"Papua\",\"Kab. Mimika\"" +
                            "UNION ALL SELECT \"Papua\",\"Kab. Nabire\"" +
                            "UNION ALL SELECT \"Papua\",\"Kab. Nduga\"" +
                            "UNION ALL SELECT \"Papua\",\"Kab. Paniai\"" +
                            "UNION ALL SELECT \"Papua\",\"Kab. Pegunungan Bintang\"" +
                            "UNION ALL SELECT \"Papua\",\"Kab. Puncak\"" +
                            "UNION ALL SELECT \"Papua\",\"Kab. Puncak Jaya\"" +
                            "UNION ALL SELECT \"Papua\",\"Kab. Sarmi\"" +
                            "UNION ALL SELECT \"Papua\",\"Kab. Supiori\"" +
                            "UNION ALL SELECT \"Papua\",\"Kab. Tolikara\"" +
                            "UNION ALL SELECT \"Papua\",\"Kab. Waropen\"" +
                            "UNION ALL SELECT \"Papua\",\"Kab. Yahukimo\"" +
                            "UNION ALL SELECT \"Papua\",\"Kab. Yalimo\"" +
                            "UNION ALL SELECT \"Papua\",\"Kota Jayapura\"" +
                            "UNION ALL SELECT \"Papua Barat\",\"Kab. Fakfak\"" +
                            "UNION ALL SELECT \"Papua Barat\",\"Kab. Kaimana\"" +
                            "UNION ALL SELECT \"Papua Barat\",\"Kab. Manokwari\"" +
                            "UNION ALL SELECT \"Papua Barat\",\"Kab. Manokwari Selatan\"" +
                            "UNION ALL SELECT \"Papua Barat\",\"Kab. Maybrat\"" +
                            "UNION ALL SELECT \"Papua Barat\",\"Kab. Pegunungan Arfak\"" +
                            "UNION ALL SELECT \"Papua Barat\",\"Kab. Raja Ampat\"" +
                            "UNION ALL SELECT \"Papua Barat\",\"Kab. Sorong\"" +
                            "UNION ALL SELECT \"Papua Barat\",\"Kab. Sorong Selatan\"" +
                            "UNION ALL SELECT \"Papua Barat\",\"Kab. Tambrauw\"" +
                            "UNION ALL SELECT \"Papua Barat\",\"Kab. Teluk Bintuni\"" +
                            "UNION ALL SELECT \"Papua Barat\",\"Kab. Teluk Wondama\"" +
                            "UNION ALL SELECT \"Papua Barat\",\"Kota Sorong\"" +
                            "UNION ALL SELECT \"Riau\",\"Kab. Bengkalis\"" +
                            "UNION ALL SELECT \"Riau\",\"Kab. Indragiri Hilir\"" +
                            "UNION ALL SELECT \"Riau\",\"Kab. Indragiri Hulu\"" +
                            "UNION ALL SELECT \"Riau\",\"Kab. Kampar\"" +
                            "UNION ALL SELECT \"Riau\",\"Kab. Kepulauan Meranti\"" +
                            "UNION ALL SELECT \"Riau\",\"Kab. Kuantan Singingi\"" +
                            "UNION ALL SELECT \"Riau\",\"Kab. Pelalawan\"" +
                            "UNION ALL SELECT \"Riau\",\"Kab. Rokan Hilir\"" +
                            "UNION ALL SELECT \"Riau\",\"Kab. Rokan Hulu\"" +
                            "UNION ALL SELECT \"Riau\",\"Kab. Siak\"" +
                            "UNION ALL SELECT \"Riau\",\"Kota Dumai\"" +
                            "UNION ALL SELECT \"Riau\",\"Kota Pekanbaru\"" +
                            "UNION ALL SELECT \"Sulawesi Barat\",\"Kab. Majene\"" +
                            "UNION ALL SELECT \"Sulawesi Barat\",\"Kab. Mamasa\"" +
                            "UNION ALL SELECT \"Sulawesi Barat\",\"Kab. Mamuju\"" +
                            "UNION ALL SELECT \"Sulawesi Barat\",\"Kab. Mamuju Tengah\"" +
                            "UNION ALL SELECT \"Sulawesi Barat\",\"Kab. Mamuju Utara\"" +
                            "UNION ALL SELECT \"Sulawesi Barat\",\"Kab. Polewali Mandar\"" +
                            "UNION ALL SELECT \"Sulawesi Selatan\",\"Kab. Bantaeng\"" +
                            "UNION ALL SELECT \"Sulawesi Selatan\",\"Kab. Barru\"" +
                            "UNION ALL SELECT \"Sulawesi Selatan\",\"Kab. Bone\"" +
                            "UNION ALL SELECT \"Sulawesi Selatan\",\"Kab. Bulukumba\"" +
                            "UNION ALL SELECT \"Sulawesi Selatan\",\"Kab. Enrekang\"" +
                            "UNION ALL SELECT \"Sulawesi Selatan\",\"Kab. Gowa\"" +
                            "UNION ALL SELECT \"Sulawesi Selatan\",\"Kab. Jeneponto\"" +
                            "UNION ALL SELECT \"Sulawesi Selatan\",\"Kab. Kepulauan Selayar\"" +
                            "UNION ALL SELECT \"Sulawesi Selatan\",\"Kab. Luwu\"" +
                            "UNION ALL SELECT \"Sulawesi Selatan\",\"Kab. Luwu Timur\"" +
                            "UNION ALL SELECT \"Sulawesi Selatan\",\"Kab. Luwu Utara\"" +
                            "UNION ALL SELECT \"Sulawesi Selatan\",\"Kab. Maros\"" +
                            "UNION ALL SELECT \"Sulawesi Selatan\",\"Kab. Pangkajene Kepulauan\"" +
                            "UNION ALL SELECT \"Sulawesi Selatan\",\"Kab. Pinrang\"" +
                            "UNION ALL SELECT \"Sulawesi Selatan\",\"Kab. Sidenreng Rappang\"" +
                            "UNION ALL SELECT \"Sulawesi Selatan\",\"Kab. Sinjai\"" +
                            "UNION ALL SELECT \"Sulawesi Selatan\",\"Kab. Soppeng\"" +
                            "UNION ALL SELECT \"Sulawesi Selatan\",\"Kab. Takalar\"" +
                            "UNION ALL SELECT \"Sulawesi Selatan\",\"Kab. Tana Toraja\"" +
                            "UNION ALL SELECT \"Sulawesi Selatan\",\"Kab. Toraja Utara\"" +
                            "UNION ALL SELECT \"Sulawesi Selatan\",\"Kab. Wajo\"" +
                            "UNION ALL SELECT \"Sulawesi Selatan\",\"Kota Makassar\"" +
                            "UNION ALL SELECT \"Sulawesi Selatan\",\"Kota Palopo\"" +
                            "UNION ALL SELECT \"Sulawesi Selatan\",\"Kota Parepare\"" +
                            "UNION ALL SELECT \"Sulawesi Tengah\",\"Kab. Banggai\"" +
                            "UNION ALL SELECT \"Sulawesi Tengah\",\"Kab. Banggai Kepulauan\"" +
                            "UNION ALL SELECT \"Sulawesi Tengah\",\"Kab. Banggai Laut\"" +
                            "UNION ALL SELECT \"Sulawesi Tengah\",\"Kab. Buol\"" +
                            "UNION ALL SELECT \"Sulawesi Tengah\",\"Kab. Donggala\"" +
                            "UNION ALL SELECT \"Sulawesi Tengah\",\"Kab. Morowali\"" +
                            "UNION ALL SELECT \"Sulawesi Tengah\",\"Kab. Morowali Utara\"" +
                            "UNION ALL SELECT \"Sulawesi Tengah\",\"Kab. Parigi Moutong\"" +
                            "UNION ALL SELECT \"Sulawesi Tengah\",\"Kab. Poso\"" +
                            "UNION ALL SELECT \"Sulawesi Tengah\",\"Kab. Sigi\"" +
                            "UNION ALL SELECT \"Sulawesi Tengah\",\"Kab. Tojo Una-Una\"" +
                            "UNION ALL SELECT \"Sulawesi Tengah\",\"Kab. Toli-Toli\"" +
                            "UNION ALL SELECT \"Sulawesi Tengah\",\"Kota Palu\"" +
                            "UNION ALL SELECT \"Sulawesi Tenggara\",\"Kab. Bombana\"" +
                            "UNION ALL SELECT \"Sulawesi Tenggara\",\"Kab. Buton\"" +
                            "UNION ALL SELECT \"Sulawesi Tenggara\",\"Kab. Buton Selatan\"" +
                            "UNION ALL SELECT \"Sulawesi Tenggara\",\"Kab. Buton Tengah\"" +
                            "UNION ALL SELECT \"Sulawesi Tenggara\",\"Kab. Buton Utara\"" +
                            "UNION ALL SELECT \"Sulawesi Tenggara\",\"Kab. Kolaka\"" +
                            "UNION ALL SELECT \"Sulawesi Tenggara\",\"Kab. Kolaka Timur\"" +
                            "UNION ALL SELECT \"Sulawesi Tenggara\",\"Kab. Kolaka Utara\"" +
                            "UNION ALL SELECT \"Sulawesi Tenggara\",\"Kab. Konawe\"" +
                            "UNION ALL SELECT \"Sulawesi Tenggara\",\"Kab. Konawe Kepulauan\"" +
                            "UNION ALL SELECT \"Sulawesi Tenggara\",\"Kab. Konawe Selatan\"" +
                            "UNION ALL SELECT \"Sulawesi Tenggara\",\"Kab. Konawe Utara\"" +
                            "UNION ALL SELECT \"Sulawesi Tenggara\",\"Kab. Muna\"" +
                            "UNION ALL SELECT \"Sulawesi Tenggara\",\"Kab. Muna Barat\"" +
                            "UNION ALL SELECT \"Sulawesi Tenggara\",\"Kab. Wakatobi\"" +
                            "UNION ALL SELECT \"Sulawesi Tenggara\",\"Kota Bau-Bau\"" +
                            "UNION ALL SELECT \"Sulawesi Tenggara\",\"Kota Kendari\"" +
                            "UNION ALL SELECT \"Sulawesi Utara\",\"Kab. Bolaang Mongondow\"" +
                            "UNION ALL SELECT \"Sulawesi Utara\",\"Kab. Bolaang Mongondow Selatan\"" +
                            "UNION ALL SELECT \"Sulawesi Utara\",\"Kab. Bolaang Mongondow Timur\"" +
                            "UNION ALL SELECT \"Sulawesi Utara\",\"Kab. Bolaang Mongondow Utara\"" +
                            "UNION ALL SELECT \"Sulawesi Utara\",\"Kab. Kepulauan Sangihe\"" +
                            "UNION ALL SELECT \"Sulawesi Utara\",\"Kab. Kepulauan Siau Tagulandang Biaro (Sitaro)\"" +
                            "UNION ALL SELECT \"Sulawesi Utara\",\"Kab. Kepulauan Talaud\"" +
                            "UNION ALL SELECT \"Sulawesi Utara\",\"Kab. Minahasa\"" +
                            "UNION ALL SELECT \"Sulawesi Utara\",\"Kab. Minahasa Selatan\"" +
                            "UNION ALL SELECT \"Sulawesi Utara\",\"Kab. Minahasa Tenggara\"" +
                            "UNION ALL SELECT \"Sulawesi Utara\",\"Kab. Minahasa Utara\"" +
                            "UNION ALL SELECT \"Sulawesi Utara\",\"Kota Bitung\"" +
                            "UNION ALL SELECT \"Sulawesi Utara\",\"Kota Kotamobagu\"" +
                            "UNION ALL SELECT \"Sulawesi Utara\",\"Kota Manado\"" +
                            "UNION ALL SELECT \"Sulawesi Utara\",\"Kota Tomohon\"" +
                            "UNION ALL SELECT \"Sumatera Barat\",\"Kab. Agam\"" +
                            "UNION ALL SELECT \"Sumatera Barat\",\"Kab. Dharmasraya\"" +
                            "UNION ALL SELECT \"Sumatera Barat\",\"Kab. Kepulauan Mentawai\"" +
                            "UNION ALL SELECT \"Sumatera Barat\",\"Kab. Lima Puluh Kota\"" +
                            "UNION ALL SELECT \"Sumatera Barat\",\"Kab. Padang Pariaman\"" +
                            "UNION ALL SELECT \"Sumatera Barat\",\"Kab. Pasaman\"" +
                            "UNION ALL SELECT \"Sumatera Barat\",\"Kab. Pasaman Barat\"" +
                            "UNION ALL SELECT \"Sumatera Barat\",\"Kab. Pesisir Selatan\"" +
                            "UNION ALL SELECT \"Sumatera Barat\",\"Kab. Sijunjung\"" +
                            "UNION ALL SELECT \"Sumatera Barat\",\"Kab. Solok\"" +
                            "UNION ALL SELECT \"Sumatera Barat\",\"Kab. Solok Selatan\"" +
                            "UNION ALL SELECT \"Sumatera Barat\",\"Kab. Tanah Datar\"" +
                            "UNION ALL SELECT \"Sumatera Barat\",\"Kota Bukittinggi\"" +
                            "UNION ALL SELECT \"Sumatera Barat\",\"Kota Padang\"" +
                            "UNION ALL SELECT \"Sumatera Barat\",\"Kota Padang Panjang\"" +
                            "UNION ALL SELECT \"Sumatera Barat\",\"Kota Pariaman\"" +
                            "UNION ALL SELECT \"Sumatera Barat\",\"Kota Payakumbuh\"" +
                            "UNION ALL SELECT \"Sumatera Barat\",\"Kota Sawah Lunto\"" +
                            "UNION ALL SELECT \"Sumatera Barat\",\"Kota Solok\"" +
                            "UNION ALL SELECT \"Sumatera Selatan\",\"Kab. Banyuasin\"" +
                            "UNION ALL SELECT \"Sumatera Selatan\",\"Kab. Empat Lawang\"" +
                            "UNION ALL SELECT \"Sumatera Selatan\",\"Kab. Lahat\"" +
                            "UNION ALL SELECT \"Sumatera Selatan\",\"Kab. Muara Enim\"" +
                            "UNION ALL SELECT \"Sumatera Selatan\",\"Kab. Musi Banyuasin\"" +
                            "UNION ALL SELECT \"Sumatera Selatan\",\"Kab. Musi Rawas\"" +
                            "UNION ALL SELECT \"Sumatera Selatan\",\"Kab. Musi Rawas Utara\"" +
                            "UNION ALL SELECT \"Sumatera Selatan\",\"Kab. Ogan Ilir\"" +
                            "UNION ALL SELECT \"Sumatera Selatan\",\"Kab. Ogan Komering Ilir\"" +
                            "UNION ALL SELECT \"Sumatera Selatan\",\"Kab. Ogan Komering Ulu\"" +
                            "UNION ALL SELECT \"Sumatera Selatan\",\"Kab. Ogan Komering Ulu Selatan\"" +
                            "UNION ALL SELECT \"Sumatera Selatan\",\"Kab. Ogan Komering Ulu Timur\"" +
                            "UNION ALL SELECT \"Sumatera Selatan\",\"Kab. Penukal Abab Lematang Ilir\"" +
                            "UNION ALL SELECT \"Sumatera Selatan\",\"Kota Lubuk Linggau\"" +
                            "UNION ALL SELECT \"Sumatera Selatan\",\"Kota Pagar Alam\"" +
                            "UNION ALL SELECT \"Sumatera Selatan\",\"Kota Palembang\"" +
                            "UNION ALL SELECT \"Sumatera Selatan\",\"Kota Prabumulih\"" +
                            "UNION ALL SELECT \"Sumatera Utara\",\"Kab. Asahan\"" +
                            "UNION ALL SELECT \"Sumatera Utara\",\"Kab. Batu Bara\"" +
                            "UNION ALL SELECT \"Sumatera Utara\",\"Kab. Dairi\"" +
                            "UNION ALL SELECT \"Sumatera Utara\",\"Kab. Deli Serdang\"" +
                            "UNION ALL SELECT \"Sumatera Utara\",\"Kab. Humbang Hasundutan\"" +
                            "UNION ALL SELECT \"Sumatera Utara\",\"Kab. Karo\"" +
                            "UNION ALL SELECT \"Sumatera Utara\",\"Kab. Labuhanbatu\"" +
                            "UNION ALL SELECT \"Sumatera Utara\",\"Kab. Labuhanbatu Selatan\"" +
                            "UNION ALL SELECT \"Sumatera Utara\",\"Kab. Labuhanbatu Utara\"" +
                            "UNION ALL SELECT \"Sumatera Utara\",\"Kab. Langkat\"" +
                            "UNION ALL SELECT \"Sumatera Utara\",\"Kab. Mandailing Natal\"" +
                            "UNION ALL SELECT \"Sumatera Utara\",\"Kab. Nias\"" +
                            "UNION ALL SELECT \"Sumatera Utara\",\"Kab. Nias Barat\"" +
                            "UNION ALL SELECT \"Sumatera Utara\",\"Kab. Nias Selatan\"" +
                            "UNION ALL SELECT \"Sumatera Utara\",\"Kab. Nias Utara\"" +
                            "UNION ALL SELECT \"Sumatera Utara\",\"Kab. Padang Lawas\"" +
                            "UNION ALL SELECT \"Sumatera Utara\",\"Kab. Padang Lawas Utara\"" +
                            "UNION ALL SELECT \"Sumatera Utara\",\"Kab. Pakpak Bharat\"" +
                            "UNION ALL SELECT \"Sumatera Utara\",\"Kab. Samosir\"" +
                            "UNION ALL SELECT \"Sumatera Utara\",\"Kab. Serdang Bedagai\"" +
                            "UNION ALL SELECT \"Sumatera Utara\",\"Kab. Simalungun\"" +
                            "UNION ALL SELECT \"Sumatera Utara\",\"Kab. Tapanuli Selatan\"" +
                            "UNION ALL SELECT \"Sumatera Utara\",\"Kab. Tapanuli Tengah\"" +
                            "UNION ALL SELECT \"Sumatera Utara\",\"Kab. Tapanuli Utara\"" +
                            "UNION ALL SELECT \"Sumatera Utara\",\"Kab. Toba Samosir\"" +
                            "UNION ALL SELECT \"Sumatera Utara\",\"Kota Binjai\"" +
                            "UNION ALL SELECT \"Sumatera Utara\",\"Kota Gunungsitoli\"" +
                            "UNION ALL SELECT \"Sumatera Utara\",\"Kota Medan\"" +
                            "UNION ALL SELECT \"Sumatera Utara\",\"Kota Padang Sidempuan\"" +
                            "UNION ALL SELECT \"Sumatera Utara\",\"Kota Pematang Siantar\"" +
                            "UNION ALL SELECT \"Sumatera Utara\",\"Kota Sibolga\"" +
                            "UNION ALL SELECT \"Sumatera Utara\",\"Kota Tanjung Balai\"" +
                            "UNION ALL SELECT \"Sumatera Utara\",\"Kota Tebing Tinggi\"");
        }
    }

    /**
     * Builds the province choices: a blank first entry followed by each distinct province name in
     * provkota, upper-cased. With the seeded rows, the result starts ["", "BALI", "BANGKA
     * BELITUNG", "BANTEN", ...]. These upper-cased strings are the form that getkota, getKec,
     * getKel and getKodepos expect, since each of them compares the argument against UPPER(prov).
     * If this is the first open of the helper, the call also runs onCreate or onUpgrade.
     */
    public List<String> getprovinsi(){
        // A new list is built on every call, so a caller may add to or remove from it without
        // affecting what later calls return.
        List<String> rl = new ArrayList<String>();
        // The blank entry at index 0 serves as a no-selection slot. If it is passed on to getkota,
        // that method's blank check returns an empty list without opening the database, so
        // choosing index 0 never leads to a query.
        rl.add("");
        // Opens the database, creating or upgrading the file first when needed; on a first run
        // this is where the seed inserts execute. If the file cannot be opened, this call throws
        // SQLiteException, and the list built so far is not returned.
        SQLiteDatabase idb = getReadableDatabase();
        // DISTINCT applies to the upper-cased value, so rows spelled Bali and BALI would collapse
        // into one entry. Sorting, however, uses the raw prov column, which SQLite compares by
        // byte value for text. A province stored with a lower-case initial would therefore sort
        // after every name that starts with a capital. Column 0 is the UPPER(prov) expression, the
        // only column selected.
        Cursor cur = idb.rawQuery("select DISTINCT UPPER(prov) from provkota  order by prov asc",null);
        // moveToFirst returns false when provkota has no rows, and the result is then just [""].
        // The do-while body runs only after a first row is known to exist, and moveToNext ends the
        // loop after the last row.
        if(cur.moveToFirst()){
            do{
                // prov is declared NOT NULL, so UPPER(prov) is always text and no null entry is
                // added after the blank one.
                rl.add(cur.getString(0));
            }while(cur.moveToNext());
        }
        // The cursor is closed before the database, so it is never left reading from a connection
        // that has already been shut.
        cur.close();
        // Closes the helper's shared connection, and the next lookup reopens it through
        // getReadableDatabase. Any SQLiteDatabase reference that other code got from this same
        // helper is closed too, so it cannot be kept across calls to these methods.
        idb.close();
        // For the seeded data, the list size is one more than the number of distinct province
        // names, because of the blank entry at index 0.
        return rl;
    }

    /**
     * Returns the upper-cased regency and city names stored under one province, sorted by the raw
     * kota text. prov must already be upper-case, because the filter compares UPPER(prov) with the
     * argument as given. getkota("BALI") returns ["KAB. BADUNG", "KAB. BANGLI", ..., "KOTA
     * DENPASAR"], while getkota("Bali") matches nothing and returns an empty list. Unlike
     * getprovinsi, this method adds no blank entry.
     */
    public List<String> getkota(String prov){
        List<String> rl = new ArrayList<String>();
        // A blank or all-space province returns an empty list before the database is opened; this
        // covers the blank first entry from getprovinsi. A null prov throws NullPointerException
        // here, since trim is called on it directly.
        if(prov.trim().equals("")) {return rl;}
        SQLiteDatabase idb = getReadableDatabase();
        // Each single quote in prov is doubled before the value is placed inside the quoted SQL
        // literal, so a value such as X'Y is sent as 'X''Y' and matches the stored text X'Y. Kab.
        // names sort before Kota names because the raw kota text is compared byte by byte and a
        // comes before o.
        Cursor cur = idb.rawQuery("select DISTINCT UPPER(kota) from provkota where UPPER(prov)='" + prov.replace("'","''") + "' order by kota asc",null);
        // An unknown province gives no rows, so moveToFirst returns false and the empty list is
        // returned as is.
        if(cur.moveToFirst()){
            do{
                // Each name keeps its Kab. or Kota prefix, upper-cased. The next lookups need that
                // full string as their kota argument.
                rl.add(cur.getString(0));
            }while(cur.moveToNext());
        }
        cur.close();
        // Closing the shared connection here means each step of the picker chain opens and closes
        // the database afresh. No connection stays open between the user's choices.
        idb.close();
        // The result is never null: a blank or unknown province yields an empty list that a caller
        // can use without a null check.
        return rl;
    }

    /**
     * Lists the distinct kec values in the pos table for one province and one regency or city,
     * upper-cased and sorted by the raw kec text. The query needs pos to exist with prov, kota and
     * kec columns; rawQuery throws SQLiteException if it does not. Both arguments are compared
     * against upper-cased columns, so the strings from getprovinsi and getkota can be passed
     * unchanged, for example getKec("BALI", "KOTA DENPASAR"). A fresh list is returned each time,
     * with no blank entry.
     */
    public List<String> getKec(String prov, String kota)
    {
        List<String> rl = new ArrayList<String>();
        // Only prov is checked for blank. A blank kota still runs the query and matches only rows
        // whose kota is empty. A null kota throws NullPointerException at its replace call in the
        // query text below.
        if(prov.trim().equals("")) {return rl;}
        SQLiteDatabase idb = getReadableDatabase();
        // Both values are escaped by doubling single quotes, as in getkota. getListKec uses the
        // same query text, so a change to this filter should be made in both methods to keep their
        // results the same.
        Cursor cur = idb.rawQuery("select DISTINCT UPPER(kec) from pos where UPPER(prov)='"+prov.replace("'","''")+"' and UPPER(kota)='"+kota.replace("'","''")+"' order by kec asc",null);
        // An empty result comes back as an empty list. Unlike getListKec, this method has no
        // separate branch for the no-rows case.
        if(cur.moveToFirst()){
            do{
                // A kec value could be null only if the pos column allows nulls, and such a row
                // would add a null entry to the list.
                rl.add(cur.getString(0));
            }while(cur.moveToNext());
        }
        cur.close();
        idb.close();
        // The returned list is independent of Profile.listkec, which only getListKec fills.
        return rl;
    }

    // Fills Profile.listkec; starts the loading animation when no district is found.
    public void getListKec(String prov, String kota){
        // A blank province returns before Profile.listkec is touched, so the list keeps whatever
        // the previous call left in it instead of being cleared. A null prov throws
        // NullPointerException here, before any list change.
        if(prov.trim().equals("")) {return;}
        // The database is opened before the list is cleared, so if the open throws,
        // Profile.listkec is left unchanged.
        SQLiteDatabase idb = getReadableDatabase();
        // Same query text and quote escaping as getKec. The difference is only where the rows go:
        // into the shared Profile.listkec instead of a new list.
        Cursor cur = idb.rawQuery("select DISTINCT UPPER(kec) from pos where UPPER(prov)='"+prov.replace("'","''")+"' and UPPER(kota)='"+kota.replace("'","''")+"' order by kec asc",null);
        // The list is cleared only after rawQuery has returned, so a query that throws leaves the
        // old entries in place. After this point the list holds exactly the rows this query
        // yields.
        Profile.listkec.clear();
        // When there is at least one row, the entries are appended in raw kec order and
        // Profile.animationloadingkec is not called.
        if(cur.moveToFirst()){
            do{
                // The same list object is kept and refilled rather than replaced, so any code
                // holding a reference to Profile.listkec sees the new rows.
                Profile.listkec.add(cur.getString(0));
            }while(cur.moveToNext());
        }
        else{
            // Reached only when the query yields no rows. The list was already cleared above, so
            // Profile.listkec is empty when this call runs.
            Profile.animationloadingkec();
        }
        // Both closes happen after Profile.animationloadingkec has returned, so that call runs
        // while the cursor and database are still open.
        cur.close();
        idb.close();
    }

    /**
     * Lists the distinct kel values in pos for a province, a regency or city and a kec,
     * upper-cased and sorted by the raw kel text. The list begins with a blank entry, as in
     * getprovinsi. All three filters compare upper-cased columns with the arguments as given, so
     * each argument must already be upper-case, as the earlier lookups return them. For example,
     * getKel("BALI", "KOTA DENPASAR", k), where k is a value from getKec, returns "" followed by
     * the matching names.
     */
    public List<String> getKel(String prov, String kota, String kec)
    {
        List<String> rl = new ArrayList<String>();
        // The blank entry is added before the blank-province check, so a call with prov "" returns
        // [""], a list of size 1 and never an empty one.
        rl.add("");
        // kota and kec are not checked for blank. Blank values reach the query and narrow it to
        // rows whose kota or kec are empty.
        if(prov.trim().equals("")) {return rl;}
        SQLiteDatabase idb = getReadableDatabase();
        // Three values are escaped by doubling single quotes and placed into the text in order:
        // prov, kota, kec. A null kota or kec throws NullPointerException at its replace call,
        // before any query runs.
        Cursor cur = idb.rawQuery("select DISTINCT UPPER(kel) from pos where UPPER(prov)='"+prov.replace("'","''")+"' and UPPER(kota)='"+kota.replace("'","''")+"' and UPPER(kec)='"+kec.replace("'","''")+"' order by kel asc",null);
        if(cur.moveToFirst()){
            do{
                // Matching rows are appended after the blank entry, so real names start at index
                // 1.
                rl.add(cur.getString(0));
            }while(cur.moveToNext());
        }
        cur.close();
        idb.close();
        // The list holds at least the blank entry, so a caller always sees size 1 or more.
        return rl;
    }

    /**
     * Looks up the kodepos for a full address: province, regency or city, kec and kel, each
     * compared against the matching upper-cased pos column. Returns "" when prov is blank or no
     * row matches. The query applies UPPER to the code, which leaves digits unchanged, so a stored
     * 12345 comes back as "12345".
     */
    public String getKodepos(String prov, String kota, String kec, String kel)
    {
        // Starts as the empty string, so a blank province and a query with no rows both return ""
        // rather than null. Callers detect a missing code by checking for the empty string.
        String rl = "";
        // Only prov is checked. A null kota, kec or kel throws NullPointerException in the query
        // text below, and blank values are sent to the query as they are.
        if(prov.trim().equals("")) {return rl;}
        SQLiteDatabase idb = getReadableDatabase();
        // DISTINCT on UPPER(kodepos) collapses repeated codes for the same address into one row.
        // Every returned row has the kec value named in the filter, so ordering by kec does not
        // change which codes appear or set their order among themselves.
        Cursor cur = idb.rawQuery("select DISTINCT UPPER(kodepos) from pos where UPPER(prov)='"+prov.replace("'","''")+"' and UPPER(kota)='"+kota.replace("'","''")+"' and UPPER(kec)='"+kec.replace("'","''")+"' and UPPER(kel)='"+kel.replace("'","''")+"' order by kec asc",null);
        // With no rows, the loop is skipped and rl stays "".
        if(cur.moveToFirst()){
            do{
                // Each row overwrites rl, so if the filter matches more than one distinct code,
                // the method returns whichever code the cursor yields last. If rows come back as
                // 12345 and then 12346, the result is "12346"; with a single code, that code is
                // returned.
                rl = cur.getString(0);
            }while(cur.moveToNext());
        }
        cur.close();
        idb.close();
        // Always non-null: either "" or the last code read from the cursor.
        return rl;
    }
}
