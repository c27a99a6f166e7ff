/*
 * Renders a list of News posts as cards showing a picture grid, name, description, price, category
 * icon, location, poster, time and star count. Each getView call gives the row's grid a new
 * HavealookListviewGridviewAdapter over that post's picture list. The grid is disabled, so touches
 * on the pictures do nothing. setList swaps the data and refreshes the view, and the more icon on
 * each row passes that row's News to the listener registered through setOngengduo_share_pop.
 */
package com.elnorel.abj.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnorel.abj.R;
import com.elnorel.abj.model.News;

import java.util.List;

public class NewAdapter extends BaseAdapter {
	private List<News> list;
	private Context context;
	private LayoutInflater inflater;
	private gengduo_share_pop share_pop;
	int TYPE_1 = 0;
	int TYPE_2 = 1;
	ViewHolder v = null;
	NewListViewREAdapter.ViewHolder2 v2 = null;

	/**
	 * Callback for the more icon; it receives the News bound to the row whose icon was tapped.
	 */
	public interface gengduo_share_pop {

		public void gengduo_share_pop_show(News news);
	}

	/**
	 * The listener may be left unset; taps on the icon are ignored while it is null.
	 */
	public void setOngengduo_share_pop(gengduo_share_pop share_pop) {
		this.share_pop = share_pop;
	}

	public NewAdapter(List<News> list, Context mcontext) {

		this.list = list;
		this.context = mcontext;
		this.inflater = LayoutInflater.from(mcontext);
	}

	/**
	 * Replaces the backing list and calls notifyDataSetChanged so the list view requests its rows
	 * again from the new data.
	 */
	public void setList(List<News> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder v;
		if (convertView == null) {
			// Inflated with a null parent, so the layout params on the row's root are not resolved
			// against the list.
			convertView = inflater.inflate(
					R.layout.havealook_listview_adapter, null);
			v = new ViewHolder();
			v.gridView = (GridView) convertView
					.findViewById(R.id.havealook_gridview);
			// 设置不能点击事件
			// 设置gridview不能滑动
			v.gridView.setClickable(false);
			v.gridView.setPressed(false);
			v.gridView.setEnabled(false);
			v.commodityname = (TextView) convertView
					.findViewById(R.id.havealook_commodityname);
			v.commodityname.getPaint().setFakeBoldText(true);// 字体加粗
			v.commoditydescription = (TextView) convertView
					.findViewById(R.id.havealook_commoditydescription);
			v.commodityprice = (TextView) convertView
					.findViewById(R.id.havealook_commodityprice);
			v.commodityprice.getPaint().setFakeBoldText(true);//字体加粗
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
			v.gengduo_shate = (ImageView) convertView
					.findViewById(R.id.gengduo);
			convertView.setTag(v);
		} else {
			v = (ViewHolder) convertView.getTag();
		}
		// news is final so that the listener created below captures this row's post. A new
		// listener is set on every bind, so a recycled icon reports the post it now shows.
		final News news = list.get(position);
		// 将数据传递给HavealookListviewGridviewAdapter
		HavealookListviewGridviewAdapter adapter = new HavealookListviewGridviewAdapter(
				context, news.getPic_list());
		// A new grid adapter is built on every bind, including for recycled rows, so the grid
		// always shows the pictures of the current post.
		v.gridView.setAdapter(adapter);

		v.commodityname.setText("商品名称：" + news.getCommdity_name());
		v.commoditydescription.setText("商品描述：" + news.getDiscrption());
		v.commodityprice.setText(news.getPrice() + "元");
		// Types other than the six listed show no category icon.
		if (news.getType().equals("eat")) {
			v.commoditycategory.setImageResource(R.drawable.label_eat_point);
		} else if (news.getType().equals("wear")) {
			v.commoditycategory.setImageResource(R.drawable.lable_clothes_point);
		} else if (news.getType().equals("move")) {
			v.commoditycategory.setImageResource(R.drawable.lable_walke_point);
		} else if (news.getType().equals("medical")) {
			v.commoditycategory.setImageResource(R.drawable.lable_hospital_point);
		} else if (news.getType().equals("education")) {
			v.commoditycategory.setImageResource(R.drawable.lable_study_ponit);
		} else if (news.getType().equals("daily")) {
			v.commoditycategory.setImageResource(R.drawable.lable_live_ponit);
		} else {
			v.commoditycategory.setImageDrawable(null);
		}
		v.placeofpublication.setText("商品地点:" + news.getLocation());

		// When MethodsUtil.isMobileNO_11 accepts the username, the result of
		// MobilePhoneNumberEncryption is shown in place of the raw value; other usernames are
		// shown as they are.
		Boolean IsTEL = MethodsUtil.isMobileNO_11(news.getUsername());
		if (IsTEL) {
			//拿到手机号，进行加密
			v.username.setText(
					MethodsUtil.MobilePhoneNumberEncryption(news.getUsername()));
		} else {
			v.username.setText(news.getUsername());
		}
		// Expects before_time to be a date and a time separated by a space, with at least eight
		// characters of time, and keeps only the first eight. For example, "D 12:30:45.0" shows as
		// "D 12:30:45". A value with no space or a shorter time throws.
		String[] my_time = news.getBefore_time().split(" ");
		String date = my_time[0];
		String time = my_time[1];
		String my_tim = time.substring(0, 8);
		v.commoditytime.setText(date + " " + my_tim);
		// The star count can arrive as the literal text "null", which is shown as 0; any other
		// value is shown as given.
		if (news.getStar_number().equals("null")) {
			v.commoditystars.setText("0");
		} else {
			v.commoditystars.setText(news.getStar_number() + "");
		}
		v.gengduo_shate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (share_pop != null) {
					share_pop.gengduo_share_pop_show(news);
				}
			}
		});

		return convertView;
	}

	public class ViewHolder {
		private GridView gridView;
		private TextView commodityname;// 商品名称
		private TextView commoditydescription;// 商品描述
		private TextView commodityprice;// 商品价格
		private ImageView commoditycategory;// 商品类型的ICON
		private TextView placeofpublication;// 发布位置
		private TextView username;
		private TextView commoditytime;
		private ImageView gengduo_shate;
		private TextView commoditystars;
	}

}
