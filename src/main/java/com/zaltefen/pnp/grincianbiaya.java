/*
 * Shows a paged view, backed by vpAdapterbiaya, with a row of page numbers under it that marks the
 * current page and jumps to a page when tapped. The row is rebuilt from scratch each time a page
 * is selected. The back label closes the screen. The static aktif flag is true only between
 * onStart and onStop.
 */
package com.zaltefen.pnp;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

public class grincianbiaya extends AppCompatActivity {

    static LinearLayout lngroup;
    public static TextView tvback ;

    static ViewPager vp;

    private TextView[] mDots;
    static vpAdapterbiaya vpa ;
    static Context con;
    public static boolean aktif;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lgreadme);
        con =this;
        // trx.con is a static context that every activity assigns in onCreate, so it points to
        // whichever screen was created last.
        trx.con =this;

        tvback  = (TextView) findViewById(R.id.tvgreadmeback);
        lngroup =(LinearLayout)findViewById(R.id.lngreadmeslider);
        vp =(ViewPager)findViewById(R.id.vpreadame) ;

        vpa = new vpAdapterbiaya(con);
        vp.setAdapter(vpa);
        // Draws the number row once for page 0, because the page-change listener only fires on
        // later changes.
        addDotsIndicator(0);
        vp.setOnPageChangeListener(ocvp);

        tvback.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStart() {
        super.onStart();
        aktif =true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        aktif =false;
    }



    /**
     * Clears the row, adds a "Page " label, then adds one 1-based, space-padded number per adapter
     * page, with the selected page in a different colour. For example, with 3 pages and position
     * 1, the row reads "Page  1  2  3 " and " 2 " is highlighted. Tapping a number scrolls the
     * pager to that page.
     */
    public void addDotsIndicator(int position) {
        mDots = new TextView[vpa.getCount()];

        lngroup.removeAllViews();
        TextView tv = new TextView(con);
        tv.setText("Page ");
        tv.setTextSize(20);
        tv.setTextColor(Color.parseColor("#88B81516"));
        lngroup.addView(tv);
        for (int i = 0; i < mDots.length; i++){
            mDots[i] = new TextView(con);
            mDots[i].setText(" "+String.valueOf(i+1)+" ");
            mDots[i].setTextSize(20);
            if (position==i){
                mDots[i].setTextColor(Color.parseColor("#88B81516"));
            }else{
                mDots[i].setTextColor(Color.parseColor("#88428BCA"));
            }
            // The listener needs an effectively final copy of the loop index.
            final int idot=i;
            mDots[i].setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    vp.setCurrentItem(idot, true);
                }
            });
            lngroup.addView(mDots[i]);
        }
    }

    ViewPager.OnPageChangeListener ocvp =new ViewPager.OnPageChangeListener()
    {

        @Override
        public void onPageSelected(int i) {
            // Redraws the whole row so the highlight follows the selected page.
            addDotsIndicator(i);
        }

        @Override public void onPageScrolled(int arg0, float arg1, int arg2) { }
        @Override public void onPageScrollStateChanged(int arg0) { }
    };

}
