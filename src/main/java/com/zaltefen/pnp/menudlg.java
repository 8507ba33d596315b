/*
 * Shows a searchable menu of products or actions handed in as two parallel arrays, then opens the
 * next screen or starts a server call when a row is tapped. onCreate reads jenis and the arrays
 * from the intent, and carilist draws the rows. Typing in the search box or pressing the search
 * icon redraws the rows with a filter. jenis decides how each row's label reads, which icon it
 * gets and what a tap does. Every tap ends by closing this screen. For jenis "ewallet", a blinking
 * notice is shown above the list.
 */
package com.zaltefen.pnp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class menudlg extends AppCompatActivity {
    private Context con;
    private LinearLayout lnpesan,lnlist;
    /**
     * One params object is shared by every heading row so each spans the full width; it is only
     * read, never changed.
     */
    LinearLayout.LayoutParams lpmaxwidth =new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    EditText edcari;
    ImageView btcari,ivkeluar;
    String jenis;
    Boolean aktif=false;
    CharSequence[] perintah,produk;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lmenudlg);
        con=this;
        lnlist=(LinearLayout)findViewById(R.id.lnmenudlglist);
        lnpesan=(LinearLayout)findViewById(R.id.lnmenudlgpesan);
        edcari=(EditText)findViewById(R.id.edmenudlgCari);
        btcari=(ImageView)findViewById(R.id.btmenudlgCari);
        ivkeluar=(ImageView)findViewById(R.id.ivmenudlgkeluar);
        // The intent must carry jenis plus perintah and produk arrays of which produk is at least
        // as long as perintah, since carilist reads both by the same index.
        Bundle extra = getIntent().getExtras();
        jenis= extra.getString("jenis");
        perintah= extra.getCharSequenceArray("perintah");
        produk= extra.getCharSequenceArray("produk");
        // The first drawing uses an empty filter; an empty string is contained in every string, so
        // all rows show.
        carilist("");
        if(jenis.equals("ewallet")){
            peringatan();
        }
        ivkeluar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        edcari.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void afterTextChanged(Editable editable) {
                // The filter only changes at three or more non-space characters, or when the box
                // is cleared. For example, typing "p" or "pl" leaves the list as it was, "pln"
                // filters on "pln", and deleting back to nothing shows every row again. The
                // untrimmed text is passed on, so "pln " also matches on its trailing space.
                if(editable.toString().trim().length()>=3){
                    carilist(editable.toString());
                }else if(editable.toString().length()<1){
                    carilist("");
                }
            }
        });
        btcari.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search icon filters on whatever is typed, even one or two characters, which
                // the text watcher ignores.
                carilist(edcari.getText().toString());
            }
        });
        // Hides the soft keyboard so the list is visible on entry rather than the keyboard.
        InputMethodManager imm = (InputMethodManager)getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edcari.getWindowToken(), 0);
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
        setting.trxterjadwal = false; // pilihan jadwal dari MenuUtama sudah diambil layar produk (atau dibatalkan)
    }
    private void peringatan(){
        lnpesan.removeAllViews();
        View view=LayoutInflater.from(con).inflate(R.layout.lperingatan,null);
        TextView tvperingatanjudul=(TextView)view.findViewById(R.id.tvperingatanjudul);
        // The title fades from full to zero opacity over 1000 ms and back again without end, so it
        // blinks once every two seconds.
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(1000);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        tvperingatanjudul.startAnimation(anim);
        TextView tvperingataninfo=(TextView)view.findViewById(R.id.tvperingataninfo);
        // Html.fromHtml renders the bold tag, and LinkMovementMethod lets any link in the text
        // respond to taps.
        tvperingataninfo.setText(Html.fromHtml("Untuk transaksi E-money/E-Toll dan Tapcash pastikan <b>update saldo</b> setelah transaksi berhasil. Link Cara Update Saldo shop.example/emoney/"));
        tvperingataninfo.setMovementMethod(LinkMovementMethod.getInstance());
        lnpesan.addView(view);
    }
    /**
     * Clears the list and rebuilds it from scratch on each call, comparing both the command and
     * the description against the filter without regard to case.
     */
    private void carilist(String cari){
        lnlist.removeAllViews();
        for(int i=0;i<perintah.length;i++){
            final String sperintah=perintah[i].toString();
            final String sket=produk[i].toString();
            // A command of exactly "JUDUL:" marks a section heading whose text is the description;
            // headings are shown whatever the filter is.
            if(sperintah.equals("JUDUL:")){
                TextView tvjudul=new TextView(con);
                tvjudul.setText(sket);
                tvjudul.setLayoutParams(lpmaxwidth);
                tvjudul.setTextColor(Color.WHITE);
                tvjudul.setTypeface(null, Typeface.BOLD);
                tvjudul.setBackgroundResource(R.color.oranye);
                lnlist.addView(tvjudul);
            } else if(sperintah.toUpperCase().contains(cari.toUpperCase()) || sket.toUpperCase().contains(cari.toUpperCase())){
                View view= LayoutInflater.from(con).inflate(R.layout.litemlist,null);
                lnlist.addView(view);
                final TextView tvitemlistket=(TextView)view.findViewById(R.id.tvitemlistKode);
                // For these kinds of list the row shows only the description, and turns red if it
                // contains "| ada ". Any other kind shows the description followed by the command
                // in brackets, such as "X [Y]".
                if(jenis.contains("pdam")||jenis.equals("bank")||jenis.contains("VOUCHER")||jenis.contains("histori")||jenis.contains("topup")||jenis.contains("koordinator")) {
                    tvitemlistket.setText(sket);
                    if(sket.contains("| ada ")) {
                        tvitemlistket.setTextColor(Color.parseColor("#ff0000"));
                    }
                }else{
                    tvitemlistket.setText(sket+" ["+sperintah+"]");
                }
                final ImageView imgitemlist=(ImageView)view.findViewById(R.id.imgitemlist);
                // The first matching test picks the icon, so order matters. A row's description is
                // tested before most jenis values, so a row under jenis "bank" whose text contains
                // "BPJS" gets the BPJS icon, not the bank icon. A row that matches no test keeps
                // the layout's default image.
                if(sket.contains("VOUCHER ")){
                    imgitemlist.setImageResource(R.drawable.game);
                }else if(sket.contains("PDAM ")){
                    imgitemlist.setImageResource(R.drawable.pdam);
                } else if(sket.contains("PLN ")){
                if(sket.contains("TOKEN")) {
                    imgitemlist.setImageResource(R.drawable.plntoken);
                }else{
                    imgitemlist.setImageResource(R.drawable.pln2);
                }
                } else if(jenis.equals("tv kabel")){
                    imgitemlist.setImageResource(R.drawable.tv);
                } else if(sket.contains("GO-PAY") || jenis.equals("gopay")){
                    imgitemlist.setImageResource(R.drawable.gopay);
                } else if(jenis.equals("pulsa pascabayar")){
                    imgitemlist.setImageResource(R.drawable.icpaskabayarc);
                }  else if(jenis.equals("multifinance")){
                    imgitemlist.setImageResource(R.drawable.multifinance);
                } else if(sket.contains("BPJS")){
                    imgitemlist.setImageResource(R.drawable.bpjs);
                } else if(sket.equals("GAS NEGARA")){
                    imgitemlist.setImageResource(R.drawable.gas);
                } else if(sket.contains(" Terjadwal")){
                    imgitemlist.setImageResource(R.drawable.listjadwal);
                } else if(sket.contains("Histori ")){
                    imgitemlist.setImageResource(R.drawable.vhistori);
                } else if(sket.equals("Favorit")){
                    imgitemlist.setImageResource(R.drawable.vfavorit);
                } else if(sket.equals("Komplain")){
                    imgitemlist.setImageResource(R.drawable.vkomplain);
                } else if(jenis.equals("asuransi")){
                    imgitemlist.setImageResource(R.drawable.asuransi);
                } else if(jenis.equals("internet")){
                    imgitemlist.setImageResource(R.drawable.internet);
                } else if(jenis.equals("kredit")){
                    imgitemlist.setImageResource(R.drawable.kredit);
                } else if(jenis.equals("bank")){
                    // Only the bank icon gets a white colour filter.
                    imgitemlist.setImageResource(R.drawable.icbankc);
                    imgitemlist.setColorFilter(Color.parseColor("#FFFFFF"));
                }else if(sperintah.equals("OVO")){
                imgitemlist.setImageResource(R.drawable.ovo);
                }else if(sperintah.equals("DANA")){
                imgitemlist.setImageResource(R.drawable.dana);
                }else if(sperintah.equals("LINK")){
                imgitemlist.setImageResource(R.drawable.linkaja);
                }else if(sperintah.equals("MTIX")){
                imgitemlist.setImageResource(R.drawable.mtik);
                }else if(sperintah.equals("GRAB")){
                imgitemlist.setImageResource(R.drawable.grab);
                }else if(sperintah.equals("EMONEY")){
                imgitemlist.setImageResource(R.drawable.emoney);
                }else if(sperintah.equals("TAPCASH")){
                imgitemlist.setImageResource(R.drawable.tapcash);
                }
                // A row's action is chosen first by jenis and then by its command, using the final
                // copies captured for this row.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Under jenis "histori", the command picks the history screen, and an
                        // unmatched command opens the general history screen; "Jadwal" instead
                        // loads through trx.loadJadwal().
                        if(jenis.equals("histori")) {
                            if (sperintah.equals("Komplain")) {
                                Intent in = new Intent(con, Komplain.class);
                                startActivity(in);
                            }else if (sperintah.equals("Favorit")) {
                                Intent in = new Intent(con, favorit.class);
                                startActivity(in);
                            }else if (sperintah.equals("Histori Voucher")) {
                                Intent in = new Intent(con, HistoriVoucher.class);
                                startActivity(in);
                            } else if (sperintah.equals("Jadwal")) {
                                trx.loadJadwal();
                            } else if (sperintah.equals("Histori Terjadwal")) {
                                Intent in = new Intent(con, HistoryTerjadwal.class);
                                startActivity(in);
                            }else {
                                Intent in = new Intent(con, History.class);
                                startActivity(in);
                            }
                        }else if(jenis.equals("topup")){
                            // Under jenis "topup", PULSA opens the top-up screen, and any other
                            // command opens the product screen with a fixed product and command
                            // and numeric input.
                            if (sperintah.equals("PULSA")) {
                                Intent in = new Intent(con, Topup.class);
                                startActivity(in);
                            }else {
                                Intent in = new Intent();
                                in.setClass(con, ppob.class);
                                in.putExtra("produk", "MKIOS HYBRID");
                                in.putExtra("perintah", "MKIOS HYBRID");
                                in.putExtra("numerik", true);
                                startActivity(in);
                            }
                        }else if(jenis.equals("gopay")) {
                            // Under jenis "gopay", the command is not sent as perintah, which
                            // stays empty; it goes only as jenis, with the description as the
                            // product.
                            Intent in = new Intent();
                            in.setClass(trx.con, ppob.class);
                            in.putExtra("produk", sket);
                            in.putExtra("perintah", "");
                            in.putExtra("jenis",  sperintah);
                            in.putExtra("numerik", true);
                            startActivity(in);
                        }else if(jenis.equals("ewallet")) {
                            // Under jenis "ewallet", the command is passed as both perintah and
                            // jenis, with numeric input on.
                            Intent in = new Intent();
                            in.setClass(trx.con, ppob.class);
                            in.putExtra("produk", sket);
                            in.putExtra("perintah", sperintah);
                            in.putExtra("jenis", sperintah);
                            in.putExtra("numerik", true);
                            startActivity(in);
                        } else if (sperintah.equals("VOUCHER GAME")) {
                            trx.getListGame();
                        } else if (sperintah.equals("VOUCHER FISIK")) {
                            trx.getListFisik();
                        }else if (sperintah.equals("POIN REWARD")) {
                            trx.getListPoin();
                        }else if (sperintah.equals("Petugas Reward")) {
                            Intent in = new Intent(con, petugasReward.class);
                            startActivity(in);
                        }else{
                            // The default opens the product screen with this row's description and
                            // command; numerik is true only for the kinds of list named in the
                            // condition.
                            Intent in = new Intent();
                            in.setClass(con, ppob.class);
                            in.putExtra("produk", sket);
                            in.putExtra("perintah", sperintah);
                            if (jenis.equals("ppobnumerik")||jenis.equals("bank")||jenis.equals("pulsa pascabayar")|| jenis.equals("ewallet")) {
                                in.putExtra("numerik", true);
                            } else {
                            in.putExtra("numerik", false);
                            }
                            startActivity(in);
                        }
                        // Runs after every branch, so this menu closes once a row is tapped, and
                        // onStop then clears setting.trxterjadwal.
                        finish();
                    }
                });
            }
        }
    }
}
