/*
 * An adapter for a grid of image URLs, where each cell is an 80dp-tall ImageView filled by
 * Universal Image Loader's shared instance. A null URL list counts as empty in getCount.
 */
package com.elnorel.abj.util;

import java.util.List;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 报价列表中每条报价的图片网格
 */
public class HavealookListviewGridviewAdapter extends BaseAdapter {
	private Context context;
	private List<String> picUrls;

	public HavealookListviewGridviewAdapter(Context context, List<String> picUrls) {
		this.context = context;
		this.picUrls = picUrls;
	}

	@Override
	public int getCount() {
		return picUrls == null ? 0 : picUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return picUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells are reused as they are, and only their image is reset; this relies on
		// convertView always being an ImageView made by this adapter.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 80)));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// 不拦截点击，点击交给列表
			imageView.setClickable(false);
			// Also made non-focusable, because a focusable child inside a list row stops the row
			// from receiving item clicks.
			imageView.setFocusable(false);
		}
		// ImageLoader must have been initialised with a configuration before this runs, or
		// getInstance().displayImage throws.
		ImageLoader.getInstance().displayImage(picUrls.get(position), imageView);
		return imageView;
	}
}
