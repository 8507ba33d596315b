/*
 * Fills a list with the categories in setting.listkategori, each row showing the upper-cased name
 * and an icon chosen from keywords in it. Tapping a row whose code is "xbackx" acts as a back
 * entry on the Topup screen. Tapping any other row asks trx for that category's denominations for
 * the destination tujuank given at construction.
 */
package com.zaltefen.pnp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class AdapterKategori extends BaseAdapter {
    Context con;
    String tujuank;

    public AdapterKategori(Context c,String tujuant) {
        con = c;
        tujuank=tujuant;
    }

    @Override
    public int getCount() {
        return setting.listkategori.size();
    }

    /**
     * Returns the category code rather than the category object.
     */
    @Override
    public Object getItem(int i) {
        return setting.listkategori.get(i).getKode();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(con);
            view = inflater.inflate(R.layout.litemkategori, viewGroup, false);
        }

        TextView tvjudul = (TextView) view.findViewById(R.id.tvitemkategorijudul);
        String judul = setting.listkategori.get(i).getNama().toUpperCase();
        tvjudul.setText(judul);



       ImageView iv= (ImageView) view.findViewById(R.id.ivitemkategori);
        // The checks run in order and the first hit wins. "PAKET DATA SMS" contains DATA and so
        // gets icdata, not iccallsms, while KEMBALI must match the whole name.
        if(judul.contains("DATA")){
            iv.setImageResource(R.drawable.icdata);
        }
        else if(judul.contains("BICARA")||judul.contains("SMS")){
            iv.setImageResource(R.drawable.iccallsms);
        }
        else if(judul.contains("ROAMING")){
            iv.setImageResource(R.drawable.icdunia);
        }
        else if(judul.contains("HAJI")){
            iv.setImageResource(R.drawable.ictelpon);
        }
        else if(judul.equals("KEMBALI")){
            iv.setImageResource(R.drawable.icback);
        }
        else {
            iv.setImageResource(R.drawable.ichp);
        }

        // A new listener is set on every bind, replacing the one a recycled view carried, so the
        // captured i always matches the row shown. The back entry only changes the Topup views
        // while Topup.aktif is set.
        view.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if(setting.listkategori.get(i).getKode().equals("xbackx")) {
                    if (Topup.aktif) {
                        Topup.btdenom.setVisibility(View.VISIBLE);
                        Topup.lntopup.removeAllViews();
                    }
                }
                else {
                    trx.getDenomKategori(tujuank, setting.listkategori.get(i).getKode());
                }
            }
        });


        return view;

    }
}
