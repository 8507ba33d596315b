/*
 * Shows a searchable list of payment product categories and opens the matching transaction screen
 * when one is tapped. onCreate binds the views, fills the list with every category, and wires a
 * search button, a live text watcher and an exit icon. All three list refreshes go through
 * carilist, which rebuilds the rows from the produk array and gives each row an icon and a click
 * handler. A tap sets setting.trxterjadwal, dispatches on the row's label (usually an Intent to
 * ppob, Topup or menudlg with string and boolean extras), then closes this activity.
 */
package com.zaltefen.pnp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class MenuUtama extends AppCompatActivity {
    
    /**
     * Set to this activity in onCreate; used as the Context for inflating rows and building most
     * Intents.
     */
    private Context con;
    /**
     * Container that carilist empties and refills on every search.
     */
    private LinearLayout lnlist;
    EditText edcari;
    ImageView btcari;
    ImageView ivkeluar;

    /**
     * Row labels in display order; carilist filters on these exact upper-case strings and the
     * click and icon chains compare against the same literals.
     */
    CharSequence[] produk = {
            "PULSA","PLN TAGIHAN","PLN TOKEN","TELKOM","PASCABAYAR","PDAM",
            "BPJS KESEHATAN","E-WALLET","TV KABEL","MULTIFINANCE",
            "VOUCHER FISIK","GAME","GAS NEGARA","ASURANSI",
            "INTERNET","KARTU KREDIT"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lmenudlg);

        con = this;
        lnlist = (LinearLayout) findViewById(R.id.lnmenudlglist);
        edcari = (EditText) findViewById(R.id.edmenudlgCari);
        btcari = (ImageView) findViewById(R.id.btmenudlgCari);
        ivkeluar = (ImageView)findViewById(R.id.ivmenudlgkeluar);

        // An empty query keeps every label, because String.contains("") is always true.
        carilist("");

        ivkeluar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Unlike the text watcher, the button searches with whatever is typed, even one or two
        // characters.
        btcari.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                carilist(edcari.getText().toString());
            }
        });

        edcari.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing "pl" changes nothing; the third character, as in "pln", filters to PLN
                // TAGIHAN and PLN TOKEN. The untrimmed text is what gets passed on.
                if (s.toString().trim().length()>=3) {
                    carilist(s.toString());
                } else if (s.toString().length()<1) {
                    carilist("");
                }
            }
        });

        // Closes the soft keyboard so the list is visible when the screen opens.
        InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edcari.getWindowToken(), 0);
    }

    /**
     * Rebuilds the visible list from produk, keeping the labels that contain the query in upper
     * case, in array order. Each kept label gets its own inflated row, icon and click listener.
     */
    private void carilist(String cari) {
        // Without clearing first, each search would append rows below the previous results.
        lnlist.removeAllViews();
        for (int i = 0;i<produk.length;i++) {
            final String sperintah = produk[i].toString();
            // Only the query is upper-cased, which works because every label is already upper
            // case; "tv" becomes "TV" and matches TV KABEL.
            if (sperintah.contains(cari.toUpperCase())) {
                // Inflating with a null parent drops the row root's layout_* attributes, so
                // addView gives it the LinearLayout's default wrap_content parameters.
                final View bt = LayoutInflater.from(con).inflate(R.layout.litemlist, null);
                lnlist.addView(bt);

                TextView tvitemlist = (TextView)bt.findViewById(R.id.tvitemlistKode);
                tvitemlist.setText(sperintah);
                ImageView img = (ImageView)bt.findViewById(R.id.imgitemlist);

                // Picks the row icon by label. A label with no branch keeps whatever image the row
                // layout defines.
                if (sperintah.equals("PULSA")) {
                    img.setImageResource(R.drawable.pulsa);
                } else if (sperintah.equals("PLN TAGIHAN")) {
                    img.setImageResource(R.drawable.pln2);
                } else if (sperintah.equals("PLN TOKEN")) {
                    img.setImageResource(R.drawable.plntoken);
                } else if (sperintah.equals("TELKOM") || sperintah.equals("PASCABAYAR")) {
                    img.setImageResource(R.drawable.telkom);
                } else if (sperintah.contains("PDAM")) {
                    img.setImageResource(R.drawable.pdam);
                }  else if (sperintah.equals("E-WALLET")) {
                    img.setImageResource(R.drawable.gopay);
                } else if (sperintah.equals("TV KABEL")) {
                    img.setImageResource(R.drawable.tv);
                } else if (sperintah.equals("BPJS KESEHATAN")) {
                    img.setImageResource(R.drawable.bpjs);
                } else if (sperintah.equals("GAS NEGARA")) {
                    img.setImageResource(R.drawable.gas);
                } else if (sperintah.equals("MULTIFINANCE")) {
                    img.setImageResource(R.drawable.multifinance);
                } else if (sperintah.equals("VOUCHER FISIK")) {
                    img.setImageResource(R.drawable.kredit);
                } else if (sperintah.equals("GAME")) {
                    img.setImageResource(R.drawable.game);
                } else if (sperintah.equals("ASURANSI")) {
                    img.setImageResource(R.drawable.asuransi);
                } else if (sperintah.equals("INTERNET")) {
                    img.setImageResource(R.drawable.internet);
                } else if (sperintah.equals("KARTU KREDIT")) {
                    img.setImageResource(R.drawable.kredit);
                } else if (sperintah.equals("TRANSFER BANK")) {
                    img.setImageResource(R.drawable.icbankc);
                }

                // The listener captures the final sperintah, so each row dispatches on its own
                // label, not on the loop's last value.
                bt.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Set on every tap, before any branch runs.
                        setting.trxterjadwal = true;
                        if (sperintah.equals("PULSA")) {
                            Intent ppob = new Intent(con,Topup.class);
                            startActivity(ppob);
                        } else if (sperintah.equals("PASCABAYAR")) {
                            Intent ppob = new Intent();
                            ppob.setClass(con, Topup.class);
                            // PASCABAYAR opens the same Topup screen as PULSA, but with a kategori
                            // extra added.
                            ppob.putExtra("kategori", "xxpascabayarxx");
                            startActivity(ppob);
                        } else if (sperintah.equals("PLN TAGIHAN")) {
                            Intent ppob = new Intent();
                            ppob.setClass(con, com.zaltefen.pnp.ppob.class);
                            ppob.putExtra("produk",sperintah);
                            ppob.putExtra("perintah","PLN");
                            ppob.putExtra("numerik",true);
                            startActivity(ppob);
                        } else if (sperintah.equals("PLN TOKEN")) {
                            Intent ppob = new Intent();
                            ppob.setClass(con, com.zaltefen.pnp.ppob.class);
                            ppob.putExtra("produk",sperintah);
                            ppob.putExtra("perintah","PLN TOKEN");
                            ppob.putExtra("numerik",true);
                            // PLN TOKEN differs from PLN TAGIHAN by its perintah value and an
                            // extra jenis of "PLN".
                            ppob.putExtra("jenis","PLN");
                            startActivity(ppob);
                        } else if (sperintah.equals("TELKOM")) {
                            Intent ppob = new Intent();
                            ppob.setClass(trx.con, com.zaltefen.pnp.ppob.class);
                            ppob.putExtra("produk","TELKOM");
                            ppob.putExtra("perintah","TELKOM");
                            ppob.putExtra("numerik",true);
                            startActivity(ppob);
                        } else if (sperintah.contains("PDAM")) {
                            Intent ppob = new Intent();
                            ppob.setClass(trx.con, com.zaltefen.pnp.ppob.class);
                            ppob.putExtra("produk","Pilih Wilayah");
                            ppob.putExtra("perintah","");
                            ppob.putExtra("jenis","pdam");
                            ppob.putExtra("numerik",false);
                            startActivity(ppob);
                        } else if (sperintah.equals("E-WALLET")) {
                            // These local arrays shadow the produk field. They are parallel by
                            // index, so display name i goes with code i ("OVO" with "OVO",
                            // "LinkAja" with "LINK"), and both go to menudlg as CharSequence[]
                            // extras.
                            final CharSequence[] produk = {"GOPAY Customer", "GOPAY Driver", "GRAB",
                                    "OVO", "SHOPEE PAY", "DANA","LinkAja", "M-TIX",
                                    "MANDIRI E-MONEY/E-TOLL", "BNI TAPCASH"};
                            final CharSequence[] perintah = {"GOPAY","GODRIVER","GRAB", "OVO",
                                    "SHOPEE","DANA","LINK","MTIX","EMONEY","TAPCASH"};
                            Intent oplo = new Intent();
                            oplo.setClass(con, com.zaltefen.pnp.menudlg.class);
                            oplo.putExtra("perintah",perintah);
                            oplo.putExtra("produk",produk);
                            oplo.putExtra("jenis","ewallet");
                            startActivity(oplo);
                        } else if (sperintah.equals("TV KABEL")) {
                            Intent ppob = new Intent();
                            ppob.setClass(trx.con, com.zaltefen.pnp.ppob.class);
                            ppob.putExtra("produk","INDOVISION");
                            ppob.putExtra("perintah","INDOVISION");
                            ppob.putExtra("jenis","tv");
                            ppob.putExtra("numerik",false);
                            startActivity(ppob);
                        } else if (sperintah.equals("BPJS KESEHATAN")) {
                            Intent ppob = new Intent();
                            ppob.setClass(con, com.zaltefen.pnp.ppob.class);
                            ppob.putExtra("produk",sperintah);
                            ppob.putExtra("perintah","BPJS");
                            ppob.putExtra("numerik",true);
                            startActivity(ppob);
                        } else if (sperintah.equals("GAS NEGARA")) {
                            Intent ppob = new Intent();
                            ppob.setClass(con, com.zaltefen.pnp.ppob.class);
                            ppob.putExtra("produk",sperintah);
                            ppob.putExtra("perintah","PGN");
                            ppob.putExtra("numerik",true);
                            startActivity(ppob);
                        } else if (sperintah.equals("MULTIFINANCE")) {
                            Intent ppob = new Intent();
                            ppob.setClass(trx.con, com.zaltefen.pnp.ppob.class);
                            ppob.putExtra("produk","Pilih produk");
                            ppob.putExtra("perintah","");
                            ppob.putExtra("jenis","multifinance");
                            ppob.putExtra("numerik",false);
                            startActivity(ppob);
                        } else if (sperintah.equals("VOUCHER FISIK")) {
                            // VOUCHER FISIK and GAME start no Intent here; they call trx methods
                            // and then still reach finish below.
                            trx.getListFisik();
                        } else if (sperintah.equals("GAME")) {
                            trx.getListGame();
                        } else if (sperintah.equals("ASURANSI")) {
                            Intent ppob = new Intent();
                            ppob.setClass(trx.con, com.zaltefen.pnp.ppob.class);
                            ppob.putExtra("produk","Pilih produk");
                            ppob.putExtra("perintah","");
                            ppob.putExtra("jenis","asuransi");
                            ppob.putExtra("numerik",false);
                            startActivity(ppob);
                        } else if (sperintah.equals("INTERNET")) {
                            Intent ppob = new Intent();
                            ppob.setClass(trx.con, com.zaltefen.pnp.ppob.class);
                            ppob.putExtra("produk","Pilih produk");
                            ppob.putExtra("perintah","");
                            ppob.putExtra("jenis","internet");
                            ppob.putExtra("numerik",false);
                            startActivity(ppob);
                        } else if (sperintah.equals("KARTU KREDIT")) {
                            Intent ppob = new Intent();
                            ppob.setClass(trx.con, com.zaltefen.pnp.ppob.class);
                            ppob.putExtra("produk","Pilih produk");
                            ppob.putExtra("perintah","");
                            ppob.putExtra("jenis","kredit");
                            ppob.putExtra("numerik",false);
                            startActivity(ppob);
                        } else if (sperintah.equals("TRANSFER BANK")) {
                            Intent ppob = new Intent();
                            ppob.setClass(trx.con, com.zaltefen.pnp.ppob.class);
                            ppob.putExtra("produk","Pilih Bank");
                            ppob.putExtra("perintah","");
                            ppob.putExtra("jenis","bank");
                            ppob.putExtra("numerik",true);
                            startActivity(ppob);
                        }
                        // Runs after every branch, so this menu always closes after one tap.
                        finish();
                    }
                });
            }
        }
    }

}
