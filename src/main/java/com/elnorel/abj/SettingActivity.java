/*
 * Shows the settings screen: the avatar and name from SPUtils preferences, rows that open other
 * activities, cache clearing, an update check and a logout confirmation popup. onCreate builds the
 * views and the popup, sends every clickable to the single onClick switch, fills the profile, and
 * starts a background request for the server version code that versionUpdate later hands to
 * VersionManager. initdata runs again on every onStart and after a result with code 0, so profile
 * edits show on return. Logging out clears preferences and finishes with result 6; leaving by back
 * finishes with result 1.
 */
package com.elnorel.abj;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnorel.abj.custem.CircleImageView;
import com.elnorel.abj.util.MethodsUtil;
import com.elnorel.abj.util.SPUtils;
import com.elnorel.abj.util.T;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class SettingActivity extends BaseActivity implements OnClickListener {
	private CircleImageView head;
	private  TextView tv_name,tv_title;
	private RelativeLayout parent_userlogin,ll_popup_userEixt;
	private View parentView_userlogin;
	/**
	 * Built once in SetPopupWindowUserInFoLogin and reused for every show and dismiss.
	 */
	private PopupWindow pop_userlogin = null;
	private Button btn_exit;
	private FrameLayout frame_about,frame_clear_cache,frame_argeement,
	frame_feedback,frame_friend,frame_update;
	private TextView tv_abjnumber,tv_editor,tv_invitation,pop_userlogin_no,pop_userlogin_yes;
	/**
	 * Replaced with a new Intent on every click; only the branches that use it fill it.
	 */
	Intent it;
	String changge_name;//修改昵称返回的参数
	/**
	 * 版本号
	 */
	private String abjVersionCode;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// initview must come before initlistener, because the listeners go onto views and popup
		// widgets that initview looks up.
		initview();
		initlistener();
		initdata();
		// The fetch is asynchronous, so abjVersionCode stays unset until the server replies.
		getVersionCode();
	}

	private void initdata() {
		tv_name.setText(SPUtils.GetUserName());
		// When the key is absent, the default "personal_center_defaule_head" matches none of the
		// branches below.
		String head_url = (String)SPUtils.get("head", "personal_center_defaule_head");
		if (head_url.equals("默认")) {
			head.setImageResource(R.drawable.personal_center_defaule_head);
		} else {
			// indexOf matches the scheme anywhere in the string, not only at its start.
			if (head_url.indexOf("http://") != -1 || head_url.indexOf("https://") != -1) {                   
				ImageLoader.getInstance().displayImage( head_url, head);
				System.out.println("包含该字符串");
			}else if (head_url.equals(("head" + SPUtils.GetUserID() + ".jpg"))) {
                ImageLoader.getInstance().displayImage( BiApplication.SERVER + "/Elnorel_abj_server/photo/"+ head_url, head);
			}
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Refreshes name and avatar each time the screen becomes visible, picking up values saved
		// while another activity was on top.
		initdata();
	}

	private void initview() {
		head=(CircleImageView)findViewById(R.id.setting_cirimg_head);
		tv_name=(TextView)findViewById(R.id.setting_tv_name);
		frame_about=(FrameLayout)findViewById(R.id.setting_frame_about);
		frame_clear_cache=(FrameLayout)findViewById(R.id.setting_frame_clear_cache);
		frame_feedback=(FrameLayout)findViewById(R.id.setting_frame_feedback);
		frame_friend=(FrameLayout)findViewById(R.id.setting_frame_friend);
		frame_update=(FrameLayout)findViewById(R.id.setting_frame_update);
		frame_argeement=(FrameLayout)findViewById(R.id.setting_frame_argeement);
		tv_abjnumber=(TextView)findViewById(R.id.setting_tv_abjnumber);
		tv_editor=(TextView) findViewById(R.id.setting_tv_editor);
		tv_invitation=(TextView) findViewById(R.id.setting_tv_invitation);
		btn_exit=(Button)findViewById(R.id.btn_exit);
		// Builds the logout popup here so its yes and no views exist before initlistener attaches
		// listeners to them.
		SetPopupWindowUserInFoLogin();
	}

	private void initlistener() {
		frame_about.setOnClickListener(this);
		frame_clear_cache.setOnClickListener(this);
		frame_feedback.setOnClickListener(this);
		frame_friend.setOnClickListener(this);
		frame_update.setOnClickListener(this);
		frame_argeement.setOnClickListener(this);
		tv_editor.setOnClickListener(this);
		tv_invitation.setOnClickListener(this);
		head.setOnClickListener(this);
		btn_exit.setOnClickListener(this);
		// Clicks on the popup's root container reach onClick but match no case there.
		parent_userlogin.setOnClickListener(this);
		pop_userlogin_no.setOnClickListener(this);
		pop_userlogin_yes.setOnClickListener(this);
	}
	/**
	 * 退出
	 */
	private void SetPopupWindowUserInFoLogin() {
		// Inflated only to serve as the anchor view for showAtLocation; it is not added to this
		// activity's screen.
		parentView_userlogin = getLayoutInflater().inflate(R.layout.home_activity, null);
		View view_User = getLayoutInflater().inflate(R.layout.userlogininfo_dialog, null);
		pop_userlogin = new PopupWindow(SettingActivity.this);
		tv_title=(TextView)view_User.findViewById(R.id.userlogin_dialog_textview);
		tv_title.setText("您是否要安全退出？");
		ll_popup_userEixt = (RelativeLayout)view_User.findViewById(R.id.ll_popup01_userlogin);
		pop_userlogin.setWidth(LayoutParams.MATCH_PARENT);
		pop_userlogin.setHeight(LayoutParams.MATCH_PARENT);
		// A non-null background, together with focusable and outside-touchable, lets an outside
		// touch or the back key close the popup.
		pop_userlogin.setBackgroundDrawable(new BitmapDrawable());
		pop_userlogin.setFocusable(true);
		pop_userlogin.setOutsideTouchable(true);
		pop_userlogin.setContentView(view_User);
		parent_userlogin=(RelativeLayout)view_User.findViewById(R.id.parent01_userlogin);
		pop_userlogin_no=(TextView)view_User.findViewById(R.id.no);
		pop_userlogin_yes=(TextView)view_User.findViewById(R.id.yes);
	}

	@Override
	public void onClick(View v) {
		it=new Intent();
		switch (v.getId()) {
		case R.id.setting_tv_editor://编辑信息
			it.setClass(SettingActivity.this, EditorActivity.class);
			// Every child started for a result uses request code 1, so onActivityResult tells them
			// apart by resultCode instead.
			startActivityForResult(it,1);
			break;
		case R.id.setting_tv_invitation://邀请码
			it.setClass(SettingActivity.this, InvitationActivity.class);
			startActivityForResult(it,1);
			break;
		case R.id.setting_frame_feedback://用户反馈
			it.setClass(SettingActivity.this, FeedbackActivity.class);
			startActivityForResult(it,1);
			break;
		case R.id.setting_frame_friend://我的好友
			it.setClass(SettingActivity.this, MyFriendActivity.class);
			startActivityForResult(it,1);
			break;
		case R.id.setting_frame_about://关于我们
			Intent intent=new Intent(SettingActivity.this, AboutMeActivity.class);
			startActivity(intent);
			break;
		case R.id.setting_frame_argeement://用户协议
			it.setClass(SettingActivity.this, WebActivity.class);
			it.putExtra("title", "用户协议");
			startActivity(it);
			break;
		case R.id.setting_frame_update://版本更新
			// Empties the "update" folder on external storage, the same folder name versionUpdate
			// gives as the download path, before checking again.
			MethodsUtil.delete(new File(Environment.getExternalStorageDirectory() + "/" +"update"));//删除更新内容
			versionUpdate();
			break;
		case R.id.setting_frame_clear_cache://清除缓存
			// Clears the app's file folder, the "abj1" folder and both image-loader caches, then
			// confirms with a toast.
			File file = new File(MethodsUtil.path);
			MethodsUtil.delete(file);
			MethodsUtil.delete(new File(Environment.getExternalStorageDirectory() + "/" +"abj1"));
			ImageLoader.getInstance().clearDiscCache();
			ImageLoader.getInstance().clearMemoryCache();
			T.showShort(SettingActivity.this, "清除缓存成功");
			break;
		case R.id.btn_exit://退出
			// Animates the inner panel in before the full-screen popup is shown.
			ll_popup_userEixt.startAnimation(AnimationUtils.loadAnimation(SettingActivity.this,R.anim.activity_translate_in));
			pop_userlogin.showAtLocation(parentView_userlogin, Gravity.CENTER_VERTICAL, 0, 0);
			break;
		case R.id.yes:
			pop_userlogin.dismiss();
			ll_popup_userEixt.clearAnimation();	
			//清空保存的用户信息
			SPUtils.clear(SettingActivity.this);
			// The flag is written again after clear so that WelcomeActivity, which reads
			// getIsFirst, goes straight home instead of showing the guide.
			SPUtils.putIsFirst(false);
			// Result 6 marks a logout, distinct from the 1 used when leaving by back.
			setResult(6);
			finish();
			break;
		case R.id.no:
			pop_userlogin.dismiss();
			ll_popup_userEixt.clearAnimation();	
			break;
		}
	}
	/**
	 * 版本更新
	 */
	private void versionUpdate() {
		// Gives the manager the APK URL, a file name, the "update" folder and the last fetched
		// version code. The listener shows a toast for each stage, and the download starts only
		// when hasNewVersion reports true.
		final VersionManager.AppVersion version = new VersionManager.AppVersion();
		version.setApkUrl(BiApplication.SERVER + "/Elnorel_abj_server/apk/AiBiJia.apk");
		version.setFileName("爱比价");
		version.setFilePath("update");
		version.setVersionCode(abjVersionCode);
		final VersionManager manager = VersionManager.getInstance(SettingActivity.this, version);
		manager.setOnUpdateListener(new VersionManager.OnUpdateListener() {

			@Override
			public void onSuccess() {
				Toast.makeText(SettingActivity.this, "下载成功等待安装", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onError(String msg) {
				Toast.makeText(SettingActivity.this, "更新失败"
						+ msg, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onDownloading() {
				Toast.makeText(SettingActivity.this, "正在下载...", Toast.LENGTH_LONG).show();
			}

			@Override
			public void hasNewVersion(boolean has) {
				if (has) {
					Toast.makeText(SettingActivity.this, "正在升级新版本，请稍后...", Toast.LENGTH_LONG).show();
					manager.downLoad();
				}
			}
		});
		// Only starts the check; downloading is triggered from the hasNewVersion callback.
		manager.checkUpdateInfo();
	}

	/**
	 * 获取最新的VersionCode
	 */
	private void getVersionCode() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpUtils httpUtils = new HttpUtils();
				RequestParams params = new RequestParams();
				// The reply is parsed as JSON into AppVersion, and only its version code is kept.
				// On failure abjVersionCode keeps its previous value.
				httpUtils.send(HttpRequest.HttpMethod.GET, BiApplication.SERVER + "/Elnorel_abj_server/SelectCount?action=version", new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						VersionManager.AppVersion serverVersion = gson.fromJson(responseInfo.result, VersionManager.AppVersion.class);
						abjVersionCode = serverVersion.getVersionCode();
					}
					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
			}
		}).start();
	}

	/**
	 * 接收修改后的数据及个人信息
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 0 equals Activity.RESULT_CANCELED, so this branch also runs when a child closes
		// without setting a result, and it still refreshes the profile.
		switch (resultCode) {
		case 0://个人信息编辑页面
			initdata();
			if (data!=null) {
				Bundle bundle = data.getExtras();
				changge_name=bundle.getString("changge_name");
				// The returned name is shown through handler message 1 and replaces the stored
				// name that initdata has just set.
				handler.sendEmptyMessage(1);
			}
			break;
		}
	}
	/**
	 * Created on the main thread, so handleMessage updates tv_name on the UI thread.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				tv_name.setText(changge_name);
				break;
			}
		}
	};
	@Override
	public void back(View view) {
		// Result 1 tells the caller the screen was left normally.
		setResult(1);
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event) {
		// The back key finishes with result 1, and the event is still passed to super afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(1);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
