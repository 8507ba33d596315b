package com.zaltefen.pnp;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.zaltefen.Printer;

import java.util.List;

public class SetPrint extends AppCompatActivity {
    TextView tvnama;
    TextView tvkeluar;
    TextView tvsimpan;
    TextView tvpilih;
    EditText edheader;
    EditText edfooter;
    EditText edupharga;
    CheckBox cekubah;
    LinearLayout lnupharga;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lsetprint);
        tvnama = findViewById(R.id.tvsetprintnama);
        tvkeluar = findViewById(R.id.tvsetprintkeluar);
        tvsimpan = findViewById(R.id.tvsetprintsimpan);
        tvpilih = findViewById(R.id.tvsetprintpilih);
        edheader = findViewById(R.id.edsetprintheader);
        edfooter = findViewById(R.id.edsetprintfooter);
        edupharga = findViewById(R.id.edsetprintupharga);
        cekubah = findViewById(R.id.ceksetprintrubahtag);
        lnupharga = findViewById(R.id.lnsetprintupharga);

        cekubah.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    lnupharga.setVisibility(View.VISIBLE);
                }
                else {
                    lnupharga.setVisibility(View.GONE);
                }
            }
        });

        edupharga.addTextChangedListener(new SparateThousands(edupharga));

        tvkeluar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        tvpilih.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List listPrinter = Printer.getListPrinter(SetPrint.this);
                if (listPrinter.size() > 0) {
                    final CharSequence[] chars = (CharSequence[]) listPrinter.toArray(new CharSequence[listPrinter.size()]);
                    AlertDialog.Builder chooser = new AlertDialog.Builder(SetPrint.this)
                            .setItems(chars, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    tvnama.setText(chars[i]);
                                }
                            });
                    chooser.show();
                }
            }
        });

        tvsimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tvnama.getText().toString().equals("")) {
                    Toast.makeText(SetPrint.this, "Printer Harus Dipilih Dulu", Toast.LENGTH_SHORT).show();
                }
                else {
                    SharedPreferences.Editor preference = getSharedPreferences("setting", MODE_PRIVATE).edit();
                    preference.putString("printer", tvnama.getText().toString());
                    preference.putString("header", edheader.getText().toString());
                    preference.putString("footer", edfooter.getText().toString());
                    preference.putBoolean("ubahtagihan", cekubah.isChecked());
                    preference.putString("upharga", edupharga.getText().toString().replace(".", ""));
                    preference.apply();
                    finish();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        SharedPreferences preference = getSharedPreferences("setting", MODE_PRIVATE);
        tvnama.setText(preference.getString("printer",""));
        edheader.setText(preference.getString("header",""));
        edfooter.setText(preference.getString("footer","\n"));
        edupharga.setText(preference.getString("upharga","0"));
        cekubah.setChecked(preference.getBoolean("ubahtagihan", false));
    }
}
