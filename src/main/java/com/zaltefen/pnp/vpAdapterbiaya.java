/*
 * Shows eight bundled budget-plan images as ViewPager pages, each in a zoomable
 * SubsamplingScaleImageView inflated from lslideimagezoom. The position passed to instantiateItem
 * picks the drawable, and getCount returns the array length.
 */
package com.zaltefen.pnp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

// -----------------------------------------------------------------------------------------------------------------------------
// vpAdapterbiaya : slider gambar rencana anggaran biaya
// -----------------------------------------------------------------------------------------------------------------------------
public class vpAdapterbiaya extends PagerAdapter {
	private Context con;
	private LayoutInflater lyvp;
	/**
	 * Array order is page order, so the a–h drawables appear in that sequence; any edit here
	 * changes both the count and the mapping.
	 */
	private Integer[] ivp={
			R.drawable.rencanaanggarana,
			R.drawable.rencanaanggaranb,
			R.drawable.rencanaanggaranc,
			R.drawable.rencanaanggarand,
			R.drawable.rencanaanggarane,
			R.drawable.rencanaanggaranf,
			R.drawable.rencanaanggarang,
			R.drawable.rencanaanggaranh
	};

	public vpAdapterbiaya(Context context) {
		con=context;
	}

	@Override
	public int getCount() {
		return ivp.length;
	}

	@Override
	public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
		return (view==(object));
	}

	@NonNull
	@Override
	public Object instantiateItem(@NonNull ViewGroup container, int position) {
		lyvp=(LayoutInflater) con.getSystemService(con.LAYOUT_INFLATER_SERVICE);
		// With no parent at inflate time, the page is attached only by the addView call below and
		// detached by destroyItem.
		View v=lyvp.inflate(R.layout.lslideimagezoom,null);
		SubsamplingScaleImageView iv=(SubsamplingScaleImageView) v.findViewById(R.id.ivsliderimagezoom);
		// Any position from 0 up to getCount minus one is valid, because getCount is the array
		// length.
		iv.setImage(ImageSource.resource(ivp[position]));
		((ViewPager)container).addView(v,0);
		return v;
	}

	@Override
	public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
		((ViewPager)container).removeView((View)object);
	}
}
