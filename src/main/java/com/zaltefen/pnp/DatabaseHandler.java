/*
 * Keeps the app's local SQLite data: a name/value setting table plus the transaksi, status,
 * historitrx, pelanggan, hppel, favorit, voucher, komplain and menu tables. onCreate builds the
 * whole schema for a new file. onUpgrade brings an older file forward by running every step whose
 * version guard matches, in ascending order. The accessors each open the database, run one query
 * or statement and close it again, so no connection is held between calls. Most single-value
 * readers swallow failures and return a fixed default, while the writers and list readers let
 * exceptions reach the caller.
 */
package com.zaltefen.pnp;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper{

	// Database Version
    private static final int DATABASE_VERSION = 16;
     
    // Database Name
    private static final String DATABASE_NAME = "milanoapp";

	public DatabaseHandler(Context context) {
		// Passing DATABASE_VERSION makes SQLiteOpenHelper call onCreate for a missing file and
		// onUpgrade for a file stored at a lower version. Raising the constant needs a matching
		// oldVersion step in onUpgrade and the same change in onCreate, because a fresh install
		// never runs onUpgrade.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);		
	}
	
	  /**
	   * Runs only when the file does not exist yet and builds every table, index, trigger and seed
	   * row directly in its latest form.
	   */
	  @Override
    public void onCreate(SQLiteDatabase db) {
        
        // nama is the primary key, so each setting name has at most one row and insert or replace
        // overwrites it; the single-value getters below rely on this and read just one row.
        db.execSQL("CREATE TABLE setting ("
        		+"[nama] varchar(50) primary key,"
        		+"[isi] varchar(250)"
        		+")");
        
        // id is an integer primary key and so aliases the rowid; getMaxId computes the value
        // callers insert here, and waktu defaults to local time at insert.
        db.execSQL("CREATE TABLE transaksi("
        		+"[id] integer primary key, "
        	    +"[jenis] varchar(50), "
        	    +"[nomor] varchar(100),"
        	    +"[denom] varchar(200),"
        	    +"[status] varchar(100) default 'pending',"
        	    +"[info] varchar(3000) default '',"
        	    +"[trx_id] varchar(100) default '',"
        	    +"[info1] varchar(3000) default '',"
        	    +"[info2] varchar(3000) default '',"
        	    +"[hppel] varchar(500) default '',"
        	    +"[waktu] timestamp default (datetime('now','localtime'))"
        	    +")");
        
        db.execSQL("CREATE INDEX if not exists [idxtrx_jenis] ON [transaksi] (" +
				"[jenis])");
        
        // Composite index led by nomor; lookups filtering on nomor, alone or together with the
        // following columns in order, can use it.
        db.execSQL("CREATE INDEX if not exists [idxtrx_nomor] ON [transaksi] (" +
				"[nomor],"+
				"[denom],"+
				"[status],"+
        		"[trx_id])");
        
        db.execSQL("CREATE TABLE pin ("
        		+"[nama] TEXT PRIMARY KEY)");
        
        // Keyed by the pair (jenis, idpel), so the same idpel can appear once for each jenis;
        // setPelanggan relies on this with insert or replace.
        db.execSQL("CREATE TABLE pelanggan ("
        		+"[jenis] varchar(20),"
        		+"[idpel] varchar(50),"
        		+"[waktu] timestamp default (datetime('now','localtime')), PRIMARY KEY (jenis,idpel))");
        
        db.execSQL("CREATE TABLE hppel ("
        		+"[nomor] varchar(50) PRIMARY KEY,"
        		+"[waktu] timestamp default (datetime('now','localtime')))");
        
        // deposit is keyed by its waktu default, which has one-second resolution, so two rows
        // inserted in the same second without an explicit waktu collide on the key.
        db.execSQL("CREATE TABLE deposit ("
                    +"[waktu] timestamp primary key default(datetime('now','localtime')),"
                    +"[nominal] varchar(50),"
                    +"[expired] timestamp,"
                    +"[trx_id] varchar(20),"
                    +"[info] varchar(30))");
        
        db.execSQL("CREATE TABLE produk (" +
        		"nama varchar(500) PRIMARY KEY," +
        		"perintah TEXT," +
        		"jenis TEXT," +
        		"jml INTEGER default 0)");
        
        db.execSQL("CREATE TABLE komplain (" +
        		"trx_id varchar(200) PRIMARY KEY," +
        		 "[pesan] varchar(500),"+
        		 "[balasan] varchar(500),"+
        		 "[waktu] timestamp default (datetime('now','localtime')))");
        
        // denom defaults to '' and is part of the key, so a row without denom is stored once per
        // (jenis, idpel) pair.
        db.execSQL("CREATE TABLE favorit ("
                +"[nama] varchar(100),"
                +"[jenis] varchar(500), "
                +"[idpel] varchar(100), "
                +"[denom] varchar(100) default '', "
                + "[hppel] varchar(100) default '081', "
                +"PRIMARY KEY (jenis,idpel,denom))");
        
        db.execSQL("CREATE TABLE voucher ("
        		+"[jenis] varchar (50),"
                	    +"[sn] varchar(500),"
                	    +"[vcr] varchar(500),"
                	    	+"[trx_id] varchar(200),"
                		    +"[status] varchar(50) default '-',"
                		    +"[waktu] timestamp  default (datetime('now','localtime')),"
                    +"[info] varchar(500), PRIMARY KEY (jenis,vcr))");
        
        // status holds one row per distinct (status, info) pair and is filled only by the two
        // triggers below; id records which transaksi row last produced that pair.
        db.execSQL("CREATE TABLE status("
      		  +"[id] integer ,"
      		  +"[status] varchar(100) default 'pending',"
                +"[info] varchar(3000) default '',"
                +"[waktu] timestamp default (datetime('now','localtime')), PRIMARY KEY([status],[info]))");
        
        db.execSQL("CREATE INDEX if not exists [idx_status] ON [status] (" +
				  "[waktu] DESC)");
        
        // Every insert into transaksi copies its id, status and info here. Because of INSERT OR
        // REPLACE on the (status, info) key, a later transaksi row with the same pair replaces the
        // earlier status row and resets its waktu. Example: two inserts that both carry 'pending'
        // and '' leave one status row with the later id.
        db.execSQL("CREATE TRIGGER if not exists [trigStatus] AFTER INSERT ON [transaksi] FOR EACH ROW BEGIN " +
        		 "INSERT OR REPLACE INTO status(id,status,info) VALUES (NEW.[id],NEW.[status], NEW.[info]); END;");
        
        // Fires only when info changes: a change of status alone adds nothing, and a change from
        // or to NULL does not fire either, because the != comparison yields NULL.
        db.execSQL("CREATE TRIGGER if not exists [trigStatusAU] AFTER UPDATE ON [transaksi] FOR EACH ROW WHEN (OLD.info!=NEW.info) BEGIN " +
	   		 "INSERT OR REPLACE INTO status(id,status,info) VALUES (NEW.[id],NEW.[status], NEW.[info]); END;");
        
        // historitrx repeats the transaksi columns but has no triggers, so rows written here never
        // reach status.
        db.execSQL("CREATE TABLE historitrx("
      		+"[id] integer primary key, "
        	    +"[jenis] varchar(50), "
        	    +"[nomor] varchar(100),"
        	    +"[denom] varchar(200),"
        	    +"[status] varchar(100) default 'pending',"
        	    +"[info] varchar(3000) default '',"
        	    +"[trx_id] varchar(100) default '',"
        	    +"[info1] varchar(3000) default '',"
        	    +"[info2] varchar(3000) default '',"
        	    +"[hppel] varchar(500) default '',"
        	    +"[waktu] timestamp default (datetime('now','localtime'))"
        	    +")");
         // urutan is an integer primary key, so it is both the rowid and the display position that
         // the seed below keys on.
         db.execSQL("CREATE TABLE pilihan ([produk] varchar(500),[perintah] varchar(500),urutan INTEGER PRIMARY KEY)");
        db.execSQL("CREATE TABLE populer ("
      		+"[jenis] varchar(200),"
      		+"[produk] varchar(500),"
      		+"[perintah] varchar(500),"
      		+"[waktu] timestamp default (datetime('now','localtime')), PRIMARY KEY (jenis,produk))");
        db.execSQL("CREATE INDEX if not exists [populer_waktu] ON [populer] (" +
				  "[waktu])");
        // Seeds seven rows with urutan 1 to 7; insert or replace keys on urutan, so running it
        // again overwrites those positions instead of adding rows.
        db.execSQL("insert or replace into pilihan (produk,perintah,urutan)  "
                + "select 'Pulsa','PULSA',1  "
                + "UNION ALL select 'Paket Data','PAKET DATA',2  "
                + "UNION ALL select 'Token PLN','PLN TOKEN',3  "
                + "UNION ALL select 'PLN Tagihan','PLN',4  "
                + "UNION ALL select 'PDAM','PDAM',5  "
                + "UNION ALL select 'TELKOM','TELKOM',6  "
                + "UNION ALL select 'BPJS','BPJS',7 ");
        // Keyed by (jenis, produk), with urutan a plain ordering column that may repeat.
        db.execSQL("CREATE TABLE denom ("
              +"[jenis] varchar(200),"
              +"[produk] varchar(500),"
              +"[perintah] varchar(500),"
              + "[urutan] INTEGER, PRIMARY KEY (jenis,produk))");
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	// The steps are separate if blocks, not else-if, so an old file passes through every later
    	// step in ascending order; for example, oldVersion 12 runs the <13, <14, <15 and <16
    	// blocks. Only a version-1 file drops and recreates komplain, and it loses its rows.
    	if (oldVersion==1 && newVersion!=1){
    		// Drop older table if existed
    		
            db.execSQL("drop table if exists komplain");
            
 		   db.execSQL("CREATE TABLE komplain (" +
 	        		"trx_id varchar(200) PRIMARY KEY," +
 	        		 "[pesan] varchar(500),"+
 	        		 "[balasan] varchar(500),"+
 	        		 "[waktu] timestamp default (datetime('now','localtime')))");
    	}
    	if (oldVersion<=2){
    		 // Named idx_jenis here, while onCreate names its index on the same column
    		 // idxtrx_jenis, so the name differs between upgraded and fresh files.
    		 db.execSQL("CREATE INDEX if not exists [idx_jenis] ON [transaksi] (" +
                     "[jenis])");
    	}
    	if (oldVersion<=3){
    		
    		 db.execSQL("CREATE TABLE favorit ("
                     +"[nama] varchar(100),"
                     +"[jenis] varchar(500), "
                     +"[idpel] varchar(100), "
                     +"[denom] varchar(100) default '', "
                     + "[hppel] varchar(100) default '081', "
                     +"PRIMARY KEY (jenis,idpel,denom))");
    	}
    	if (oldVersion<=4){
    		// These added columns carry no default, so rows that existed before the upgrade, and
    		// later inserts that omit them, hold NULL, whereas onCreate defaults them to ''.
    		db.execSQL("alter table transaksi add column [info1] varchar(3000)");
    		db.execSQL("alter table transaksi add column [info2] varchar(3000)");
    		db.execSQL("alter table transaksi add column [hppel] varchar(500)");
    		
    		 db.execSQL("CREATE INDEX if not exists [idxtrx_nomor] ON [transaksi] (" +
     				"[nomor],"+
    				"[denom],"+
    				"[status],"+
             		"[trx_id])");
 	    	
    	}
    	if (oldVersion<=5){
    		 db.execSQL("CREATE TABLE voucher ("
    		 		+ "[jenis] varchar (50),"+
            	    "[sn] varchar(500),"+
            	    "[vcr] varchar(500),"+
            	    	"[trx_id] varchar(200),"+
            		    "[status] varchar(50) default '-',"+
            		    "[waktu] timestamp default (datetime('now','localtime')),"+
                    "[info] varchar(500), PRIMARY KEY (jenis,vcr))");
    	}
    	// From here on the guards use <, each naming the first version that already has the
    	// change; <10 covers files at version 9 or lower.
    	if (oldVersion<10){
    		db.execSQL("CREATE TABLE status("
          		  +"[id] integer ,"
          		  +"[status] varchar(100) default 'pending',"
                    +"[info] varchar(3000) default '',"
                    +"[waktu] timestamp default (datetime('now','localtime')), PRIMARY KEY([status],[info]))");
            
            db.execSQL("CREATE INDEX if not exists [idx_status] ON [status] (" +
    				  "[waktu] DESC)");
            
            // Same triggers as in onCreate; IF NOT EXISTS lets this block run on a file that
            // already has them.
            db.execSQL("CREATE TRIGGER if not exists [trigStatus] AFTER INSERT ON [transaksi] FOR EACH ROW BEGIN " +
            		 "INSERT OR REPLACE INTO status(id,status,info) VALUES (NEW.[id],NEW.[status], NEW.[info]); END;");
            
            db.execSQL("CREATE TRIGGER if not exists [trigStatusAU] AFTER UPDATE ON [transaksi] FOR EACH ROW WHEN (OLD.info!=NEW.info) BEGIN " +
      	   		 "INSERT OR REPLACE INTO status(id,status,info) VALUES (NEW.[id],NEW.[status], NEW.[info]); END;");
    	}
    	
    	 if (oldVersion<12){
    		 db.execSQL("CREATE TABLE pilihan (produk varchar(500) ,perintah varchar(500),urutan INTEGER PRIMARY KEY)");
    		 db.execSQL("CREATE TABLE populer ("
           		+"[jenis] varchar(200),"
           		+"[produk] varchar(500),"
           		+"[perintah] varchar(500),"
           		+"[waktu] timestamp default (datetime('now','localtime')), PRIMARY KEY (jenis,produk))");
             db.execSQL("CREATE INDEX if not exists [populer_waktu] ON [populer] (" +
     				  "[waktu])");
             // Same seed as onCreate, so upgraded files start with the same seven pilihan rows.
             db.execSQL("insert or replace into pilihan (produk,perintah,urutan)  "
                     + "select 'Pulsa','PULSA',1  "
                     + "UNION ALL select 'Paket Data','PAKET DATA',2  "
                     + "UNION ALL select 'Token PLN','PLN TOKEN',3  "
                     + "UNION ALL select 'PLN Tagihan','PLN',4  "
                     + "UNION ALL select 'PDAM','PDAM',5  "
                     + "UNION ALL select 'TELKOM','TELKOM',6  "
                     + "UNION ALL select 'BPJS','BPJS',7 ");
        	
    	}
    	if (oldVersion<13){
    		  db.execSQL("CREATE TABLE denom ("
                    +"[jenis] varchar(200),"
                    +"[produk] varchar(500),"
                    +"[perintah] varchar(500),"
                    + "[urutan] INTEGER, PRIMARY KEY (jenis,produk))");
        	
    	}
    	
    	// The three rewrites of the server row must run in this order, because the <14 pattern
    	// begins with http and would no longer match after the <16 step changes the scheme. Each
    	// REPLACE changes every occurrence of its pattern and touches only the row named server.
    	if (oldVersion<14){
    		db.execSQL("UPDATE setting set isi=REPLACE(isi,'http://203.0.113.166','http://backend.example') where nama='server'");
    		
    	}
	   	 if (oldVersion<15){
	   		// Removes every ':99' substring, wherever it appears in the value.
	   		db.execSQL("UPDATE setting set isi=REPLACE(isi,':99','') where nama='server'");
	   		
	   	 }
	   	if (oldVersion<16){
    		db.execSQL("UPDATE setting set isi=REPLACE(isi,'http:','https:') where nama='server'");
    		
    	}
    }
     
    /**
     * Runs any statement that returns no rows; nothing here catches exceptions, so they reach the
     * caller.
     */
    public void execQuery(String sql) {
    	SQLiteDatabase db = this.getWritableDatabase();
    	db.execSQL(sql);
    	db.close();
    }
    
    /**
     * The values travel as bound arguments, so quotes in nama or isi need no escaping; an existing
     * row with the same nama is replaced.
     */
    public void insertSetting(String nama, String isi) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("insert or replace into setting (nama,isi) values (?,?)", new Object[]{nama, isi});
        db.close();
    }
    
    /**
     * Stamps wktreg with UTC time (datetime('now') without 'localtime'); getwktReg also compares
     * against UTC 'now', so the two stay consistent.
     */
    public void insertWktreg() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("insert or replace into setting (nama,isi) values ('wktreg',(datetime('now')))");
        db.close();
    }
    
    /**
     * Reads one setting row. A missing row, a NULL value or any swallowed exception all give "".
     */
    public String getTujuanMkiosHybrid() {
    	String result="";
    	 try{
    		 SQLiteDatabase db = this.getReadableDatabase();
             Cursor cursor = db.rawQuery("select isi from setting where nama='MKIOSHYBRID'", null);
             
             if (cursor.moveToFirst()) {
            	 result = cursor.getString(0);
             }
             else
             {
            	 result ="";
             }
             cursor.close();
             db.close();
    	 }
         catch(Throwable t){}
    	if (result==null){
    		result="";
    	}
         return result;
    }
    
    /**
     * Same lookup for passwordmasuk; callers cannot tell an unset value from a failure, since both
     * give "".
     */
    public String getPasswordMasuk() {
    	String result="";
    	 try{
    		 SQLiteDatabase db = this.getReadableDatabase();
             Cursor cursor = db.rawQuery("select isi from setting where nama='passwordmasuk'", null);
             
             if (cursor.moveToFirst()) {
            	 result = cursor.getString(0);
             }
             else
             {
            	 result ="";
             }
             cursor.close();
             db.close();
    	 }
         catch(Throwable t){}
    	if (result==null){
    		result="";
    	}
         return result;
    }
    
    public String getPrinter() {
    	String result="";
    	 try{
    		 SQLiteDatabase db = this.getReadableDatabase();
             Cursor cursor = db.rawQuery("select isi from setting where nama='printer'", null);
             
             if (cursor.moveToFirst()) {
            	 result = cursor.getString(0);
             }
             else
             {
            	 result ="";
             }
             cursor.close();
             db.close();
    	 }
         catch(Throwable t){}
    	if (result==null){
    		result="";
    	}
         return result;
    }


    /**
     * Fetches password, user and zkey in one query. Ordering by nama returns them in that order,
     * so with all three present a[0] is password, a[1] user and a[2] zkey. Since nama is unique,
     * at most three rows come back, which fits the array.
     */
    public String getPassword() {
    	String a[]=new String[3];
    	try{
    		 SQLiteDatabase db = this.getReadableDatabase();
             Cursor cursor = db.rawQuery("select isi from setting where nama in ('password','user','zkey') order by nama asc", null);
             int cnt=0;
             if (cursor.moveToFirst()) {
                 do {
                   a[cnt]=cursor.getString(0);
                   cnt++;
                 } while (cursor.moveToNext());
             }
             cursor.close();
             db.close();
             // Two rows mean one of the three names is unset; the fixed marker string is returned,
             // and the array positions would no longer match fixed names anyway.
             if (cnt==2){
            	 return "XTOKEN BELUM MASUKX";
             }
             else if (cnt==3){
            	 // An empty or NULL zkey also gives the marker, since zkey goes into both of the
            	 // extra arguments below.
            	 if (a[2]==null || a[2].equals("")){
            		 return "XTOKEN BELUM MASUKX";
            	 }
            	 // Sets trx.user as a side effect, then passes the stored password value to
            	 // Enkrip.decryptAES128 together with user followed by zkey, and zkey repeated
            	 // twice. Example: user 'u' and zkey 'k' give 'uk' and 'kk'.
            	 trx.user=a[1];
            	return Enkrip.decryptAES128(a[0], a[1]+a[2], a[2]+a[2]);	
             }
    	 }
         catch(Throwable t){}
    	
    	 // Zero or one row, or any exception, ends here with "".
    	 return "";
    }
    

    
    /**
     * Unlike the getters above, a failure prints its stack trace before returning "".
     */
    public String getKonek() {
    	String result="";
    	 try{
    		 SQLiteDatabase db = this.getReadableDatabase();
             Cursor cursor = db.rawQuery("select isi from setting where nama='konek' ", null);
            
             if (cursor.moveToFirst()) {
                 do {
                   result=cursor.getString(0);
                   
                 } while (cursor.moveToNext());
             }
             cursor.close();
             db.close();
            
    	 }catch(Throwable t) {
    	 	t.printStackTrace();
    	 	return "";
         }
    	if (result==null){
    		return "";
    	}
    	 return result;
    }

    /**
     * Returns the seconds left before wktreg turns 30 minutes old: the stored epoch seconds minus
     * (now minus 1800). Example: a stamp 10 minutes old gives 1800 - 600 = 1200, and one 31
     * minutes old gives -60.
     */
    public int getwktReg() {
    	int result=-1;
    	 try{
    		 // Opened for writing because an expired window deletes rows below.
    		 SQLiteDatabase db = this.getWritableDatabase();
             Cursor cursor = db.rawQuery("select strftime('%s',isi)-strftime('%s','now','-30 minutes') from setting where nama='wktreg'", null);
            
             if (cursor.moveToFirst()) {
                 do {
                   result=cursor.getInt(0);
                   // Once the window has passed (0 or less), both wktreg and konek are deleted, so
                   // getKonek returns "" afterwards; the non-positive value is still returned.
                   if (result<1){
                	   db.execSQL("delete from setting where nama in ('wktreg','konek')");
                   }
                 } while (cursor.moveToNext());
             }
             cursor.close();
             db.close();
            
    	 }catch(Throwable t) {
    	 	t.printStackTrace();
    	 	// -1 means the query failed, which is also the result when no wktreg row exists.
    	 	return -1;
         }
    	return result;
    }



    /**
     * Loads seven profile settings into the static Profile fields. The isi!='' filter drops empty
     * and NULL values, so they count as missing.
     */
    public Boolean getprofil() {
    	String a[]=new String[7];
    	try{
    		 SQLiteDatabase db = this.getReadableDatabase();
             Cursor cursor = db.rawQuery("select isi from setting where nama in ('alamatprof','kecamatanprof','kelurahanprof','kodeposprof','kotaprof','namaprof','provinsiprof') and isi!='' order by nama asc", null);
             int cnt=0;
             if (cursor.moveToFirst()) {
                 do {
                   
                   // Ordering by nama yields alamatprof, kecamatanprof, kelurahanprof,
                   // kodeposprof, kotaprof, namaprof, provinsiprof, which is what maps indices 0
                   // to 6 onto the fields below; adding a key would shift these positions.
                   a[cnt]=cursor.getString(0);
                   cnt++;
                 } while (cursor.moveToNext());
             }
             // Any missing or empty field returns false before Profile is touched, so earlier
             // values stay in place.
             if (cnt<7){
            	 cursor.close();
            	 db.close();
            	 return false;
             }
             Profile.alamat=a[0];
             Profile.kec=a[1];
             Profile.kel=a[2];
             Profile.kodepos=a[3];
             Profile.kota=a[4];
             Profile.nama=a[5];
             Profile.provinsi=a[6];
             cursor.close();
             db.close();
            	
           
    	 }
         catch(Throwable t){
        	 return false;
         }
    	// A name made only of spaces still returns false, even though the Profile fields have
    	// already been overwritten.
    	if (Profile.nama.trim().equals("")){
    		return false;
    	}
    	 return true;
    }
    
    /**
     * The loop keeps the last row, and the primary key on nama limits the result to one; "" when
     * unset.
     */
    public String getCsum() {
    	String result="";
    	 try{
    		 SQLiteDatabase db = this.getReadableDatabase();
             Cursor cursor = db.rawQuery("select isi from setting where nama='csum'", null);
            
             if (cursor.moveToFirst()) {
                 do {
                   result=cursor.getString(0);
                   
                 } while (cursor.moveToNext());
             }
             cursor.close();
             db.close();
            
    	 }
         catch(Throwable t){}
    	if (result==null){
    		result="";
    	}
         return result;
    }
    
    /**
     * Reads the cek row; NULL and failures collapse to "".
     */
    public String getCekMD5() {
    	String result="";
    	 try{
    		 SQLiteDatabase db = this.getReadableDatabase();
             Cursor cursor = db.rawQuery("select isi from setting where nama='cek'", null);
            
             if (cursor.moveToFirst()) {
                 do {
                   result=cursor.getString(0);
                   
                 } while (cursor.moveToNext());
             }
             cursor.close();
             db.close();
            
    	 }
         catch(Throwable t){}
    	if (result==null){
    		result="";
    	}
         return result;
    }

    /**
     * Unlike the other readers, an empty value also counts as unset here.
     */
    public String getServer() {
    	String result="";
    	 try{
    		 SQLiteDatabase db = this.getReadableDatabase();
             Cursor cursor = db.rawQuery("select isi from setting where nama='server'", null);
            
             if (cursor.moveToFirst()) {
                 do {
                   result=cursor.getString(0);
                   
                 } while (cursor.moveToNext());
             }
             cursor.close();
             db.close();
            
    	 }
         catch(Throwable t){}
    	// An unset, NULL or empty server setting, or a failed query, falls back to the built-in
    	// default URL instead of "".
    	if (result==null  || result.equals("")){
    		result="https://backend.example/h2h/?partner=SEMARANG";
    	}
         return result;
    }
    /**
     * Reads the same user row that getPassword combines with zkey; "" when unset.
     */
    public String getUser() {
    	String result="";
    	 try{
    		 SQLiteDatabase db = this.getReadableDatabase();
             Cursor cursor = db.rawQuery("select isi from setting where nama='user'", null);
            
             if (cursor.moveToFirst()) {
                 do {
                   result=cursor.getString(0);
                   
                 } while (cursor.moveToNext());
             }
             cursor.close();
             db.close();
            
    	 }
         catch(Throwable t){
        	 
         }
    	if (result==null){
    		result="";
    	}
         return result;
    }
    
    /**
     * Reads the msisdnk row; "" when absent or on error.
     */
    public String getMsisdn() {
    	String result="";
    	 try{
    		 SQLiteDatabase db = this.getReadableDatabase();
             Cursor cursor = db.rawQuery("select isi from setting where nama='msisdnk'", null);
            
             if (cursor.moveToFirst()) {
                 do {
                   result=cursor.getString(0);
                   
                 } while (cursor.moveToNext());
             }
             cursor.close();
             db.close();
            
    	 }
         catch(Throwable t){
        	
         }
    	if (result==null){
    		result="";
    	}
         return result;
    }
    
    /**
     * Reads the setting named pink, not the pin table.
     */
    public String getPin() {
    	String result="";
    	 try{
    		 SQLiteDatabase db = this.getReadableDatabase();
             Cursor cursor = db.rawQuery("select isi from setting where nama='pink'", null);
            
             if (cursor.moveToFirst()) {
                 do {
                   result=cursor.getString(0);
                   
                 } while (cursor.moveToNext());
             }
             cursor.close();
             db.close();
            
    	 }
         catch(Throwable t){
        	
         }
    	if (result==null){
    		result="";
    	}
         return result;
    }
    
    /**
     * Returns the stored password value as is, without passing it through Enkrip.decryptAES128 as
     * getPassword does.
     */
    public String getPasswordEnkrip() {
    	String result="";
    	 try{
    		 SQLiteDatabase db = this.getReadableDatabase();
             Cursor cursor = db.rawQuery("select isi from setting where nama='password'", null);
            
             if (cursor.moveToFirst()) {
                 do {
                   result=cursor.getString(0);
                   
                 } while (cursor.moveToNext());
             }
             cursor.close();
             db.close();
            
    	 }
         catch(Throwable t){
        	
         }
    	if (result==null){
    		result="";
    	}
         return result;
    }
    
    /**
     * Reads the bank row; "" when absent or on error.
     */
    public String getBankRek() {
    	String result="";
    	 try{
    		 SQLiteDatabase db = this.getReadableDatabase();
             Cursor cursor = db.rawQuery("select isi from setting where nama='bank'", null);
            
             if (cursor.moveToFirst()) {
                 do {
                   result=cursor.getString(0);
                   
                 } while (cursor.moveToNext());
             }
             cursor.close();
             db.close();
            
    	 }
         catch(Throwable t){
        	
         }
    	if (result==null){
    		result="";
    	}
         return result;
    }
    
    /**
     * Runs caller-supplied SQL unchanged and returns column 0 of the first row as a string; no
     * row, a NULL value or an error all give "".
     */
    public String getQueryValue(String sql) {
    	String result="";
    	 try{
    		 SQLiteDatabase db = this.getReadableDatabase();
             Cursor cursor = db.rawQuery(sql, null);
            
             if (cursor.moveToFirst()) {
                 result=cursor.getString(0);
             }
             cursor.close();
             db.close();
            
    	 }
         catch(Throwable t){
        
         }
    	if (result==null){
    		result="";
    	}
         return result;
    }
    
    /**
     * cekChalkey deletes this row once its daily stamp lapses, so this returns "" after such a
     * reset until a new value is stored.
     */
    public String getChalkey() {
    	String result="";
    	 try{
    		 SQLiteDatabase db = this.getReadableDatabase();
             Cursor cursor = db.rawQuery("select isi from setting where nama='chalkey'", null);
            
             if (cursor.moveToFirst()) {
                 do {
                   result=cursor.getString(0);
                   
                 } while (cursor.moveToNext());
             }
             cursor.close();
             db.close();
            
    	 }
         catch(Throwable t){
        	
         }
    	if (result==null){
    		result="";
    	}
         return result;
    }
    
    /**
     * A wchalkey stamp less than one day old leaves everything unchanged and returns false.
     * Otherwise (no stamp, a stamp a day or more old, or one datetime cannot parse), chalkey is
     * deleted, wchalkey is reset to local now and true is returned. Example: a stamp at 08:00
     * yesterday plus one day is 08:00 today, which is not later than a current time of 09:00, so
     * the reset runs.
     */
    public Boolean cekChalkey() {
    	 try{
    		 Boolean ret=false;
    		 SQLiteDatabase db = this.getWritableDatabase();
             Cursor cursor = db.rawQuery("select isi from setting where nama='wchalkey' and datetime(isi,'1 day')>(datetime('now','localtime')) ", null);
             
             if (cursor.moveToFirst()) {
                    
                 
             }
             else{
            	 db.execSQL("delete from setting where nama='chalkey'");
            	 db.execSQL("insert or replace into setting (nama,isi) values ('wchalkey',datetime('now','localtime'))");
            	 ret=true;
             }
             cursor.close();
             db.close();
             return ret;
    	 }
         catch(Throwable t){
        	
         }
    	// Any exception returns false, the same result as a still-valid stamp.
    	return false;
    }
    

    /**
     * Proposes the next transaksi id as the larger of max(id)+1 (1 on an empty table) and the
     * current Unix seconds shifted forward seven hours. The clock value wins while ids stay below
     * it; if ids already run ahead of it, for example after several inserts in one second,
     * max(id)+1 wins.
     */
    public String getMaxId() {
    	String result="1";
    	 try{
    		 SQLiteDatabase db = this.getReadableDatabase();
             // Nothing is inserted here, so two calls in the same second with no insert in between
             // return the same value.
             Cursor cursor = db.rawQuery("select max((select coalesce((max(id)+1),1) from transaksi),cast(strftime('%s','now','+7 hours') as int));", null);
            
             if (cursor.moveToFirst()) {
                 do {
                   result=cursor.getString(0);
                   
                 } while (cursor.moveToNext());
             }
             cursor.close();
             db.close();
            
    	 }
         catch(Throwable t){
        	
         }
    	// '1' is the fallback when the query fails or yields NULL.
    	if (result==null){
    		result="1";
    	}
         return result;
    }
    
    /**
     * On first use, creates idapp as the integer Julian day number followed by the first five
     * characters of the password setting, then reads it back.
     */
    public String getIdAPP() {
    	String result="";
    	 try{
    		 SQLiteDatabase db = this.getReadableDatabase();
             Cursor cursor = db.rawQuery("select isi from setting where nama='idapp'", null);
            
             if (cursor.moveToFirst()) {
                 result=cursor.getString(0);
                   
                 
             }
             else{
            	 // The insert selects from the password row, so without one nothing is inserted,
            	 // the re-query finds no row and "" is returned; the next call tries again.
            	 db.execSQL("insert or replace into setting(nama,isi) select 'idapp',cast(julianday('now') as int) || substr(isi,1,5) from setting where nama='password'");
            	 cursor.close();
            	 cursor = db.rawQuery("select isi from setting where nama='idapp'", null);
               
                    
                   if (cursor.moveToFirst()) {
                       result=cursor.getString(0);
                         
                       
                   }
                   else
                   {
                	   result="";
                   }
            	 
             }
             cursor.close();
             db.close();
            
    	 }
         catch(Throwable t){
        	
         }
    	if (result==null){
    		result="";
    	}
         return result;
    }
    
    /**
     * The value comes back as a string, with "0" for a missing row, NULL or failure.
     */
    public String getMaxInquiry() {
    	String result="0";
    	 try{
    		 SQLiteDatabase db = this.getReadableDatabase();
             Cursor cursor = db.rawQuery("select isi from setting where nama='maxinquiry'", null);
            
             if (cursor.moveToFirst()) {
                 do {
                   result=cursor.getString(0);
                   
                 } while (cursor.moveToNext());
             }
             else
             {
            	 result ="0";
             }
             cursor.close();
             db.close();
            
    	 }
         catch(Throwable t){
        	
         }
    	if (result==null){
    		result="0";
    	}
         return result;
    }
    
    /**
     * The default keeps its trailing space, so callers can prepend the symbol directly; a stored
     * value is returned exactly as saved.
     */
    public String getSimbolkurs() {
    	String result="Rp ";
    	 try{
    		 SQLiteDatabase db = this.getReadableDatabase();
             Cursor cursor = db.rawQuery("select isi from setting where nama='simbolkurs'", null);
            
             if (cursor.moveToFirst()) {
                 do {
                   result=cursor.getString(0);
                   
                 } while (cursor.moveToNext());
             }
             else
             {
            	 result ="Rp ";
             }
             cursor.close();
             db.close();
            
    	 }
         catch(Throwable t){
        	
         }
    	if (result==null){
    		result="Rp ";
    	}
         return result;
    }
    
    
    /**
     * The value is read with getDouble; a missing row or a failure leaves the factor at 1.0.
     */
    public Double getkurs() {
    	Double result=1D;
    	 try{
    		 SQLiteDatabase db = this.getReadableDatabase();
             Cursor cursor = db.rawQuery("select isi from setting where nama='kurs'", null);
            
             if (cursor.moveToFirst()) {
                 do {
                   result=cursor.getDouble(0);
                   
                 } while (cursor.moveToNext());
             }
             else
             {
            	 result =1D;
             }
             cursor.close();
             db.close();
            
    	 }
         catch(Throwable t){
        	
         }
    	if (result==null){
    		result=1D;
    	}
         return result;
    }
    

    /**
     * Read with getInt; a missing row or a failure gives 0.
     */
    public Integer getdcount() {
    	Integer result=0;
    	 try{
    		 SQLiteDatabase db = this.getReadableDatabase();
             Cursor cursor = db.rawQuery("select isi from setting where nama='dcount'", null);
            
             if (cursor.moveToFirst()) {
                 do {
                   result=cursor.getInt(0);
                   
                 } while (cursor.moveToNext());
             }
             else
             {
            	 result =0;
             }
             cursor.close();
             db.close();
            
    	 }
         catch(Throwable t){
        	
         }
    	if (result==null){
    		result=0;
    	}
         return result;
    }
    
    /**
     * Adding an existing (jenis, idpel) pair again replaces the row, which resets waktu to the
     * current local time; exceptions reach the caller.
     */
    public void setPelanggan(String jenis, String idpel) {
        SQLiteDatabase db = this.getWritableDatabase();
        
        db.execSQL("insert or replace into pelanggan (jenis,idpel) values (?,?)", new Object[]{jenis, idpel});
         
        // Closing database connection
        db.close();
    }
    
    /**
     * The key is nomor alone, so re-adding a number only refreshes its waktu.
     */
    public void setHppel(String nomor) {
        SQLiteDatabase db = this.getWritableDatabase();
        
        db.execSQL("insert or replace into hppel (nomor) values (?)", new Object[]{nomor});
         
        // Closing database connection
        db.close();
    }
    
    /**
     * Returns the idpel values of one jenis sorted as text, so '10' comes before '9'; an empty
     * list when there are none. Errors are not caught here.
     */
    public List<String> getPelanggan(String jenis) {
    	List<String> result=new ArrayList<String>();
    	SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select idpel from pelanggan where jenis=? order by idpel", new String[]{String.valueOf(jenis)});
        
        if (cursor.moveToFirst()) {
        	do {
              result.add(cursor.getString(0));
              
            } while (cursor.moveToNext());
        }
    	cursor.close();
        db.close();
    	return result;
    }
    
    /**
     * Returns every stored number, sorted as text; errors reach the caller.
     */
    public List<String> getHppel() {
    	List<String> result=new ArrayList<String>();
    	SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select nomor from hppel order by nomor", null);
        
        if (cursor.moveToFirst()) {
        	do {
              result.add(cursor.getString(0));
              
            } while (cursor.moveToNext());
        }
    	cursor.close();
        db.close();
    	return result;
    }
    
    /**
     * Only a stored value of 2 selects theme 2; anything else, including a missing row, which
     * reads as 0, selects 1.
     */
    public void getThemeIndex() {
        setting.defaultTheme = getValueintSetting("theme") == 2 ? 2 : 1;
    }

    public Integer getValueintSetting(String nama) {
    	Integer result=0;
    	 try{
    		 SQLiteDatabase db = this.getReadableDatabase();
             // Single quotes in nama are doubled before it is spliced into the literal, so o'k
             // becomes 'o''k'; a missing row or a failure gives 0.
             Cursor cursor = db.rawQuery("select isi from setting where nama='"+nama.replace("'", "''")+"'", null);
            
             if (cursor.moveToFirst()) {
                 result=cursor.getInt(0);
                   
             }
             else
             {
            	 result =0;
             }
             cursor.close();
             db.close();
            
    	 }
         catch(Throwable t){
        	
         }
    	if (result==null){
    		result=0;
    	}
         return result;
    }
}
