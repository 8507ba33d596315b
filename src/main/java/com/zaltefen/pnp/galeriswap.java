/*
 * Shows gallery entries as swipeable pages with a row of tappable dot indicators. loadGaleri fills
 * gsadapter's static list from the galeris table in urutan order, attaches the adapter and draws
 * the dots. It then jumps to the page given by the posisi extra. Each page change redraws the dots
 * so that the current one is highlighted.
 */
package com.zaltefen.pnp;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

public class galeriswap extends AppCompatActivity {
    private TextView[] mDots;
    static LinearLayout lngroup;
    public static TextView tvback;
    static ViewPager vp;
    static gsadapter vpa;
    static Context con;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lgreadme);
        con = this;

        tvback = (TextView)findViewById(R.id.tvgreadmeback);
        lngroup = (LinearLayout)findViewById(R.id.lngreadmeslider);
        vp = (ViewPager)findViewById(R.id.vpreadame);
        vp.setOnPageChangeListener(ocvp);
        tvback.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                }
        );

        loadGaleri();

        Bundle extras = getIntent().getExtras();

        if(extras!=null)
        {
            // getInt returns 0 when the key is missing, so after autoboxing posisi is never null
            // and a missing extra opens the first page.
            Integer posisi = extras.getInt("posisi");
            if(posisi!=null) vp.setCurrentItem(posisi,true);
        }

    }

    /**
     * Only page selection matters here; it redraws the dots with the new page highlighted.
     */
    ViewPager.OnPageChangeListener ocvp = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            addDotsIndicator(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Recreates every dot on each call, coloring the one at position differently from the rest.
     * The count comes from vpa, so loadGaleri must have set the adapter first.
     */
    public void addDotsIndicator(int position) {
        mDots = new TextView[vpa.getCount()];
        lngroup.removeAllViews();

        for (int i = 0; i < mDots.length; i++) {
            mDots[i] = new TextView(con);
            mDots[i].setText(Html.fromHtml("  &#8226;  "));
            mDots[i].setTextSize(35);

            if (position == i) {
                mDots[i].setTextColor(Color.parseColor("#88B81516"));
            } else {
                mDots[i].setTextColor(Color.parseColor("#88428BCA"));
            }
            final int idot = i;
            mDots[i].setOnClickListener
                    (
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Tapping a dot scrolls smoothly to its page.
                                    vp.setCurrentItem(idot,true);
                                }
                            }
                    );

            lngroup.addView(mDots[i]);
        }

    }

    public void loadGaleri()
    {
        // The static list is cleared first, so reloading does not duplicate entries.
        gsadapter.ivp.clear();
        dbgroup dbGroup = new dbgroup(con);
        SQLiteDatabase dbaGal = dbGroup.getWritableDatabase();
        Cursor crs = dbaGal.rawQuery("select nama from galeris order by urutan asc", null);

        if (crs.moveToFirst())
        {
            try
            {
                do
                {
                    gsadapter.ivp.add(crs.getString(0));
                }
                while (crs.moveToNext());
                // The adapter and dots are created only when the table has rows; an empty table
                // leaves the pager without a new adapter.
                vpa = new gsadapter(con);
                vp.setAdapter(vpa);
                addDotsIndicator(0);
            }
            catch (Exception ex){}
        }
        crs.close();
        dbaGal.close();
        dbGroup.close();
    }
}
