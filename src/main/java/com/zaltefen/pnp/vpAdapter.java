/*
 * Feeds a ViewPager image slider. Each page inflates lsliderimage and fills its SmartImageView.
 * Page 0 uses a bundled drawable, and every later page loads from a fixed base path joined with
 * the file name at that index in the shared list ivp.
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
// vpAdapter : slider image
// -----------------------------------------------------------------------------------------------------------------------------
public class vpAdapter extends PagerAdapter {
	private Context con;
	private LayoutInflater lyvp;
	/**
	 * This list is static and shared by all instances. getCount reads its size, so the pager must
	 * be notified after the list changes. Entry 0 counts as a page, but its name is never used.
	 */
	public static List<String> ivp=new ArrayList<String>();

	public vpAdapter(Context context) {
		con=context;
	}

	@Override
	public int getCount() {
		return ivp.size();
	}

	@Override
	public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
		// Each page is keyed by its own root View, which instantiateItem returns and destroyItem
		// removes.
		return (view==(object));
	}

	@NonNull
	@Override
	public Object instantiateItem(@NonNull ViewGroup container, int position) {
		lyvp=(LayoutInflater) con.getSystemService(con.LAYOUT_INFLATER_SERVICE);
		View v=lyvp.inflate(R.layout.lsliderimage,null);
		SmartImageView iv=(SmartImageView) v.findViewById(R.id.ivsliderimage);
		if(position==0) { // local copy
			iv.setImageResource(R.drawable.gerejaa);
		}else{
			iv.setImageUrl("https://app.example/pnp/assets/img/slider/"+ivp.get(position));
		}
		((ViewPager)container).addView(v,0);
		return v;
	}

	@Override
	public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
		((ViewPager)container).removeView((View)object);
	}
}
