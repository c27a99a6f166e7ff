/*
 * Shows a pull-to-refresh list of high-score offers for one of six categories, fetched page by
 * page from the server and parsed into News rows kept in a list that the adapter displays.
 * getHighScoreOfferByType is the one entry point for loading: onCreate calls it with mode 0, a
 * category tap with mode 3, a pull-down with mode 1 and onLoadMore with mode 2. Every mode posts a
 * page number and the type string derived from indext. Current_paging and LoadMore are shared
 * between onLoadMore and the response callbacks to decide which page to ask for and when to stop.
 * Navigation leaves through IntentActivity, and onActivityResult passes results from child screens
 * back toward the home screen.
 */
package com.elnorel.abj;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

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
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click listener for the header, category and popup views, as the list's refresh and
 * load-more listener, as the ShareSDK result listener and as the adapter's share-popup callback,
 * so all of these route into methods of this one object.
 */
public class HighScoreListActivity extends BaseActivity implements View.OnClickListener, 
	WfOnListViewListener, PlatformActionListener,NewAdapter.gengduo_share_pop{
	WfPullListView listView;
	
	Button button,button2;
	/**
	 * These five values are the keys of the switch in IntentActivity: 0 home, 1 this list, 2
	 * personal center, 3 quotation details, 4 login. ACTIVITY_HIGHSCORE is also the result code
	 * sent back to the caller, and IntentActivity can overwrite it with 0, so it does not stay
	 * fixed.
	 */
	private int ACTIVITY_QUOTATION = 3;
	private int ACTIVITY_PERSONAL = 2;
	private int ACTIVITY_HIGHSCORE = 1;
	private int ACTIVITY_HOME = 0;
	private int ACTIVITY_USERLOGIN = 4;
	/**
	 * Backing list shared by reference with the adapter; each loader clears it or appends to it
	 * and then calls notifyDataSetChanged so the rows follow.
	 */
	List<News> list = new ArrayList<News>();
	/*最多分类,和几个中部按钮*/
	ImageView[] imageViews;
	/**
	 * Category view ids in the order getTypeByIndext maps indexes: position i here is category
	 * indext i, and imageViews holds the matching views at the same positions.
	 */
	int[] id;
	/**
	 * Index of the selected category, 0 to 5; each request derives its type string from it, and
	 * onClick sets it before reloading.
	 */
	int indext = 0;
	NewAdapter adapter;
	/**
	 * Set from indext at the start of each request and read again inside the response callbacks
	 * when each News is built, so rows get the type that is current when the response arrives.
	 */
	private String type;
	/*分享*/
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.highscorelist_activity); 
		
		ImageView imageView = (ImageView) findViewById(R.id.main_image_01);
		imageView.setOnClickListener(this);
		TextView textView = (TextView) findViewById(R.id.main_text_01);
		textView.getPaint().setFakeBoldText(true);
		textView.setText("高分榜");
		TextView textView2 = (TextView) findViewById(R.id.main_text_02);
		textView2.setVisibility(View.INVISIBLE);
		
		listView = (WfPullListView) findViewById(R.id.havealook_listview);
		// The first load uses mode 0; the adapter is attached to the list below, once it is made.
		getHighScoreOfferByType(0);
		listView.setPadding(0, 0, 16, 32);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override				
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// Opens the quotation details for the tapped row, indexing list by the row id arg3
				// rather than by pos.
				list.get((int) arg3);
				IntentActivity(ACTIVITY_QUOTATION,3,list.get((int) arg3));
			}
		});
		
		button=(Button)findViewById(R.id.homepage_button_havealook);
		button.setOnClickListener(this);
		button2=(Button)findViewById(R.id.homepage_button_Quote);
		button2.setOnClickListener(this);
		
		//分类	
		id = new int [] {R.id.classification_eat,R.id.classification_wear,
				R.id.classification_line,R.id.medicine02,
				R.id.classification_education,R.id.classification_daily
		};
		// Looks up each category view and registers this activity as its click listener; only the
		// view at indext, 0 at this point, is switched to its highlighted image, and the rest keep
		// the image set in the layout.
		imageViews = new ImageView[id.length];
		for(int i = 0; i < id.length; i ++) {
			imageViews[i] = (ImageView) findViewById(id[i]);
			imageViews[i].setOnClickListener(this);
			if(i == indext) {
				imageViews[indext].setImageResource(R.drawable.label_eat_point);
			}
		}
		// A pull-down then calls onRefresh, and reaching the bottom calls onLoadMore.
		listView.setWfOnListViewListener(this);
		
		//设置pop
		SetPopupWindowUserInFoLogin();
		// Initialises ShareSDK for this context so that share actions started from a row's popup
		// can run; onComplete, onCancel and onError below receive their outcome.
		ShareSDK.initSDK(this);
		
		// The adapter reports a request for a row's share popup through gengduo_share_pop_show,
		// which this activity implements.
		adapter = new NewAdapter(list,HighScoreListActivity.this);
		adapter.setOngengduo_share_pop(this);
		listView.setAdapter(adapter);
	}
	
	@Override
	public void onClick(View arg0) {
		// The base class handles the click first, then the ids below are matched.
		super.onClick(arg0);
		switch (arg0.getId()) {
		// Each category case sets indext, shows the highlighted image for that category and the
		// normal image for the other five, then reloads with mode 3, which clears the list and
		// fetches page 1 of the new type.
		case R.id.classification_eat:
			indext = 0;
			imageViews[indext].setImageResource(R.drawable.label_eat_point);
			imageViews[0].setImageResource(R.drawable.label_eat_point);
			imageViews[1].setImageResource(R.drawable.label_clothes_normal);
			imageViews[2].setImageResource(R.drawable.lable_walke_normal);
			imageViews[3].setImageResource(R.drawable.lable_hospital_normal);
			imageViews[4].setImageResource(R.drawable.lable_study_normal);
			imageViews[5].setImageResource(R.drawable.lable_live_normal);
			getHighScoreOfferByType(3);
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
			getHighScoreOfferByType(3);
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
			getHighScoreOfferByType(3);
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
			getHighScoreOfferByType(3);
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
			getHighScoreOfferByType(3);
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
			getHighScoreOfferByType(3);
			break;
		case R.id.homepage_button_havealook:
			// The two bottom buttons leave this screen for the home screen with fragment index 0
			// or 1 in the result; see case 0 of IntentActivity.
			IntentActivity(ACTIVITY_HOME,0,null);
			break;
		case R.id.homepage_button_Quote:
			IntentActivity(ACTIVITY_HOME,1,null);
			break;
		case R.id.main_image_01:
			//判断用户登录
			if (UserLoginInfo()){
				// Opens the personal center only when logged in; otherwise UserLoginInfo has
				// already shown the login prompt and nothing else happens.
				IntentActivity(ACTIVITY_PERSONAL,0,null);
			}
			break;
		/**UserLogin****************************************************************/
		case R.id.parent01_userlogin:
			// Tapping the popup's background or "no" only closes it; "yes" closes it and opens the
			// login screen.
			pop_userlogin.dismiss();
			ll_popup_userlogin.clearAnimation();
			break;
		case R.id.yes:
			pop_userlogin.dismiss();
			ll_popup_userlogin.clearAnimation();
			//进入登录信息
			IntentActivity(ACTIVITY_USERLOGIN,0,null);
			break;
		case R.id.no:
			pop_userlogin.dismiss();
			ll_popup_userlogin.clearAnimation();
			break;	
		default:
			break;
		}	
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent it = new Intent();
			// The back key sets result code 4 and finishes this screen.
			setResult(4, it);
			finish();
		}
		// The key event still goes to the base class, for the back key as well, after finish.
		return super.onKeyDown(keyCode, event);
	}
	/**********Activity 切换  **************************************************************************************************/
	private void IntentActivity(int Activity,int fragment,News news){	
		// Activity selects the target (see the ACTIVITY_ fields); fragment is used only by case 0
		// and news only by case 3. Case 0 starts nothing: it sets a result carrying
		// fragment_indext and finishes, leaving the choice of what to show to the caller.
		switch (Activity) {
		case 0:
			if(fragment==0){
				// With fragment 0 the result code is forced to 0, and the field keeps 0
				// afterwards; with any other fragment the result code is the field's current
				// value, which is 1 until a fragment-0 exit has set it to 0.
				ACTIVITY_HIGHSCORE = 0;
				Intent it = new Intent(this, HomeActivity.class);
				it.putExtra("fragment_indext", fragment);
				setResult(ACTIVITY_HIGHSCORE, it);
				finish();
			}else{
				Intent it = new Intent(this, HomeActivity.class);
				it.putExtra("fragment_indext", fragment);
				setResult(ACTIVITY_HIGHSCORE, it);
				finish();
			}			
			break;
		case 1:
			// Opens another instance of this list screen.
			Intent it = new Intent(this, HighScoreListActivity.class);
			startActivityForResult(it, 1);
			break;
		case 2:
			Intent it1 = new Intent(this, PersonalCenterActivity.class);
			startActivityForResult(it1, 1);
			break;
		case 3:
			Intent it2 = new Intent(this, QuotationDetailsActivity.class);
			// The tapped News goes to the details screen as the "News" extra.
			it2.putExtra("News", news);
			startActivityForResult(it2, 1);
			break;	
		case 4:
			Intent it3 = new Intent(this, LoginActivity.class);
			startActivityForResult(it3, 0);
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result codes 0, 2 and 3 with data pass the child's fragment_indext (1 if absent) on
		// through IntentActivity case 0, so this screen finishes too and the choice travels back
		// toward home. Example: a child finishing with code 2 and fragment_indext 0 makes this
		// screen finish with result code 0 and fragment_indext 0. Results without data, or with
		// code 1 or 4, leave this screen open.
		if(data != null){					
			switch (resultCode) {
			case 0:
				IntentActivity(ACTIVITY_HOME,data.getIntExtra("fragment_indext", 1),null);
				break;
			case 2:
				IntentActivity(ACTIVITY_HOME,data.getIntExtra("fragment_indext", 1),null);
				break;
			case 3:
				IntentActivity(ACTIVITY_HOME,data.getIntExtra("fragment_indext", 1),null);
				break;
			default:
				break;
			}
		}
	}
	/**NETWORD*********************************************************************************************************************************************/
	public void getHighScoreOfferByType(final int mode) {
		runProgressbar();
		
		HttpUtils client = new HttpUtils();
		RequestParams params = new RequestParams();
		// type is null only for an indext outside 0 to 5, which onClick never sets; in that case
		// no request is sent.
		type = getTypeByIndext(indext);
		if(type == null) {
			T.show(HighScoreListActivity.this, "类型选择失败", Toast.LENGTH_SHORT);
			adapter.notifyDataSetChanged();
		} else {
			Log.e("类别",type+"==============");
			Log.e("indext",indext+"==============");
			switch (mode) {
			case 0:
				//第一次执行  
				list.clear();
				// Mode 0 resets the page to 1 but leaves LoadMore as it is, 0 on the first load,
				// so the first load-more asks for page 2.
				Current_paging = 1;
				params.addBodyParameter("currpage", "1");
				params.addBodyParameter("type", type);
				client.send(HttpRequest.HttpMethod.POST, BiApplication.SERVER + "/Elnorel_abj_server/OfferServlet?action=getHighScoreOffer", params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						stopProgressBar();
						try {
							// The body must be a JSON array of offer objects. A body of the text
							// "null" is not valid JSON, so parsing throws and the catch prints it;
							// the check after the try then reports the failure.
							JSONArray array = new JSONArray(responseInfo.result);
							for (int i = 0; i < array.length(); i++) {
								List<String> list_iamge = new ArrayList<String>();
								JSONObject jsonObject = (JSONObject) array.get(i);
								//循环拿出 报价照片
								String image = jsonObject.getString("image");
								// The image field holds file names separated by semicolons, and
								// each becomes a photo URL on the server; for example
								// "a.jpg;b.jpg" gives SERVER + "/Elnorel_abj_server/photo/a.jpg"
								// and the same path ending in b.jpg.
								String [] spStr = image.split(";");
								for (int j = 0; j < spStr.length; j++) {
									list_iamge.add(BiApplication.SERVER + "/Elnorel_abj_server/photo/"+spStr[j]);
								}								
								// offerid is passed twice, in the first and third positions; type
								// comes from the field, not from the JSON; the true flag and
								// userid come last.
								list.add(new News(jsonObject.getString("offerid"),jsonObject.getString("product"),
										jsonObject.getString("offerid"),jsonObject.getString("describe"),
										jsonObject.getString("price"),type,
										jsonObject.getString("address"),jsonObject.getString("star"),
										jsonObject.getString("username"),jsonObject.getString("date"),
										list_iamge,true,jsonObject.getString("userid")));
							}
							listView.setAdapter(adapter);
							adapter.notifyDataSetChanged();
							stopProgressBar();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs after the try whether or not parsing succeeded, so a "null" body
						// always gets the failure toast; in this first-load mode it also finishes
						// the screen.
						if(responseInfo.result.equals("null")){
							Toast.makeText(HighScoreListActivity.this, "获取列表信息失败", Toast.LENGTH_SHORT).show();
							finish();
							if(adapter!=null){	
								
								adapter.notifyDataSetChanged();
							}
							stopProgressBar();
						}
					}
					@Override
					public void onFailure(HttpException e, String s) {
						Toast.makeText(HighScoreListActivity.this, "获取列表信息联网失败，请稍后重试", Toast.LENGTH_SHORT).show();
						if(adapter!=null){	
							adapter.notifyDataSetChanged();
						}
						stopProgressBar();
					}
				});
				break;
			case 1:
				//下拉重新加载
				list.clear();
				// Notifying right after clearing empties the visible rows while the request is in
				// flight.
				adapter.notifyDataSetChanged();
				Current_paging = 1;
				// Resetting LoadMore to 0 lets load-more work again after an earlier empty page
				// had set it equal to Current_paging.
				LoadMore = 0;
				params.addBodyParameter("currpage", "1");
				params.addBodyParameter("type", type);
				client.send(HttpRequest.HttpMethod.POST, BiApplication.SERVER + "/Elnorel_abj_server/OfferServlet?action=getHighScoreOffer", params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						stopProgressBar();
						try {
							JSONArray array = new JSONArray(responseInfo.result);
							for (int i = 0; i < array.length(); i++) {
								List<String> list_iamge = new ArrayList<String>();
								JSONObject jsonObject = (JSONObject) array.get(i);
								
								String image = jsonObject.getString("image");//拿到字符串
								String [] spStr = image.split(";");
								for (int j = 0; j < spStr.length; j++) {
									list_iamge.add(BiApplication.SERVER + "/Elnorel_abj_server/photo/"+spStr[j]);
								}
								
								list.add(new News(jsonObject.getString("offerid"),
										jsonObject.getString("product"),
										jsonObject.getString("offerid"),jsonObject.getString("describe"),
										jsonObject.getString("price"),type,
										jsonObject.getString("address"),jsonObject.getString("star"),
										jsonObject.getString("username"),jsonObject.getString("date"),
										list_iamge,true,jsonObject.getString("userid")));
							}
							if(adapter!=null){
								adapter.notifyDataSetChanged();
							}
							// stopRefresh ends the pull-down indicator after a parsed response,
							// after a "null" body and after a network failure.
							listView.stopRefresh();
							stopProgressBar();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if(responseInfo.result.equals("null")){
							Toast.makeText(HighScoreListActivity.this, "获取列表信息失败", Toast.LENGTH_SHORT).show();
							if(adapter!=null){
								adapter.notifyDataSetChanged();
							}
							listView.stopRefresh();
							stopProgressBar();
							finish();
						}

					}
					@Override
					public void onFailure(HttpException e, String s) {
						Toast.makeText(HighScoreListActivity.this, "获取列表信息联网失败，请稍后重试", Toast.LENGTH_SHORT).show();
						if(adapter!=null){
							adapter.notifyDataSetChanged();
						}
						listView.stopRefresh();
						stopProgressBar();
					}
				});
				break;
			case 2:
				//上拉加载更多
				params.addBodyParameter("currpage", Current_paging+"");
				params.addBodyParameter("type", type);
				client.send(HttpRequest.HttpMethod.POST, BiApplication.SERVER + "/Elnorel_abj_server/OfferServlet?action=getHighScoreOffer", params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						stopProgressBar();
						try {
							JSONArray array = new JSONArray(responseInfo.result);
							// Rows are collected in a separate list first so that an empty page
							// can be detected before anything is appended.
							List<News> list01 = new ArrayList<News>();
							for (int i = 0; i < array.length(); i++) {
								List<String> list_iamge = new ArrayList<String>();
								JSONObject jsonObject = (JSONObject) array.get(i);
								
								String image = jsonObject.getString("image");
								String [] spStr = image.split(";");
								for (int j = 0; j < spStr.length; j++) {
									list_iamge.add(BiApplication.SERVER + "/Elnorel_abj_server/photo/"+spStr[j]);
								}							
								
								list01.add(new News(jsonObject.getString("offerid"),jsonObject.getString("product"),
										jsonObject.getString("offerid"),jsonObject.getString("describe"),
										jsonObject.getString("price"),type,
										jsonObject.getString("address"),jsonObject.getString("star"),
										jsonObject.getString("username"),jsonObject.getString("date"),
										list_iamge,true,jsonObject.getString("userid")));
							}							
							
							// An empty page marks the end. Setting LoadMore equal to
							// Current_paging makes the next onLoadMore stop at once without a
							// request, until a refresh or a category switch resets both. The early
							// return also skips the "null" check below.
							if(list01.size()==0){
								LoadMore = Current_paging;
								listView.stopLoadMore();
								if(adapter!=null){
									adapter.notifyDataSetChanged();
								}
								return;
							}
							
							for (int i = 0; i < list01.size(); i++) {
								list.add(list01.get(i));
							}
							if(adapter!=null){
								adapter.notifyDataSetChanged();
							}
							listView.stopLoadMore();
							stopProgressBar();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if(responseInfo.result.equals("null")){
							Toast.makeText(HighScoreListActivity.this, "获取列表信息失败", Toast.LENGTH_SHORT).show();
							
							if(adapter!=null){
								adapter.notifyDataSetChanged();
							}
							stopProgressBar();
						}
					}
					@Override
					public void onFailure(HttpException e, String s) {
						Toast.makeText(HighScoreListActivity.this, "获取列表信息联网失败，请稍后重试", Toast.LENGTH_SHORT).show();
						if(adapter!=null){
							adapter.notifyDataSetChanged();
						}
						// The failed page is asked for again by the next load-more.
						Current_paging--;
						// Example: a failed request for page 3 leaves Current_paging at 2 and
						// LoadMore at 1, so the next onLoadMore sets LoadMore to 2 and
						// Current_paging to 3 and sends page 3.
						LoadMore = Current_paging - 1;
						listView.stopLoadMore();
						stopProgressBar();
					}
				});
				break;
			case 3:
				//切换分类显示数据
				list.clear();
				adapter.notifyDataSetChanged();
				Current_paging = 1;
				LoadMore = 0;
				params.addBodyParameter("currpage", "1");
				params.addBodyParameter("type", type);
				client.send(HttpRequest.HttpMethod.POST, BiApplication.SERVER + "/Elnorel_abj_server/OfferServlet?action=getHighScoreOffer", params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						stopProgressBar();
						try {
							JSONArray array = new JSONArray(responseInfo.result);
							for (int i = 0; i < array.length(); i++) {
								List<String> list_iamge = new ArrayList<String>();
								JSONObject jsonObject = (JSONObject) array.get(i);
								//循环拿出 报价照片

								String image = jsonObject.getString("image");
								String [] spStr = image.split(";");
								for (int j = 0; j < spStr.length; j++) {
									list_iamge.add(BiApplication.SERVER + "/Elnorel_abj_server/photo/"+spStr[j]);
								}		
								
								list.add(new News(jsonObject.getString("offerid"),jsonObject.getString("product"),
										jsonObject.getString("offerid"),jsonObject.getString("describe"),
										jsonObject.getString("price"),type,
										jsonObject.getString("address"),jsonObject.getString("star"),
										jsonObject.getString("username"),jsonObject.getString("date"),
										list_iamge,true,jsonObject.getString("userid")));
							}
							adapter.notifyDataSetChanged();
							stopProgressBar();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if(responseInfo.result.equals("null")){
							Toast.makeText(HighScoreListActivity.this, "获取列表信息失败", Toast.LENGTH_SHORT).show();
							if(adapter!=null){
								adapter.notifyDataSetChanged();
							}
							stopProgressBar();
						}
					}
					@Override
					public void onFailure(HttpException e, String s) {
						Toast.makeText(HighScoreListActivity.this, "获取列表信息联网失败，请稍后重试", Toast.LENGTH_SHORT).show();
						if(adapter!=null){
							adapter.notifyDataSetChanged();
						}
						stopProgressBar();
					}
				});
				break;
			default:
				break;
			}
		}
	}
	/**获取分类字符串***********************************************************************************************************************/
	public String getTypeByIndext(int indext) {
		// Maps the category index to the type string sent to the server, in the order of the id
		// array in onCreate; any other index gives null.
		return indext == 0 ? "eat": 
			indext == 1 ? "wear" : 
				indext == 2 ? "move" : 
					indext == 3 ? "medical" : 
						indext == 4 ? "education" : 
							indext == 5 ? "daily" : null;
	}
	
	/****刷新与加载更多***********************************************************************************************************************/
	@Override
	public void onRefresh() {
		
		// Mode 1 also resets this, so paging restarts at page 1 either way.
		Current_paging = 1;
		getHighScoreOfferByType(1);
	}
	/**
	 * Page last requested: set to 1 by every reload, advanced by onLoadMore and stepped back when
	 * a load-more fails.
	 */
	private int Current_paging = 1;
	/**
	 * Page at which load-more last started; it equals Current_paging only after an empty page,
	 * which is how onLoadMore knows there is nothing more.
	 */
	int LoadMore = 0;
	@Override
	public void onLoadMore() {
		// Example from a fresh load: Current_paging 1 and LoadMore 0, so the first call sets
		// LoadMore to 1 and Current_paging to 2 and asks for page 2. If page 2 is empty, the
		// callback sets LoadMore to 2, and the next call only stops the footer.
		if(LoadMore == Current_paging){
			listView.stopLoadMore();
		}else{
			LoadMore = Current_paging;
			Current_paging++;
			getHighScoreOfferByType(2);
		}
		
	}
		/*****用户登录PopupWindow*******************************************************************************************************/
		
		private RelativeLayout ll_popup_userlogin;
		private RelativeLayout parent_userlogin;
		private PopupWindow pop_userlogin = null;
		private RelativeLayout parent;
		private View parentView;
		private View parentView_userlogin;
		TextView pop_userlogin_no,pop_userlogin_yes;
		
		private void SetPopupWindowUserInFoLogin(){
			// A fresh, unattached copy of this screen's layout is inflated only to serve as the
			// anchor view passed to showAtLocation.
			parentView_userlogin = getLayoutInflater().inflate(R.layout.highscorelist_activity, null);
			//登录页面
			View viewC_userlogin = getLayoutInflater().inflate(R.layout.userlogininfo_dialog, null);
			pop_userlogin = new PopupWindow(this);
			ll_popup_userlogin = (RelativeLayout) viewC_userlogin.findViewById(R.id.ll_popup01_userlogin);
			pop_userlogin.setWidth(LayoutParams.MATCH_PARENT);
			pop_userlogin.setHeight(LayoutParams.MATCH_PARENT);
			// With a background set, and with focusable and outside-touchable on, a touch outside
			// the content or the back key dismisses the popup.
			pop_userlogin.setBackgroundDrawable(new BitmapDrawable());
			pop_userlogin.setFocusable(true);
			pop_userlogin.setOutsideTouchable(true);
			pop_userlogin.setContentView(viewC_userlogin);
			parent_userlogin = (RelativeLayout) viewC_userlogin.findViewById(R.id.parent01_userlogin);
			pop_userlogin_no = (TextView) viewC_userlogin.findViewById(R.id.no);
			pop_userlogin_yes = (TextView) viewC_userlogin.findViewById(R.id.yes);
			// The background, "no" and "yes" views all report to onClick, which closes the popup
			// in each case.
			parent_userlogin.setOnClickListener(this);
			pop_userlogin_no.setOnClickListener(this);
			pop_userlogin_yes.setOnClickListener(this);
		}
		
		/**
		 * Returns true when SPUtils reports a stored login. Otherwise it slides in the prompt,
		 * shows the popup centred vertically and returns false, so callers must check the result
		 * before going on.
		 */
		public Boolean UserLoginInfo(){
			Boolean flag = false;
			if(SPUtils.getUserLoginInfo()){
				flag = true;
			}else{
				//未登录时弹出登录提示
				ll_popup_userlogin.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));
				pop_userlogin.showAtLocation(parentView_userlogin, Gravity.CENTER_VERTICAL, 0, 0);
			}
			return flag;
		}
		/**分享部分*************************************************************************************************************************/
		News news_h = new News();
		/**
		 * news_h, just above, holds the row last chosen for sharing and starts as an empty News; a
		 * cancelled or failed share only closes the inherited share popup and clears its
		 * animation.
		 */
		public void onCancel(Platform arg0, int arg1) {
			MoreShow.dismiss();
			ll_popup.clearAnimation();
		}
		/**
		 * 成功后分享的操作
		 */
		@Override
		public void onComplete(Platform arg0, int arg1,
				HashMap<String, Object> arg2) {
			// Visitors get a prompt to log in and the login screen instead of a share record.
			// Other users have the share reported through RequestMethod.ShareQuqte with the
			// offer's id, their user id and the inherited share_pingtai. Both branches close the
			// popup.
			if(SPUtils.GetUserClass().equals("visitor")){
				T.showLong(HighScoreListActivity.this, "登陆后分享报价信息可获取积分哦！快来登陆吧");
				Intent it = new Intent(HighScoreListActivity.this, LoginActivity.class);
				startActivityForResult(it, 0);
				
				MoreShow.dismiss();
				ll_popup.clearAnimation();
			}else{
				RequestMethod.ShareQuqte(
						news_h.getBj_id(),
						SPUtils.GetUserID(),share_pingtai,HighScoreListActivity.this);	
				MoreShow.dismiss();
				ll_popup.clearAnimation();
			}
		}

		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			MoreShow.dismiss();
			ll_popup.clearAnimation();
		}
		/*******************************************************************************************************************************/
		TextView jubao;
		TextView quxiao;
		
		@Override
		public void gengduo_share_pop_show(News news) {
			// The News is kept in news_h so that onComplete can later report which offer was
			// shared.
			news_h = news;
			setMoreShowNews(news_h);
			//填充要弹出的view 从一个XML 文件中
			parentView = getLayoutInflater().inflate(R.layout.highscorelist_activity, null);
			MoreShow_show(parentView,"");
		}
		}
