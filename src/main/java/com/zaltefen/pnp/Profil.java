/*
 * Shows and saves a profile form with name, address, postal code and a four-level region cascade
 * (provinsi, kota, kec, kel), whose options come from dbkodepos lookups; each choice reloads the
 * next spinner, and the last one fills the postal code. Static fields hold both the form values
 * and the views. That lets the static getProfil and cekProfil load a profile from DatabaseHandler
 * or from the server before or while this activity is open, and onStart copies those values into
 * the views. Saving checks every field and passes them to trx.setProfil. The aktif flag, true
 * between onStart and onStop, decides whether a server reply fills the open form or starts the
 * activity.
 */
package com.zaltefen.pnp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class Profil extends AppCompatActivity {
	/**
	 * Static so the server callback in getProfil can write into the open form when aktif is true.
	 */
	public static EditText ednama, edalamat,edpos;
	static Spinner cbkel,cbprovinsi,cbkota,cbkec;
	/**
	 * Current form values; the region strings start as "" so the save checks can call trim() on
	 * them before any selection happens.
	 */
	static String alamat, kodepos,nama,kel="",provinsi="",kota="",kec="";
	public static Button btsimpan,btkeluar;
	static Context con;
	static Activity act;
	/**
	 * True only between onStart and onStop; server callbacks read it to choose between updating
	 * these views and starting a new Profil activity.
	 */
	static boolean aktif;
	/**
	 * Option lists backing each spinner; a listener maps a selected position back to its string
	 * through these lists.
	 */
	static List<String> listkel,listkec,listkota,listp;
	/**
	 * Binds the views, loads the provinsi list, and wires the cascade in which each selection
	 * listener installs the listener for the next spinner.
	 */
	@Override
    protected void onCreate (Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lprofil);
		con=this;
		trx.con=this;
		act=this;
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		ednama=(EditText) findViewById(R.id.edProfilNama);
		edalamat=(EditText) findViewById(R.id.edProfilAlamat);
		cbkel=(Spinner) findViewById(R.id.edProfilKelurahan);
		edpos=(EditText) findViewById(R.id.edProfilKodepos);
		btsimpan=(Button) findViewById(R.id.btprofilSimpan);
		cbprovinsi=(Spinner) findViewById(R.id.cbprofilProvinsi);
		cbkota=(Spinner) findViewById(R.id.cbprofilKota);
		cbkec=(Spinner) findViewById(R.id.cbprofilKec);

		// Each lookup opens its own dbkodepos and closes it once the list is read.
		dbkodepos dk=new dbkodepos(con);
		listp=dk.getprovinsi();
		ArrayAdapter adp = new ArrayAdapter(con,android.R.layout.simple_list_item_1, listp);
		dk.close();
		cbprovinsi.setAdapter(adp);
		// Picking a provinsi reloads kota for it; setting a new adapter selects position 0, which
		// fires the next listener and so ripples down to kel.
		cbprovinsi.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected (AdapterView <?> parent, View view, int position,
										long id){
				dbkodepos dk = new dbkodepos(con);
				provinsi = listp.get(position);
				listkota=dk.getkota(provinsi);
				ArrayAdapter adp = new ArrayAdapter(con,android.R.layout.simple_list_item_1, listkota);
				dk.close();
				cbkota.setAdapter(adp);
				cbkota.setOnItemSelectedListener(new OnItemSelectedListener() {
					public void onItemSelected (AdapterView <?> parent, View view, int position,
								long id){
						dbkodepos dk = new dbkodepos(con);
						kota = listkota.get(position);
						listkec=dk.getKec(provinsi,kota);
						ArrayAdapter adp = new ArrayAdapter(con,android.R.layout.simple_list_item_1, listkec);
						dk.close();
						cbkec.setAdapter(adp);
						cbkec.setOnItemSelectedListener(new OnItemSelectedListener() {
							public void onItemSelected(AdapterView<?> parent, View view, int position,
													   long id) {
								dbkodepos dk = new dbkodepos(con);
								kec=listkec.get(position);
								listkel=dk.getKel(provinsi,kota,kec);
								ArrayAdapter adp = new ArrayAdapter(con,android.R.layout.simple_list_item_1, listkel);
								dk.close();
								cbkel.setAdapter(adp);
								// The kel listener is the end of the chain and the only one that
								// writes the postal code.
								cbkel.setOnItemSelectedListener(new OnItemSelectedListener() {
									public void onItemSelected(AdapterView<?> parent, View view, int position,
											long id) {
										dbkodepos dk = new dbkodepos(con);
										// kel is initialised to "" and never set to null in the
										// shown code, so this branch only matters if a caller
										// assigns null.
										if (kel == null) {
											kel=listkel.get(position);
										}
										// The postal code is only looked up when the selected kel
										// differs from the stored one; for example, a restored
										// profile with kel equal to the list entry keeps the
										// stored kodepos instead of overwriting it.
										if (!kel.equals(listkel.get(position))) {
											kel = listkel.get(position);
											edpos.setText(dk.getKodepos(provinsi,kota,kec,kel));
										}
										dk.close();
									}

									public void onNothingSelected(AdapterView<?> parent) {
									}
								});
								// After the adapter resets to position 0, the stored kel is
								// selected again; index 0 is already the default, and -1 (not
								// found) is skipped.
								if (listkel.indexOf(kel)>0){
									cbkel.setSelection(listkel.indexOf(kel));
								}
							}

							public void onNothingSelected(AdapterView<?> parent) {
							}
						});
						// Restores the stored kec in the same way, which then drives the kel
						// reload.
						if (listkec.indexOf(kec)>0){
							cbkec.setSelection(listkec.indexOf(kec));
						}
					}
					public void onNothingSelected (AdapterView <?> parent) {
					}
				});
				// Restores the stored kota, continuing the chain from a restored provinsi.
				if (listkota.indexOf(kota)>0){
					cbkota.setSelection(listkota.indexOf(kota));
				}
			}
			public void onNothingSelected (AdapterView <?> parent) {
			}
		});
		btkeluar=(Button) findViewById(R.id.btprofilKeluar);
		btkeluar.setOnClickListener (new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				finish();
			}
		});
		btsimpan.setOnClickListener (new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				// Checks run in form order, and only the first empty field is reported, so at most
				// one toast shows per click.
				if (ednama.getText().toString().trim().equals("")){
					Toast.makeText(con, "Nama Belum diisi", Toast.LENGTH_LONG).show();
				} else if (edalamat.getText().toString().trim().equals("")){
					Toast.makeText(con, "Alamat Belum diisi", Toast.LENGTH_LONG).show();
				} else if (provinsi.trim().equals("")){
					Toast.makeText(con, "Provinsi Belum dipilih", Toast.LENGTH_LONG).show();
				} else if (kota.trim().equals("")){
					Toast.makeText(con, "Kota/Kabupaten Belum dipilih", Toast.LENGTH_LONG).show();
				} else if (kec.trim().equals("")){
					Toast.makeText(con, "Kecamatan Belum dipilih", Toast.LENGTH_LONG).show();
				} else if (kel.trim().equals("")){
					Toast.makeText(con, "Kelurahan Belum diisi", Toast.LENGTH_LONG).show();
				} else if (edpos.getText().toString().trim().equals("")){
					Toast.makeText(con, "Kodepos Belum diisi", Toast.LENGTH_LONG).show();
				} else {
					// Reached only when every field, including the spinner-derived strings, is
					// non-blank.
					trx.setProfil(ednama.getText().toString(), edalamat.getText().toString(), provinsi, kota,kec, kel,
							edpos.getText().toString());
				}
			}
		});
	}

	/**
	 * Fills the form from values set by getProfil before it started this activity; nama is null
	 * only before any load, so a fresh class leaves the form empty.
	 */
	@Override
	public void onStart(){
		super.onStart();
		if (nama!=null){
			ednama.setText(nama);
			edalamat.setText(alamat);
			edpos.setText(kodepos);
			// Selecting the provinsi starts the cascade that restores kota, kec and kel.
			if (listp.indexOf(provinsi)>0){
				cbprovinsi.setSelection(listp.indexOf(provinsi));
			}
		}
		aktif=true;
	}

	@Override
	public void onStop() {
	    super.onStop();
		aktif=false;
	}
	
	/**
	 * Extends the session only while it has not yet expired; for example, with bataswaktu at 60000
	 * and the last touch 70000 ms ago, tmLogout is left as is.
	 */
	@Override
	    public void onUserInteraction() {
			if (System.currentTimeMillis()-setting.tmLogout<=setting.bataswaktu){
				setting.tmLogout=System.currentTimeMillis();
	    	}
	    }
	
	/**
	 * Adds a hidden action item holding a loader image and stores it in trx.loader for later use.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		trx.loader=menu.add("loader");
		trx.loader.setShowAsAction (MenuItem.SHOW_AS_ACTION_ALWAYS);

		ImageView iv = new ImageView(trx.con);
		iv.setImageResource(R.drawable.loader);
		iv.setClickable(true);
		trx.loader.setActionView(iv);
		trx.loader.setVisible(false);				
		return true;
    }

	@Override
	public boolean onOptionsItemSelected (MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		} else {
			return super.onOptionsItemSelected (item);
		}
	}

	/**
	 * Loads the profile and opens this activity. A stored profile is used directly; otherwise the
	 * server is asked, and every reply path either fills the open form or starts the activity. If
	 * trx.chalkey is still empty, it only calls trx.getChalkey and opens nothing.
	 */
	public static void getProfil(){
		nama="";
		alamat="";
		kodepos="";
		kel="";
		provinsi="";
		kota="";
		kec="";
		DatabaseHandler db=new DatabaseHandler(trx.con);
		if (db.getprofil())	{
			nama=Profile.nama;
			alamat=Profile.alamat;
			kodepos=Profile.kodepos;
			kel=Profile.kel;
			provinsi=Profile.provinsi;
			kota=Profile.kota;
			kec=Profile.kec;
			trx.con.startActivity(new Intent(trx.con,Profil.class));
		} else	{
			if (trx.chalkey.equals("")) {
				trx.getChalkey();
			} else {
				trx.startDialogProses("Tunggu Respon Server");
				try	{
					// The request is signed with the MD5 of chalkey, user, password and rchalkey
					// joined by single spaces.
					String par="{\"command\":\"PROFIL\",\"user\":\"" + trx.user + "\",\"sign\":\"" + Enkrip.MD5(trx.chalkey + " " +trx.user + " " + trx.password
							+ " " + trx.rchalkey) + "\"}";
					StringEntity entity = new StringEntity(par);
					AsyncHttpClient client=new AsyncHttpClient();
					// 30000 ms timeout; on expiry onFailure runs, which still opens the form.
					client.setTimeout(30000);
					client.post (trx.con, trx.urlServer, entity, "application/json", new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess (int statusCode, Header[] headers, byte[] responseBody) {
							String str = new String(responseBody);
							JSONObject json;
							try	{
								json=new JSONObject(str);
								if (json.getBoolean("ok"))	{
									nama=json.getString("nama");
									alamat=json.getString("alamat");
									kodepos=json.getString("kodepos");
									kel=json.getString("kelurahan");
									provinsi=json.getString("provinsi");
									kota=json.getString("kota");
									kec=json.getString("kecamatan");
									DatabaseHandler db = new DatabaseHandler(trx.con);
									// Writes all seven values in one insert-or-replace over a
									// union of selects; single quotes are doubled so that values
									// stay inside their SQL string literals.
									db.execQuery("insert or replace into setting (nama,isi) select 'namaprof','" + nama.replace("'","''") + "' union "
											+ "select 'alamatprof','" + alamat.replace("'","''") + "' union "
											+ "select 'kelurahanprof','" + kel.replace("'","''") + "' union "
											+ "select 'kecamatanprof','" + kec.replace("'","''") + "' union "
											+ "select 'kotaprof','" + kota.replace("'","''") + "' union "
											+ "select 'provinsiprof','" + provinsi.replace("'","''") + "' union "
											+ "select 'kodeposprof','" + kodepos.replace("'","''") + "'");
									db.close();											
									// When the form is already visible, it is updated in place
									// instead of a second copy being started.
									if (aktif)	{
										ednama.setText(json.getString("nama"));
										edalamat.setText(json.getString("alamat"));
										edpos.setText(json.getString("kodepos"));
										if (listp.indexOf(json.getString("provinsi"))>0){
											cbprovinsi.setSelection(listp.indexOf(json.getString("provinsi")));
										}
									}
									else {
										trx.con.startActivity(new Intent(trx.con,Profil.class));
									}
								} else if (!aktif){
									trx.con.startActivity(new Intent(trx.con,Profil.class));
								}
							} catch (Exception e)	{
								if (!aktif){
									trx.con.startActivity(new Intent(trx.con,Profil.class));
								}
							}
							// The progress dialog is closed after every success path, including
							// parse errors.
							trx.stopDialogProses();
						}
						@Override
						public void onFailure (int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							if (!aktif){
								trx.con.startActivity(new Intent(trx.con,Profil.class));
							}
							trx.stopDialogProses();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					trx.stopDialogProses();
				}
			}
		}
		// Runs right after the request is queued; the callbacks open their own DatabaseHandler
		// instead of using this one.
		db.close();
	}
	
	/**
	 * Silent variant of getProfil with no dialog and nothing done on network failure. It fetches a
	 * missing profile from the server and opens the form only when the server reports no profile
	 * or one without nama or kel.
	 */
	public static void cekProfil(){
		nama="";
		alamat="";
		kodepos="";
		kel="";
		provinsi="";
		kota="";
		kec="";
		DatabaseHandler db = new DatabaseHandler(trx.con);
		if (!db.getprofil()){
			// Without a chalkey no request is made, and the profile stays blank until a later
			// call.
			if (!trx.chalkey.equals("")){
				try	{
					String par = "{\"command\":\"PROFIL\",\"user\":\"" + trx.user + "\",\"sign\":\"" + Enkrip.MD5(trx.chalkey + " " +trx.user + " " + trx.password
							+ " " + trx.rchalkey) + "\"}";
					StringEntity entity = new StringEntity(par);
					AsyncHttpClient client = new AsyncHttpClient();
					client.setTimeout(30000);
					client.post(trx.con, trx.urlServer, entity, "application/json", new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							String str = new String(responseBody);

							JSONObject json;
							try {
								json = new JSONObject(str);
								if (json.getBoolean("ok")) {
									nama = json.getString("nama");
									alamat = json.getString("alamat");
									kodepos = json.getString("kodepos");
									kel = json.getString("kelurahan");
									provinsi = json.getString("provinsi");
									kota = json.getString("kota");
									kec = json.getString("kecamatan");
									// Saves only a usable profile; a reply with a blank nama or
									// kel is not stored and opens the form instead.
									if (!nama.trim().equals("") && !kel.trim().equals("")) {
										DatabaseHandler db = new DatabaseHandler(trx.con);
										db.execQuery("insert or replace into setting (nama,isi) select 'namaprof','" + nama.replace("'", "''") + "' union "
												+ "select 'alamatprof','" + alamat.replace("'", "''") + "' union "
												+ "select 'kelurahanprof','" + kel.replace("'", "''") + "' union "
												+ "select 'kecamatanprof','" + kec.replace("'", "''") + "' union "
												+ "select 'kotaprof','" + kota.replace("'", "''") + "' union "
												+ "select 'provinsiprof','" + provinsi.replace("'", "''") + "' union "
												+ "select 'kodeposprof','" + kodepos.replace("'", "''") + "'");
										db.close();

									} else {
										trx.con.startActivity(new Intent(trx.con, Profil.class));
									}

								} else {
									// ok false means the server has no profile, so the user is
									// sent to fill one in.
									trx.con.startActivity(new Intent(trx.con, Profil.class));
								}
							} catch (Exception e) {
							}

						}

						// Network failures are ignored here, so nothing is stored and no form
						// opens.
						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Closed right after the async post is queued, as in getProfil.
		db.close();
	}
	
}
