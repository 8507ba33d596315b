/*
 * Shows an information dialog about the app version, using the shared ldialog layout. The optional
 * "pesan" extra decides the text and button labels: with no extras or a blank pesan, a fixed
 * message asks the user to update. A non-blank pesan sets the OK button to CEK UPDATE, and the
 * cancel button becomes TUTUP unless the "blok" extra is true. OK opens the Play Store page for
 * trx.getPackageName(); cancel closes the whole task only while it is labelled KELUAR.
 */
package com.zaltefen.pnp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class dialogVersi extends AppCompatActivity
{
    public static LinearLayout lndialog;
    public static TextView tvjudul, tvpesan;
    public static EditText edjumlah;
    public static Button btok, btbatal;
    public ActionBar actionBar;
    public static Boolean aktif=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ldialog);

        lndialog=(LinearLayout)this.findViewById(R.id.lnDialog);
        tvjudul=(TextView)this.findViewById(R.id.edDialogJudul);
        tvpesan=(TextView)this.findViewById(R.id.tvDialogPesan);
        btok=(Button)this.findViewById(R.id.btDialogOK);
        btbatal=(Button)this.findViewById(R.id.btDialogBatal);

        Bundle bundle=getIntent().getExtras();
        btbatal.setText("KELUAR");
        btok.setText("UPDATE");

        if (bundle==null) {
            // With no extras the labels stay KELUAR and UPDATE, so cancelling closes every
            // activity in the task.
            tvpesan.setText("aplikasi dengan versi "+trx.getAppVersion()+" Sudah tidak bisa digunakan, "+"Silahkan update di google play store\n\n");
        } else {
            String pesan=bundle.getString("pesan");
            // A blank pesan keeps the KELUAR and UPDATE labels; a non-null pesan is required here
            // because of the trim call.
            if (pesan.trim().equals(""))
                pesan="aplikasi dengan versi "+trx.getAppVersion()+" Sudah tidak bisa digunakan, "+"Silahkan update di google play store\n\n";
            else {
                // getBoolean defaults to false, so a missing blok extra lets the user simply close
                // the dialog.
                boolean blok = bundle.getBoolean("blok");
                if (!blok) {
                    btbatal.setText("TUTUP");
                }
                btok.setText("CEK UPDATE");
            }
            tvpesan.setText(pesan);
        }

        tvjudul.setText("INFORMASI");

        btbatal.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current label decides the action: finishAffinity ends every activity in the
                // task, while finish closes only this dialog.
                if (btbatal.getText().toString().equals("KELUAR"))  finishAffinity();
                else finish();
            }
        });

        btok.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(Intent.ACTION_VIEW);
                // Opens the store listing for this package through any app that handles
                // ACTION_VIEW for the URL.
                i.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + trx.getPackageName()));
                startActivity(i);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        aktif=true;
    }

    @Override
    public void onStop() {
        super.onStop();
        aktif=false;
    }
}
