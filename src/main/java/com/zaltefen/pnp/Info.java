/*
 * Shows a heading, a target-account line and a list of messages passed in by the launching intent,
 * styling each message by its status tag. The views, the activity and the aktif flag are public
 * static so other code can reach this screen; aktif is true only between onStart and onStop. OK
 * calls trx.getDeposit without closing the screen, and Cancel finishes it.
 */
package com.zaltefen.pnp;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class Info extends AppCompatActivity {
    /**
     * Messages from the "pesan" extra; onCreate needs the launching intent to carry extras with
     * this array, since a missing bundle or array throws before the list is filled.
     */
    private CharSequence[] pesan;
    public static TextView tvbank,edhead;
    public static LinearLayout lnifo;
    public static Button btok, btcancel;
    public ActionBar actionBar;
    public static Activity act;
    public static Boolean aktif=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.linfo);

        // Makes this screen the shared trx.con, which the message TextViews below and the loader
        // icon are created with.
        trx.con=Info.this;
        act=this;
        edhead=(TextView) findViewById(R.id.edInfoHead);
        tvbank=(TextView) findViewById(R.id.tvInfoBank);
        lnifo=(LinearLayout) findViewById(R.id.lnInfo);
        btok=(Button)findViewById(R.id.btInfoOK);
        btcancel=(Button) findViewById(R.id.btInfoCancel);

        Bundle bundel=getIntent().getExtras();
        String judul=bundel.getString("judul");
        edhead.setText(judul);
        String bankinfo=bundel.getString("bank");
        tvbank.setText("Rekening Tujuan : \n"+bankinfo);
        pesan=bundel.getCharSequenceArray("pesan");
        // Expired and succeeded entries are struck through, pending ones shown bold
        for (int i=0;i<pesan.length;i++){
            String teks=pesan[i].toString();
            TextView tvinfo=new TextView(trx.con);
            tvinfo.setText(teks);
            tvinfo.setTextSize(16);
            // "[expired]" is tested first, so a message carrying both tags is styled red.
            if(teks.contains("[expired]")){
                tvinfo.setBackgroundResource(R.drawable.stabelmerah);
                tvinfo.setPaintFlags(tvinfo.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }else if(teks.contains("[succeed]")){
                tvinfo.setBackgroundResource(R.drawable.stabelijo);
                tvinfo.setPaintFlags(tvinfo.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }else{
                tvinfo.setBackgroundResource(R.drawable.stabel);
                tvinfo.setTypeface(null, Typeface.BOLD);
            }
            lnifo.addView(tvinfo);
        }
        btcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trx.getDeposit();
            }
        });


    }

    @Override
    public void onStart(){
        super.onStart();
        aktif=true;
    }

    @Override
    public void onStop(){
        super.onStop();
        aktif=false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Replaces trx.loader with this screen's hidden loader item, as the other screens do.
        trx.loader=menu.add("loader");
        trx.loader.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        final ImageView iv = new ImageView(trx.con);
        iv.setImageResource(R.drawable.loader);
        iv.setClickable(true);
        trx.loader.setActionView(iv);
        trx.loader.setVisible(false);
        return true;
    }



}
