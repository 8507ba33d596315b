/*
 * Pages through ten bundled info images in a ViewPager. Each page inflates lslideimagezoom and
 * shows its drawable in a zoomable SubsamplingScaleImageView. The page count is the array length,
 * and a page's position indexes the drawable.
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
// vpAdapterReadme : slider informasi
// -----------------------------------------------------------------------------------------------------------------------------
public class vpAdapterReadme extends PagerAdapter {
	private Context con;
	private LayoutInflater lyvp;
	/**
	 * The order here is the page order, and adding or removing an entry changes getCount with no
	 * other edits.
	 */
	private Integer[] ivp={
			R.drawable.bacaa,
			R.drawable.bacab,
			R.drawable.bacac,
			R.drawable.bacad,
			R.drawable.bacae,
			R.drawable.bacaf,
			R.drawable.bacag,
			R.drawable.bacah,
			R.drawable.bacai,
			R.drawable.bacaj
	};

	public vpAdapterReadme(Context context) {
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
		// Inflated with a null parent, so the root's layout params are not resolved against the
		// container; addView below attaches the page.
		View v=lyvp.inflate(R.layout.lslideimagezoom,null);
		SubsamplingScaleImageView iv=(SubsamplingScaleImageView) v.findViewById(R.id.ivsliderimagezoom);
		// The drawable goes to SubsamplingScaleImageView as a resource source, and that view loads
		// it for pinch zoom.
		iv.setImage(ImageSource.resource(ivp[position]));
		((ViewPager)container).addView(v,0);
		return v;
	}

	@Override
	public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
		((ViewPager)container).removeView((View)object);
	}
}
