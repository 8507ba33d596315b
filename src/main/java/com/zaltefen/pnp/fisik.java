/*
 * Lists physical voucher products from a JSON response passed in through the intent and lets the
 * user pick one to buy. carilist rebuilds the list on each search, keeping products whose code or
 * detail contains the search text. Picking a product checks the balance, then opens the
 * dialogTopup confirmation with jenis FISIK and closes this screen. A header row opens the
 * physical voucher history.
 */
package com.zaltefen.pnp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class fisik extends AppCompatActivity {
    private Context con;

    EditText edcari;
    ImageView ivkeluar;
    private LinearLayout lnlist;
    ImageView btcari;
    /**
     * Stays empty when no response arrives, which makes the JSON parse in carilist fail and show
     * its error toast.
     */
    String respon = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lmenudlg);

        con = this;
        setting.trxterjadwal = false; // voucher fisik tidak dijadwalkan

        lnlist = (LinearLayout)findViewById(R.id.lnmenudlglist);
        edcari = (EditText)findViewById(R.id.edmenudlgCari);
        btcari = (ImageView)findViewById(R.id.btmenudlgCari);
        ivkeluar = (ImageView)findViewById(R.id.ivmenudlgkeluar);

        Bundle extras = getIntent().getExtras();

        try
        {
            // The catch also covers an intent without extras, where extras is null.
            respon = extras.getString("respon");
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }

        // An empty search shows every product in the response.
        carilist("");

        ivkeluar.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                }
        );

        btcari.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        carilist(edcari.getText().toString());
                    }
                }
        );

        edcari.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Searches only once at least 3 non-blank characters are typed and shows the full
                // list again when the field is emptied. One or two characters leave the current
                // list unchanged, though the search button still uses them.
                if(editable.toString().trim().length()>=3)
                    carilist(editable.toString());
                else if(editable.toString().length()<1)
                    carilist("");
            }
        });

        InputMethodManager inputManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);

        // Keeps the soft keyboard hidden when the screen opens.
        inputManager.hideSoftInputFromWindow(edcari.getWindowToken(), 0);

    }

    /**
     * Clears the list, adds the history header, then adds one row per matching product. It reads
     * the respon field on every call, so the response must be set before the first call.
     */
    private void carilist(String cari)
    {

        lnlist.removeAllViews();

        final TextView tvmenudlgjudul = new TextView(con);


        tvmenudlgjudul.setText("LIHAT HISTORI FISIK");

        tvmenudlgjudul.setBackgroundResource(R.drawable.stabelbiru);
        tvmenudlgjudul.setGravity(Gravity.CENTER);
        tvmenudlgjudul.setTextSize(20);
        tvmenudlgjudul.setPadding(1,25,1,25);
        tvmenudlgjudul.setTextColor(Color.parseColor("#FFFFFF"));

        tvmenudlgjudul.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        con.startActivity(new Intent(con, HistoriVoucher.class));
                    }
                }
        );

        lnlist.addView(tvmenudlgjudul);
        try
        {
            JSONObject jo = new JSONObject(respon);

            // When ok is false, or produk is empty, only the header is shown.
            if(jo.getBoolean("ok"))
            {
                JSONArray produk = jo.getJSONArray("produk");
                if(produk.length()>0)
                {
                    for(int i = 0; i<produk.length();i++)
                    {
                        JSONObject jp = produk.getJSONObject(i);
                        final String kode = jp.getString("kode");
                        // A harga that is not numeric throws here and jumps to the outer catch, so
                        // listing stops at that product and its message is shown.
                        final Double dharga = Double.parseDouble(jp.getString("harga"));
                        final String detail = jp.getString("detail");

                        // Matching is case-sensitive, and an empty search matches every product.
                        if(kode.contains(cari)||detail.contains(cari))
                        {
                            String hrg = "";
                            try
                            {
                                // If currency formatting fails, the raw harga text is shown
                                // instead.
                                hrg = Enkrip.toCurencyConvert(dharga);
                            }
                            catch (Throwable t)
                            {
                                hrg = jp.getString("harga");
                            }

                            View view = LayoutInflater.from(con).inflate(R.layout.ldenom, null);

                            lnlist.addView(view);

                            // Stripes follow the product's index in the JSON array, not the
                            // visible row. When product 1 is filtered out, products 0 and 2 are
                            // both striped and sit next to each other.
                            if(i%2==0) ((LinearLayout)view.findViewById(R.id.lndenom)).setBackgroundResource(R.drawable.sedittextnoborder);

                            ((TextView)view.findViewById(R.id.tvdenomkode)).setText(kode);
                            ((TextView)view.findViewById(R.id.tvdenominfo)).setText(detail);
                            TextView btdenomharga = (TextView)view.findViewById(R.id.btdenomharga);

                            // The price is hidden while the balance is at or below the minimum,
                            // unless setting.tampilHarga allows it.
                            if(trx.SALDO<=setting.minSaldo&&!setting.tampilHarga)
                                hrg = "";

                            final String finalHrg = hrg;
                            btdenomharga.setText(finalHrg);
                            btdenomharga.setOnClickListener(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // The balance is checked again at click time, since it
                                            // may have changed after the list was built.
                                            if(trx.SALDO<=setting.minSaldo)
                                            {
                                                Toast.makeText(con,"Saldo anda kurang dari batas \nSilahkan Deposit dulu untuk menambah saldo" , Toast.LENGTH_LONG).show();
                                                return;
                                            }

                                            DatabaseHandler dbTrx = new DatabaseHandler(con);
                                            String idTrx = dbTrx.getMaxId();
                                            dbTrx.close();

                                            Intent intent = new Intent();
                                            intent.setClass(con, dialogTopup.class);

                                            intent.putExtra("pesan", "Kode  : " + kode + "\nDetail: " + detail);
                                            intent.putExtra("tujuan", kode);
                                            // denom carries the displayed price text, which can be
                                            // empty when prices are hidden, while harga carries
                                            // the parsed number.
                                            intent.putExtra("denom", finalHrg);
                                            intent.putExtra("harga", dharga);
                                            intent.putExtra("idtrx", idTrx);
                                            intent.putExtra("jenis", "FISIK");
                                            intent.putExtra("judul", "Konfirmasi Voucher Fisik");
                                            intent.putExtra("trxid", "");
                                            intent.putExtra("info1", detail);
                                            intent.putExtra("info2", "[" + finalHrg + "]");

                                            con.startActivity(intent);

                                            // Closes the product list so that going back from the
                                            // confirmation does not return here.
                                            finish();

                                        }
                                    }
                            );

                        }
                    }
                }
            }
        }
        catch (Throwable t)
        {
            // Any failure shows its message; rows added before the failure stay on screen.
            Toast.makeText(con,t.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

}
