/*
 * Binds a list of User rows to an item layout with an avatar, a nickname and one state button, and
 * uses that button to send friend requests. getView picks the avatar source from the head URL and
 * maps the user's add-state string to a button label, a selected flag and a click handler. onClick
 * takes the row's User from the button tag and, by the same state string, posts either an add
 * request or an accept request. Each request's success callback changes the clicked button's label
 * and sends two broadcasts so that other screens can reload their lists. The adapter itself is the
 * click listener for the buttons.
 */
package com.elnorel.abj.util;

import com.elnorel.abj.BiApplication;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnorel.abj.R;
import com.elnorel.abj.custem.CircleImageView;
import com.elnorel.abj.model.User;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class Myfriend2Adapter extends BaseAdapter implements OnClickListener {
	private Context context;
	private List<User> list;
	/**
	 * Holds the User most recently bound by getView, so after scrolling it refers to whichever row
	 * was drawn last rather than to a fixed row. onClick falls back to it only when the clicked
	 * button carries no User tag.
	 */
	private User user;

	public Myfriend2Adapter(List<User> list, Context context) {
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

	/**
	 * Kept as a field rather than a local; each getView call overwrites it before use, so it only
	 * holds the holder of the row currently being bound.
	 */
	ViewHolder viewHolder;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means there is no recycled row, so the layout is inflated and its
		// views are cached in a holder stored as the view's tag. Recycled rows reuse that holder
		// and skip findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.myfriendfragment2_item, parent, false);
			viewHolder.cimg_head = (CircleImageView) convertView
					.findViewById(R.id.myfriendfragment2_item_cimg_head);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.myfriendfragment2_item_tv_name);
			viewHolder.btn_state = (Button) convertView
					.findViewById(R.id.myfriendfragment2_item_img_accept);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		user = list.get(position);
		// the button remembers the user of its own row
		viewHolder.btn_state.setTag(user);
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

		// The four state checks are separate ifs over exact strings, and a state matching none of
		// them changes nothing on the button. Only "待添加" and "请求添加" attach this adapter as the
		// click listener and mark the button selected.
		if (user.getAdd_state().equals("已添加")) {
			viewHolder.btn_state.setText(user.getAdd_state());
			viewHolder.btn_state.setSelected(false);
		}

		if (user.getAdd_state().equals("待添加")) {
			viewHolder.btn_state.setText("添加");
			viewHolder.btn_state.setOnClickListener(this);
			viewHolder.btn_state.setSelected(true);
		}

		if (user.getAdd_state().equals("正在验证")) {
			viewHolder.btn_state.setText("验证中");
			viewHolder.btn_state.setSelected(false);
		}

		if (user.getAdd_state().equals("请求添加")) {
			viewHolder.btn_state.setText("接受");
			viewHolder.btn_state.setOnClickListener(this);
			viewHolder.btn_state.setSelected(true);
		}

		return convertView;
	}

	public class ViewHolder {
		ImageView cimg_head;
		TextView tv_name;
		Button btn_state;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myfriendfragment2_item_img_accept:
			// Prefers the User that getView stored on this button, and uses the shared user field
			// only when the tag is not a User.
			User clickedUser = v.getTag() instanceof User ? (User) v.getTag() : user;
			// The state is checked again at click time, so a button whose User is in any state
			// other than "待添加" or "请求添加" sends no request.
			if (clickedUser.getAdd_state().equals("待添加")) {
				addFriend(clickedUser.getId(), (Button) v);
			}else if (clickedUser.getAdd_state().equals("请求添加")) {
				receiveFriend(clickedUser.getId(), (Button) v);
			}
			break;
		}
	}

	/**
	 * 将接受的请求的好友设置为已添加
	 * 
	 * @param friendid
	 */
	private void receiveFriend(String friendid, final Button btn_state) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// String.valueOf on a String argument gives the text "null" for a null id instead of
		// throwing, so the request is still sent.
		params.addBodyParameter("userid", SPUtils.GetUserID());
		params.addBodyParameter("friendid", String.valueOf(friendid));

		httpUtils.send(HttpRequest.HttpMethod.POST,
				BiApplication.SERVER + "/app_server/FriendServlet?action=passfriend", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Only a response body of exactly "true" counts as success. On success the
						// button shows "已添加" and is unselected, matching what getView renders for
						// that state, and both refresh broadcasts are sent, the friend list first.
						if (responseInfo.result.equals("true")) {
							T.show(context, "接收好友请求成功", Toast.LENGTH_SHORT);
							// 已添加
							btn_state.setText("已添加");
							btn_state.setSelected(false);
						    Log.e("接收接收接收", "======================");
						    //发送广播更新好友列表
						    Intent intent = new Intent();
							intent.setAction("更新好友列表");
							context.sendBroadcast(intent);
							//发送广播更新好友验证列表
							Intent intent11 = new Intent();
							intent11.setAction("更新好友验证列表");
							
							context.sendBroadcast(intent11);
						} else {
							T.show(context, "接收好友请求失败", Toast.LENGTH_SHORT);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure only shows a message; the button keeps its current
						// label.
						T.show(context, "接收好友请求网络请求失败", Toast.LENGTH_SHORT);
					}
				});
	}

	/**
	 * 添加好友
	 * 
	 */
	public void addFriend(String friendid, final Button btn_state) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", SPUtils.GetUserID());
		params.addBodyParameter("friendid", String.valueOf(friendid));

		// Sends the same parameters as receiveFriend, but to the addfriend action.
		httpUtils.send(HttpRequest.HttpMethod.POST,
				BiApplication.SERVER + "/app_server/FriendServlet?action=addfriend", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// On a "true" body the button shows "验证中" and is unselected, which is the
						// label getView uses for "正在验证". The verification-list broadcast goes out
						// before the friend-list one.
						if (responseInfo.result.equals("true")) {
							T.show(context, "等待好友接受", Toast.LENGTH_SHORT);
							// 验证中
							btn_state.setText("验证中");
							btn_state.setSelected(false);
							//发送广播更新好友验证列表
							Intent intent = new Intent();
							intent.setAction("更新好友验证列表");
							context.sendBroadcast(intent);
							//发送广播更新好友列表
							Intent intent11 = new Intent();
							intent11.setAction("更新好友列表");
							
							context.sendBroadcast(intent11);
						} else {
							T.show(context, "添加失败", Toast.LENGTH_SHORT);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						T.show(context, "添加好友网络请求失败", Toast.LENGTH_SHORT);
					}
				});
	}

}
