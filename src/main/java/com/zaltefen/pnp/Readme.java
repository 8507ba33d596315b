package com.zaltefen.pnp;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

public class Readme extends AppCompatActivity {
	static Context con;
	static ViewPager vp;
	static vpAdapterReadme vpa;
	static LinearLayout lngroup;
	private TextView[] mDots;
	public static TextView tvback;
	public static boolean aktif=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lgreadme);
		con = this;
		trx.con=this;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		tvback = findViewById(R.id.tvgreadmeback);
		lngroup = findViewById(R.id.lngreadmeslider);
		vp = findViewById(R.id.vpreadame);
		vpa = new vpAdapterReadme(con);
		vp.setAdapter(vpa);
		addDotsIndicator(0);
		vp.setOnPageChangeListener(ocvp);

		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	ViewPager.OnPageChangeListener ocvp = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			addDotsIndicator(position);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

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

	public void addDotsIndicator(final int position) {
		mDots = new TextView[vpa.getCount()];
		lngroup.removeAllViews();

		TextView tv = new TextView(con);
		tv.setText("Page ");
		tv.setTextSize(20);
		tv.setTextColor(Color.parseColor("#88B81516"));
		lngroup.addView(tv);

		for (int i = 0; i < mDots.length; i++) {
			mDots[i] = new TextView(con);
			mDots[i].setText(" "+String.valueOf(i + 1)+" ");
			mDots[i].setTextSize(20);

			if (position==i) {
				mDots[i].setTextColor(Color.parseColor("#88B81516"));
			}
			else {
				mDots[i].setTextColor(Color.parseColor("#88428BCA"));
			}

			final int idot=i;
			mDots[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					vp.setCurrentItem(idot, true);
				}
			});

			lngroup.addView(mDots[i]);
		}
	}
}
