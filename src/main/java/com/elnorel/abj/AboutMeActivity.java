/*
 * Fills an about screen with the installed version name, a link that opens a web page, a link to
 * the reader screen and a registered-user count from the server. The count is fetched with xUtils
 * from a background thread. The success callback parses a JSON array into the shared about field
 * and then posts message 1. The handler reads about and writes its number on the main thread, so
 * about must be set before each message is sent, as the callback does.
 */
package com.elnorel.abj;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnorel.abj.model.About;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutMeActivity extends Activity implements View.OnClickListener {

	private TextView tv_app_version;
	private String  appVersion;
	private LinearLayout ll_guanfang_web;
	private LinearLayout web_img_icon;
	private TextView tv_register_people,tv_about_abj;
	private About about;

	/**
	 * Created while the activity is constructed on the main thread, so its messages run there and
	 * may touch views. Only what 1 is acted on.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 1:
					tv_register_people.setText(about.getNumber());
					break;

				default:
					break;
			}

		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_me);
		//官方网址
		ll_guanfang_web = (LinearLayout) findViewById(R.id.ll_guanfang_web);
		//关于
		tv_about_abj = (TextView) findViewById(R.id.tv_about_abj);
		//版本号
		tv_app_version = (TextView) findViewById(R.id.tv_app_version);
		//注册人数
		tv_register_people = (TextView) findViewById(R.id.tv_register_people);
		//返回
		web_img_icon = (LinearLayout) findViewById(R.id.web_img_icon);

		web_img_icon.setOnClickListener(this);
		ll_guanfang_web.setOnClickListener(this);
		tv_about_abj.setOnClickListener(this);



		// If the lookup fails, appVersion stays null and the version view shows no text.
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			appVersion = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The count starts loading only after the views are found, because the handler later
		// writes to tv_register_people.
		tv_app_version.setText(appVersion);
		//注册人数
		getRrgisterPeoPle();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			//返回
			case R.id.web_img_icon:
					finish();
				break;
			//官方网址
			case R.id.ll_guanfang_web:
				Uri uri = Uri.parse("http://www.company-site.example/");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				break;
			//关于
			case R.id.tv_about_abj:
				Intent it = new Intent();
				it.setClass(AboutMeActivity.this, AboutMeReaderActivity.class);
				startActivity(it);
				break;
			default:
				break;
		}
	}
	//注册人数
	private void getRrgisterPeoPle() {

		new Thread(new Runnable() {
			@Override
			public void run() {

				HttpUtils httpUtils1 = new HttpUtils();
				RequestParams params1 = new RequestParams();
				// Sent as a GET with no parameters. A failure is ignored, so the count view keeps
				// its layout text.
				httpUtils1.send(HttpRequest.HttpMethod.GET,
						BiApplication.SERVER + "/Elnorel_abj_server/SelectCount?action=count",
						new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String message) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							// Expects an array of objects with a "number" field. Every element
							// overwrites the same About and sends message 1 once. With
							// [{"number":"5"},{"number":"7"}] the view ends at "7". An empty array
							// sends no message, and a body that isn't an array is only logged.
							JSONArray jsonArray = new JSONArray(responseInfo.result);
							about = new About();
							for(int i = 0;i < jsonArray.length();i++){
								try {
									JSONObject obj = (JSONObject) jsonArray.get(i);
									about.setNumber(obj.getString("number"));

								} catch (JSONException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
								// Sent even when this element failed to parse, so the view then
								// shows the previous element's number, or nothing for the first.
								handler.sendEmptyMessage(1);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

			}
		}).start();
	}
}
