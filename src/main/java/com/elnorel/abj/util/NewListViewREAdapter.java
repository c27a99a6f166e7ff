/*
 * Feeds a ListView whose row 0 is an image slideshow and whose other rows each show one News item,
 * so adapter positions are one ahead of list indexes. getItemViewType splits rows into two
 * layouts, and getView inflates a layout only when no recycled row is passed, caching its child
 * views in a holder stored as the row's tag. Slides are built lazily into the shared infos list
 * from the address array, and setList replaces both sources and empties infos so the next bind
 * rebuilds them. Each news row's more button passes its News to the registered PopMoreShow, if one
 * is set.
 */
package com.elnorel.abj.util;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnorel.abj.R;
import com.elnorel.abj.custem.ADInfo;
import com.elnorel.abj.custem.ImageCycleView;
import com.elnorel.abj.model.News;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NewListViewREAdapter extends BaseAdapter {

	/**
	 * ListView uses these values as indexes into its recycle bins, so they must stay within 0 to
	 * getViewTypeCount() - 1.
	 */
	int TYPE_1 = 0;
	int TYPE_2 = 1;

	private List<News> list;
	private Context context;
	private LayoutInflater inflater;

	private PopMoreShow moreShow;

	ViewHolder v = null;
	ViewHolder2 v2 = null;

	ImageView imageView;
	List imageviewlist;
	ImageView[] imageViews;
	// 轮播图片地址列表
	String[] imagelist;

	/**
	 * Reused scratch reference to reach each TextView's paint while a row is inflated.
	 */
	TextPaint tp;

	public NewListViewREAdapter(List<News> list, Context c, String[] imagelist) {
		this.list = list;
		this.context = c;
		this.inflater = LayoutInflater.from(c);

		this.imagelist = imagelist;

	}

	/**
	 * Optional; while it is null, taps on a row's more button do nothing.
	 */
	public void setOnPopMoreShow(PopMoreShow activity) {
		this.moreShow = activity;
	}

	/**
	 * Replaces both data sources and refreshes the list. Clearing infos makes getView rebuild the
	 * slideshow from the new addresses.
	 */
	public void setList(List<News> list, String[] imagelist) {
		this.list = list;
		this.imagelist = imagelist;
		infos.clear();
		notifyDataSetChanged();
	}

	/**
	 * Implemented by the host to react to a row's more button; it receives the News that was bound
	 * to that row when its view was last filled.
	 */
	public interface PopMoreShow {

		public void PopMoreShowListen(News news);

	}

	/**
	 * Kept across getView calls so scrolling back to the top reuses the same slides; only setList
	 * empties it.
	 */
	private ArrayList<ADInfo> infos = new ArrayList<ADInfo>();
	/**
	 * Slide clicks are ignored, and each slide image is loaded from its address by the shared
	 * ImageLoader instance.
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {

		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			ImageLoader.getInstance().displayImage(imageURL, imageView);
		}
	};

	/**
	 * Holds the child views of a news row so a recycled row skips findViewById.
	 */
	public class ViewHolder {

		private GridView gridView;
		private TextView commodityname;
		private TextView commoditydescription;
		private TextView commodityprice;
		private ImageView commoditycategory;
		private TextView placeofpublication;
		private TextView username;
		private TextView commoditytime;
		private TextView commoditystars;
		private ImageView gengduo;

	}

	public class ViewHolder2 {
		private ImageCycleView imageCycleView;
	}

	@Override
	public int getItemViewType(int position) {
		// Only position 0 is the slideshow; every other position gets TYPE_2.
		if (position == 0) {
			return TYPE_1;
		} else {
			return TYPE_2;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType returns, here two.
		return 2;
	}

	// 得到item的总数
	@Override
	public int getCount() {
		// Count+1,因为最上面有一条幻灯片是写在ListView中的，和下面其他的item不同
		return list.size() + 1;
	}

	// 得到指定位置的item
	@Override
	public Object getItem(int position) {
		if (position == 0) {
			return "广告栏";
		} else {
			// Shifts past the slideshow row, e.g. position 3 returns list.get(2).
			return list.get(position - 1);
		}
	}

	// 得到item的id
	@Override
	public long getItemId(int position) {
		// The id is the adapter position, so an item's id changes when rows before it change.
		return position;
	}

	// 根据position设置每项item要显示的view
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder v = null;
		ViewHolder2 v2 = null;
		int type = getItemViewType(position);
		// ListView only offers a convertView from the bin of the same view type, so the tag cast
		// in the else branch matches the holder made here.
		if (convertView == null) {
			if (type == TYPE_1) {
				convertView = inflater.inflate(
						R.layout.havealook_advertisingcolumn, null);
				v2 = new ViewHolder2();
				v2.imageCycleView = (ImageCycleView) convertView
						.findViewById(R.id.havealook_viewpage_advertisingposition);
				convertView.setTag(v2);

			} else {
				convertView = inflater.inflate(R.layout.havealook_listview_adapter,
						null);
				v = new ViewHolder();
				v.gridView = (GridView) convertView
						.findViewById(R.id.havealook_gridview);
				v.commodityname = (TextView) convertView
						.findViewById(R.id.havealook_commodityname);
				// Fake bold is set once at inflate time and stays on the recycled view's paint, so
				// binding does not repeat it.
				tp = v.commodityname.getPaint();
				tp.setFakeBoldText(true);
				v.commoditydescription = (TextView) convertView
						.findViewById(R.id.havealook_commoditydescription);
				v.commodityprice = (TextView) convertView
						.findViewById(R.id.havealook_commodityprice);
				tp = v.commodityprice.getPaint();
				tp.setFakeBoldText(true);
				v.commoditycategory = (ImageView) convertView
						.findViewById(R.id.havealook_commoditycategory);
				v.placeofpublication = (TextView) convertView
						.findViewById(R.id.havealook_placeofpublication);
				v.username = (TextView) convertView
						.findViewById(R.id.havealook_textview);
				v.commoditytime = (TextView) convertView
						.findViewById(R.id.havealook_commoditytime);
				v.commoditystars = (TextView) convertView
						.findViewById(R.id.havealook_commoditystars);
				v.gengduo = (ImageView) convertView.findViewById(R.id.gengduo);
				convertView.setTag(v);
			}
		} else {
			if (type == TYPE_1) {
				v2 = (ViewHolder2) convertView.getTag();
			} else {
				v = (ViewHolder) convertView.getTag();
			}
		}

		// position==0的时候定义幻灯片，以下是幻灯片的实现
		if (type == TYPE_1) {
			// The slide list is built while infos is empty: on the first call and after setList()
			// clears it. An empty imagelist leaves infos empty, and it is filled again on the next
			// call.
			if (infos.size() == 0) {
				// Slide content is "图片" plus its index, e.g. the third address gets "图片2".
				for (int i = 0; i < imagelist.length; i++) {
					ADInfo info = new ADInfo();
					info.setUrl(imagelist[i]);
					info.setContent("图片" + i);
					infos.add(info);
				}
			}

			// 为ImageCycleViews设置循环图片资源
			v2.imageCycleView.setImageResources(infos, mAdCycleViewListener);
			// Returning false for every action lets the touch events go on to the slideshow's own
			// handling; the listed cases do nothing.
			v2.imageCycleView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View touchedView, MotionEvent event) {

					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:

						break;
					case MotionEvent.ACTION_CANCEL:

						break;
					case MotionEvent.ACTION_UP:

						break;
					}
					return false;
				}
			});
		} else {
			// Final so the click listener below can capture it; a new listener is set on each bind
			// so a recycled row reports its current item.
			final News news = list.get(position - 1);
			// A new grid adapter is built on every bind from this item's picture list.
			HavealookListviewGridviewAdapter gridviewAdapter = new HavealookListviewGridviewAdapter(
					context, news.getPic_list());
			v.gridView.setAdapter(gridviewAdapter);
			v.commodityname.setText("产品名称：" + news.getCommdity_name());
			v.commoditydescription.setText("产品的详细描述：" + news.getDiscrption());
			v.commodityprice.setText(news.getPrice() + "元");

			// Types not in this chain show no category icon.
			if (news.getType().equals("吃")) {
				v.commoditycategory.setImageResource(R.drawable.eat);
			} else if (news.getType().equals("穿")) {
				v.commoditycategory.setImageResource(R.drawable.wear);
			} else if (news.getType().equals("行")) {
				v.commoditycategory
						.setImageResource(R.drawable.get_some_action);
			} else if (news.getType().equals("医")) {
				v.commoditycategory.setImageResource(R.drawable.medicine);
			} else if (news.getType().equals("育")) {
				v.commoditycategory.setImageResource(R.drawable.education);
			} else if (news.getType().equals("日常")) {
				v.commoditycategory.setImageResource(R.drawable.daily);
			} else {
				// Clearing is needed because a recycled row would otherwise keep the previous
				// item's icon.
				v.commoditycategory.setImageDrawable(null);
			}

			v.placeofpublication.setText("发布比价的当前地点:" + news.getLocation());
			v.username.setText(news.getUsername());
			v.commoditytime.setText(news.getBefore_time());
			// Appending an empty string turns the star count into text for setText.
			v.commoditystars.setText(news.getStar_number() + "");
			v.gengduo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					if (moreShow != null) {
						moreShow.PopMoreShowListen(news);
					}
				}
			});

		}
		return convertView;
	}

	/**
	 * Pager adapter over a fixed list of views, where each page's key object is the view itself.
	 */
	private final class AdvAdapter extends PagerAdapter {
		private List views = null;

		public AdvAdapter(List views) {
			this.views = views;
		}

		/**
		 * Removes the page's view from the pager when it leaves the kept range.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) views.get(position));
		}

		@Override
		public int getCount() {

			return views.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {

			((ViewPager) container).addView((View) views.get(position), 0);
			// Returning the view as the page key is what lets isViewFromObject match by identity.
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

	}
}
