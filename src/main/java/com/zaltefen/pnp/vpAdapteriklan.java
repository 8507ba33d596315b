/*
 * Feeds a ViewPager ad slider. Every page, page 0 included, inflates lsliderimage and loads its
 * SmartImageView from a fixed base path joined with the file name at that position in the static
 * list ivp.
 */
package com.zaltefen.pnp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.List;

// -----------------------------------------------------------------------------------------------------------------------------
// vpAdapteriklan : slider image untuk iklan
// -----------------------------------------------------------------------------------------------------------------------------
public class vpAdapteriklan extends PagerAdapter {
	private Context con;
	private LayoutInflater lyvp;
	/**
	 * This list is separate from vpAdapter.ivp and shared by all instances of this adapter. An
	 * empty list gives zero pages.
	 */
	public static List<String> ivp=new ArrayList<String>(); // nama file gambar iklan

	public vpAdapteriklan(Context context) {
		con=context;
	}

	@Override
	public int getCount() {
		return ivp.size();
	}

	@Override
	public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
		return (view==(object));
	}

	@NonNull
	@Override
	public Object instantiateItem(@NonNull ViewGroup container, int position) {
		lyvp=(LayoutInflater) con.getSystemService(con.LAYOUT_INFLATER_SERVICE);
		View v=lyvp.inflate(R.layout.lsliderimage,null);
		SmartImageView iv=(SmartImageView) v.findViewById(R.id.ivsliderimage);
		// The stored name is appended as-is after the base path, so it must already be a valid
		// path segment.
		iv.setImageUrl("https://app.example/pnp/assets/img/iklan/"+ivp.get(position));
		((ViewPager)container).addView(v,0);
		return v;
	}

	@Override
	public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
		((ViewPager)container).removeView((View)object);
	}
}
