/*
 * Shows a three-page first-launch pager in which each page is a full-screen coloured TextView
 * built in code from the parallel TEXTS and COLORS arrays. The start button is visible only while
 * the last page is selected. Tapping it records through SPUtils.putIsFirst(false) that the first
 * launch is done, opens HomeActivity and finishes this activity, so Back does not return to the
 * guide.
 */
package com.elnorel.abj;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnorel.abj.util.SPUtils;

/**
 * 第一次启动的引导页，最后一页的“开始体验”进入主页。
 */
public class AppStartViewPager extends Activity {
	private static final String[] TEXTS = { "看一看：身边的人都花了多少钱", "报价：说出你买到的价格", "高分榜：最靠谱的报价都在这里" };
	/**
	 * Read at the same position as TEXTS, so both arrays must keep the same length or
	 * instantiateItem goes out of bounds.
	 */
	private static final int[] COLORS = { 0xFF3F8FD8, 0xFF4CAF50, 0xFFFF9800 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpager_start);
		final View start = findViewById(R.id.guide_start_app);
		ViewPager vp = (ViewPager) findViewById(R.id.vp);
		vp.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return TEXTS.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as the key object, so the key and
				// the view are the same instance.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				TextView page = new TextView(AppStartViewPager.this);
				page.setBackgroundColor(COLORS[position]);
				page.setGravity(Gravity.CENTER);
				page.setTextColor(Color.WHITE);
				page.setTextSize(20);
				page.setText(TEXTS[position]);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// 只有最后一页显示“开始体验”
		vp.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With three texts the button shows only at position 2. onPageSelected fires only
				// on a page change, so the button's visibility on the first page comes from the
				// layout.
				start.setVisibility(position == TEXTS.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
		start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SPUtils.putIsFirst(false);
				startActivity(new Intent(AppStartViewPager.this, HomeActivity.class));
				finish();
			}
		});
	}
}
