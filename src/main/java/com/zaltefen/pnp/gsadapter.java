/*
 * Pager adapter that shows one zoomable picture per entry of the static ivp list. Whoever sets the
 * list and creates the adapter decides which pictures are shown. Each page is inflated when the
 * pager asks for it, filled from the image cache, and removed again when the pager discards it.
 */
package com.zaltefen.pnp;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.loopj.android.image.WebImageCache;

import java.util.ArrayList;
import java.util.List;

class gsadapter extends PagerAdapter
{
    private Context con;
    private LayoutInflater lyvp;
    /**
     * This list is static, so every gsadapter instance shares it; getCount and each page read it.
     */
    public static List<String> ivp =new ArrayList<String>();

    public gsadapter(Context c)
    {
        this.con=c;
    }

    @Override
    public int getCount()
    {
        // The page count follows the shared list at the moment the pager asks, so the list should
        // be set before the adapter is attached.
        return ivp.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        lyvp = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = lyvp.inflate(R.layout.lslideimagezoom, null);


        SubsamplingScaleImageView ivimage = (SubsamplingScaleImageView) itemView.findViewById(R.id.ivsliderimagezoom);
        // Loads the bitmap from the web image cache for the file name at this position under the
        // gallery path.
        // A picture the grid has not cached yet is left blank (bitmap(null) would throw).
        Bitmap bitmap = new WebImageCache(con).get("https://images.example/pnp/assets/img/galeri/"+ivp.get(position));
        if (bitmap != null) ivimage.setImage(ImageSource.bitmap(bitmap));

        ((ViewPager)container).addView(itemView,0);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        ((ViewPager)container).removeView((View) object);
    }


    @Override
    public boolean isViewFromObject(View view, Object o)
    {
        // instantiateItem returns the page view itself as its key, so an identity check is enough
        // to match a view to its page.
        return view == o;
    }
}
