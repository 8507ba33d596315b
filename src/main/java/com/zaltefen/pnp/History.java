/*
 * Lists rows of the local transaksi table as cards in a scroll view, newest first, and lets the
 * user narrow them by a date range and a text match on nomor or jenis. The search button rebuilds
 * the shared static query, and loadTabel runs it. onStart also reloads the list, after an optional
 * pending check and a session-timeout test that can send the user to the password screen instead.
 * Views, the context and the query are static fields, so pasang must bind views before loadTabel
 * runs, and whichever layout was bound last receives the list. Each card's button acts according
 * to the row's status.
 */
package com.zaltefen.pnp;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;

public class History extends AppCompatActivity {
	/**
	 * True from onStart until onStop.
	 */
	public static Boolean aktif = false;
	/**
	 * When true, onStart asks trx to check all pending transactions before loading the list; it is
	 * set from the "cek" extra in onCreate.
	 */
	private static Boolean cektrx = true; 
	static EditText edcari,edwkt1,edwkt2;
	static ImageButton btcari;
	static Context con;
	public static ScrollView svhistori;
	/**
	 * The default listing, used until a search replaces it: all rows, newest first, capped at 500.
	 * loadTabel reads columns by index, so any replacement query must keep this column order.
	 */
	public static String query =	"select id,jenis,nomor,denom,status,trx_id,waktu,info1,info2 from transaksi order by waktu desc limit 500";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.lhistory);
	    con = this;
	    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    // With no extras at all, getExtras returns null and the call throws, which lands in the
	    // catch and keeps the check on; extras without the cek key give false.
	    try {cektrx	=	getIntent().getExtras().getBoolean("cek");
		} catch (Throwable t) {cektrx	=	true;}
	    pasang(getWindow().getDecorView());
	}

	/** Mengikat view lhistory pada v (juga dipakai tab Fhistory). */
	static void pasang(View v) {
	    // The views are stored in static fields that the listeners and loadTabel read later, so a
	    // second call rebinds them to the newer layout.
	    edcari = (EditText) v.findViewById(R.id.edHistoryCari);
	    edwkt1 = (EditText) v.findViewById(R.id.edhistorywkt1);
	    edwkt2 = (EditText) v.findViewById(R.id.edhistorywkt2);
	    svhistori = (ScrollView) v.findViewById(R.id.svHistory);

        //set awal bulan dan hari ini
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int date = c.get(Calendar.DATE);
        String vwkt1="";
        vwkt1=String.valueOf(year)+"-";
        // Calendar months start at 0, so months 0 to 8 need a leading zero: in March month is 2
        // and gives "-03-", and in October month is 9 and gives "-10-".
        if (month<9)
            vwkt1=vwkt1+"0"+String.valueOf(month+1)+"-";
        else
            vwkt1=vwkt1+String.valueOf(month+1)+"-";

        // The start field gets the first day of the current month and the end field gets today, so
        // the default range covers the month so far.
        edwkt1.setText(vwkt1+("01"));

        // Day 7 becomes "07"; days from 10 up are used as they are.
        if (date<=9)
            vwkt1=vwkt1+"0"+String.valueOf(date);
        else
            vwkt1=vwkt1+String.valueOf(date);

        edwkt2.setText(vwkt1);

	    
	    // The picker opens on today rather than on the field's current text, and it writes the
	    // chosen date back in the same zero-padded year-month-day form.
	    edwkt1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();
			    int y = calendar.get(Calendar.YEAR);
			    int month = calendar.get(Calendar.MONTH);
			    int d = calendar.get(Calendar.DATE);
			    DatePickerDialog picker=new DatePickerDialog(con, new DatePickerDialog.OnDateSetListener() {
		            public void onDateSet(DatePicker view, int year, int month, int day) {
		    	        String vwkt="";
		    	        vwkt=String.valueOf(year)+"-";
		    	        if (month<9)
		    	        	vwkt=vwkt+"0"+String.valueOf(month+1)+"-";
		    	        else
		    	        vwkt=vwkt+String.valueOf(month+1)+"-";
		    	        
		    	        if (day<=9)
		    	        	vwkt=vwkt+"0"+String.valueOf(day);
		    	        else
		    	        vwkt=vwkt+String.valueOf(day);
		    	        edwkt1.setText(vwkt);
		            }}, y,month,d);
			    picker.show();
			}
	    });

	    // The same picker as for the start field, but it writes to the end field.
	    edwkt2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();
			    int y = calendar.get(Calendar.YEAR);
			    int month = calendar.get(Calendar.MONTH);
			    int d = calendar.get(Calendar.DATE);
			    DatePickerDialog picker=new DatePickerDialog(con, new DatePickerDialog.OnDateSetListener() {
		            public void onDateSet(DatePicker view, int year, int month, int day) {
		    	        String vwkt="";
		    	        vwkt=String.valueOf(year)+"-";
		    	        if (month<9)
		    	        	vwkt=vwkt+"0"+String.valueOf(month+1)+"-";
		    	        else
		    	        vwkt=vwkt+String.valueOf(month+1)+"-";
		    	        
		    	        if (day<=9)
		    	        	vwkt=vwkt+"0"+String.valueOf(day);
		    	        else
		    	        vwkt=vwkt+String.valueOf(day);
		    	        edwkt2.setText(vwkt);
		            }}, y,month,d);
			    picker.show();
			}
	    });
	    
	    btcari	=	(ImageButton) v.findViewById(R.id.btHistoryCari) ;
	    btcari.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// tanda kutip digandakan agar input tidak merusak query
				String wkt1	=	edwkt1.getText().toString().trim().replace("'", "''");
				String wkt2	=	edwkt2.getText().toString().trim().replace("'", "''");
				String cari	=	edcari.getText().toString().trim().replace("'", "''");
				// Fixed times are added to the dates so the range covers both whole days, from
				// midnight of the start day to the last second of the end day. The text may appear
				// anywhere in nomor or jenis, and the cap rises to 1000 rows. The column list
				// matches the default query, which keeps status at index 4.
				query="select id,jenis,nomor,denom,status,trx_id,waktu,info1,info2 from transaksi where waktu between '"+
					wkt1+" 00:00:00' and '"+wkt2+" 23:59:59' and (nomor like '%"+
					cari+"%' or jenis like '%"+cari+"%') order by waktu desc limit 1000"; 
				// The new query stays in the static field, so later reloads from onStart keep the
				// filter.
				loadTabel();
			}
		});
	}
	
	
	
	public void onStart() {
	super.onStart();
	aktif	=	true;
	trx.con	=	this;
	// Session timeout: if the user is signed in and more than setting.bataswaktu milliseconds have
	// passed since setting.tmLogout, the password screen replaces this one and the list is not
	// loaded.
	if ((System.currentTimeMillis()-setting.tmLogout)>setting.bataswaktu && setting.masuk) {
		startActivity(new Intent(trx.con, password.class));
		finish();
	}
	else
	{
	// This runs before loadTabel, and only when the opening intent did not turn it off.
	if (cektrx)	{	trx.cekSemuaPending();	}
	loadTabel();
	}
	}
	
	
	
	public void onStop() {
	super.onStop();
	aktif	=	false;
	}
	
	public void onUserInteraction(){
	  // The timer is refreshed only while still inside the limit. Once it has run out, touches no
	  // longer extend it, and the next onStart or menu selection sends the user to the password
	  // screen.
	  if ((System.currentTimeMillis()-setting.tmLogout)<=setting.bataswaktu) {
	    setting.tmLogout=System.currentTimeMillis();
	  }
	}
	
	
	

	public boolean onCreateOptionsMenu(Menu menu) {
	    // Adds a menu item titled loader, keeps it in trx.loader, gives it a clickable image as
	    // its action view and hides it; this method never shows it.
	    trx.loader = menu.add("loader");
	    trx.loader.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	    ImageView loadimg = new ImageView(trx.con);
	    loadimg.setImageResource(R.drawable.loader);
	    loadimg.setClickable(true);
	    trx.loader.setActionView(loadimg);
	    trx.loader.setVisible(false);
	    return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The same timeout test as in onStart runs before any menu item is handled; otherwise only
		// the home arrow is handled, by closing the screen.
		if ((System.currentTimeMillis()-setting.tmLogout)>setting.bataswaktu && setting.masuk) {
			startActivity(new Intent(trx.con, password.class));
    		finish();
		}
		else
    	{	
		if (id == android.R.id.home)
		{
			finish();
		}
        	}
		// Reached on both branches, so the superclass still sees every selection.
		return super.onOptionsItemSelected(item);
	}
	    
	    
	    public static void loadTabel()
	    {
    		// Every call clears the scroll view and builds a fresh vertical container, so a reload
    		// replaces the list instead of appending to it.
    		svhistori.removeAllViews();
    		LinearLayout llcon	=	new LinearLayout(con);
			llcon.setOrientation(LinearLayout.VERTICAL); 
    		svhistori.addView(llcon);
    		
			// A new DatabaseHandler is opened for each load; it is closed at the end together with
			// the database and the cursor.
			final DatabaseHandler handler	=	new DatabaseHandler(con);
			SQLiteDatabase db	=	handler.getWritableDatabase();
			Cursor cursor	=	db.rawQuery(query, null);
//			id,jenis,nomor,denom,status,trx_id,waktu,info1,info2
			if (cursor.moveToFirst())
			{
				String[]  kolom	=	cursor.getColumnNames();
				// Finds the status column by name, starting from 1 because column 0 is id; with
				// the queries in this file it ends at index 4. If several names match, the last
				// one wins.
				int col = -100;
				for (int i=1; i<kolom.length; i++)
				{
					if (kolom[i].contains("status"))
						col	=	i;
				}
				do {
					// One llaporan card per row, inflated without a parent and then added to the
					// container.
					View v		=	LayoutInflater.from(con).inflate(R.layout.llaporan, null);
					llcon.addView(v);
					TextView tv	=	(TextView) v.findViewById(R.id.tvlapjenis); tv.setText(cursor.getString(1));
					tv			=	(TextView) v.findViewById(R.id.tvlapidpel);	tv.setText(cursor.getString(2));
					TextView tvdenom= (TextView) v.findViewById(R.id.tvlapdenom);
					// Only Transfer Saldo rows get thousands separators on denom; if formatting
					// throws, the raw text is shown.
					if (cursor.getString(1).equals("Transfer Saldo"))
					{
						String str="";
						try {
							str	=	SparateThousands.getDecimalFormattedString(cursor.getString(3));
						} catch (Throwable e) {str	=	cursor.getString(3);}
						tvdenom.setText(str);
					}
					else 
						tvdenom.setText(cursor.getString(3));

					final	String sid	=	cursor.getString(0);
					tv			=	(TextView) v.findViewById(R.id.tvlaptrxid);
					// A null or blank trx_id shows only the local id, for example "id:12";
					// otherwise both are shown, as "id:12 trx_id:ABC".
					if (cursor.getString(5)!=null)
					{
						if (cursor.getString(5).trim().equals(""))
							tv.setText("id:"+sid);
						else
							tv.setText("id:"+sid+" trx_id:"+ cursor.getString(5));
					}
					else
						tv.setText("id:"+sid);
						
					tv			=	(TextView) v.findViewById(R.id.tvlapwaktu);	tv.setText(cursor.getString(6));
					tv			=	(TextView) v.findViewById(R.id.tvlapinfo1);	tv.setText(cursor.getString(7));
					tv			=	(TextView) v.findViewById(R.id.tvlapinfo2);	tv.setText(cursor.getString(8));
					TextView bt	=	(TextView) v.findViewById(R.id.btLapdetail);
					TextView tvlapstatus =(TextView)v.findViewById(R.id.tvlapstatus);
					tvlapstatus.setText(cursor.getString(col));
					// Status is compared trimmed and lowercased, so " Pending " also matches. The
					// branches below choose the button text, the background, the status color and
					// the click action.
					if (cursor.getString(col).trim().toLowerCase().equals("pending")) {							//cek pending

						tvlapstatus.setTextColor(Color.parseColor("#428BCA"));
						bt.setText("  CEK  ");
						bt.setBackgroundResource(R.drawable.stabelbiru);
						
						bt.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								
								DatabaseHandler handler1	=	new DatabaseHandler(con);
								SQLiteDatabase db1	=	handler1.getWritableDatabase();
								// Column 5 is the row's age in seconds: the current local time
								// minus waktu, both converted through strftime('%s'). A row saved
								// four hours ago gives 14400.
								Cursor cursor1=	db1.rawQuery("select jenis,nomor,denom,trx_id,id,cast(strftime('%s','now','localtime') as int)-cast(strftime('%s',waktu) as int)  from transaksi where id="+sid, null);
								if (cursor1.moveToFirst()) {
									int	selisih	=	cursor1.getInt(5); 
									String	trx_id	=	cursor1.getString(3);
									if (trx_id==null) trx_id	=	"";
									// Without a trx_id, the age decides what happens. More than 10
									// seconds in the future means the phone clock is off. Up to
									// 10800 seconds, CekTrx gets an empty string; up to 252000, it
									// gets "-1"; anything older opens the detail screen. The 14400
									// example falls in the "-1" branch.
									if (trx_id.equals("")) {
										if (selisih<-10){
											Toast.makeText(con,"Cocokan jam di hp anda", Toast.LENGTH_SHORT).show();
											cursor1.close();
											db1.close();handler1.close();
											return;
										}else if ((selisih)<=10800) {
											trx.CekTrx(cursor1.getString(4),cursor1.getString(0), cursor1.getString(1), cursor1.getString(2), "");
											Toast.makeText(con,"CEK TRANSAKSI "+cursor1.getString(0)+" "+cursor1.getString(1), Toast.LENGTH_LONG).show();
										}else if (selisih<=252000) {
											trx.CekTrx(cursor1.getString(4),cursor1.getString(0), cursor1.getString(1), cursor1.getString(2), "-1");
											Toast.makeText(con,"CEK TRANSAKSI "+cursor1.getString(0)+" "+cursor1.getString(1), Toast.LENGTH_LONG).show();
										}else { //lebih dari 70 jam
											Toast.makeText(con,"Anda tidak bisa cek transaksi lebih dari 70 jam, silahkan hubungi cs", Toast.LENGTH_LONG).show();
											Intent task	=	new Intent();
											task.setClass(con,dialogDetail.class);
											task.putExtra("sid", sid);
											con.startActivity(task);
										}
									}else
									{
										// With a trx_id, the check is sent only for ages from -10
										// to 259201 seconds; outside that range the click does
										// nothing visible.
										if (selisih<-10 || selisih>259201) {
											cursor1.close();
											db1.close();handler1.close();
											return;
										}
										Toast.makeText(con,"CEK TRANSAKSI "+cursor1.getString(0)+" "+cursor1.getString(1), Toast.LENGTH_LONG).show();
										trx.CekTrx(cursor1.getString(4),cursor1.getString(0), cursor1.getString(1), cursor1.getString(2), trx_id);
									}
								}
								// The early returns above close these same three objects before
								// leaving.
								cursor1.close();
								db1.close();handler1.close();
							}
						});
					} else if (cursor.getString(col).trim().toLowerCase().equals("inquiry")) {					//cek inquiry
								// A tap on an inquiry row opens the detail screen for this id.
								tvlapstatus.setTextColor(Color.parseColor("#428BCA"));
								bt.setText("inquiry");
								bt.setBackgroundResource(R.drawable.stabelbiru);
								
								bt.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {

										Intent task	=	new Intent();
										task.setClass(con,dialogDetail.class);
										task.putExtra("sid", sid);
										con.startActivity(task);
									}
								});
					} else if (cursor.getString(col).trim().toLowerCase().equals("inquiry.")) {						//tunggu inquiry
						// A status of "inquiry." with the trailing dot is handled separately; its
						// button only shows a short wait message.
						tvlapstatus.setTextColor(Color.parseColor("#428BCA"));
						bt.setText("tunggu\ninquiry");
						bt.setBackgroundResource(R.drawable.stabelbiru);
						
						bt.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								Toast.makeText(trx.con,"tunggu inquiry selesai", Toast.LENGTH_SHORT).show(); return;
							}
						});
					} else if (cursor.getString(col).trim().toLowerCase().equals("hub. cs")) {				//ganti status 
						// A "hub. cs" row opens the detail screen from a button labelled as a
						// status change.
						tvlapstatus.setTextColor(Color.parseColor("#428BCA"));
						bt.setText("Ganti\nStatus");
						bt.setBackgroundResource(R.drawable.stabelbiru);
						
						bt.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								Intent task	=	new Intent();
								task.setClass(con,dialogDetail.class);
								task.putExtra("sid", sid);
								con.startActivity(task);
							}
						});
					} else {																				//status lain: detail
						bt.setText(" detail "); 
						// Among the remaining statuses only gagal gets the red background and its
						// color; every other status, including unknown ones, gets the green style.
						if (cursor.getString(col).trim().toLowerCase().equals("gagal")) {
							bt.setBackgroundResource(R.drawable.stabelmerah);
							tvlapstatus.setTextColor(Color.parseColor("#D9534F"));
						}
						else {
								bt.setBackgroundResource(R.drawable.stabelijo);
								tvlapstatus.setTextColor(Color.parseColor("#5cb85c")); }
						
						bt.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								Intent task	=	new Intent();
								task.setClass(con,dialogDetail.class);
								task.putExtra("sid", sid);
								con.startActivity(task);
							}
						});
						}
					// A long press opens the detail screen for every status, including pending and
					// the waiting inquiry, which a normal tap does not open.
					bt.setOnLongClickListener(new View.OnLongClickListener() {
						public boolean onLongClick(View v) {
							Intent task	=	new Intent();
							task.setClass(con,dialogDetail.class);
							task.putExtra("sid", sid);
							con.startActivity(task);
							
							return true;
						}
					});
				} while(cursor.moveToNext());
			}
			cursor.close();
			db.close();
			handler.close();
	    }
}
