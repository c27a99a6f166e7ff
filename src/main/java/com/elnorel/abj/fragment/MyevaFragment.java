/*
 * Shows the current user's own quotation records in a pull-to-refresh list, fetched from the
 * server one page at a time and sorted either by date or by star count. GetOfferByUserid posts the
 * user ID, page number and sort key, parses the JSON array into News items and appends them to the
 * shared list that the adapter displays. Refresh, load-more and the two sort buttons each reset or
 * advance currpage before calling it. loadmore remembers the page that came back empty, so later
 * load-more gestures stop without sending a request. Results from child activities are passed back
 * to the host activity, which is then finished.
 */
package com.elnorel.abj.fragment;

import com.elnorel.abj.BiApplication;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.elnorel.abj.HighScoreListActivity;
import com.elnorel.abj.HomeActivity;
import com.elnorel.abj.PersonalCenterActivity;
import com.elnorel.abj.QuotationDetailsActivity;
import com.elnorel.abj.R;
import com.elnorel.abj.custem.WfOnListViewListener;
import com.elnorel.abj.custem.WfPullListView;
import com.elnorel.abj.model.News;
import com.elnorel.abj.util.NewAdapter;
import com.elnorel.abj.util.RequestMethod;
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

public class MyevaFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, WfOnListViewListener {

	/**
	 * but_click2baojia is shown only while the list is empty; but_time and but_maxstar choose the
	 * sort order and hold its selected state.
	 */
	private Button but_time, but_click2baojia, but_maxstar;
	/**
	 * Backing list for the adapter: cleared on refresh or a sort change, and appended to by each
	 * page response.
	 */
	List<News> list = new ArrayList<News>();
	private WfPullListView listview;
	private NewAdapter adapter;
	/**
	 * Sort key sent as the "order" parameter; the code only sets it to "cdate" or "cnum".
	 */
	private String orientation = "cdate";
	/**
	 * 1-based page to request next; onLoadMore advances it, and a refresh or sort change resets it
	 * to 1.
	 */
	private int currpage = 1;
	/**
	 * Item last tapped in the list, handed to the details screen by IntentActivity case 3.
	 */
	private News news;
	/**
	 * Selectors for IntentActivity's switch; ACTIVITY_HIGHSCORE (1) is also used there as the
	 * result code given to the host.
	 */
	private int ACTIVITY_QUOTATION = 3, ACTIVITY_PERSONAL = 2, ACTIVITY_HIGHSCORE = 1, ACTIVITY_HOME = 0;
	/**
	 * Message 2 only redraws the list; message 1 also empties it first.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				list.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			case 2:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			}
		};
	};
	/**
	 * Page number that came back with no data, or 0 if none has yet; while it equals currpage,
	 * load-more sends no request.
	 */
	private int loadmore = 0;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_myevaluate, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The time button starts selected to match the default "cdate" order.
		getView().findViewById(R.id.myevafragment_but_time).setSelected(true);
		initview();
		// The response is handled later in a callback, so SetButtonGone below still sees an empty
		// list and shows the button until a page arrives.
		GetOfferByUserid();
		inListener();
		SetButtonGone();
	}

	/**
	 * Shows the button when the list is empty and hides it otherwise; the success callback calls
	 * it again after each parsed page.
	 */
	private void SetButtonGone() {
		if (list.size() == 0) {
			but_click2baojia.setVisibility(View.VISIBLE);
		} else{
			but_click2baojia.setVisibility(View.GONE);
		}
	}

	private void inListener() {
		but_click2baojia.setOnClickListener(this);
		but_time.setOnClickListener(this);
		but_maxstar.setOnClickListener(this);
		// The adapter wraps this same list object, so adds and clears show up after
		// notifyDataSetChanged.
		adapter = new NewAdapter(list, getActivity());
		adapter.setOngengduo_share_pop(new NewAdapter.gengduo_share_pop(){
			@Override
			public void gengduo_share_pop_show(News news) {
				setMoreShowNews(news);
				// Inflates a new, unattached copy of this layout rather than using the displayed
				// view, and passes it as the parent for MoreShow_show.
				View parentView = getActivity().getLayoutInflater().inflate(R.layout.fragment_myevaluate, null);
				MoreShow_show(parentView);
			}
		});
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		listview.setWfOnListViewListener(this);
	}

	private void initview() {
		but_time = (Button) getView().findViewById(R.id.myevafragment_but_time);
		but_click2baojia = (Button) getView().findViewById(R.id.myevaFragment_but);
		but_maxstar = (Button) getView().findViewById(R.id.myevafragment_but_maxstar);
		listview = (WfPullListView) getView().findViewById(R.id.myevafragment_listview);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.myevafragment_but_time:
			// Clicking the sort that is already active does nothing; switching clears the list and
			// resets currpage and loadmore, so paging restarts from page 1 under the new order.
			if (!orientation.equals("cdate")) {
				list.clear();
				orientation = "cdate";
				currpage = 1;
				loadmore = 0;
				GetOfferByUserid();
				but_time.setSelected(true);
				but_maxstar.setSelected(false);
			}
			break;
		case R.id.myevafragment_but_maxstar:
			if (!orientation.equals("cnum")) {
				list.clear();
				orientation = "cnum";
				currpage = 1;
				loadmore = 0;
				GetOfferByUserid();
				but_time.setSelected(false);
				but_maxstar.setSelected(true);
			}
			break;
		// The empty-state button opens the high-score list for a result.
		case R.id.myevaFragment_but:
			tobj();
			break;
		}
	}

	@SuppressLint("ResourceAsColor")
	private void setButtonBg() {
		if (orientation.equals("cdate")) {
			but_time.setBackgroundResource(android.R.color.transparent);
			but_maxstar.setBackgroundColor(R.color.grey02);
		} else {
			but_time.setBackgroundColor(R.color.grey02);
			but_maxstar.setBackgroundColor(android.R.color.transparent);
		}
	}
	
	public void tobj(){
		Intent intent = new Intent(getActivity(), HighScoreListActivity.class);
		startActivityForResult(intent, 1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row id, not the position, is used as the index into list.
		news = list.get((int) id);
		IntentActivity(ACTIVITY_QUOTATION, 1);
	}
	
	/**
	 * Hands result code 1 and fragment_indext 1 to the host activity, then finishes it.
	 */
	public void tobj2() {
		Intent intent = new Intent(getActivity(), HomeActivity.class);
		intent.putExtra("fragment_indext", 1);
		getActivity().setResult(1, intent);
		getActivity().finish();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results with no data intent are ignored. Code 1 goes to tobj2; codes 2 and 3 forward the
		// returned fragment_indext (default 1) through IntentActivity case 0.
		if (data != null) {
			switch (resultCode) {
			case 1:
				tobj2();
				break;
			case 2:
				IntentActivity(ACTIVITY_HOME, data.getIntExtra("fragment_indext", 1));
				break;
			case 3:
				IntentActivity(ACTIVITY_HOME, data.getIntExtra("fragment_indext", 1));
				break;
			}
		}
	}
	
	/**
	 * Case 0 finishes the host with a result, and cases 1 to 3 start a child with request code 1;
	 * fragment is read only in case 0. Example: a child returns code 2 with fragment_indext 3, so
	 * the host receives result code 1 with fragment_indext 3.
	 */
	private void IntentActivity(int Activity, int fragment) {
		switch (Activity) {
		case 0:
			Intent it=new Intent(getActivity(),HomeActivity.class);
			it.putExtra("fragment_indext", fragment);
			getActivity().setResult(ACTIVITY_HIGHSCORE,it);
			getActivity().finish();
			break;
		case 1:
			it=new Intent(getActivity(),HighScoreListActivity.class);
			startActivityForResult(it, 1);
			break;
		case 2:
			it=new Intent(getActivity(),PersonalCenterActivity.class);
			startActivityForResult(it, 1);
			break;
		case 3:
			it=new Intent(getActivity(),QuotationDetailsActivity.class);
			it.putExtra("News", news);
			startActivityForResult(it, 1);
			break;
		}
	}
	
	private void GetOfferByUserid(){
		// The progress bar is stopped in both the success and failure callbacks.
		runProgressbar();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", SPUtils.GetUserID());
		params.addBodyParameter("currpage", currpage +"");
		params.addBodyParameter("order",orientation);
		Log.e("传值", params.toString());
		httpUtils.send(HttpRequest.HttpMethod.POST, RequestMethod.GetOfferByUserid, params, new RequestCallBack<String>(){
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				stopProgressBar();
				// The server replies with the literal text "null" when there are no records; this
				// is treated as the end of the data by setting loadmore to the current page.
				if (responseInfo.result.equals("null")) {
					T.showShort(getActivity(), "获取信息列表为null");
					loadmore = currpage;
					listview.stopLoadMore();
					listview.stopRefresh();
					handler.sendEmptyMessage(2);
				}else {
					try {
						JSONArray array = new JSONArray(responseInfo.result);
						List<News> news_list = new ArrayList<News>();
						for (int i = 0; i < array.length(); i++) {
							List<String> list_iamge = new ArrayList<String>();
							JSONObject jsonObject = (JSONObject) array.get(i);
							String image = jsonObject.getString("image");
							// image holds semicolon-separated file names, and each becomes a full
							// URL under the server's photo path; for example, "a.jpg;b.jpg" yields
							// two URLs.
							String[] spStr = image.split(";");
							for (int j = 0; j < spStr.length; j++) {
								list_iamge.add(BiApplication.SERVER + "/Elnorel_abj_server/photo/" + spStr[j]);
								handler.sendEmptyMessage(2);
							}
							// A star value of the text "null" is stored as "0"; otherwise both
							// branches build the same item.
							if (!jsonObject.getString("star").equals("null")) {
								// offerid fills both the first and the third constructor
								// arguments, and the last argument is the logged-in user's ID.
								news_list.add(new News(jsonObject.getString("offerid"), jsonObject.getString("product"), 
										jsonObject.getString("offerid"), jsonObject.getString("describe"),jsonObject.getString("price"), jsonObject.getString("type"),
										jsonObject.getString("address"), jsonObject.getString("star"),
										jsonObject.getString("username"), jsonObject.getString("date"), 
										list_iamge, true, SPUtils.GetUserID()));
							}else {
								news_list.add(new News(jsonObject.getString("offerid"), jsonObject.getString("product"), 
										jsonObject.getString("offerid"), jsonObject.getString("describe"), jsonObject.getString("price"), jsonObject.getString("type"),
										jsonObject.getString("address"), "0",
										jsonObject.getString("username"), jsonObject.getString("date"), 
										list_iamge, true, SPUtils.GetUserID()));
							}
						}
						handler.sendEmptyMessage(2);
						// An empty array also marks the end of the data, the same way the "null"
						// reply does.
						if (news_list.size() == 0) {
							T.showShort(getActivity(), "暂无信息");
							loadmore = currpage;
							listview.stopLoadMore();
							listview.stopRefresh();
							handler.sendEmptyMessage(2);
							SetButtonGone();
						}else {
							// Appending keeps the rows from earlier pages in front of the new
							// ones.
							for (int i = 0; i < news_list.size(); i++) {
								list.add(news_list.get(i));
							}
							handler.sendEmptyMessage(2);
							listview.stopLoadMore();
							listview.stopRefresh();
							SetButtonGone();
						}
					} catch (JSONException e) {
						// On a parse error only a message is shown and the pull indicators are
						// stopped; currpage and loadmore stay as they were.
						e.printStackTrace();
						T.showShort(getActivity(), "数据解析格式有误");
						listview.stopLoadMore();
						listview.stopRefresh();
					}
				}
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				stopProgressBar();
				T.showShort(getActivity(), "获取报价记录网络请求失败");
				listview.stopLoadMore();
				listview.stopRefresh();
				// only a load-more asks past page 1; the failed page is asked for again next time
				if (currpage > 1) {
					currpage--;
				}
			}
		});
	}
	
	@Override
	public void onRefresh() {
		// Starts over from page 1 with an empty list and no recorded end page.
		list.clear();
		currpage = 1;
		loadmore = 0;
		GetOfferByUserid();
	}

	@Override
	public void onLoadMore() {
		// Example: page 4 came back "null", so loadmore and currpage are both 4; the next
		// load-more takes this branch and sends nothing. Otherwise currpage becomes 5 and that
		// page is requested.
		if (loadmore == currpage) {
			listview.stopLoadMore();
			listview.stopRefresh();
			adapter.notifyDataSetChanged();
		}else {
			currpage++;
			GetOfferByUserid();
			adapter.notifyDataSetChanged();
		}
		
	}
}
