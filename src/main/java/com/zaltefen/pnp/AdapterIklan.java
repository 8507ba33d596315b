/*
 * Feeds a ViewPager with slides built from the static listgambar file names, each one loaded by
 * SmartImageView from a fixed base URL followed by that name.
 */
package com.zaltefen.pnp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.loopj.android.image.SmartImageView;

import java.util.ArrayList;
import java.util.List;

public class AdapterIklan extends PagerAdapter {
    private Context con;
    private LayoutInflater lyvp;

    /**
     * The list is shared by every instance and getCount reads it live, so the pager must be
     * notified after it changes.
     */
    public static List<String> listgambar = new ArrayList<String>();

    public AdapterIklan(Context c) {
        con = c;
    }

    @Override
    public int getCount() {
        return listgambar.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Returns the inflated page itself as the key, which is what isViewFromObject compares and
     * destroyItem removes. For example, position 2 holding "b.jpg" loads the base URL followed by
     * "b.jpg".
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        lyvp = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemview = lyvp.inflate(R.layout.lsliderimage, null);
        SmartImageView smartimg = (SmartImageView) itemview.findViewById(R.id.ivsliderimage);
        String url = "https://apps.shop.example/h2h/img/";
        smartimg.setImageUrl(url + listgambar.get(position));

        ((ViewPager) container).addView(itemview, 0);
        return itemview;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }
}
