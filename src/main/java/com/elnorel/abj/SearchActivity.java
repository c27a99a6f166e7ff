/*
 * Lets the user search offers by keyword: the typed text is posted with a page number to the
 * server's OfferServlet, the returned JSON array is turned into News items, and these fill a
 * pull-to-refresh list whose rows open a detail screen. GetOfferByKeyword serves all three
 * triggers, chosen by its second argument: 0 from the search button, 1 from pull-to-refresh and
 * any other value from load-more. They share currpage, currpage_ and news_list, and the adapter
 * over news_list is created lazily by whichever response first delivers items. Results go back to
 * the caller through setResult, with code 4 to publish an own offer or code 1 when the detail
 * screen returns 3.
 */
package com.elnorel.abj;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.elnorel.abj.custem.WfOnListViewListener;
import com.elnorel.abj.custem.WfPullListView;
import com.elnorel.abj.model.News;
import com.elnorel.abj.util.NewAdapter;
import com.elnorel.abj.util.SaveStringSdkard;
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

public class SearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener ,WfOnListViewListener,TextWatcher{
	private EditText search_text;//输入框
	private TextView search;//查询
	private ListView str_show;//历史
	private List<String> str_list;
	/**
	 * currpage is the page last requested; currpage_ holds the page that came back empty, with 0
	 * meaning no end found yet, and onLoadMore compares the two to stop paging.
	 */
	private int currpage = 1, currpage_ = 0;
	private WfPullListView news_show;//结果
	private List<News> news_list;
	/**
	 * Wraps news_list itself, so once created, later changes to news_list only need
	 * notifyDataSetChanged.
	 */
	private NewAdapter adapter_news;
	private LinearLayout search_back,lin,ll_search;
	ArrayAdapter<String> adapter;
	private Button search_fabu_baojai;
	private View parentView;
	String path = Environment.getExternalStorageDirectory() + "/abj_search"; // 保存的文件目录
	String picname = "search.txt";
	SaveStringSdkard saveStringSdkard = new SaveStringSdkard(this);
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// initview must run before initListener, which attaches listeners to the views it looks
		// up.
		initview();
		initListener();
		initData();
	}

	private void initData() {
		str_list = new ArrayList<String>();
		news_list = new ArrayList<News>();
	}

	private void initListener() {
		search.setOnClickListener(this);
		str_show.setOnItemClickListener(this);
		news_show.setOnItemClickListener(this);
		news_show.setWfOnListViewListener(this);
		search_text.addTextChangedListener(this);
		search_back.setOnClickListener(this);
		search_fabu_baojai.setOnClickListener(this);
	}

	private void initview() {
		search_text = (EditText) findViewById(R.id.myfriendfragment2_et_search);
		search = (TextView) findViewById(R.id.myfriendfragment2_image_search);
		str_show = (ListView) findViewById(R.id.search_str_listview);
		news_show = (WfPullListView) findViewById(R.id.search_new_listview);
		search_back = (LinearLayout) findViewById(R.id.search_back);
		ll_search = (LinearLayout) findViewById(R.id.ll_search);
		search_fabu_baojai = (Button) findViewById(R.id.search_fabu_baojai);
		// A separate inflated copy of the layout, not the one on screen; it is handed to
		// MoreShow_show when a row's more/share action fires.
		parentView = getLayoutInflater().inflate(R.layout.activity_search, null);
		ShareSDK.initSDK(this);

	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.fade_out2, R.anim.fade_out);
	};
	@Override
	public void onClick(View v) {
		// BaseActivity receives every click first, before the id switch below.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.search_back:
			finish();
			break;
		case R.id.myfriendfragment2_image_search:// 按钮搜索
			// Only an exactly empty string is rejected; a keyword of spaces is still sent.
			if (search_text.getText().toString().equals("")) {//判断关键字是否为空
				com.elnorel.abj.util.T.showShort(SearchActivity.this, "请输入关键查询");
			} else {
				// Swaps the history list for the results list before the request, so the progress
				// state shows over the results.
				str_show.setVisibility(View.INVISIBLE);
				news_show.setVisibility(View.VISIBLE);
				GetOfferByKeyword(search_text.getText().toString(),0);
			}
			break;
		case R.id.search_fabu_baojai://自己发布报价
			 Intent intent = new Intent(SearchActivity.this,HomeActivity.class);
			 // Result code 4 tells the caller the user chose to publish an offer; no activity is
			 // started from here.
			 setResult(4, intent);
			 finish();
			break;
		}

	}
	/**
	 * Every mode posts currpage and the keyword to the same endpoint; modes 0 and 1 reset paging
	 * and clear the list first, while the third mode appends the next page.
	 */
	private void GetOfferByKeyword(String search,final int indext) {
		runProgressbar();
		// Clearing news_list and notifying before the request removes old rows at once; the
		// adapter is still null before the first successful result.
		if (indext == 0) {
			currpage = 1;
			currpage_ = 0;
			news_list.clear();
			if (adapter_news != null) adapter_news.notifyDataSetChanged();
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("currpage", currpage + "");
			params.addBodyParameter("keyword", search);// 查询关键字返回多个记录
			Log.e("关键字查询参数", currpage + "==========" + search + "=====");
			httpUtils.send(HttpRequest.HttpMethod.POST,BiApplication.SERVER + "/abj_server/OfferServlet?action=getOfferByKeyword",
					params, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							stopProgressBar();
							// The literal body "null" or an empty array means no matches, so
							// ll_search is shown; it is hidden again once items are parsed.
							if (responseInfo.result.equals("null") || responseInfo.result.equals("[]")) {
								ll_search.setVisibility(View.VISIBLE);
							} else {
								Log.e("shujunnnnnnnnn", responseInfo.result);
								try {
									ll_search.setVisibility(View.GONE);
									JSONArray jsonArray1 = new JSONArray(responseInfo.result);
									for (int i = 0; i < jsonArray1.length(); i++) {
										List<String> list_iamge = new ArrayList<String>();
										JSONObject jsonObject = (JSONObject) jsonArray1.get(i);
										String image = jsonObject.getString("image");
										// image holds file names joined by ';', each turned into a
										// URL under /abj_server/photo/; "a.jpg;b.jpg" gives two
										// URLs, and an empty field gives one URL ending in
										// /photo/.
										String[] spStr = image.split(";");
										for (int j = 0; j < spStr.length; j++) {
											list_iamge.add(BiApplication.SERVER + "/abj_server/photo/" + spStr[j]);
										}
										// offerid fills both the first and the third constructor
										// argument.
										news_list.add(new News(jsonObject.getString("offerid"), jsonObject.getString(
												"product"), jsonObject.getString("offerid"), jsonObject
														.getString("describe"), jsonObject.getString("price"),
												jsonObject.getString("type"), jsonObject.getString("address"),
												jsonObject.getString("star"), jsonObject.getString("username"),
												jsonObject.getString("date"), list_iamge, true,jsonObject.getString("userid")));
									}
									// The first non-empty response builds the adapter and
									// registers the more/share callback; later ones only refresh,
									// since the adapter already holds news_list.
									if (adapter_news == null) {
										adapter_news = new NewAdapter(news_list, SearchActivity.this);
										news_show.setAdapter(adapter_news);
										adapter_news.setOngengduo_share_pop(new NewAdapter.gengduo_share_pop() {

											@Override
											public void gengduo_share_pop_show(News news) {
												setMoreShowNews(news);
												MoreShow_show(parentView,"SearchActivity");
											}
										});
									} else {
										adapter_news.notifyDataSetChanged();
									}
								} catch (JSONException e2) {
									e2.printStackTrace();
								}

							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// On failure the list stays as cleared above.
							com.elnorel.abj.util.T.showShort(SearchActivity.this, "获取失败，请稍后重试");
							stopProgressBar();
						}
					});
		}else if (indext == 1) {
			currpage = 1;
			currpage_ = 0;
			news_list.clear();
			if (adapter_news != null) adapter_news.notifyDataSetChanged();
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("currpage", currpage + "");
			params.addBodyParameter("keyword", search);// 查询关键字返回多个记录
			Log.e("关键字查询参数", currpage + "==========" + search + "=====");
			httpUtils.send(HttpRequest.HttpMethod.POST,BiApplication.SERVER + "/abj_server/OfferServlet?action=getOfferByKeyword",
					params, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							stopProgressBar();
							// Closes the pull header at once, whatever the body holds.
							news_show.stopRefresh();
							try {
								// Only "null" triggers the no-offers toast here; "[]" parses to
								// zero items and leaves the list empty.
								if (!responseInfo.result.equals("null")) {
									JSONArray jsonArray1 = new JSONArray(responseInfo.result);
									for (int i = 0; i < jsonArray1.length(); i++) {
										List<String> list_iamge = new ArrayList<String>();
										JSONObject jsonObject = (JSONObject) jsonArray1.get(i);
										String image = jsonObject.getString("image");
										String[] spStr = image.split(";");
										for (int j = 0; j < spStr.length; j++) {
											list_iamge.add(BiApplication.SERVER + "/abj_server/photo/" + spStr[j]);
										}
										news_list.add(new News(jsonObject.getString("offerid"), jsonObject.getString(
												"product"), jsonObject.getString("offerid"), jsonObject
												.getString("describe"), jsonObject.getString("price"),
												jsonObject.getString("type"), jsonObject.getString("address"),
												jsonObject.getString("star"), jsonObject.getString("username"),
												jsonObject.getString("date"), list_iamge, true,jsonObject.getString("userid")));
									}
									if (adapter_news == null) {
										adapter_news = new NewAdapter(news_list, SearchActivity.this);
										news_show.setAdapter(adapter_news);
										adapter_news.setOngengduo_share_pop(new NewAdapter.gengduo_share_pop() {

											@Override
											public void gengduo_share_pop_show(News news) {
												setMoreShowNews(news);
												MoreShow_show(parentView,"SearchActivity");	
										}});
									}
									adapter_news.notifyDataSetChanged();
									news_show.stopRefresh();
								} else {
									com.elnorel.abj.util.T.showShort(SearchActivity.this, "暂无相关报价，快去发布一条吧！");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							com.elnorel.abj.util.T.showShort(SearchActivity.this, "获取失败，请稍后重试");
							stopProgressBar();
							news_show.stopRefresh();
						}
					});
		} else {
			// Incremented before sending, so after a fresh search (currpage 1) this request asks
			// for page 2.
			currpage++;
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("currpage", currpage + "");
			params.addBodyParameter("keyword", search);// 查询关键字返回多个记录
			Log.e("关键字查询参数", currpage + "==========" + search + "=====");
			httpUtils.send(HttpRequest.HttpMethod.POST,BiApplication.SERVER + "/abj_server/OfferServlet?action=getOfferByKeyword",
					params, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							stopProgressBar();
							if (responseInfo.result.equals("null")) {
								com.elnorel.abj.util.T.showShort(SearchActivity.this, "暂无相关报价，快去发布一条吧！");
								// Marks this page as the end, so the next onLoadMore closes the
								// footer without a request.
								currpage_ = currpage;
								news_show.stopLoadMore();
							} else {
								try {
									JSONArray jsonArray1 = new JSONArray(responseInfo.result);
									List<News> list = new ArrayList<News>();
									for (int i = 0; i < jsonArray1.length(); i++) {
										List<String> list_iamge = new ArrayList<String>();
										JSONObject jsonObject = (JSONObject) jsonArray1.get(i);
										String image = jsonObject.getString("image");
										String[] spStr = image.split(";");
										for (int j = 0; j < spStr.length; j++) {
											list_iamge.add(BiApplication.SERVER + "/abj_server/photo/" + spStr[j]);
										}
										// org.json's getString returns the text "null" for a JSON
										// null, and that star value is replaced with "0".
										if(!jsonObject.getString("star").equals("null")){
											list.add(new News(jsonObject.getString("offerid"),
													jsonObject.getString("product"), jsonObject.getString("offerid"),
													jsonObject.getString("describe"), jsonObject.getString("price"),
													jsonObject.getString("type"), jsonObject.getString("address"),
													jsonObject.getString("star"), jsonObject.getString("username"),
													jsonObject.getString("date"), list_iamge, true,
													jsonObject.getString("userid")));
										}else{
											list.add(new News(jsonObject.getString("offerid"),
													jsonObject.getString("product"), jsonObject.getString("offerid"),
													jsonObject.getString("describe"), jsonObject.getString("price"),
													jsonObject.getString("type"), jsonObject.getString("address"),
													"0", jsonObject.getString("username"),
													jsonObject.getString("date"), list_iamge, true,
													jsonObject.getString("userid")));
										}
									
									}
									// An empty array also marks the end, same as the "null" body.
									if (list.size() == 0) {
										// 没有更多数据，记下最后一页
										currpage_ = currpage;
										news_show.stopLoadMore();
									} else {
										for (int i = 0; i < list.size(); i++) {
											news_list.add(list.get(i));
										}
										if (adapter_news == null) {
											adapter_news = new NewAdapter(news_list, SearchActivity.this);
											news_show.setAdapter(adapter_news);
											adapter_news.setOngengduo_share_pop(new NewAdapter.gengduo_share_pop() {

												@Override
												public void gengduo_share_pop_show(News news) {
													setMoreShowNews(news);
													MoreShow_show(parentView,"SearchActivity");	
											}});
										}
										adapter_news.notifyDataSetChanged();
										news_show.stopLoadMore();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							stopProgressBar();
							com.elnorel.abj.util.T.showShort(SearchActivity.this, "获取失败，请稍后重试");
							// 这一页没拿到，下次上拉再取
							currpage--;
							news_show.stopLoadMore();
						}
					});
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Dispatches on the list's id; only rows of the results list act, so taps on str_show do
		// nothing here.
		switch (arg0.getId()) {
		case R.id.search_new_listview:
			Intent intent = new Intent(SearchActivity.this, QuotationDetailsActivity.class);//跳转报价页面
			// The row id arg3 is used as the index into news_list; the chosen News goes to the
			// detail screen under request code 1.
			intent.putExtra("News", news_list.get((int) arg3));
			startActivityForResult(intent, 1);
			break;
		}
	
	
	}
	@Override
	public void onRefresh() {
		// Re-searches with the field's current text, which may differ from the keyword last
		// searched.
		GetOfferByKeyword(search_text.getText().toString(),1);

	}
	@Override
	public void onLoadMore() {
		// Equal values mean the last page came back empty, so only the footer is closed; at start
		// currpage is 1 and currpage_ 0, so they match only once an end is found.
		if (currpage == currpage_) {
			news_show.stopLoadMore();
		} else {
			GetOfferByKeyword(search_text.getText().toString(),2);
		}
	}

	/**
	 * The TextWatcher callbacks are registered in initListener but have empty bodies.
	 */
	@Override
	public void afterTextChanged(Editable arg0) {

	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("intent", data + "");
		// Only result code 3 from the detail screen is handled: it passes back result 1 with
		// fragment_indext 1 and closes this screen; other codes are ignored.
		switch (resultCode) {
		case 3:
			Intent it = new Intent();
			it.putExtra("fragment_indext", 1);
			setResult(1, it);
			finish();
			Log.e("arg1", resultCode + "");
			break;
		}
	}
}
