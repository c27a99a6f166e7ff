/*
 * Shows a ViewPager with one ImageView per ADInfo and advances it every 3 seconds while the view
 * is attached to a window. setImageResources builds the image views, asks the listener to load
 * each URL and routes clicks back to it, then installs a fresh adapter over the shared imageViews
 * list. A single Runnable reposts itself on the Handler. Attaching starts it and detaching removes
 * it, and startCycle removes any pending copy first so only one is queued.
 */
package com.elnorel.abj.custem;

import java.util.ArrayList;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 广告轮播：每个 ADInfo 一页，定时自动翻页
 */
public class ImageCycleView extends FrameLayout {
	private static final long CYCLE_DELAY = 3000;

	private ViewPager viewPager;
	private ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
	private Handler handler = new Handler();
	private Runnable cycleTask = new Runnable() {
		@Override
		public void run() {
			// With one page or none the pager does not move, but the task keeps rescheduling. The
			// modulo wraps from the last page back to the first: page 2 of 3 goes to (2+1) % 3 =
			// 0.
			if (imageViews.size() > 1) {
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageViews.size());
			}
			handler.postDelayed(this, CYCLE_DELAY);
		}
	};

	public ImageCycleView(Context context) {
		this(context, null);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	/** 设置轮播的图片（重置，不追加） */
	public void setImageResources(ArrayList<ADInfo> infos, final ImageCycleViewListener listener) {
		// Earlier views are dropped, and the adapter is replaced below, so the pager never indexes
		// entries that are gone.
		imageViews.clear();
		for (int i = 0; i < infos.size(); i++) {
			final ADInfo info = infos.get(i);
			// Copied into finals so that each click handler reports its own entry and index.
			final int position = i;
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onImageClick(info, position, v);
				}
			});
			// Image loading is left entirely to the caller, and listener is dereferenced here and
			// on every click, so it must not be null.
			listener.displayImage(info.getUrl(), imageView);
			imageViews.add(imageView);
		}
		viewPager.setAdapter(new CyclePagerAdapter());
		// If the view is not yet in a window, onAttachedToWindow starts the cycle instead.
		if (getWindowToken() != null) {
			startCycle();
		}
	}

	private void startCycle() {
		handler.removeCallbacks(cycleTask);
		handler.postDelayed(cycleTask, CYCLE_DELAY);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startCycle();
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(cycleTask);
		super.onDetachedFromWindow();
	}

	private class CyclePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages reuse the same ImageView instances, so destroyItem must remove a view before
			// it can be added to the container again.
			ImageView imageView = imageViews.get(position);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	public interface ImageCycleViewListener {
		/** 加载图片 */
		void displayImage(String imageURL, ImageView imageView);

		/** 点击图片 */
		void onImageClick(ADInfo info, int position, View imageView);
	}
}
