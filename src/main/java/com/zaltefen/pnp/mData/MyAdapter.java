/*
 * Shows a list of Spaceship rows in a RecyclerView. Each row is inflated from the ldonasiitem
 * layout and its four text views are filled from one Spaceship. A row whose member id equals
 * DonasiApi.member gets a bold blue name, and every other row gets a normal grey name. add and
 * clear change the backing list and then redraw the whole list.
 */
package com.zaltefen.pnp.mData;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltefen.pnp.DonasiApi;
import com.zaltefen.pnp.R;

import java.util.ArrayList;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyHolder>{
    /**
     * The constructor stores the caller's list itself, so add and clear change that same list.
     */
    ArrayList<Spaceship> spaceships;
    Context c;

    public MyAdapter(Context c, ArrayList<Spaceship> spaceships) {
        this.c = c;
        this.spaceships = spaceships;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater=LayoutInflater.from(parent.getContext());
        View v=inflater.inflate(R.layout.ldonasiitem,parent, false);

        return new MyHolder(v);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // Both branches set the colour and the typeface because holders are recycled; setting only
        // the bold case would leave reused rows bold.
        if(DonasiApi.member.equals(spaceships.get(position).getMemberid())){
            holder.tvnama.setTextColor(Color.parseColor("#428BCA"));
            holder.tvnama.setTypeface(null, Typeface.BOLD);
        }else {
            holder.tvnama.setTextColor(Color.parseColor("#666666"));
            holder.tvnama.setTypeface(null, Typeface.NORMAL);
        }
        holder.tvnama.setText(spaceships.get(position).getNama());
        holder.tvjumlah.setText(spaceships.get(position).getJumlah());
        holder.tvwaktu.setText(spaceships.get(position).getWaktu());
        holder.tvinfo.setText(spaceships.get(position).getInfo());
    }
    @Override
    public int getItemCount() {
        return spaceships.size();
    }
    public  void add(Spaceship item){
        spaceships.add(item);
        // Each add redraws the full list rather than a single inserted position.
        notifyDataSetChanged();
    }
    public void clear(){
        spaceships.clear();
        notifyDataSetChanged();
    }
    /**
     * Looks up the four text views once per inflated row, so binding only sets text and style.
     */
    class MyHolder extends RecyclerView.ViewHolder{
        TextView tvnama,tvjumlah,tvwaktu,tvinfo;

        public MyHolder(View itemView) {
            super(itemView);
            tvnama=(TextView) itemView.findViewById(R.id.tvidnama);
            tvjumlah=(TextView) itemView.findViewById(R.id.tvidjumlah);
            tvwaktu=(TextView) itemView.findViewById(R.id.tvidtanggal);
            tvinfo=(TextView) itemView.findViewById(R.id.tvidinfo);
        }
    }
}
