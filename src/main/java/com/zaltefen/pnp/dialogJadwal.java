/*
 * Shows a confirmation screen for a recurring transaction. jadwalkan packs the details into Intent
 * extras and starts this activity, and onCreate reads them back into fields and displays the
 * message. YA passes the fields to trx.tambahJadwal and closes the screen; BATAL only closes it.
 * The views, the activity and the aktif flag live in static fields, and aktif is true only between
 * onStart and onStop.
 */
package com.zaltefen.pnp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class dialogJadwal extends AppCompatActivity
{
	/**
	 * Filled from the Intent extras in onCreate; jadwalkan never puts tglakhir, so it is null when
	 * started from there.
	 */
	private String tujuan, produk, hppel, jenis, periode,tglproses,tglakhir;
	public static Button btok,btbatal;
	public static TextView tvjudul,tvpesan;
	public static LinearLayout lndialog;
	private Context con;
	public static Activity act;
	public static Boolean aktif=false;

	protected void onCreate(Bundle icicle) 
	{
		super.onCreate(icicle);
		setContentView(R.layout.ldialog);
		con=this;
		act=this;
		lndialog=(LinearLayout)findViewById(R.id.lnDialog);
		tvjudul=(TextView)findViewById(R.id.edDialogJudul);
		tvpesan=(TextView)findViewById(R.id.tvDialogPesan);
		btok=(Button)findViewById(R.id.btDialogOK);
		btbatal=(Button)findViewById(R.id.btDialogBatal);		

		final Bundle b=getIntent().getExtras();		
		String pesan=b.getString("pesan");
		tvpesan.setText(pesan);
		tujuan=b.getString("tujuan");
		produk=b.getString("produk");		
		hppel=b.getString("hppel");		
		// Only hppel is replaced by "" when absent; other missing extras stay null and are passed
		// on as null.
		if (hppel==null) hppel="";
		jenis=b.getString("jenis");
		periode=b.getString("periode");
		tglproses=b.getString("tglproses");
		tglakhir=b.getString("tglakhir");
		tvjudul.setText(b.getString("judul"));		

		btbatal.setText("BATAL");
		btbatal.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				finish();
			}
		});

		btok.setText("YA");
		btok.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
			// Passes an empty string as the first argument, then the values read from the extras,
			// unchanged.
			trx.tambahJadwal("",jenis,tujuan,produk,hppel,periode,tglproses,tglakhir);
			finish();
			}
		});
		
	}

	/**
	 * Layar produk yang dibuka dari MenuUtama (setting.trxterjadwal) menjadwalkan produk pilihan lewat dialog ini:
	 * mulai besok, tiap 1 bulan, tanpa tanggal akhir (diubah di ListJadwal).
	 */
	public static void jadwalkan(Context c, String jenis, String tujuan, String produk, String hppel, String info)
	{
		Calendar besok=Calendar.getInstance();
		besok.add(Calendar.DATE,1);
		// Tomorrow is taken from the device clock; Locale.US keeps the formatted digits ASCII
		// whatever the device locale is.
		String tgl=new SimpleDateFormat("yyyy-MM-dd",Locale.US).format(besok.getTime());
		Intent i=new Intent(c,dialogJadwal.class);
		i.putExtra("judul","Konfirmasi Jadwal Transaksi");
		// The message displays info, while produk is sent separately as the value that gets
		// scheduled.
		i.putExtra("pesan","Tujuan  : "+tujuan+"\nProduk  : "+info+"\nMulai   : "+tgl+"\nPeriode : 1 bulan\nApakah Anda ingin menjadwalkan transaksi ini?");
		i.putExtra("jenis",jenis);
		i.putExtra("tujuan",tujuan);
		i.putExtra("produk",produk);
		i.putExtra("hppel",hppel);
		// The same date string shown in the message is passed as tglproses, so what the user
		// confirms matches what is stored.
		i.putExtra("periode","1bulan");
		i.putExtra("tglproses",tgl);
		c.startActivity(i);
	}

	public void onStart()
	{
		super.onStart();
		aktif=true;
	}
	
	public void onStop()
	{
		super.onStop();
		aktif=false;
	}
}
