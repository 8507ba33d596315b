/*
 * Shows a paged set of screens in a ViewPager and keeps a row of page numbers below it in step
 * with the current page. onCreate wires the views, the adapter and the page listener, then draws
 * the page-number row for page 0. Each page change, or a tap on a number, goes through
 * addDotsIndicator, which rebuilds the row from the adapter's page count. The static aktif flag is
 * true only while the screen is started.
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

public class gsusunanpanitia extends AppCompatActivity {
    static ViewPager vp;
    static vpAdapterpanitia vpa;
    static LinearLayout lngroup;
    private TextView[] mDots;
    static Context con;
    /**
     * Set to true in onStart and back to false in onStop, and public static so other code can see
     * whether this screen is started.
     */
    public static boolean aktif=false;
    public static TextView tvback;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.lgreadme);
        con=this;
            trx.con=this;
            tvback=(TextView) this.findViewById(R.id.tvgreadmeback);
            lngroup = (LinearLayout) findViewById(R.id.lngreadmeslider);
            vp = (ViewPager) findViewById(R.id.vpreadame);
            // The adapter must exist and lngroup must be found before addDotsIndicator runs,
            // because it reads vpa.getCount() and clears lngroup.
            vpa = new vpAdapterpanitia(con);
        vp.setAdapter(vpa);
            addDotsIndicator(0);
            vp.setOnPageChangeListener(ocvp);
		 tvback.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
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
            aktif=true;
        }
        @Override
        protected void onStop() {
            super.onStop();
            aktif=false;
        }
    /**
     * Only page selection matters here; each newly selected page triggers a full rebuild of the
     * page-number row.
     */
    ViewPager.OnPageChangeListener ocvp = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }
        @Override
        public void onPageSelected(int i) {
            addDotsIndicator(i);
        }
        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };
        /**
         * Rebuilds the whole row on each call: a "Page " label, then one numbered TextView per
         * page. For example, with 3 pages and position 1, the row reads "Page  1  2  3 " with " 2
         * " in the highlight colour.
         */
        public void addDotsIndicator(int position) {
            mDots = new TextView[vpa.getCount()];
            lngroup.removeAllViews();
            TextView tvpage= new TextView(con);
            tvpage.setText("Page ");
            tvpage.setTextSize(20);
            tvpage.setTextColor(Color.parseColor("#88B81516"));
            lngroup.addView(tvpage);
            for (int i = 0; i < mDots.length; i++) {
                mDots[i] = new TextView(con);
                mDots[i].setText(" "+String.valueOf(i+1)+" ");
                mDots[i].setTextSize(20);
                // Only the view at the given position gets the first colour; every other number
                // gets the second.
                if(position==i){
                    mDots[i].setTextColor(Color.parseColor("#88B81516"));
                }else{
                    mDots[i].setTextColor(Color.parseColor("#88428BCA"));
                }
                // A final copy of the loop index lets each number's click handler scroll to its
                // own page with animation.
                final int idot=i;
                mDots[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        vp.setCurrentItem(idot,true);
                    }
                });
                lngroup.addView(mDots[i]);
            }
        }
    }
