/*
 * Lists the current user's friends from the server and shows a QR code built from the user's ID.
 * initView creates the list and adapter, binds them to the ListView and starts the first fetch. A
 * broadcast receiver, registered afterwards and removed in onDestroy, runs getFriendList again
 * each time the friend-list update action is broadcast. getFriendList empties the list before each
 * request, then fills it from the JSON reply or shows a message for the server's sentinel replies.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.elnorel.abj.R;
import com.elnorel.abj.model.User;
import com.elnorel.abj.util.DensityUtils;
import com.elnorel.abj.util.MyfriendAdapter;
import com.elnorel.abj.util.QRcodeUtil;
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

public class MyfriendFragment1 extends Fragment{
	/**
	 * Shared with the adapter and created only in initView.
	 */
	List<User> list;
	private MyfriendAdapter adapter;
	private ListView listview;
	
	private ImageView img_code;
	private ImageView img_fenxiang;
	private ReceiveBroadCast receiveBroadCast;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.myfriendfragment1, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		// Registered after initView, so the list and adapter already exist when a broadcast calls
		// getFriendList; the registration is on the activity and is removed in onDestroy.
		receiveBroadCast =new ReceiveBroadCast(); 
		IntentFilter filter=new IntentFilter();
		filter.addAction("更新好友列表");
		getActivity().registerReceiver(receiveBroadCast, filter);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiveBroadCast);
	}
	/**
	 * The intent's contents are ignored: any broadcast that matches the filter reloads the whole
	 * list.
	 */
	public  class ReceiveBroadCast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			getFriendList();
		}	
	}
	private void initView() {
		listview=(ListView) getView().findViewById(R.id.myfriendfragment1_listview);
		img_code=(ImageView) getView().findViewById(R.id.myfriendfragment1_img_code);
		img_fenxiang=(ImageView) getView().findViewById(R.id.myfriendfragment1_img_fenxiang);
		// This must exist before the adapter is built and before getFriendList runs, since that
		// method clears the list and notifies the adapter.
		list = new ArrayList<User>();
		
		adapter=new MyfriendAdapter(list, getActivity());
        listview.setAdapter(adapter);
        getFriendList();
		// The QR code encodes the user ID in an 80dp square, converted to pixels.
		img_code.setImageBitmap(QRcodeUtil.createQRImage(SPUtils.GetUserID(),
				DensityUtils.dp2px(getActivity(), 80.0F), DensityUtils.dp2px(getActivity(), 80.0F)));
	}
	public void getFriendList(){
		// Clearing before the request means a failed, empty or sentinel reply leaves an empty list
		// rather than old rows.
		list.clear();
		adapter.notifyDataSetChanged();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", SPUtils.GetUserID());
		httpUtils.send(HttpRequest.HttpMethod.POST, BiApplication.SERVER + "/Elnorel_abj_server/FriendServlet?action=getfriend",
				params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The replies "-1", "-2" and "null" each show a message and add nothing; any other
				// reply is parsed as a JSON array of users.
				if (responseInfo.result.equals("-1")) {
					T.showShort(getActivity(), "您还没有任何好友，快去添加好友吧！");
				}else if(responseInfo.result.equals("-2")){
					T.showShort(getActivity(), "好友列表获取失败！");
				}else if(responseInfo.result.equals("null")){
					T.showShort(getActivity(), "您还没有任何好友！");
				}else{
					try {
						JSONArray array=new JSONArray(responseInfo.result);
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							User user = new User();
							// optInt and optString give 0 or an empty string for missing fields;
							// the user ID is read as a number and stored as text.
							user.setId(object.optInt("userid")+"");
							user.setNickname(object.optString("username"));
							user.setHeadurl(object.optString("head"));
							user.setStar_number(object.optInt("starnum"));
							user.setNews_number(object.optInt("offernum"));
							list.add(user);
							Log.e("头像", "头像"+object.optString("head"));
						}
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						// A malformed reply only prints the stack trace; no message is shown to
						// the user.
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFailure(HttpException exception, String message) {
				T.showShort(getActivity(), "网络不好，请稍后重试");
			}
		});
		
	}
}
