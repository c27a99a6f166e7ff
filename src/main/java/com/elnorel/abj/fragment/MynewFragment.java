/*
 * Lists the current user's offers as News items, page by page, ordered by date or by star count.
 * GetOfferByUserid POSTs the user id, page and order, then appends the parsed page to a list
 * shared with a NewAdapter. Changes reach the list view through Handler messages. The sort buttons
 * and pull-to-refresh reset paging and reload. Load-more asks for the next page until a page comes
 * back empty. A request counter makes only the newest response count. Tapping a row opens its
 * quotation details for a result; result codes 2 and 3 pass a fragment index back to HomeActivity
 * and finish the activity.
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

public class MynewFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, WfOnListViewListener {
	private WfPullListView listview;
	private NewAdapter adapter;
	/**
	 * Backing list shared with the adapter; it is cleared and appended in place, never replaced.
	 */
	List<News> list = new ArrayList<News>();

	/**
	 * Sent as the "order" parameter, either "date" or "num"; onClick compares against it so
	 * pressing the active order does nothing.
	 */
	private String orientation = "date";
	/**
	 * 1-based page number sent as "currpage".
	 */
	private int currpage = 1;
	
	/**
	 * These codes select the matching case 0 to 3 in IntentActivity.
	 */
	private int ACTIVITY_QUOTATION = 3;
	private int ACTIVITY_PERSONAL = 2;
	private int ACTIVITY_HIGHSCORE = 1;
	private int ACTIVITY_HOME = 0;

	private Button but_time;
	private Button but_click2baojia;
	private Button but_maxstar;
	private News news;

	/**
	 * what 1 clears the list and notifies; what 2 only notifies. The null checks cover messages
	 * handled before inListener creates the adapter.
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

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_mynews, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Marks the time button selected to match the default "date" order.
		getView().findViewById(R.id.mynewsfragment_but_time).setSelected(true);
		// Views must be found before inListener wires them. The request then starts, and
		// SetButtonGone runs while the list is still empty, so the prompt shows until a successful
		// page hides it.
		initview();
		inListener();
		GetOfferByUserid();
		SetButtonGone();
	}

	private void SetButtonGone() {
		// The prompt button is visible only while no offers are loaded.
		if(list.size() == 0){
			but_click2baojia.setVisibility(View.VISIBLE); //显示提示找货点我点我
		}else{
			but_click2baojia.setVisibility(View.GONE);
		}
	}

	private void inListener() {
		but_click2baojia.setOnClickListener(this);
		but_time.setOnClickListener(this);
		but_maxstar.setOnClickListener(this);
		adapter = new NewAdapter(list, getActivity());
		adapter.setOngengduo_share_pop(new NewAdapter.gengduo_share_pop() {

			@Override
			public void gengduo_share_pop_show(News news) {
				setMoreShowNews(news);
				// A fresh, unattached copy of the fragment layout is passed to MoreShow_show as
				// its parent argument, after the chosen item is stored.
				View parent = getActivity().getLayoutInflater().inflate(R.layout.fragment_mynews,
						null);
				MoreShow_show(parent);
			}
		});
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		listview.setWfOnListViewListener(this);
	}

	private void initview() {
		
		but_time = (Button) getView().findViewById(R.id.mynewsfragment_but_time);
		but_click2baojia = (Button) getView().findViewById(R.id.mynewFragment_but_click2baojia);
		but_maxstar = (Button) getView().findViewById(
				R.id.mynewsfragment_but_maxstar);
		listview = (WfPullListView) getView().findViewById(R.id.mynewsfragment_listview);
	}

	@Override
	public void onClick(View v) {
		// BaseFragment's onClick runs before the buttons handled here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.mynewsfragment_but_time:
			// Switching order clears the list and resets currpage and loadmore, so paging restarts
			// from page 1 under the new order.
			if (!orientation.equals("date")) {
				list.clear();
				adapter.notifyDataSetChanged();
				orientation = "date";
				currpage = 1;
				loadmore = 0;
				GetOfferByUserid();
				but_time.setSelected(true);
				but_maxstar.setSelected(false);
			}
			break;
		case R.id.mynewsfragment_but_maxstar:
			if (!orientation.equals("num")) {
				list.clear();
				adapter.notifyDataSetChanged();
				orientation = "num";
				currpage = 1;
				loadmore = 0;
				GetOfferByUserid();
				but_time.setSelected(false);
				but_maxstar.setSelected(true);
			}
			break;
		case R.id.mynewFragment_but_click2baojia: //找货 去报价表
			tobj();
			break;
		default:
			break;
		}
	}

	@SuppressLint("ResourceAsColor")
	private void setButtonBg() {
		if (orientation.equals("date")) {
			but_time.setBackgroundResource(android.R.color.transparent);
			but_maxstar.setBackgroundColor(R.color.grey02);
		} else {
			but_time.setBackgroundColor(R.color.grey02);
			but_maxstar.setBackgroundColor(android.R.color.transparent);
		}

	}
	

	/**
	 * Returns result code 1 with fragment_indext 1 to the caller and finishes the host activity.
	 */
	public void tobj() {
		Intent it = new Intent(getActivity(), HomeActivity.class);
		it.putExtra("fragment_indext", 1);
		getActivity().setResult(1, it);
		getActivity().finish();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Log.e("arg2", arg2+"");
		Log.e("arg3", arg3+"");
		try {
			if (list != null) {
				// The row id, not the position, is used as the list index; if get throws, the
				// catch logs it and no activity is started.
				news = list.get((int)arg3);
			}
			IntentActivity(ACTIVITY_QUOTATION,1);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result codes 2 and 3 both forward fragment_indext (default 1) through IntentActivity
		// case 0; other codes are ignored.
		if (data != null) {
			switch (resultCode) {
			case 2:
				this.IntentActivity(ACTIVITY_HOME,data.getIntExtra("fragment_indext", 1));
				break;
			case 3:
				this.IntentActivity(ACTIVITY_HOME,data.getIntExtra("fragment_indext", 1));
				break;

			default:
				break;
			}
		}
	}
	
	private void IntentActivity(int Activity,int fragment) {
		Intent it;
		switch (Activity) {
		case 0:
			it = new Intent(getActivity(), HomeActivity.class);
			it.putExtra("fragment_indext", fragment);
			// ACTIVITY_HIGHSCORE is 1, the same result code tobj returns.
			getActivity().setResult(ACTIVITY_HIGHSCORE, it);
			getActivity().finish();
			break;
		case 1:
			it = new Intent(getActivity(), HighScoreListActivity.class);
			startActivityForResult(it, 1);
			break;
		case 2:
			it = new Intent(getActivity(), PersonalCenterActivity.class);
			startActivityForResult(it, 1);
			break;
		case 3:
			it = new Intent(getActivity(), QuotationDetailsActivity.class);
			it.putExtra("News", news);
			startActivityForResult(it, 1);
			break;
		}
	}
	
	/**
	 * The last page found to be empty or "null"; 0 means none yet. onLoadMore stops requesting
	 * once it equals currpage.
	 */
	private int loadmore = 0;
	/** Counts the requests sent; only the answer to the latest one is shown. */
	private int requests = 0;
	private void GetOfferByUserid() {
		runProgressbar();
		final int request = ++requests;
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", SPUtils.GetUserID());
		params.addBodyParameter("currpage", currpage + "");
		params.addBodyParameter("order", orientation);
		
		httpUtils.send(HttpRequest.HttpMethod.POST, RequestMethod.GetOfferByUserid, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Example: order switched while request 1 is pending, so requests becomes
						// 2; reply 1 then returns here without touching the list or progress bar,
						// and reply 2 is applied.
						if (request != requests) {
							return;
						}
						stopProgressBar();
						Log.e("个人信息获取报价", responseInfo.result);
						// A "null" reply marks the current page as exhausted.
						if (responseInfo.result.equals("null")) {
							T.showShort(getActivity(), "获取信息列表为null");
							loadmore = currpage;
							listview.stopLoadMore();
							listview.stopRefresh();
							handler.sendEmptyMessage(2);
						} else {
							try {
								JSONArray array = new JSONArray(responseInfo.result);
								List<News> news_list = new ArrayList<News>();
								String image;
								for (int i = 0; i < array.length(); i++) {
									List<String> list_iamge = new ArrayList<String>();
									JSONObject jsonObject = (JSONObject) array.get(i);
									// image holds ";"-separated file names, each expanded into a
									// full photo URL. A missing key makes getString throw
									// JSONException.
									image = jsonObject.getString("image");
									String[] spStr = image.split(";");
									for (int j = 0; j < spStr.length; j++) {
										list_iamge.add(BiApplication.SERVER + "/Elnorel_abj_server/photo/" + spStr[j]);
										handler.sendEmptyMessage(2);
									}
									// A "null" star becomes "0". offerid is passed as both the
									// first and third constructor arguments.
									if (!jsonObject.getString("star").equals(
											"null")) {
										news_list.add(new News(jsonObject
												.getString("offerid"), jsonObject
												.getString("product"),
												jsonObject.getString("offerid"),
												jsonObject.getString("describe"),
												jsonObject.getString("price"),
												jsonObject.getString("type"),
												jsonObject.getString("address"),
												jsonObject.getString("star"),
												jsonObject.getString("username"),
												jsonObject.getString("date"),
												list_iamge, true,SPUtils.GetUserID()));
										handler.sendEmptyMessage(2);
									} else {
										news_list.add(new News(jsonObject
												.getString("offerid"), jsonObject
												.getString("product"),
												jsonObject.getString("offerid"),
												jsonObject.getString("describe"),
												jsonObject.getString("price"),
												jsonObject.getString("type"),
												jsonObject.getString("address"),
												"0", jsonObject
														.getString("username"),
												jsonObject.getString("date"),
												list_iamge, true,SPUtils.GetUserID()));
										handler.sendEmptyMessage(2);
									}
								}
								// An empty array also marks the page exhausted and returns before
								// SetButtonGone, so the prompt state is left unchanged.
								if (news_list.size() == 0) {
									T.showShort(getActivity(), "暂无信息");
									loadmore = currpage;
									listview.stopLoadMore();
									listview.stopRefresh();
									handler.sendEmptyMessage(2);
									return;
								}
								// Appending, not replacing, lets successive pages accumulate.
								for (int i = 0; i < news_list.size(); i++) {
									list.add(news_list.get(i));
								}
								handler.sendEmptyMessage(2);
								listview.stopLoadMore();
								listview.stopRefresh();
								// Hides the prompt now that the list has items.
								SetButtonGone();
							} catch (JSONException e1) {
								// On a parse error nothing is appended and the pull indicators are
								// stopped.
								e1.printStackTrace();
								listview.stopLoadMore();
								listview.stopRefresh();
							}
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						stopProgressBar();
						T.showShort(getActivity(), "获取报价网络请求失败");
						listview.stopLoadMore();
						listview.stopRefresh();
					}
				});
	}
	
	@Override
	public void onRefresh() {
		// Refresh reloads page 1 from scratch and clears the exhausted-page marker.
		list.clear();
		adapter.notifyDataSetChanged();
		currpage = 1;
		loadmore = 0;
		GetOfferByUserid();
	}

	@Override
	public void onLoadMore() {
		// Example: page 3 came back empty, so loadmore = 3 = currpage and further pulls just stop
		// the indicators; otherwise currpage moves to 4 and is requested.
		if(loadmore == currpage){
			listview.stopLoadMore();
			listview.stopRefresh();
		}else{
			currpage++;
			GetOfferByUserid();
		}
	}

}
