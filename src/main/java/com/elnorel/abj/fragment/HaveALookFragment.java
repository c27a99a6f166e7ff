/*
 * Shows a paged, pull-to-refresh list of offers fetched by HTTP POST, filtered by category, a
 * date-or-popularity tab, page number and city. Every load goes through InItListViewShowData,
 * whose network callback posts the reply to the handler; the handler parses the JSON array into
 * News rows, appends them to adinfolistview (the adapter's backing list) and stops the refresh,
 * load-more and progress indicators. preshType, Current_paging and LoadMore are shared state:
 * callers set them before each load, and the handler reads them back to decide whether to clear
 * rows and whether more pages remain. The list and adapter are built in onActivityCreated, which
 * must run before onStart's first load.
 */
package com.elnorel.abj.fragment;

import com.elnorel.abj.BiApplication;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.PlatformActionListener;

import com.elnorel.abj.HomeActivity;
import com.elnorel.abj.R;
import com.elnorel.abj.custem.WfOnListViewListener;
import com.elnorel.abj.custem.WfPullListView;
import com.elnorel.abj.model.News;
import com.elnorel.abj.util.GDMapUtil;
import com.elnorel.abj.util.HaveALookListAdapter;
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
 * initListener registers this fragment as the list's pull and item-click listener, the back-to-top
 * click listener and the adapter's PopMoreShow callback.
 */
@SuppressLint("NewApi")
public class HaveALookFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, WfOnListViewListener,
		PlatformActionListener, HaveALookListAdapter.PopMoreShow {

	private WfPullListView Display_quotation;
	private List<News> adinfolistview;// ListView的数据源
	/**
	 * Two advertisement image addresses, handed to the adapter when it is constructed.
	 */
	private String[] imageUrls = {
			BiApplication.SERVER + "/offer_server/img/advertisement01.png",
			BiApplication.SERVER + "/offer_server/img/advertisement02.png" };
	private View view;
	private ImageView back_top;
	private HaveALookListAdapter adapter;

	/**
	 * 1-based page sent as currpage; every fresh load resets it to 1, and only onLoadMore raises
	 * it.
	 */
	private int Current_paging = 1;// 当前页
	private TextView tv_back_city;// 返回字体
	private String select_city;// 选择城市
	/**
	 * Kind of load in progress: 1 initial load (rows cleared through a TYPE_HEADER message), 2
	 * pull-down refresh, 3 load more (existing rows kept).
	 */
	private int preshType;

	/**
	 * Last page known to be final; 0 means no page has come back empty yet.
	 */
	int LoadMore = 0;// 加载更多

	// 消息类型
	private static final int TYPE_HEADER = 1;
	private static final int TYPE_FOOTER = 2;
	/**
	 * Header and footer codes equal preshType 1 and 2, so typeForRefresh forwards the type
	 * unchanged; codes 3 and 4 carry the network result.
	 */
	private static final int LIST_NORMAL_LOAD = 3;
	private static final int LIST_DOWN_FAIL = 4;

	private String Quotation_category = "eat";// 初始为吃
	private String tab_type = "date";// 初始为日期
	private News news_h;// 接收点击数据
	private View parentView;
	private boolean scrollFlag = false;// 标记是否滑动
	/**
	 * Compared in onScroll to tell whether the list moved down or up.
	 */
	private int lastVisibleItemPosition = 0;// 标记上次滑动位置
	HomeActivity homeActivity = new HomeActivity();
	public String getQuotation_category() {
		return Quotation_category;
	}

	public String tab_type() {
		return tab_type;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preshType = 1;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.havealook_framentlayout, null);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.e("onActivityCreated", "onActivityCreated");
		// initView must come first, because initListener uses the list and adapter it creates.
		initView();
		initListener();
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.e("onStart", "onStart");
		Log.e("Quotation_category", "" + Quotation_category);
		Log.e("类型类型类型类型", "" + tab_type);
		// Reloads page 1 every time the fragment starts, after onActivityCreated has built the
		// adapter.
		InitializedData();
	}

	private ReceiveBroadCast receiveBroadCast;

	/**
	 * Registers a fresh receiver on each call; onPause unregisters it. A "SetPreshAdapter" broadcast
	 * rereads the saved city and sets preshType back to 1, so the next load clears the list before
	 * showing new rows.
	 */
	private void RegisteredBroadcast() {
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("SetPreshAdapter");
		getActivity().registerReceiver(receiveBroadCast, filter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only a null result reaches the location branch; an empty saved city still takes this
		// one.
		if (SPUtils.get("my_selct_city", "") != null) {
			select_city = (String) SPUtils.get("my_selct_city", "");
			RegisteredBroadcast();
		} else {
			// Starts a location lookup and reads whatever city GDMapUtil holds at this moment.
			GDMapUtil.Location(getActivity().getApplicationContext());
			select_city = GDMapUtil.city;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(receiveBroadCast);
	}

	private void InitializedData() {
		runProgressbar();
		// preshType 1 makes the request send TYPE_HEADER, which clears the rows before the first
		// page arrives.
		preshType = 1;
		Current_paging = 1;
		LoadMore = 0;
		InItListViewShowData();
		adapter.notifyDataSetChanged();
	}

	/**
	 * 监听
	 */
	private void initListener() {
		Display_quotation.setWfOnListViewListener(this);
		Display_quotation.setOnItemClickListener(this);
		back_top.setOnClickListener(this);
		adapter.setOnPopMoreShow(this);
	}

	/**
	 * 控件实例
	 */
	private void initView() {
		Display_quotation = (WfPullListView) getView().findViewById(
				R.id.havealook_listview);
		Display_quotation.setVerticalScrollBarEnabled(true);// 滚动条
		Display_quotation
				.setOverScrollMode(View.OVER_SCROLL_NEVER);// 阴影
		adinfolistview = new ArrayList<News>();
		adapter = new HaveALookListAdapter(adinfolistview, getActivity(),
				imageUrls, Quotation_category, tab_type);
		back_top = (ImageView) view.findViewById(R.id.iv_back_top);
		adinfolistview.clear();
		adapter.notifyDataSetChanged();
		Display_quotation.setAdapter(adapter);

		
		// Shows the back-to-top button while the user moves toward the end of the list and hides
		// it near the top.
		Display_quotation.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// 当不滚动时
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					scrollFlag = false;
					if (Display_quotation.getLastVisiblePosition() == (Display_quotation
							.getCount() - 1)) {
						back_top.setVisibility(View.VISIBLE);
					}
					// Checked after the last-row test, so hiding wins when both hold, as with a
					// list that fits on one screen.
					if (Display_quotation.getFirstVisiblePosition() == 0) {
						back_top.setVisibility(View.GONE);
					}
					break;
				// 滚动时
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					scrollFlag = true;
					back_top.setVisibility(View.VISIBLE);
					break;
				// 滑动状态
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					scrollFlag = false;
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// A larger first visible row means scrolling down; equal positions return early
				// without updating lastVisibleItemPosition.
				if (firstVisibleItem > lastVisibleItemPosition) {
					back_top.setVisibility(View.VISIBLE);
				} else if (firstVisibleItem < lastVisibleItemPosition) {
					back_top.setVisibility(View.GONE);
				} else {
					return;
				}
				lastVisibleItemPosition = firstVisibleItem;
			}
		});

	}

	private listviewoncliick listener;

	/**
	 * Lets the host receive the News behind a tapped row.
	 */
	public interface listviewoncliick {
		public void listviewoncliicklistent(View v, int position, long id,
				News new_item);
	};

	public void setOnPriceChangeListener(listviewoncliick listener) {
		this.listener = listener;
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row id less one is the index into adinfolistview, so id 1 maps to the first News; an
		// index out of range is caught and logged instead of thrown.
		int index = (int) id - 1;
		try {
			news_h = adinfolistview.get(index);
			if (listener != null) {
				listener.listviewoncliicklistent(view, position, id, news_h);
			}
		} catch (Exception e) {
			Log.e("数组下标越界异常--------->", "" + e);
			e.printStackTrace();
		}

	}

	@Override
	public void PopMoreShowListen(News news) {// 弹出对话框

		news_h = news;
		setMoreShowNews(news_h);
		// A freshly inflated copy of the fragment layout, not the one on screen, is the view
		// handed to MoreShow_show.
		parentView = getActivity().getLayoutInflater().inflate(
				R.layout.havealook_framentlayout, null);
		MoreShow_show(parentView);
	}

	/**
	 * 选择类型
	 * 
	 * @param Category
	 *            ：报价分类
	 */
	@Override
	public void CategorySelect(String Category) {
		// Choosing the same category again does nothing; a new one restarts at page 1 with an
		// empty list and saves the category under the "gender" key.
		if (!Quotation_category.equals(Category)) {
			runProgressbar();
			Quotation_category = Category;
			Current_paging = 1;
			LoadMore = 0;
			adinfolistview.clear();
			adapter.notifyDataSetChanged();
			InItListViewShowData();
			SPUtils.put("gender", Category);
		}
	}

	/**
	 * 选择时间|人气
	 * 
	 * @param tab
	 *            :决定加载列表的时间/人气
	 */
	@Override
	public void SelectTab(String tab) {
		// A repeated tab is ignored; a new one restarts at page 1 with an empty list, and tab_type
		// is set before the request so the new value is sent.
		if (!tab_type.equals(tab)) {
			runProgressbar();
			Current_paging = 1;
			LoadMore = 0;
			adinfolistview.clear();
			adapter.notifyDataSetChanged();
			tab_type = tab;
			InItListViewShowData();
		}

	}

	@Override
	public void onClick(View v) {
		// The base class sees the click first; only the back-to-top button is handled here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_back_top:
			Display_quotation.smoothScrollToPosition(0);
			break;
		default:
			break;
		}
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		runProgressbar();
		// preshType 2 sends TYPE_FOOTER, which only redraws, so the rows are cleared here instead.
		preshType = 2;
		Current_paging = 1;
		LoadMore = 0;
		adinfolistview.clear();
		adapter.notifyDataSetChanged();
		InItListViewShowData();
	}

	// 上拉加载
	@Override
	public void onLoadMore() {
		preshType = 3;
		// LoadMore equals Current_paging only after a page came back empty (the handler sets it
		// then); while a page is loading the list asks for no more. For example, if page 3 returns
		// no rows, LoadMore and Current_paging are both 3, and further pull-ups just stop the footer.
		if (LoadMore == Current_paging) {
			Display_quotation.stopLoadMore();// 停止加载（无更多数据）
		} else {
			runProgressbar();
			// Keeps the page already shown so the handler can step back to it on failure; from
			// page 2, LoadMore becomes 2 and page 3 is requested.
			LoadMore = Current_paging;
			Current_paging++;
			InItListViewShowData();

		}
	}

	/**
	 * Turns preshType into a handler message before the request goes out; preshType 3 (load more)
	 * sends none, so existing rows stay.
	 */
	private void typeForRefresh(int preshType) {
		switch (preshType) {
		case TYPE_HEADER:// 初始加载
			handler.sendEmptyMessage(TYPE_HEADER);
			break;
		case TYPE_FOOTER:// 下拉刷新
			handler.sendEmptyMessage(TYPE_FOOTER);
			break;
		default:
			break;
		}
	}

	/**
	 * 网络请求
	 * */
	private void InItListViewShowData() {
		runProgressbar();
		typeForRefresh(preshType);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", Quotation_category);// 分类
		params.addBodyParameter("tab_type", tab_type);// 热门|时间
		params.addBodyParameter("currpage", Current_paging + "");// 当前页
		// A saved city is sent when present; otherwise the city GDMapUtil holds is sent.
		if (!"".equals(SPUtils.get("my_selct_city", ""))) {
			params.addBodyParameter("address",
					(String) SPUtils.get("my_selct_city", ""));// 城市
		} else {
			params.addBodyParameter("address", GDMapUtil.city);// 城市
		}
		// The callbacks only post messages; all changes to the list and views happen in the
		// handler.
		httpUtils
				.send(HttpRequest.HttpMethod.POST,
						BiApplication.SERVER + "/offer_server/OfferServlet?action=getOfferBytab_type",
						params, new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								Message msg = new Message();
								msg.obj = arg0.result;
								msg.what = LIST_NORMAL_LOAD;
								handler.sendMessage(msg);
							}

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								handler.sendEmptyMessage(LIST_DOWN_FAIL);
								Log.e("onfaileonfaile--------->", arg0 + "       "
										+ arg1);
							}
						});
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment; it handles the four message
	 * codes declared above.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case TYPE_HEADER:// 清空列表
				adinfolistview.clear();
				if (adapter != null)
					adapter.notifyDataSetChanged();
				break;
			case TYPE_FOOTER:// 刷新列表
				if (adapter != null)
					adapter.notifyDataSetChanged();
				break;
			case LIST_NORMAL_LOAD:// 网络请求成功
				String Result = (String) msg.obj;// 数据
				// The server sends the literal text "null" when there are no offers. In that case
				// the loading indicators stop, the current rows are left as they are and the page
				// counts as the last one.
				if (Result.equals("null")) {
					T.showShort(getActivity(), "暂无报价信息");
					LoadMore = Current_paging;
					Display_quotation.stopLoadMore();
					Display_quotation.stopRefresh();
					adapter.notifyDataSetChanged();
					stopProgressBar();
				} else {
					try {
						// Rows are built in a separate list and appended only after the whole
						// array parses, so a JSON error leaves the shown rows unchanged.
						JSONArray array = new JSONArray(Result);
						List<News> list = new ArrayList<News>();
						for (int i = 0; i < array.length(); i++) {
							List<String> list_iamge = new ArrayList<String>();
							JSONObject jsonObject = (JSONObject) array.get(i);
							String image = jsonObject.getString("image");
							// The image field holds file names separated by semicolons;
							// "a.jpg;b.jpg" gives two addresses under /offer_server/photo/.
							String[] spStr = image.split(";");
							for (int j = 0; j < spStr.length; j++) {
								list_iamge.add(BiApplication.SERVER + "/offer_server/photo/"
										+ spStr[j]);
								adapter.notifyDataSetChanged();
							}
							String star = jsonObject.getString("star");
							// A star value of the text "null" is stored as "0"; otherwise both
							// branches build the same News.
							if (!star.equals("null")) {
								list.add(new News(jsonObject
										.getString("offerid"), jsonObject
										.getString("product"), jsonObject
										.getString("offerid"), jsonObject
										.getString("describe"), jsonObject
										.getString("price"),
										Quotation_category, jsonObject
												.getString("address"),
										jsonObject.getString("star"),
										jsonObject.getString("username"),
										jsonObject.getString("date"),
										list_iamge, true, jsonObject.getString("userid")));
							} else {
								list.add(new News(jsonObject
										.getString("offerid"), jsonObject
										.getString("product"), jsonObject
										.getString("offerid"), jsonObject
										.getString("describe"), jsonObject
										.getString("price"),
										Quotation_category, jsonObject
												.getString("address"), "0",
										jsonObject.getString("username"),
										jsonObject.getString("date"),
										list_iamge, true, jsonObject.getString("userid")));
							}
						}
						adapter.notifyDataSetChanged();
						// An empty array is handled like the "null" reply: the page counts as the
						// last one and nothing is appended.
						if (list.size() == 0) {
							T.showShort(getActivity(), "暂无报价信息");
							LoadMore = Current_paging;
							Display_quotation.stopLoadMore();
							Display_quotation.stopRefresh();
							adapter.notifyDataSetChanged();
							stopProgressBar();
						} else {
							for (int i = 0; i < list.size(); i++) {
								adinfolistview.add(list.get(i));
							}
							adapter.notifyDataSetChanged();
							Display_quotation.stopLoadMore();
							Display_quotation.stopRefresh();
							stopProgressBar();
						}

					} catch (JSONException e) {
						e.printStackTrace();
						T.showShort(getActivity(), "数据解析格式有误");
						stopProgressBar();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				break;
			case LIST_DOWN_FAIL:
				T.showShort(getActivity(), "获取信息列表网络请求失败");
				stopProgressBar();
				Display_quotation.stopLoadMore();
				Display_quotation.stopRefresh();
				// A failed load-more goes back to the page before it, so the next pull-up asks for
				// the failed page again.
				if (preshType == 3 && LoadMore > 0) {
					Current_paging = LoadMore;
					LoadMore = 0;
				}
				// TYPE_FOOTER redraws the list after the failure.
				handler.sendEmptyMessage(TYPE_FOOTER);
				break;
			}
		}
	};

	public class ReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			select_city = (String) SPUtils.get("my_selct_city", "");
			preshType = 1;
		}

	}

}
