/*
 * Read-only list adapter that shows each User's avatar, nickname and a summary line of their quote
 * count and star count. getView inflates a row and caches its views in a holder on first use, then
 * rebinds the row from the list on every call. This adapter sets no click handling on the rows.
 */
package com.elnorel.abj.util;

import com.elnorel.abj.BiApplication;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnorel.abj.R;
import com.elnorel.abj.custem.CircleImageView;
import com.elnorel.abj.model.User;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyfriendAdapter extends BaseAdapter {
	private Context context;
	private List<User> list;

	public MyfriendAdapter(List<User> list, Context context) {
		this.context = context;
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A local holder, unlike in Myfriend2Adapter, so each call works only with the holder of
		// the view it returns.
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.myfriendfragment1_item, parent, false);
			viewHolder.cimg_head = (CircleImageView) convertView
					.findViewById(R.id.myfriendfragment1_item_cimg_head);
			viewHolder.tv_content = (TextView) convertView
					.findViewById(R.id.myfriendfragment1_item_tv_content);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.myfriendfragment1_item_tv_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		User user = list.get(position);
		Log.v("WY", "SIZESIZESIE>>>>>>>>>>>>"+user.getHeadurl());
		// The counts are concatenated exactly as returned, so 3 posts and 5 stars give
		// "TA发布的报价有3条/获得星星5个".
		viewHolder.tv_content.setText("TA发布的报价有"+user.getNews_number()+"条/获得星星"+user.getStar_number()+"个");
		viewHolder.tv_name.setText(user.getNickname());
		if (user.getHeadurl().equals("")) {
			viewHolder.cimg_head
					.setImageResource(R.drawable.personal_center_defaule_head);
		} else if (user.getHeadurl().indexOf("http://") != -1
				|| user.getHeadurl().indexOf("https://") != -1) {
			ImageLoader.getInstance().displayImage(user.getHeadurl(),
					viewHolder.cimg_head);
			System.out.println("包含该字符串");
		} else {

			ImageLoader.getInstance().displayImage(
					BiApplication.SERVER + "/app_server/photo/"
							+ user.getHeadurl(), viewHolder.cimg_head);
		}
		return convertView;
	}

	public class ViewHolder {
		ImageView cimg_head;
		TextView tv_name;
		TextView tv_content;
	}
}
