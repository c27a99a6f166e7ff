/*
 * Builds the rows of a list screen: row 0 is a header with an ImageCycleView banner, six category
 * icons and three sort tabs, and every later row shows one News item from the list, shifted by
 * one. getView inflates each row kind once, caches its views in a ViewHolder or ViewHolder2 tag,
 * then binds the banner or the item's fields. The header's icon array and ViewHolder2 live in
 * fields, so the onClick handler the adapter registers on them can repaint the icons and tabs
 * later. Category and tab choices, and the per-row "more" click, are passed on through the
 * PopMoreShow callbacks set with setOnPopMoreShow.
 */
package com.elnorel.abj.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnorel.abj.ADWebviewActivity;
import com.elnorel.abj.R;
import com.elnorel.abj.custem.ADInfo;
import com.elnorel.abj.custem.ImageCycleView;
import com.elnorel.abj.model.News;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class HaveALookListAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Data rows; index i in this list is shown at list position i + 1 because position 0 is the
	 * header.
	 */
	private List<News> list;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Banner image URLs; each one becomes an ADInfo the first time the header is bound.
	 */
	String[] imagelist;
	/**
	 * View-type ids returned by getItemViewType; they must stay 0 and 1 because ListView expects
	 * types in the range 0 to getViewTypeCount() - 1.
	 */
	int TYPE_1 = 0;
	int TYPE_2 = 1;
	/**
	 * gender holds the selected category key ("eat", "wear", "move", "medical", "education" or
	 * "daily") and type the selected sort key ("date", "star" or "location"); both are read with
	 * equals() in getView, so neither may be null.
	 */
	private String gender, type;
	private shareOnItemClick mshareOnItemListener;
	/**
	 * Receives the "more" click, category and sort-tab events; every call site checks it for null,
	 * so leaving it unset only silences the events.
	 */
	private PopMoreShow moreShow;
	ViewHolder v = null;
	/**
	 * Holder of the single header row, kept as a field instead of a local so onClick can reach the
	 * tab views after getView has returned.
	 */
	ViewHolder2 v2 = new ViewHolder2();
	private int[] image_id;
	TextPaint tp;
	/**
	 * The six category icons of the header, filled when the header is first inflated; onClick
	 * indexes into it, so it must be filled before any icon or tab click arrives.
	 */
	ImageView[] imageViews;
	private ImageView[] image_imageViews;
	ImageView imageView;

	/**
	 * Stores the data and the initial category and sort keys; nothing is inflated until ListView
	 * asks for rows.
	 */
	public HaveALookListAdapter(List<News> list, Context context, String[] imagelist, String gender, String type) {
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.imagelist = imagelist;
		this.gender = gender;
		this.type = type;
	}

	public void setOnPopMoreShow(PopMoreShow show) {
		this.moreShow = show;
	}

	public void setOnItemListener(shareOnItemClick itemListener) {
		this.mshareOnItemListener = itemListener;
	}

	/**
	 * Swaps in new rows and banner URLs and asks the ListView to rebind. The banner keeps its old
	 * ADInfo entries, because infos is only filled while it is empty.
	 */
	public void setList(List<News> list, String[] imagelist) {
		this.list = list;
		this.imagelist = imagelist;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// One extra row for the header, so an empty list still yields a count of 1; a list of 3
		// gives 4 rows.
		return (list.size() + 1);
	}

	@Override
	public Object getItem(int position) {
		// Position 0 returns a fixed label string instead of a News; any other position p returns
		// list.get(p - 1).
		return position == 0 ? "广告栏" : list.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Only position 0 gets the header type, so at most one header view exists and ListView
		// never recycles a header view into an item row.
		return position == 0 ? TYPE_1 : TYPE_2;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// This local holder shadows the field of the same name; item rows are bound only through
		// it.
		ViewHolder v = null;
		final int viewType = getItemViewType(position);
		// A null convertView means ListView has no recycled view of this type, so the layout is
		// inflated and its child views are looked up once and stored as the tag.
		if (convertView == null) {
			if (viewType == TYPE_1) {
				convertView = inflater.inflate(R.layout.havealook_advertisingcolumn, null);
				v2.imageCycleView = (ImageCycleView) convertView.findViewById(R.id.havealook_viewpage_advertisingposition);
				// Resource ids of the six category icons, in the same order as the category keys
				// used in onClick: index 0 eat, 1 wear, 2 move, 3 medical, 4 education, 5 daily.
				image_id = new int[] { R.id.classification_eat, R.id.classification_wear, R.id.classification_line, R.id.medicine02,
						R.id.classification_education, R.id.classification_daily };
				imageViews = new ImageView[image_id.length];
				for (int i = 0; i < image_id.length; i++) {
					imageViews[i] = (ImageView) convertView.findViewById(image_id[i]);
					imageViews[i].setOnClickListener(this);
					// First marks the icon at the last clicked index (indext, 0 at start) as
					// selected; the gender checks below then repaint all six to match the
					// constructor's category whenever it is one of the six known keys.
					if (i == indext) {
						imageViews[indext].setImageResource(new int[] { R.drawable.label_eat_point, R.drawable.lable_clothes_point,
								R.drawable.lable_walke_point, R.drawable.lable_hospital_point, R.drawable.lable_study_ponit,
								R.drawable.lable_live_ponit }[indext]);
					}
				}
				// Each block sets one icon to its selected drawable and the other five to their
				// normal ones; for example gender "move" selects imageViews[2]. An unknown key
				// skips all blocks and leaves only the indext highlight.
				if (gender.equals("eat")) {
					imageViews[0].setImageResource(R.drawable.label_eat_point);
					imageViews[1].setImageResource(R.drawable.label_clothes_normal);
					imageViews[2].setImageResource(R.drawable.lable_walke_normal);
					imageViews[3].setImageResource(R.drawable.lable_hospital_normal);
					imageViews[4].setImageResource(R.drawable.lable_study_normal);
					imageViews[5].setImageResource(R.drawable.lable_live_normal);
				}

				if (gender.equals("daily")) {
					imageViews[0].setImageResource(R.drawable.label_eat_normal);
					imageViews[1].setImageResource(R.drawable.label_clothes_normal);
					imageViews[2].setImageResource(R.drawable.lable_walke_normal);
					imageViews[3].setImageResource(R.drawable.lable_hospital_normal);
					imageViews[4].setImageResource(R.drawable.lable_study_normal);
					imageViews[5].setImageResource(R.drawable.lable_live_ponit);
				}
				if (gender.equals("wear")) {
					imageViews[0].setImageResource(R.drawable.label_eat_normal);
					imageViews[1].setImageResource(R.drawable.lable_clothes_point);
					imageViews[2].setImageResource(R.drawable.lable_walke_normal);
					imageViews[3].setImageResource(R.drawable.lable_hospital_normal);
					imageViews[4].setImageResource(R.drawable.lable_study_normal);
					imageViews[5].setImageResource(R.drawable.lable_live_normal);
				}

				if (gender.equals("move")) {
					imageViews[0].setImageResource(R.drawable.label_eat_normal);
					imageViews[1].setImageResource(R.drawable.label_clothes_normal);
					imageViews[2].setImageResource(R.drawable.lable_walke_point);
					imageViews[3].setImageResource(R.drawable.lable_hospital_normal);
					imageViews[4].setImageResource(R.drawable.lable_study_normal);
					imageViews[5].setImageResource(R.drawable.lable_live_normal);
				}
				//医疗
				if (gender.equals("medical")) {
					imageViews[0].setImageResource(R.drawable.label_eat_normal);
					imageViews[1].setImageResource(R.drawable.label_clothes_normal);
					imageViews[2].setImageResource(R.drawable.lable_walke_normal);
					imageViews[3].setImageResource(R.drawable.lable_hospital_point);
					imageViews[4].setImageResource(R.drawable.lable_study_normal);
					imageViews[5].setImageResource(R.drawable.lable_live_normal);
				}
				//教育
				if (gender.equals("education")) {
					imageViews[0].setImageResource(R.drawable.label_eat_normal);
					imageViews[1].setImageResource(R.drawable.label_clothes_normal);
					imageViews[2].setImageResource(R.drawable.lable_walke_normal);
					imageViews[3].setImageResource(R.drawable.lable_hospital_normal);
					imageViews[4].setImageResource(R.drawable.lable_study_ponit);
					imageViews[5].setImageResource(R.drawable.lable_live_normal);
				}
				//排序
				v2.tab_time = (LinearLayout) convertView.findViewById(R.id.ll_havelook_time_tab);
				v2.tab_pingjia = (LinearLayout) convertView.findViewById(R.id.ll_havelook_pingjia_tab);
				v2.tab_location = (LinearLayout) convertView.findViewById(R.id.ll_havelook_location_tab);

				v2.iv_time = (ImageView) convertView.findViewById(R.id.iv_havelook_time_tab);
				v2.iv_pingjia = (ImageView) convertView.findViewById(R.id.iv_havelook_pingjia_tab);
				v2.iv_location = (ImageView) convertView.findViewById(R.id.iv_havelook_location_tab);

				v2.tv_time = (TextView) convertView.findViewById(R.id.tv_havelook_time_tab);
				v2.tv_pingjia = (TextView) convertView.findViewById(R.id.tv_havelook_pingjia_tab);
				v2.tv_location = (TextView) convertView.findViewById(R.id.tv_havelook_location_tab);

				// All three tabs, like the six icons, report to this adapter's onClick, which
				// tells them apart by view id.
				v2.tab_time.setOnClickListener(this);
				v2.tab_pingjia.setOnClickListener(this);
				v2.tab_location.setOnClickListener(this);
				// The selected sort tab gets its selected icon and the qianlan text colour while
				// the other two turn black; the same painting is repeated in onClick when a tab is
				// tapped.
				if (type.equals("date")) {
					v2.iv_time.setImageResource(R.drawable.tab_time_point);
					v2.tv_time.setTextColor(context.getResources().getColor(R.color.qianlan));
					v2.iv_pingjia.setImageResource(R.drawable.tab_pingjia_normal);
					v2.tv_pingjia.setTextColor(context.getResources().getColor(R.color.black));
					v2.iv_location.setImageResource(R.drawable.tab_location_normal);
					v2.tv_location.setTextColor(context.getResources().getColor(R.color.black));
				}
				if (type.equals("star")) {
					v2.iv_pingjia.setImageResource(R.drawable.tab_pingjia_point);
					v2.tv_pingjia.setTextColor(context.getResources().getColor(R.color.qianlan));
					v2.iv_time.setImageResource(R.drawable.tab_time_narmal);
					v2.tv_time.setTextColor(context.getResources().getColor(R.color.black));
					v2.iv_location.setImageResource(R.drawable.tab_location_normal);
					v2.tv_location.setTextColor(context.getResources().getColor(R.color.black));
				}
				if (type.equals("location")) {
					v2.iv_location.setImageResource(R.drawable.tab_location_point);
					v2.tv_location.setTextColor(context.getResources().getColor(R.color.qianlan));
					v2.iv_time.setImageResource(R.drawable.tab_time_narmal);
					v2.tv_time.setTextColor(context.getResources().getColor(R.color.black));
					v2.iv_pingjia.setImageResource(R.drawable.tab_pingjia_normal);
					v2.tv_pingjia.setTextColor(context.getResources().getColor(R.color.black));
				}
				
				// The shared v2 holder becomes the header's tag, so a recycled header view gets it
				// back in the else branch below.
				convertView.setTag(v2);
			} else {
				// Item rows get a fresh ViewHolder filled with the row's child views.
				convertView = inflater.inflate(R.layout.havealook_listview_adapter, null);
				v = new ViewHolder();
				v.gridView = (GridView) convertView.findViewById(R.id.havealook_gridview);
				// The picture grid is made non-clickable and disabled so it does not react to
				// touches itself.
				v.gridView.setClickable(false);
				v.gridView.setPressed(false);
				v.gridView.setEnabled(false);
				v.commodityname = (TextView) convertView.findViewById(R.id.havealook_commodityname);
				// setFakeBoldText makes the paint draw a synthetic bold stroke on the name and
				// price text without changing the typeface.
				tp = v.commodityname.getPaint();
				tp.setFakeBoldText(true);
				v.commoditydescription = (TextView) convertView.findViewById(R.id.havealook_commoditydescription);
				v.commodityprice = (TextView) convertView.findViewById(R.id.havealook_commodityprice);
				tp = v.commodityprice.getPaint();
				tp.setFakeBoldText(true);
				v.commoditycategory = (ImageView) convertView.findViewById(R.id.havealook_commoditycategory);
				v.placeofpublication = (TextView) convertView.findViewById(R.id.havealook_placeofpublication);
				v.username = (TextView) convertView.findViewById(R.id.havealook_textview);
				v.commoditytime = (TextView) convertView.findViewById(R.id.havealook_commoditytime);
				v.commoditystars = (TextView) convertView.findViewById(R.id.havealook_commoditystars);
				v.gengduo = (ImageView) convertView.findViewById(R.id.gengduo);
				convertView.setTag(v);
			}

		} else {
			// A recycled view already carries the holder created with it; its type matches the
			// requested one because ListView recycles by view type.
			if (viewType == TYPE_1) {
				v2 = (ViewHolder2) convertView.getTag();
			} else {
				v = (ViewHolder) convertView.getTag();
			}
		}
		if (viewType == TYPE_1) {
			// The banner list is built only on the first header bind; each URL becomes an ADInfo
			// whose content is "图片" plus its index, e.g. the third URL gets "图片2".
			if (infos.size() == 0) {
				for (int i = 0; i < imagelist.length; i++) {
					ADInfo info = new ADInfo();
					info.setUrl(imagelist[i]);
					info.setContent("图片" + i);
					infos.add(info);
				}
			}
			// Banner clicks and image loading go to mAdCycleViewListener below.
			v2.imageCycleView.setImageResources(infos, mAdCycleViewListener);
			// Returning false leaves each touch unconsumed, so the banner's own touch handling
			// still runs.
			v2.imageCycleView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});

		} else {

			// A new grid adapter is created on every bind, so a recycled row always shows the
			// pictures of the News at position - 1.
			HavealookListviewGridviewAdapter hgAdapter = new HavealookListviewGridviewAdapter(context, list.get(position - 1).getPic_list());
			v.gridView.setAdapter(hgAdapter);
			v.commodityname.setText("商品名称：" + list.get(position - 1).getCommdity_name());
			v.commoditydescription.setText("商品描述：" + list.get(position - 1).getDiscrption());
			v.commodityprice.setText(list.get(position - 1).getPrice() + "元");
			// Maps the item's type key to the same selected icon the header uses for that
			// category; an unknown key leaves whatever image the reused view had.
			if (list.get(position - 1).getType().equals("eat")) {
				v.commoditycategory.setImageResource(R.drawable.label_eat_point);
			} else if (list.get(position - 1).getType().equals("wear")) {
				v.commoditycategory.setImageResource(R.drawable.lable_clothes_point);
			} else if (list.get(position - 1).getType().equals("move")) {
				v.commoditycategory.setImageResource(R.drawable.lable_walke_point);
			} else if (list.get(position - 1).getType().equals("medical")) {
				v.commoditycategory.setImageResource(R.drawable.lable_hospital_point);
			} else if (list.get(position - 1).getType().equals("education")) {
				v.commoditycategory.setImageResource(R.drawable.lable_study_ponit);
			} else if (list.get(position - 1).getType().equals("daily")) {
				v.commoditycategory.setImageResource(R.drawable.lable_live_ponit);
			}
			v.placeofpublication.setText("商品地点:" + list.get(position - 1).getLocation());
			// If MethodsUtil.isMobileNO_11 accepts the username, the row shows the string that
			// MethodsUtil.MobilePhoneNumberEncryption returns for it; otherwise the raw username
			// is shown.
			Boolean IsTEL = MethodsUtil.isMobileNO_11(list.get(position - 1).getUsername());
			if (IsTEL) {
				v.username.setText(MethodsUtil.MobilePhoneNumberEncryption(list.get(position - 1).getUsername()));
			} else {
				v.username.setText(list.get(position - 1).getUsername());
			}
			// Before_time must contain a space with at least 8 characters after it: the part
			// before the space is kept and the part after is cut to 8 characters, so "D
			// 12:34:56.0" shows as "D 12:34:56". A value with no space or a shorter time part
			// throws.
			String my_time = list.get(position - 1).getBefore_time();
			String[] my_time_stirng = my_time.split(" ");
			String date = my_time_stirng[0];
			String time = my_time_stirng[1];
			String my_tim = time.substring(0, 8);
			v.commoditytime.setText(date + " " + my_tim);
			v.commoditystars.setText(list.get(position - 1).getStar_number() + "");
			// The click handler captures this row's position, so the "more" callback receives the
			// News that row was bound to.
			v.gengduo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (moreShow != null) {
						moreShow.PopMoreShowListen(list.get(position - 1));
					}

				}
			});

		}

		return convertView;
	}

	/**
	 * Every banner click opens ADWebviewActivity with an intent that carries no extras, so the
	 * clicked ADInfo and position are not passed on; image loading is handed to the ImageLoader
	 * singleton.
	 */
	private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
			Intent intent = new Intent(context, ADWebviewActivity.class);
			context.startActivity(intent);
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			ImageLoader.getInstance().displayImage(imageURL, imageView);
		}
	};

	/**
	 * PagerAdapter over a fixed list of page views: each view is its own page key, added to the
	 * pager when shown and removed when destroyed.
	 */
	private final class AdvAdapter extends PagerAdapter {
		private List views = null;

		public AdvAdapter(List views) {
			this.views = views;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {

			((ViewPager) container).removeView((View) views.get(position));
		}

		@Override
		public int getCount() {

			return views.size();
		}

		/**
		 * Inserts the page view at child index 0 and returns the view itself, which is why
		 * isViewFromObject can compare by identity.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView((View) views.get(position), 0);
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	/**
	 * Cached child views of one item row, stored as that row's tag.
	 */
	public class ViewHolder {
		private ImageView commoditycategory, gengduo;
		private TextView commodityname, commoditydescription, commodityprice, placeofpublication, username, commoditytime, commoditystars;
		private GridView gridView;
	}

	/**
	 * Cached child views of the header row; one instance is shared through the v2 field.
	 */
	public class ViewHolder2 {
		private ImageCycleView imageCycleView;
		private ImageView image_eat, image_Wear, image_Line, image_medicine, image_education, image_daily, iv_time, iv_pingjia, iv_location;
		private TextView tv_time, tv_pingjia, tv_location;
		private LinearLayout tab_time, tab_pingjia, tab_location;

	}

	/**
	 * Callbacks from this adapter: PopMoreShowListen gets the News of the row whose "more" icon
	 * was tapped, CategorySelect gets one of the six category keys, and SelectTab gets "date" or
	 * "star".
	 */
	public interface PopMoreShow {
		public void PopMoreShowListen(News data);

		public void CategorySelect(String category);

		public void SelectTab(String tab);
	}

	/**
	 * Banner entries, filled once from imagelist by the first header bind and kept for the
	 * adapter's lifetime.
	 */
	private ArrayList<ADInfo> infos = new ArrayList<ADInfo>();

	/**
	 * Index of the last clicked category icon; a newly inflated header marks this icon first.
	 */
	private int indext = 0;
	News news = null;

	@Override
	public void onClick(View v) {
		// Each category case records its index in indext, repaints the six icons so only that one
		// is selected, and reports its key; the key for classification_line is "move" and for
		// medicine02 is "medical".
		switch (v.getId()) {
		case R.id.classification_eat:

			indext = 0;
			imageViews[indext].setImageResource(R.drawable.label_eat_point);
			imageViews[0].setImageResource(R.drawable.label_eat_point);
			imageViews[1].setImageResource(R.drawable.label_clothes_normal);
			imageViews[2].setImageResource(R.drawable.lable_walke_normal);
			imageViews[3].setImageResource(R.drawable.lable_hospital_normal);
			imageViews[4].setImageResource(R.drawable.lable_study_normal);
			imageViews[5].setImageResource(R.drawable.lable_live_normal);

			if (moreShow != null) {

				moreShow.CategorySelect("eat");

			}

			break;
		case R.id.classification_wear:
			indext = 1;
			imageViews[indext].setImageResource(R.drawable.lable_clothes_point);
			imageViews[0].setImageResource(R.drawable.label_eat_normal);
			imageViews[1].setImageResource(R.drawable.lable_clothes_point);
			imageViews[2].setImageResource(R.drawable.lable_walke_normal);
			imageViews[3].setImageResource(R.drawable.lable_hospital_normal);
			imageViews[4].setImageResource(R.drawable.lable_study_normal);
			imageViews[5].setImageResource(R.drawable.lable_live_normal);

			if (moreShow != null) {
				moreShow.CategorySelect("wear");

			}

			break;
		case R.id.classification_line:
			indext = 2;
			imageViews[indext].setImageResource(R.drawable.lable_walke_point);
			imageViews[0].setImageResource(R.drawable.label_eat_normal);
			imageViews[1].setImageResource(R.drawable.label_clothes_normal);
			imageViews[2].setImageResource(R.drawable.lable_walke_point);
			imageViews[3].setImageResource(R.drawable.lable_hospital_normal);
			imageViews[4].setImageResource(R.drawable.lable_study_normal);
			imageViews[5].setImageResource(R.drawable.lable_live_normal);
			if (moreShow != null) {
				moreShow.CategorySelect("move");

			}
			break;
		case R.id.medicine02:
			indext = 3;
			imageViews[indext].setImageResource(R.drawable.lable_hospital_point);
			imageViews[0].setImageResource(R.drawable.label_eat_normal);
			imageViews[1].setImageResource(R.drawable.label_clothes_normal);
			imageViews[2].setImageResource(R.drawable.lable_walke_normal);
			imageViews[3].setImageResource(R.drawable.lable_hospital_point);
			imageViews[4].setImageResource(R.drawable.lable_study_normal);
			imageViews[5].setImageResource(R.drawable.lable_live_normal);
			if (moreShow != null) {
				moreShow.CategorySelect("medical");

			}
			break;
		case R.id.classification_education:
			indext = 4;
			imageViews[indext].setImageResource(R.drawable.lable_study_ponit);
			imageViews[0].setImageResource(R.drawable.label_eat_normal);
			imageViews[1].setImageResource(R.drawable.label_clothes_normal);
			imageViews[2].setImageResource(R.drawable.lable_walke_normal);
			imageViews[3].setImageResource(R.drawable.lable_hospital_normal);
			imageViews[4].setImageResource(R.drawable.lable_study_ponit);
			imageViews[5].setImageResource(R.drawable.lable_live_normal);
			if (moreShow != null) {
				moreShow.CategorySelect("education");

			}
			break;
		case R.id.classification_daily:
			indext = 5;
			imageViews[indext].setImageResource(R.drawable.lable_live_ponit);
			imageViews[0].setImageResource(R.drawable.label_eat_normal);
			imageViews[1].setImageResource(R.drawable.label_clothes_normal);
			imageViews[2].setImageResource(R.drawable.lable_walke_normal);
			imageViews[3].setImageResource(R.drawable.lable_hospital_normal);
			imageViews[4].setImageResource(R.drawable.lable_study_normal);
			imageViews[5].setImageResource(R.drawable.lable_live_ponit);
			if (moreShow != null) {
				moreShow.CategorySelect("daily");

			}
			break;
		// The time and star tabs repaint all three tabs through the shared v2 holder and report
		// "date" or "star" through SelectTab.
		case R.id.ll_havelook_time_tab:
			v2.iv_time.setImageResource(R.drawable.tab_time_point);
			v2.tv_time.setTextColor(context.getResources().getColor(R.color.qianlan));
			v2.iv_pingjia.setImageResource(R.drawable.tab_pingjia_normal);
			v2.tv_pingjia.setTextColor(context.getResources().getColor(R.color.black));
			v2.iv_location.setImageResource(R.drawable.tab_location_normal);
			v2.tv_location.setTextColor(context.getResources().getColor(R.color.black));
			if (moreShow != null) {
				moreShow.SelectTab("date");
			}
			break;

		case R.id.ll_havelook_pingjia_tab:
			v2.iv_pingjia.setImageResource(R.drawable.tab_pingjia_point);
			v2.tv_pingjia.setTextColor(context.getResources().getColor(R.color.qianlan));
			v2.iv_time.setImageResource(R.drawable.tab_time_narmal);
			v2.tv_time.setTextColor(context.getResources().getColor(R.color.black));
			v2.iv_location.setImageResource(R.drawable.tab_location_normal);
			v2.tv_location.setTextColor(context.getResources().getColor(R.color.black));
			if (moreShow != null) {
				moreShow.SelectTab("star");
			}
			break;
		// The location tab repaints like the others but makes no SelectTab call; it shows a
		// message through T.show instead.
		case R.id.ll_havelook_location_tab:
			v2.iv_location.setImageResource(R.drawable.tab_location_point);
			v2.tv_location.setTextColor(context.getResources().getColor(R.color.qianlan));
			v2.iv_time.setImageResource(R.drawable.tab_time_narmal);
			v2.tv_time.setTextColor(context.getResources().getColor(R.color.black));
			v2.iv_pingjia.setImageResource(R.drawable.tab_pingjia_normal);
			v2.tv_pingjia.setTextColor(context.getResources().getColor(R.color.black));
			T.show(context, "努力开发中...", 2000);
			break;
		}
	}

	/**
	 * Listener with a single shareData method; an instance is stored by setOnItemListener.
	 */
	public interface shareOnItemClick {
		public void shareData();
	}
}
