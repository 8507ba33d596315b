/*
 * Creates and migrates a local SQLite database with the tables setting, berita, agenda,
 * history_donasi, history_pengeluaran, the iklan tables and galeris, and offers small read and
 * write helpers over it. SQLiteOpenHelper calls onCreate on a fresh install and onUpgrade when the
 * stored version is below DATABASE_VERSION, so both paths must end at the same schema. Triggers on
 * berita and agenda store the newest inserted waktu in the setting rows lastberitaw and
 * lastagendaw, which getLastupdateBerita and getLastupdateAgenda read back. Each helper opens the
 * database, runs one statement or query and closes it again. Every read helper catches exceptions
 * and returns a default, while the write helpers let exceptions propagate.
 */
package com.zaltefen.pnp;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class dbgroup extends SQLiteOpenHelper
{
	private static final String DATABASE_NAME = "dbgroup";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the old number on existing installs,
	 * so a schema change needs an edit in onCreate and a new if (vlama<10) block in onUpgrade.
	 */
	private static final int DATABASE_VERSION = 9;

	public dbgroup(Context ctx)
	{
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase sdb)
	{

		String perintah="",trigger;

		sdb.execSQL("CREATE TABLE " +
				"setting (" +
				" [nama] varchar(50) primary key," +
				" [isi] varchar(250)" +
				")");

		sdb.execSQL("CREATE TABLE " +
				"berita(" +
				"[id] integer PRIMARY KEY ,"+
				"[waktu] timestamp, " +
				"[judul] varchar(1000)," +
				"[isi] TEXT," +
				"[flag] varchar(10) DEFAULT '-'" +
				")");
		sdb.execSQL("CREATE INDEX if not exists [idxberita] ON [berita] (" +
				" [waktu]" +
				")");

		sdb.execSQL("CREATE INDEX if not exists [idxberitaflag] ON [berita] (" +
				" [flag]" +
				")");

		// keeps the newest news timestamp in the setting table
		trigger = "CREATE TRIGGER IF NOT EXISTS [aiberita1] AFTER INSERT ON [berita]"+
				" FOR EACH ROW BEGIN"+
				" update setting set isi= NEW.waktu where nama='lastberitaw' and datetime(isi)<=NEW.waktu;"+
				" END;";

		// datetime(isi) normalises the stored text before the text comparison with NEW.waktu, so
		// the value only moves forward. Because SQLite's REPLACE performs an insert, the trigger
		// also fires when insertberita overwrites an existing id.
		sdb.execSQL(trigger);

		// Seeds the row the trigger updates; without it the trigger's UPDATE matches no row and
		// lastberitaw would never be stored.
		perintah = "insert or replace into setting (nama,isi) values ('lastberitaw','2010-01-01')";
		sdb.execSQL(perintah);

		sdb.execSQL("CREATE TABLE " +
				"agenda(" +
				"[id] integer PRIMARY KEY,"+
				"[waktu] timestamp," +
				"[tanggal] timestamp," +
				" [judul] varchar(1000)," +
				"[isi] TEXT," +
				"[flag] varchar(10) DEFAULT '-'" +
				")");
		sdb.execSQL("CREATE INDEX if not exists [idxagenda] ON [agenda] (" +
				" [waktu]" +
				")");

		sdb.execSQL("CREATE INDEX if not exists [idxagendaflag] ON [agenda] (" +
				" [flag]" +
				")");

		// keeps the newest agenda timestamp in the setting table
		trigger = "CREATE TRIGGER IF NOT EXISTS [aiagenda] AFTER INSERT ON [agenda]"+
				" FOR EACH ROW BEGIN"+
				" update setting set isi= NEW.waktu where nama='lastagendaw' and datetime(isi)<=NEW.waktu;"+
				" END;";
		sdb.execSQL(trigger);

		// Same seeding as for lastberitaw; aiagenda only updates an existing row.
		perintah = "insert or replace into setting (nama,isi) values ('lastagendaw','2010-01-01')";
		sdb.execSQL(perintah);

		// Same columns as the table rebuilt in the vlama<9 upgrade block, info included.
		sdb.execSQL("CREATE TABLE history_donasi(" +
				"[id] integer PRIMARY KEY ," +
				"[waktu] timestamp," +
				"[nama] varchar(1000)," +
				"[nominal] REAL," +
				"[memberid] varchar(50)," +
				"[flag] varchar(10) DEFAULT '-'," +
				"[info] text" +
				")");

		// Has no primary key, so identical rows can be stored more than once.
		sdb.execSQL("CREATE TABLE history_pengeluaran(" +
				"[tanggal] timestamp," +
				"[detail] varchar(1000)," +
				"[nominal] REAL," +
				"[flag] varchar(10) DEFAULT '-'" +
				")");

		sdb.execSQL("CREATE TABLE iklanheader(" +
				"[nama] varchar(200) PRIMARY KEY," +
				"[urutan] integer," +
				"[waktu] timestamp" +
				")");
		sdb.execSQL("CREATE TABLE iklangambar(" +
				"[nama] varchar(200) PRIMARY KEY," +
				"[urutan] integer," +
				"[waktu] timestamp" +
				")");

		sdb.execSQL("CREATE TABLE iklanvideo(" +
				"[nama] varchar(200) PRIMARY KEY," +
				"[urutan] integer," +
				"[waktu] timestamp" +
				")");

		sdb.execSQL("CREATE TABLE galeris(" +
				"[nama] varchar(200) PRIMARY KEY," +
				"[urutan] integer," +
				"[waktu] timestamp," +
				"[nama_gambar] varchar(200) " +
				")");

	}

	/**
	 * Each block tests vlama on its own, so every block above the old version runs in order. For
	 * example, vlama=4 runs the <5, <6, <7, <8 and <9 blocks.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase sdb, int vlama, int vbaru)
	{
		String trigger;
		String perintah="";

		if (vlama<2)
		{
			trigger = "CREATE TRIGGER IF NOT EXISTS [aiberita1] AFTER INSERT ON [berita]"+
					" FOR EACH ROW BEGIN"+
					" update setting set isi= NEW.waktu where nama='lastberitaw' and datetime(isi)<=NEW.waktu;"+
					" END;";
			sdb.execSQL(trigger);

			// insert or replace resets any stored lastberitaw value to the seed.
			perintah = "insert or replace into setting (nama,isi) values ('lastberitaw','2010-01-01')";
			sdb.execSQL(perintah);


		}

		if (vlama<3)
		{
			perintah = "CREATE TABLE " +
					"agenda(" +
					"[id] integer PRIMARY KEY ,"+
					"[waktu] timestamp," +
					"[tanggal] timestamp,"+
					"[judul] varchar(1000)," +
					"[isi] TEXT," +
					"[flag] varchar(10) DEFAULT '-'" +
					")";
			sdb.execSQL(perintah);

			perintah = "CREATE INDEX if not exists [idxagenda] ON [agenda] (" +
					" [waktu]" +
					")";
			sdb.execSQL(perintah);

			perintah = "CREATE INDEX if not exists [idxagendaflag] ON [agenda] (" +
					" [flag]" +
					")";
			sdb.execSQL(perintah);

			trigger = "CREATE TRIGGER IF NOT EXISTS [aiagenda] AFTER INSERT ON [agenda]"+
					" FOR EACH ROW BEGIN"+
					" update setting set isi= NEW.waktu where nama='lastagendaw' and datetime(isi)<=NEW.waktu;"+
					" END;";
			sdb.execSQL(trigger);

			perintah = "insert or replace into setting (nama,isi) values ('lastagendaw','2010-01-01')";
			sdb.execSQL(perintah);

		}

		if (vlama<4)
		{
			// Created without the info column; the vlama<9 block below drops and rebuilds it, so
			// for vlama<4 this table exists only briefly.
			sdb.execSQL("CREATE TABLE history_donasi(" +
					"[id] integer PRIMARY KEY ," +
					"[waktu] timestamp," +
					"[nama] varchar(1000)," +
					"[nominal] REAL," +
					"[memberid] varchar(50)," +
					"[flag] varchar(10) DEFAULT '-'" +
					")");
		}

		if (vlama<5)
		{
			perintah = "CREATE TABLE " +
					"iklanheader(" +
					"[nama] varchar(200) PRIMARY KEY," +
					"[urutan] integer," +
					"[waktu] timestamp" +
					")";
			sdb.execSQL(perintah);

			perintah = "CREATE TABLE " +
					"iklangambar(" +
					"[nama] varchar(200) PRIMARY KEY," +
					"[urutan] integer," +
					"[waktu] timestamp" +
					")";
			sdb.execSQL(perintah);

			perintah = "CREATE TABLE " +
					"iklanvideo(" +
					"[nama] varchar(200) PRIMARY KEY," +
					"[urutan] integer," +
					"[waktu] timestamp" +
					")";
			sdb.execSQL(perintah);
		}



		if (vlama<6)
		{
			perintah = "CREATE TABLE " +
					"galeri(" +
					"[nama] varchar(200) PRIMARY KEY," +
					"[urutan] integer," +
					"[waktu] timestamp" +
					")";
			sdb.execSQL(perintah);
		}

		if (vlama<7)
		{
			perintah = "CREATE TABLE " +
					"history_pengeluaran(" +
					"[tanggal] timestamp," +
					"[detail] varchar(1000)," +
					"[nominal] REAL," +
					"[flag] varchar(10) DEFAULT '-'" +
					")";
			sdb.execSQL(perintah);
		}

		if (vlama<8)
		{
			perintah = "CREATE TABLE " +
					"galeris(" +
					"[nama] varchar(200) PRIMARY KEY," +
					"[urutan] integer," +
					"[waktu] timestamp," +
					"[nama_gambar] varchar(200) " +
					")";
			sdb.execSQL(perintah);
		}

		if (vlama<9)
		{
			// Dropping discards every stored donation row before the table is rebuilt with the
			// info column that onCreate uses.
			perintah = "drop table history_donasi";
			sdb.execSQL(perintah);
			perintah = "CREATE TABLE history_donasi(" +
					"[id] integer PRIMARY KEY ," +
					"[waktu] timestamp," +
					"[nama] varchar(1000)," +
					"[nominal] REAL," +
					"[memberid] varchar(50)," +
					"[flag] varchar(10) DEFAULT '-'," +
					"[info] text" +
					")";
			sdb.execSQL(perintah);

		}



	}

	/**
	 * Runs any single statement on a writable handle opened just for this call; errors are not
	 * caught.
	 */
	public void execQuery(String perintah)
	{
		SQLiteDatabase sdb = this.getWritableDatabase();
		sdb.execSQL(perintah);
		sdb.close();
	}

	public void insertSetting(String nama, String isi)
	{
		String perintah;
		SQLiteDatabase sdb = this.getWritableDatabase();
		// Single quotes are doubled so the values stay inside the SQL literals. String.valueOf
		// turns a null nama into the text "null", whereas a null isi throws NullPointerException.
		perintah = "insert or replace into setting (nama,isi) values ('" + String.valueOf(nama).replace("'","''") + "','"+isi.replace("'","''")+"')";
		sdb.execSQL(perintah);
		sdb.close();
	}

	public void insertberita(String id,String waktu,String judul,String isi)
	{
		String perintah;
		SQLiteDatabase sdb = this.getWritableDatabase();
		// Placeholders follow the column list, so the array order id, judul, waktu, isi differs
		// from the parameter order. The id is trimmed, and a null id throws.
		perintah = "insert or replace into berita (id,judul,waktu,isi) values (?,?,?,?)";
		sdb.execSQL(perintah, new Object[]{id.trim(), judul, waktu, isi});
		sdb.close();
	}

	public void insertagenda(String id,String waktu,String judul,String isi,String tanggal)
	{
		String perintah;
		SQLiteDatabase sdb = this.getWritableDatabase();
		// Same binding scheme as insertberita, with tanggal last; inserting fires the aiagenda
		// trigger.
		perintah = "insert or replace into agenda (id,judul,waktu,isi,tanggal) values (?,?,?,?,?)";
		sdb.execSQL(perintah, new Object[]{id.trim(), judul, waktu, isi, tanggal});
		sdb.close();
	}

	/**
	 * Returns the stored lastberitaw timestamp. It starts at the seed
	 * "2010-01-01" and also returns that when the query throws.
	 */
	public String getLastupdateBerita()
	{
		String s="";

		try
		{
			s="2010-01-01";
			SQLiteDatabase sdb = this.getReadableDatabase();
			Cursor cur= sdb.rawQuery("select isi from setting where nama='lastberitaw'",null);
			if (cur.moveToFirst())s=cur.getString(0);
			cur.close();

			sdb.close();
		}
		catch (Exception e)
		{
		}

		// A NULL stored in isi makes s null, which is returned as "".
		if(s!=null){
			return s;
		}else{
			s="";
			return s;
		}
	}

	/**
	 * Builds a JSON text whose tanggal1 is the date of the latest history_donasi waktu and whose
	 * tanggal2 is today in device local time. On an empty table max(waktu) is NULL, so the
	 * fallback assigned before the query is kept; that fallback is also returned when the query
	 * throws.
	 */
	public String getjsondonasi(){
		String s="";

		try
		{
			s="{\"tanggal1\":\"2018-08-01\", \"tanggal2\":\"2018-08-31\"}";
			SQLiteDatabase sdb = this.getReadableDatabase();
			Cursor cur= sdb.rawQuery("select date(max(waktu)),date('now','localtime') from "+
					"history_donasi ",null);
			if (cur.moveToFirst())
				if(cur.getString(0)!=null)
					s="{\"tanggal1\":\""+cur.getString(0)+"\", \"tanggal2\":\""+cur.getString(1)+"\"}";
			cur.close();

			sdb.close();
		}
		catch (Exception e)
		{
		}

		if(s!=null){
			return s;
		}else{
			s="{\"tanggal1\":\"2018-08-21\", \"tanggal2\":\"2018-08-31\"}";
			return s;
		}
	}

	/**
	 * Reads lastagendaw as getLastupdateBerita reads lastberitaw: the seed value when no row is
	 * found or the query throws, and "" when the stored value is NULL.
	 */
	public String getLastupdateAgenda()
	{
		String s="";
		try
		{
			s="2010-01-01";
			SQLiteDatabase sdb = this.getReadableDatabase();
			Cursor cur= sdb.rawQuery("select isi from setting where nama='lastagendaw'",null);
			if (cur.moveToFirst())s=cur.getString(0);
			cur.close();
			sdb.close();
		}
		catch (Exception e)
		{
		}

		if(s!=null){
			return s;
		}else{
			s="";
			return s;
		}
	}

	/**
	 * Returns "" for a missing key, a NULL value or any error; quotes in nama are doubled before
	 * building the query.
	 */
	public String getValueSetting(String nama)
	{
		String s="";
		try
		{
			SQLiteDatabase sdb = this.getReadableDatabase();
			Cursor cur= sdb.rawQuery("select isi from setting where nama='"+nama.replace("'","''")+"'",null);
			if (cur.moveToFirst())s=cur.getString(0); else s="";
			cur.close();
			sdb.close();
		}
		catch (Exception e){}

		if(s!=null){
			return s;
		}else{
			s="";
			return s;
		}
	}

	/**
	 * Cursor.getInt lets SQLite convert the stored text, so "12" gives 12 and non-numeric text
	 * gives 0. A missing key or an error also yields 0.
	 */
	public Integer getValueintSetting(String nama)
	{
		Integer s = 0;
		try
		{
			SQLiteDatabase sdb = this.getReadableDatabase();
			Cursor cur= sdb.rawQuery("select isi from setting where nama='"+nama.replace("'","''")+"'",null);
			if (cur.moveToFirst())s=cur.getInt(0); else s=0;
			cur.close();
			sdb.close();
		}
		catch (Exception e){}

		if(s!=null){
			return s;
		}else{
			s=0;
			return s;
		}
	}

	/**
	 * Returns the first column of the first row of any query as text, or "" when there are no
	 * rows, the value is NULL or the query fails.
	 */
	public String getValueQuery(String query)
	{
		String s="";
		try
		{
			SQLiteDatabase sdb = this.getReadableDatabase();
			Cursor cur= sdb.rawQuery(query,null);
			if (cur.moveToFirst())s=cur.getString(0); else s="";
			cur.close();
			sdb.close();
		}
		catch (Exception e){}

		if(s!=null){
			return s;
		}else{
			s="";
			return s;
		}
	}

	/**
	 * nama is the primary key, so at most nine rows can match, and a count of nine means every key
	 * is present with a non-empty value; NULL values are also excluded because NULL!='' is not
	 * true. The values are copied into DonasiProfil's static fields and true is returned;
	 * otherwise, or on error, the method returns false and leaves those fields untouched.
	 */
	public Boolean getprofil()
	{
		try {
			SQLiteDatabase sdb = this.getReadableDatabase();
			Cursor cur= sdb.rawQuery("select isi from setting where nama in ('dalamat','dkecamatan','dkelurahan','dkodepos','dkota','dmember','dnama','dnohp','dprovinsi') and isi!='' order by nama asc",null);
			if (cur.getCount()>=9)
			{
				// rows come sorted by key name, so the order below follows the key names
				String isi[]=new String[9];
				int i=0;
				if (cur.moveToFirst()) do
				{
					isi[i]=cur.getString(0);
					i++;
				} while(cur.moveToNext());
				// With ascending key order, index 0 is dalamat, 1 dkecamatan, 2 dkelurahan, 3
				// dkodepos, 4 dkota, 5 dmember, 6 dnama, 7 dnohp and 8 dprovinsi.
				DonasiProfil.alamat=isi[0];
				DonasiProfil.kec=isi[1];
				DonasiProfil.kel=isi[2];
				DonasiProfil.kodepos=isi[3];
				DonasiProfil.kota=isi[4];
				DonasiProfil.member=isi[5];
				DonasiProfil.nama=isi[6];
				DonasiProfil.nohp=isi[7];
				DonasiProfil.provinsi=isi[8];
				cur.close();
				sdb.close();
				return true;
			}
			cur.close();
			sdb.close();
		}
		catch (Exception e){;}
		return false;
	}

	/**
	 * Returns the value under the key bank, or "" when it is missing, NULL or the query fails.
	 */
	public String getBankRek()
	{
		String s="";
		try
		{
			SQLiteDatabase sdb = this.getReadableDatabase();
			Cursor cur= sdb.rawQuery("select isi from setting where nama='bank'",null);
			if (cur.moveToFirst()) s=cur.getString(0); else s="";
			cur.close();
			sdb.close();
		}
		catch (Exception e){}

		if(s!=null){
			return s;
		}else{
			s="";
			return s;
		}
	}


}
