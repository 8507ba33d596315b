/*
 * Shows a donation form and a list of recent donation records from the local transaksi table.
 * onCreate wires up the amount field, the name and address checkboxes and the buttons. It then
 * loads the donor's name and address settings, restores server, user, password and exchange
 * settings into the shared trx and setting statics, and requests the balance. Pressing process, or
 * Enter in the amount field, checks the session, amount and balance, writes a DONASI row, passes
 * it to trx.Donasi and redraws the list through loadTabel. Views and context live in static
 * fields, so loadTabel works only after onCreate has run.
 */
package com.zaltefen.pnp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class DepositDonasiSaldo extends AppCompatActivity {
	
		static Context con;
	    /**
	     * aktif is true between onStart and onStop, and daftar is true from the end of onCreate
	     * until onDestroy; both are public statics that other code can read.
	     */
	    public static Boolean aktif=false;
	    public static Boolean daftar=false;
	    
	    public static AutoCompleteTextView ednominal,ednama;
	    
	    public static LinearLayout lndeposit,lnrek;
	   
	    static CheckBox ceknama,cekalamat;
	    /**
	     * Filled once in onCreate from stored settings: namas prefills the name field when its
	     * checkbox is ticked, and alamats is sent as the address when the address checkbox is
	     * ticked.
	     */
	    static String namas,alamats;
	    static Button btproses,btkeluar;
	    static TextView tv;
	    static InputMethodManager imm;
	    public static Activity act;
	   
	
	    @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.ldepositdonasi);
			con=this;
			act=this;
			// trx.con is reset here and again in onStart so that DatabaseHandler and view
			// construction through trx.con use whichever activity is currently showing.
			trx.con=this;
			ActionBar actionBar=getSupportActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
	        actionBar.setDisplayUseLogoEnabled(false);
			
			ednominal=(AutoCompleteTextView)findViewById(R.id.edddepositnominal);
			ednama=(AutoCompleteTextView)findViewById(R.id.edddepositnama);
			lndeposit=(LinearLayout)findViewById(R.id.lnddeposit);
			lnrek=(LinearLayout)findViewById(R.id.lnddepositrek);
			
			ceknama=(CheckBox)findViewById(R.id.cekddepositnama);
			cekalamat=(CheckBox)findViewById(R.id.cekddepositalamat);
			
			ednominal.setInputType(InputType.TYPE_CLASS_NUMBER);
			ednominal.addTextChangedListener(new SparateThousands(ednominal));
			ednominal.setHint("");
			imm=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			ednominal.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Enter key submits the form
					if (event.getAction()==KeyEvent.ACTION_DOWN && event.getKeyCode()==KeyEvent.KEYCODE_ENTER) {
						btproses.performClick();
						return true;
					}
					return false;
				}
			});
			
			ceknama.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Unchecking makes the field invisible and shrinks its text rather than
					// removing it, so the layout keeps its space; any text left in it is ignored,
					// because info1 then becomes "NN".
					if (isChecked) {
						ednama.setVisibility(View.VISIBLE);
						ednama.setTextSize(22);
						ednama.setText(namas);
					} else{
						ednama.setVisibility(View.INVISIBLE);
						ednama.setTextSize(5);
					}
				}
			});
			btkeluar=(Button)findViewById(R.id.btddepositkeluar);
			btkeluar.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
			
			btproses=(Button)findViewById(R.id.btddepositproses);
			btproses.setOnClickListener(new OnClickListener() {				
				@Override
				public void onClick(View v) {
					imm.hideSoftInputFromWindow(ednominal.getWindowToken(), 0);
					// With no stored user or password, nothing is submitted and the registration
					// screen opens instead.
					if (!trx.user.equals("") && !trx.password.equals("")) {
						// If more than bataswaktu milliseconds have passed since tmLogout while
						// setting.masuk is true, the password screen replaces this one and the
						// donation is not saved.
						if ((System.currentTimeMillis()-setting.tmLogout) > setting.bataswaktu && setting.masuk) {					
							startActivity(new Intent(con,password.class));
							finish();
						} else{	
							// Commas and periods are removed, so a formatted entry such as
							// 1.250.000 becomes 1250000 before parsing; an entry made only of
							// separators becomes empty and hits the empty check.
							String nominal=ednominal.getText().toString().trim().replace(",","").replace(".","");
							if (nominal.equals("")) {
								Toast.makeText(con, "Nominal Masih Kosong", Toast.LENGTH_LONG).show();	
								
							} else{
								// A balance of exactly 0 skips this check, so any amount passes.
								// Otherwise, for example, SALDO 50000 with an amount of 75000
								// shows the insufficient-balance toast.
								if (trx.SALDO!=0 && Double.parseDouble(nominal)>trx.SALDO) {
									Toast.makeText(con, "Saldo Anda Tidak Cukup ", Toast.LENGTH_LONG).show();
					           	}else{
					           		String info1,info2;
					           		// An unticked name sends the placeholder "NN"; an unticked
					           		// address sends an empty string.
					           		if (ceknama.isChecked()) {
										info1=ednama.getText().toString();
									}else{
										info1="NN";
									}
					           		if (cekalamat.isChecked()) {
										info2=alamats;
									}else{
										info2="";
									}
					           		
									DatabaseHandler db=new DatabaseHandler(trx.con);						
									String id=db.getMaxId();
									SQLiteDatabase wdb=db.getWritableDatabase();
									// The id from getMaxId goes straight into the statement text
									// while the other values are bound as parameters; insert or
									// replace overwrites any row already holding that id.
									wdb.execSQL("insert or replace into transaksi(id,jenis,nomor,denom,info,info1,info2) values ("+id+",'DONASI',?,?,'',?,?)",
											new Object[]{String.valueOf(DonasiApi.member), nominal, info1, info2});
									db.close();
									// The local row is written before trx.Donasi is called with
									// the same id. The form is then reset and the list redrawn, so
									// the new row appears at once.
									trx.Donasi(id, DonasiApi.member, nominal,info1,info2);
									ednominal.setText("");
									ceknama.setChecked(false);
									cekalamat.setChecked(false);
									loadTabel();
								}
							}					
						}
					} else{
						startActivity(new Intent(con,Daftar.class));
					}  
				}
			});
			
			lnrek.removeAllViews();
			
			dbgroup dbs=new dbgroup(trx.con);
			namas=dbs.getValueSetting("dnama");
			// Builds the address as "dalamat, kec. dkecamatan, dkota, dprovinsi" from four stored
			// settings.
			alamats=dbs.getValueSetting("dalamat")+", kec. "+dbs.getValueSetting("dkecamatan")+", "+dbs.getValueSetting("dkota")+", "+dbs.getValueSetting("dprovinsi");
			dbs.close();
			
			daftar=true;
			
			DatabaseHandler db=new DatabaseHandler(con);
			trx.urlServer=db.getServer();
			trx.user=db.getUser();
			trx.password=db.getPassword();
			db.getCekMD5();
			
			setting.simbolkurs=db.getSimbolkurs();
			setting.kurs=db.getkurs();
			
			// Missing credentials open the registration screen on top of this one. Otherwise the
			// challenge key and its reversed copy rchalkey are set (the copy only when the key is
			// non-empty), and the balance is requested.
			if (trx.user.equals("") || trx.password.equals("")) {
				startActivity(new Intent(con,Daftar.class));
			}else{				
				trx.chalkey=db.getChalkey();
				if (!trx.chalkey.equals("")) {
					trx.rchalkey=Enkrip.StringReserve(trx.chalkey);
				}				
				trx.getSaldo();
			}
			db.close();
		}
		

		@Override
		public void onStart() {
			super.onStart();
			aktif=true;
			trx.con=this;
			loadTabel();
			// Repeats the expiry test on every start, so returning to this screen after the time
			// limit forces the password screen.
			if ((System.currentTimeMillis()-setting.tmLogout) > setting.bataswaktu && setting.masuk) {	
				startActivity(new Intent(trx.con,password.class));
				finish();
			}
		}
		
		@Override
		public void onStop() {
			super.onStop();
			aktif=false;
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			daftar=false;
		}
		
		@Override
		public void onUserInteraction() {
			// Refresh the logout timer only while the session has not expired
			if ((System.currentTimeMillis()-setting.tmLogout) <= setting.bataswaktu) {
				setting.tmLogout=System.currentTimeMillis();
			}
		}
		
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Creates a hidden loader icon in the action bar and keeps it in the shared
			// trx.loadertrx so other code can make it visible.
			trx.loadertrx = menu.add("loader");
			trx.loadertrx.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			ImageView iv=new ImageView(trx.con);
			iv.setImageResource(R.drawable.loader);
			iv.setClickable(true);
			trx.loadertrx.setActionView(iv);
			trx.loadertrx.setVisible(false);
			return true;
		}
		
		@Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        int id=item.getItemId();
	        if (id==android.R.id.home) {
				
	        	finish();            
	            return true;
			}else{
				return super.onOptionsItemSelected(item);
			}
	    }
	
		/**
		 * Clears lndeposit and inflates one llaporan row for each of up to 100 DONASI records,
		 * newest waktu first. The select's column order fixes the indexes used below: 1 jenis, 2
		 * nomor, 3 denom, 5 trx_id, 6 waktu, 7 info1, 8 info2.
		 */
		public static void loadTabel(){
			lndeposit.removeAllViews();
			DatabaseHandler db=new DatabaseHandler(con);
			SQLiteDatabase mydb=db.getWritableDatabase();
			Cursor c=mydb.rawQuery("select id,jenis,nomor,denom,status,trx_id,waktu,info1,info2 from transaksi where jenis='DONASI' order by waktu desc limit 100", null);
			if (c.moveToFirst()) {
				String[] fields=c.getColumnNames();
				// The status column index is found by name instead of being written as a fixed
				// number.
				int si=-100;
				for (int i = 1; i < fields.length; i++) {
					if (fields[i].contains("status")) {
						si=i;
					}
				}
				do {
					View vl=LayoutInflater.from(con).inflate(R.layout.llaporan, null);
					lndeposit.addView(vl);
					
					TextView tvjenis =(TextView)vl.findViewById(R.id.tvlapjenis);
					tvjenis.setText(c.getString(1));
					
					TextView tvidpel =(TextView)vl.findViewById(R.id.tvlapidpel);
					tvidpel.setText(c.getString(2));
					
					TextView tvdenom =(TextView)vl.findViewById(R.id.tvlapdenom);
					if (c.getString(1).equals("Transfer Saldo")) {
						String denom="";
						try {
							denom=Enkrip.toCurencystring(Double.parseDouble(c.getString(3)));
						} catch (Exception e) {
							denom=c.getString(3);
						}					
						tvdenom.setText(denom);
					} else{
						tvdenom.setText(c.getString(3));				
					}
					
					// Held as a final local so each row's click listeners capture that row's own
					// id.
					final String sid= c.getString(0);
					TextView tvtrx =(TextView)vl.findViewById(R.id.tvlaptrxid);					
					// A null or blank trx_id shows only the local id, as "id:7"; otherwise both
					// appear, as "id:7 trx_id:ABC".
					if (c.getString(5)!=null) {
						if (c.getString(5).trim().equals("")) {
							tvtrx.setText("id:"+sid);
						}else {
							tvtrx.setText("id:"+sid+" trx_id:"+c.getString(5));
						}
					} else {
						tvtrx.setText("id:"+sid);
					}
					
					TextView tvwaktu =(TextView)vl.findViewById(R.id.tvlapwaktu);
					tvwaktu.setText(c.getString(6));
					
					TextView tvinfo1 =(TextView)vl.findViewById(R.id.tvlapinfo1);
					tvinfo1.setText(c.getString(7));
					
					TextView tvinfo2 =(TextView)vl.findViewById(R.id.tvlapinfo2);
					tvinfo2.setText(c.getString(8));
					
					TextView tvbt =(TextView)vl.findViewById(R.id.btLapdetail);
					
					TextView tvstatus =(TextView)vl.findViewById(R.id.tvlapstatus);
					tvstatus.setText(c.getString(si));	
					
					// The status, trimmed and lowercased, picks the button. pending gives CEK,
					// which re-checks the transaction; inquiry opens the detail dialog; anything
					// else shows detail, red for gagal and green otherwise.
					if (c.getString(si).trim().toLowerCase().equals("pending")) {														
						tvstatus.setTextColor(Color.parseColor("#428BCA"));
						
						tvbt.setText("  CEK  ");
						tvbt.setBackgroundResource(R.drawable.stabelbiru);
						tvbt.setOnClickListener(new OnClickListener() {							
							@Override
							public void onClick(View v) {
								DatabaseHandler db =new DatabaseHandler(con);
								SQLiteDatabase sqldb=db.getWritableDatabase();
								// The fifth column is the row's age in seconds, computed as local
								// now minus waktu.
								Cursor cs=sqldb.rawQuery("select jenis,nomor,denom,trx_id,strftime('%s','now','localtime')-strftime('%s',waktu) from transaksi where id="+sid, null);
								if (cs.moveToFirst()) {									
									// older than 12 hours without a trx_id: show details instead of checking
									if (cs.getInt(4)>43200 && cs.getString(3).length()<1) {										
										Toast.makeText(con,"Anda tidak bisa cek transaksi yg tidak ada trx idnya lebih dari 12 jam" , Toast.LENGTH_LONG).show();
										Intent i=new Intent();
										i.setClass(con, dialogDetail.class);
										i.putExtra("sid", sid);
										con.startActivity(i);
									} else{
										// Reached when the row has a trx_id or is at most 43200
										// seconds old. A 13-hour-old row (46800 seconds) with an
										// empty trx_id takes the detail branch instead.
										trx.CekTrx(sid,cs.getString(0),cs.getString(1),cs.getString(2),cs.getString(3));
										Toast.makeText(con,"CEK TRANSAKSI "+cs.getString(0)+" "+cs.getString(1), Toast.LENGTH_LONG).show();
									}																		
								}
								cs.close();
								sqldb.close();
								db.close();	
							}
						});
					}else if (c.getString(si).trim().toLowerCase().equals("inquiry")) {														
						tvstatus.setTextColor(Color.parseColor("#428BCA"));
						
						tvbt.setText("inquiry");
						tvbt.setBackgroundResource(R.drawable.stabelbiru);
						tvbt.setOnClickListener(new OnClickListener() {							
							@Override
							public void onClick(View v) {
								Intent i=new Intent();
								i.setClass(con, dialogDetail.class);
								i.putExtra("sid", sid);
								con.startActivity(i);
							}
						});
					}else {
						tvbt.setText(" detail ");
						if (c.getString(si).trim().toLowerCase().equals("gagal")) {
							tvbt.setBackgroundResource(R.drawable.stabelmerah);
							tvstatus.setTextColor(Color.parseColor("#D9534F"));
						} else{
							tvbt.setBackgroundResource(R.drawable.stabelijo);
							tvstatus.setTextColor(Color.parseColor("#5cb85c"));
						}					
						tvbt.setOnClickListener(new OnClickListener() {							
							@Override
							public void onClick(View v) {
								Intent i=new Intent();
								i.setClass(con, dialogDetail.class);
								i.putExtra("sid", sid);
								con.startActivity(i);
							}
						});
					}					
				} while (c.moveToNext());
			}
			
			// Cursor, database handle and helper are closed after each rebuild, because loadTabel
			// opens fresh ones on every call.
			c.close();
			mydb.close();
			db.close();
		}  
		
}
