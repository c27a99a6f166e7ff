/*
 * Shows the current user's pending friend verifications and lets them start adding a friend.
 * initview binds a shared User list to a Myfriend2Adapter and calls getUnFriendList, which clears
 * that list, POSTs the stored user id to the FriendServlet and refills the list from the JSON
 * reply. A receiver registered on the host activity for the "更新好友验证列表" action runs the same reload
 * whenever that broadcast arrives, until onDestroy unregisters it. The search button checks the
 * typed phone number before opening AddFriendActivity, and the add button opens it without one.
 */
package com.elnorel.abj.fragment;

import com.elnorel.abj.BiApplication;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elnorel.abj.AddFriendActivity;
import com.elnorel.abj.R;
import com.elnorel.abj.model.User;
import com.elnorel.abj.util.MethodsUtil;
import com.elnorel.abj.util.Myfriend2Adapter;
import com.elnorel.abj.util.SPUtils;
import com.elnorel.abj.util.T;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友 认证列表fragment
 * 
 */
public class MyfriendFragment2 extends Fragment {
	private LinearLayout lin_search;
	private TextView iv_search;
	private EditText et_search;
	private TextView tv_add;

	private ListView listview;
	private Myfriend2Adapter adapter;
	/**
	 * The adapter holds this same list, so every reload clears and refills it in place rather than
	 * replacing it.
	 */
	private List<User> list;
	/**
	 * Kept as a field so onDestroy unregisters the exact instance that was registered.
	 */
	private ReceiveBroadCast receiveBroadCast;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		return inflater.inflate(R.layout.myfriendfragment2, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView() is non-null by now, so initview can look up views; it also starts the first
		// load.
		initview();

		// Registered once per fragment and unregistered in onDestroy.
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("更新好友验证列表");
		getActivity().registerReceiver(receiveBroadCast, filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiveBroadCast);
	}

	private void initview() {
		listview = (ListView) getView().findViewById(
				R.id.myfriendfragment2_listview);
		tv_add = (TextView) getView().findViewById(
				R.id.myfriendfragment2_tv_add);
		// 绑定listview适配器
		list = new ArrayList<User>();
		// The list must exist and the adapter must be set before getUnFriendList runs, because
		// that method clears the list and notifies the adapter.
		adapter = new Myfriend2Adapter(list, getActivity());
		listview.setAdapter(adapter);
		getUnFriendList();

		et_search = (EditText) getView().findViewById(
				R.id.myfriendfragment2_et_search);
		// 添加好友
		iv_search = (TextView) getView().findViewById(
				R.id.myfriendfragment2_image_search);
		iv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//判断是否是自己 是自己不让添加
				if (SPUtils.GetUserTel().equals(et_search.getText()+"")) {
					T.showShort(getActivity(), "不可以添加自己为好友哦！");
					return;
				}

				// Only text accepted by MethodsUtil.isMobileNO opens AddFriendActivity; anything
				// else clears the field and restores the hint.
				if (MethodsUtil.isMobileNO(et_search.getText().toString())) {
					Intent intent = new Intent(getActivity(),
							AddFriendActivity.class);
					// Mode 1 is sent together with the typed number as "tel".
					intent.putExtra("activity_indext", 1);
					intent.putExtra("tel", et_search.getText().toString());
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.fade_in,
							R.anim.fade_in2);
				} else {
					T.showShort(getActivity(), "你输入的手机号码格式有误，请重新输入");
					et_search.setText("");
					et_search.setHint("请输入手机号码");
				}
			}
		});

		tv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						AddFriendActivity.class);
				// Mode 2 is sent without a "tel" extra, unlike the search button's mode 1.
				intent.putExtra("activity_indext", 2);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.fade_in,
						R.anim.fade_in2);
			}
		});
	}

	/**
	 * 获取待验证的好友
	 * 
	 */
	public void getUnFriendList() {
		// Clears before the request so a reload replaces rather than appends.
		list.clear();
		// Notifying right away empties the visible list while the request is in flight.
		adapter.notifyDataSetChanged();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", SPUtils.GetUserID());

		httpUtils.send(HttpRequest.HttpMethod.POST,
				BiApplication.SERVER + "/Elnorel_abj_server/FriendServlet?action=getUnfriend",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The three sentinel replies "-1", "-2" and "null" all show the same toast
						// and leave the list empty.
						if (responseInfo.result.equals("-1")) {
							T.showShort(getActivity(), "您还没有需要验证的消息，快去添加好友吧！");
						} else if (responseInfo.result.equals("-2")) {
							T.showShort(getActivity(), "您还没有需要验证的消息，快去添加好友吧！");
						} else if (responseInfo.result.equals("null")) {
							T.showShort(getActivity(), "您还没有需要验证的消息，快去添加好友吧！");
						} else {

							try {
								// Any other reply is parsed as a JSON array with one User per
								// element; optInt and optString give 0 or "" for missing keys, so
								// a missing userid becomes the id "0".
								JSONArray array = new JSONArray(
										responseInfo.result);
								for (int i = 0; i < array.length(); i++) {
									JSONObject object = array.getJSONObject(i);
									User user = new User();
									user.setId(object.optInt("userid") + "");
									user.setUsertype(object.optInt(""));
									user.setNickname(object
											.optString("username"));
									user.setHeadurl(object.optString("head"));
									user.setStar_number(object
											.optInt("starnum"));
									user.setNews_number(object
											.optInt("offernum"));
									// active "2", "3" and "1" map to their labels; any other
									// value, including a missing key (""), gets "待添加".
									if (object.optString("active").equals("2")) {
										user.setAdd_state("正在验证");
									} else if (object.optString("active").equals(
											"3")) {
										user.setAdd_state("请求添加");
									} else if (object.optString("active").equals(
											"1")) {
										user.setAdd_state("已添加");
									} else {
										user.setAdd_state("待添加");
									}
									list.add(user);
								}

								// A well-formed but empty array gets a different toast from the
								// sentinel replies.
								if (list.size() == 0) {
									T.showShort(getActivity(), "您还没有任何好友，快去添加好友吧！");
								}
								// The adapter is notified once after the whole array has been
								// added.
								adapter.notifyDataSetChanged();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						T.showShort(getActivity(), "用户注册失败，请稍后重试");
					}
				});
	}

	/**
	 * 更新好友验证列表 广播
	 * 
	 */
	public class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast triggers a full reload through the same clear-then-fetch path.
			getUnFriendList();
		}
	}

}
