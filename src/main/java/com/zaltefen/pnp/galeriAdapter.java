/*
 * Supplies gallery items from a static list of Gmbr to an adapter-backed view, showing each item's
 * name and a remotely loaded picture. Tapping a picture opens galeriswap at the same position.
 */
package com.zaltefen.pnp;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.List;

class galeriAdapter extends BaseAdapter {
    private Context con;
    /**
     * The list is static and shared, so it must be filled before the adapter is attached, and
     * every adapter instance sees the same items.
     */
    public static List<Gmbr> ivp = new ArrayList<>();

    public galeriAdapter(Context c)
    {
        con = c;
    }

    @Override
    public int getCount() {
        return ivp.size();
    }

    @Override
    public Object getItem(int position) {
        return ivp.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int posisi, View view, ViewGroup parent) {
        // Inflates a new row only when there is no recycled view to reuse. A reused view gets its
        // text, image and click handler overwritten below.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(con);
            view = inflater.inflate(R.layout.lsliderimagenama, parent, false);
			
        }

        ((TextView)view.findViewById(R.id.tvsliderimagenama)).setText(ivp.get(posisi).getNama());

        SmartImageView iv = ((SmartImageView) view.findViewById(R.id.ivsliderimagenama));
        // The picture is loaded from a fixed remote gallery path followed by the item's gambar
        // value.
        iv.setImageUrl("https://images.example/pnp/assets/img/galeri/"+ivp.get(posisi).getGambar());	
        iv.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setClass(con, galeriswap.class);
                        // Sends the tapped position so galeriswap can open at the matching page.
                        intent.putExtra("posisi",posisi);
                        con.startActivity(intent);
                    }
                }
        );

        return view;
    }
}
