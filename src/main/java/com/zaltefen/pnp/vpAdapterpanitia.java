/*
 * Shows three fixed drawable images as zoomable pages, one SubsamplingScaleImageView per page.
 * instantiateItem inflates a page, loads the image for its position and adds the page to the
 * pager. destroyItem removes that view, and isViewFromObject matches views by identity.
 */
package com.zaltefen.pnp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public class vpAdapterpanitia extends PagerAdapter {
    private Integer[] ivp = {R.drawable.susunanpanitiaa,R.drawable.susunanpanitiab,R.drawable.susunanpanitiac};
    private Context context;
    private LayoutInflater lyvp;

    public vpAdapterpanitia(Context con){
        this.context = con;
    }
    @Override
    public int getCount() {
        return ivp.length;
    }
    @Override
    public boolean isViewFromObject(View view, Object o) {
        return (view == o);
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        lyvp = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = lyvp.inflate(R.layout.lslideimagezoom, null);
        SubsamplingScaleImageView iv = (SubsamplingScaleImageView) itemView.findViewById(R.id.ivsliderimagezoom);
        // position runs from 0 to 2, matching the three entries in ivp that getCount reports.
        iv.setImage(ImageSource.resource(ivp[position]));
        ViewPager vp = (ViewPager) container;
        vp.addView(itemView, 0);
        return itemView;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ViewPager vp = (ViewPager) container;
        View itemView = (View) object;
        vp.removeView(itemView);
    }
}
