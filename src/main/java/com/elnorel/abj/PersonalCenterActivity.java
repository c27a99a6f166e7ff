/*
 * Shows the signed-in user's personal center. Cached profile values from SPUtils are put on screen
 * at once. A POST to the server then refreshes them, writes them back to SPUtils and redraws the
 * same views. A ViewPager holding two fragments is switched by two buttons, and the pager adapter
 * keeps the buttons' selected state in step with the visible page. Results from started activities
 * either reload the profile, change the page, or finish this screen with a result code for
 * HomeActivity.
 */
package com.elnorel.abj;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnorel.abj.custem.CircleImageView;
import com.elnorel.abj.fragment.MyevaFragment;
import com.elnorel.abj.fragment.MynewFragment;
import com.elnorel.abj.util.SPUtils;
import com.elnorel.abj.util.T;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener {
	private Button but_myevaluate, but_mynews;
	private CircleImageView cirimg_head;
	private LinearLayout img_setting;
	private TextView tv_baojia, tv_name, tv_zongdefen, tv_zongjifen;
	private ViewPager viewpager;
	private int currenttab = 0;
	/**
	 * Page order matters: onClick and onActivityResult address pages by index 0 and 1, and
	 * MyAdapter serves pages straight from this list.
	 */
	List<Fragment> list = new ArrayList<Fragment>();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_center);
		initView();
		initListener();
		// initUserdata runs last because it writes into the views found by initView.
		initUserdata();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Fills the views from cached preferences so values show before the network answers, then
	 * starts the refresh, so every call also sends a request.
	 */
	private void initUserdata() {
		tv_baojia.setText(SPUtils.get("offernum", "0") + "");
		tv_name.setText(SPUtils.GetUserName());
		tv_zongdefen.setText(SPUtils.get("star", "0") + "");
		tv_zongjifen.setText(SPUtils.get("point", "0") + "");
		// The head value has three forms. The fixed placeholder text shows the bundled default
		// drawable. A value containing an http or https scheme is loaded as-is. A bare file name
		// is loaded from the server photo folder only if it equals "head" + user id + ".jpg" (user
		// 42 needs "head42.jpg"). Any other value leaves the image view unchanged.
		String head_url = (String) SPUtils.get("head", "personal_center_defaule_head");
		if (head_url.equals("默认")) {
			cirimg_head.setImageResource(R.drawable.personal_center_defaule_head);
		} else if (head_url.indexOf("http://") != -1 || head_url.indexOf("https://") != -1) {
			ImageLoader.getInstance().displayImage(head_url, cirimg_head);
			System.out.println("包含该字符串");
		} else {
			if (head_url.equals("head" + SPUtils.GetUserID() + ".jpg")) {
				ImageLoader.getInstance().displayImage(BiApplication.SERVER + "/Elnorel_abj_server/photo/" + head_url, cirimg_head);
			}
		}
		GetUserInformation();
	}

	/**
	 * Posts the user id to the refreshUserInfo action and handles the reply in the callback. The
	 * progress bar started here is stopped in both the success and failure paths.
	 */
	private void GetUserInformation() {
		runProgressbar();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", SPUtils.GetUserID());
		httpUtils.send(HttpRequest.HttpMethod.POST, BiApplication.SERVER + "/Elnorel_abj_server/UserServlet?action=refreshUserInfo", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				stopProgressBar();
				Log.e("获取信息", responseInfo.result);
				// The server reports a missing user with the literal text "null", not an empty
				// body.
				if (!responseInfo.result.equals("null")) {// 若请求成功
					try {
						JSONObject jsonObject = new JSONObject(responseInfo.result);
						String offernum = jsonObject.getString("offer_number");
						String starnum = jsonObject.getString("star");
						String point = jsonObject.getString("point");// 积分
						// Each field that arrives as the text "null" is stored as "0", so later
						// reads of offernum, point and star show a number.
						if (offernum.equals("null")) {
							SPUtils.put("offernum", "0");
						} else {
							SPUtils.put("offernum", offernum);
						}
						if (point.equals("null")) {
							SPUtils.put("point", "0");
						} else {
							SPUtils.put("point", point);
						}
						if (starnum.equals("null")) {
							SPUtils.put("star", "0");
						} else {
							SPUtils.put("star", starnum);
						}
						// getString throws JSONException if a key is absent. That lands in the
						// catch below, possibly after earlier fields were already saved.
						SPUtils.PutUserName(jsonObject.getString("username") + "");

						// Views are refreshed from the just-saved preferences rather than from the
						// JSON, so the screen matches what the next launch reads from cache.
						tv_baojia.setText(SPUtils.get("offernum", "0") + "");

						tv_name.setText(SPUtils.GetUserName());

						tv_zongdefen.setText(SPUtils.get("star", "0") + "");

						tv_zongjifen.setText(SPUtils.get("point", "0") + "");

						// Same head selection as in initUserdata; this response does not change
						// the stored head value.
						String head_url = (String) SPUtils.get("head", "personal_center_defaule_head");
						if (head_url.equals("默认")) {
							cirimg_head.setImageResource(R.drawable.personal_center_defaule_head);
						} else if (head_url.indexOf("http://") != -1 || head_url.indexOf("https://") != -1) {
							ImageLoader.getInstance().displayImage(head_url, cirimg_head);
							System.out.println("包含该字符串");
						} else {
							if (head_url.equals("head" + SPUtils.GetUserID() + ".jpg")) {
								ImageLoader.getInstance().displayImage(BiApplication.SERVER + "/Elnorel_abj_server/photo/" + head_url, cirimg_head);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						T.showShort(PersonalCenterActivity.this, "获取个人信息失败");
					}
				} else if (responseInfo.result.equals("null")) {
					T.showShort(PersonalCenterActivity.this, "获取个人信息失败");
				}
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				T.showShort(PersonalCenterActivity.this, "获取个人信息网络请求失败");
				stopProgressBar();
			}
		});
	}

	private void initListener() {
		but_myevaluate.setOnClickListener(this);
		but_mynews.setOnClickListener(this);
		cirimg_head.setOnClickListener(this);
		img_setting.setOnClickListener(this);
	}

	private void initView() {
		but_myevaluate = (Button) findViewById(R.id.personal_center_but_myevaluate);
		but_mynews = (Button) findViewById(R.id.personal_center_but_mynews);
		cirimg_head = (CircleImageView) findViewById(R.id.personal_center_cirimg_head);
		tv_baojia = (TextView) findViewById(R.id.personal_center_tv_baojia);
		tv_name = (TextView) findViewById(R.id.personal_center_tv_name);
		tv_zongdefen = (TextView) findViewById(R.id.personal_center_tv_zongdefen);
		tv_zongjifen = (TextView) findViewById(R.id.personal_center_tv_zongjifen);
		viewpager = (ViewPager) findViewById(R.id.personal_center_viewpager);
		img_setting = (LinearLayout) findViewById(R.id.personal_center_img_setting);
		Fragment mynewFragment = new MynewFragment();
		Fragment myevaFragment = new MyevaFragment();
		list.add(mynewFragment);
		list.add(myevaFragment);
		// The adapter is set only after both fragments are in the list, because getCount reads the
		// list size.
		viewpager.setAdapter(new MyAdapter(getSupportFragmentManager()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.personal_center_img_setting:
				Intent it2 = new Intent(this, SettingActivity.class);
				// Request code 0 is not one of the codes checked first in onActivityResult, so the
				// settings result is handled by its resultCode switch.
				startActivityForResult(it2, 0);
				break;
			case R.id.personal_center_but_mynews:
				viewpager.setCurrentItem(0, true);
				break;
			case R.id.personal_center_but_myevaluate:
				viewpager.setCurrentItem(1, true);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("requestCode", requestCode + "");
		Log.e("resultCode", resultCode + "");
		Log.e("data", data + "");
		// Request codes carrying a fragment index in the upper bits come from the pager's fragments
		if (requestCode == 65537 && data == null) {
			initUserdata();
		} else if (requestCode == 131073) {
			viewpager.setCurrentItem(1, true);//设置显示为第二个页面
		} else {
			// Result 0, which Android uses for a cancelled activity, finishes with result 1 and a
			// fragment_indext extra of 1. Result 1 reloads the profile, 3 and 6 are passed on to
			// HomeActivity unchanged, and any other code does nothing.
			switch (resultCode) {
				case 0: {
					Intent intent = new Intent(PersonalCenterActivity.this, HomeActivity.class);
					intent.putExtra("fragment_indext", 1);
					setResult(1, intent);
					finish();
				}
				break;
				case 1:
					initUserdata();
					break;
				case 3:
					Intent it = new Intent(this, HomeActivity.class);
					setResult(3, it);
					finish();
					break;
				case 6:
					Intent it6 = new Intent(this, HomeActivity.class);
					setResult(6, it6);
					finish();
					break;
			}
		}
	}

	/**
	 * getItem returns the same instances held in the outer list each time rather than creating new
	 * fragments.
	 */
	public class MyAdapter extends FragmentStatePagerAdapter {
		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		/**
		 * Runs after every pager transaction, so it reacts to swipes as well as button clicks. It
		 * selects the button for the current page, and only pages 0 and 1 are handled.
		 */
		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
			switch (viewpager.getCurrentItem()) {
				case 0:
					but_mynews.setSelected(true);
					but_myevaluate.setSelected(false);
					break;
				case 1:
					but_mynews.setSelected(false);
					but_myevaluate.setSelected(true);
					break;
			}
		}
	}
}
