/*
 * Base activity that gives subclasses a loading dialog, created once, and a shared share/report
 * popup. Subclasses call setMoreShowNews and then MoreShow_show; the popup is built on its first
 * show. Its buttons come back through onClick, which stores the chosen platform key in
 * share_pingtai and calls Share_newcontent. The platform callbacks onComplete, onCancel and
 * onError close the popup, and onComplete either prompts login or reports the share to the server.
 * Subclasses that override onClick must call super.onClick so the popup buttons keep working.
 */
package com.elnorel.abj;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.elnorel.abj.custem.Mprogress;
import com.elnorel.abj.model.News;
import com.elnorel.abj.util.MethodsUtil;
import com.elnorel.abj.util.RequestMethod;
import com.elnorel.abj.util.SPUtils;
import com.elnorel.abj.util.T;

import java.util.HashMap;

/**
 * Activity 基类：进度框，以及分享/举报弹窗（与 BaseFragment 相同）。弹窗在第一次显示时创建。
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener,
		PlatformActionListener {
	private static final String INVITE_URL = "http://www.wandoujia.com/apps/com.elnorel.abj";
	private static final String SHARE_URL = "http://www.share-server.example:8083/app_server/jsp/share.html";

	/**
	 * Null until the first MoreShow_show call builds it through InItMoreShow.
	 */
	protected PopupWindow MoreShow;
	protected RelativeLayout ll_popup;
	/**
	 * Platform key set by onClick just before Share_newcontent runs: "qq", "weixin", "pyq" or
	 * "sina". It is also sent to the server when a quote share completes.
	 */
	protected String share_pingtai = null;
	private View moreShowView;
	private News news;
	/**
	 * Caller tag given to MoreShow_show; "InvitationActivity" makes the popup share the app
	 * invitation instead of a quote.
	 */
	private String from = "";
	private Dialog dialog;

	/**
	 * Builds the dialog on the first call and reuses it afterwards. Touching outside does not
	 * cancel it, so it stays up until stopProgressBar dismisses it.
	 */
	public void runProgressbar() {
		if (dialog == null) {
			dialog = new Dialog(this, R.style.loading_dialog);
			dialog.setContentView(new Mprogress(this));
			dialog.setCanceledOnTouchOutside(false);
		}
		dialog.show();
	}

	// 停止进度条
	public void stopProgressBar() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Runs once, from the first MoreShow_show. It initialises the share SDK and inflates the
	 * full-screen popup, and every button in it is routed to onClick.
	 */
	private void InItMoreShow() {
		ShareSDK.initSDK(this);
		moreShowView = getLayoutInflater().inflate(R.layout.paritydetails_dialog, null);
		MoreShow = new PopupWindow(this);
		ll_popup = (RelativeLayout) moreShowView.findViewById(R.id.ll_popup01);
		MoreShow.setWidth(LayoutParams.MATCH_PARENT);
		MoreShow.setHeight(LayoutParams.MATCH_PARENT);
		// PopupWindow needs a background drawable before outside touches and the back key will
		// dismiss it.
		MoreShow.setBackgroundDrawable(new BitmapDrawable());
		MoreShow.setFocusable(true);
		MoreShow.setOutsideTouchable(true);
		MoreShow.setContentView(moreShowView);

		moreShowView.findViewById(R.id.parent01).setOnClickListener(this);
		moreShowView.findViewById(R.id.quxiao).setOnClickListener(this);
		moreShowView.findViewById(R.id.jubao).setOnClickListener(this);
		moreShowView.findViewById(R.id.image_QQshare).setOnClickListener(this);
		moreShowView.findViewById(R.id.image_wbshare).setOnClickListener(this);
		moreShowView.findViewById(R.id.image_pengyouquanshare).setOnClickListener(this);
		moreShowView.findViewById(R.id.image_wxshare).setOnClickListener(this);
	}

	public void setMoreShowNews(News news) {
		this.news = news;
	}

	/**
	 * from 为 "InvitationActivity" 时分享应用邀请（没有报价，不能举报），其余分享 setMoreShowNews 设置的报价。
	 */
	public void MoreShow_show(View parentView, String from) {
		if (MoreShow == null) {
			InItMoreShow();
		}
		this.from = from;
		// Invitation mode changes the heading and hides the paritydetails_dialog_linearlayout
		// section; any other tag restores both, because the popup view is reused.
		boolean invite = "InvitationActivity".equals(from);
		((TextView) moreShowView.findViewById(R.id.paritydetails_dialog_textview))
				.setText(invite ? "邀请好友" : "分享到");
		moreShowView.findViewById(R.id.paritydetails_dialog_linearlayout)
				.setVisibility(invite ? View.GONE : View.VISIBLE);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));
		MoreShow.showAtLocation(parentView, Gravity.CENTER_VERTICAL, 0, 0);
	}

	private void Share_newcontent() {
		// Both WeChat keys need the WeChat app, checked with MethodsUtil.isWeixinAvilible. When it
		// is missing a toast is shown and the popup stays open.
		if ((share_pingtai.equals("pyq") || share_pingtai.equals("weixin"))
				&& !MethodsUtil.isWeixinAvilible(this)) {
			T.showShort(this, "您未安装微信，无法进行分享");
			return;
		}
		Platform.ShareParams sp = new Platform.ShareParams();
		String url;
		// An invitation shares fixed text and the download link. Otherwise the text is built from
		// the quote given to setMoreShowNews, and the first picture is attached only when the
		// picture list is not empty.
		if ("InvitationActivity".equals(from)) {
			url = INVITE_URL;
			sp.setTitle("邀请你一起来比价");
			sp.setText("我在用这个比价软件，看看大家的报价，也来报个价吧！下载地址：" + url);
		} else {
			url = SHARE_URL;
			sp.setTitle("名称:" + news.getCommdity_name());
			sp.setText("描述:" + news.getDiscrption() + " 价格:" + news.getPrice()
					+ " 地址:" + news.getLocation() + " 时间:" + news.getBefore_time());
			if (news.getPic_list().size() != 0) {
				sp.setImageUrl(news.getPic_list().get(0));
			}
		}
		Platform platform;
		// QQ takes the link as the title URL. Both WeChat keys take it as the page URL with share
		// type 4, and "pyq" selects moments instead of a chat.
		if (share_pingtai.equals("qq")) {
			sp.setTitleUrl(url);
			platform = ShareSDK.getPlatform(this, QQ.NAME);
		} else if (share_pingtai.equals("sina")) {
			platform = ShareSDK.getPlatform(this, SinaWeibo.NAME);
			// 只有微博分享回调本页面
			platform.setPlatformActionListener(this);
		} else {
			sp.setUrl(url);
			sp.setShareType(4);
			platform = ShareSDK.getPlatform(this,
					share_pingtai.equals("pyq") ? WechatMoments.NAME : Wechat.NAME);
		}
		platform.share(sp);
		MoreShow.dismiss();
		ll_popup.clearAnimation();
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
		MoreShow.dismiss();
		ll_popup.clearAnimation();
		T.showLong(this, "取消分享");
	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		// Visitors are sent to LoginActivity with request code 0 instead of having the share
		// recorded. Invitations only show a toast. Any other share calls RequestMethod.ShareQuqte
		// with the quote's bj_id, the stored user id and the platform key.
		if (SPUtils.GetUserClass().equals("visitor")) {
			T.showLong(this, "分享成功");
			Intent it = new Intent(this, LoginActivity.class);
			startActivityForResult(it, 0);
		} else if ("InvitationActivity".equals(from)) {
			T.showLong(this, "分享成功");
		} else {
			RequestMethod.ShareQuqte(news.getBj_id(), SPUtils.GetUserID(), share_pingtai, this);
		}
		MoreShow.dismiss();
		ll_popup.clearAnimation();
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		MoreShow.dismiss();
		ll_popup.clearAnimation();
		T.showLong(this, "分享失败");
	}

	/** 只处理弹窗里的控件，其余忽略（子类每次点击都会调用） */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.parent01:
		case R.id.quxiao:
			MoreShow.dismiss();
			ll_popup.clearAnimation();
			break;
		case R.id.image_QQshare:
			share_pingtai = "qq";
			Share_newcontent();
			break;
		case R.id.image_wxshare:
			share_pingtai = "weixin";
			Share_newcontent();
			break;
		case R.id.image_pengyouquanshare:
			share_pingtai = "pyq";
			Share_newcontent();
			break;
		case R.id.image_wbshare:
			share_pingtai = "sina";
			Share_newcontent();
			break;
		case R.id.jubao:
			// 举报需要登录
			if (SPUtils.GetUserClass().equals("visitor") || SPUtils.GetUserID().equals("")) {
				Intent it = new Intent(this, LoginActivity.class);
				startActivityForResult(it, 0);
			} else {
				RequestMethod.ReportQuote(news.getBj_id(), SPUtils.GetUserID(), this);
			}
			MoreShow.dismiss();
			ll_popup.clearAnimation();
			break;
		default:
			break;
		}
	}

	/**
	 * Target of android:onClick="back" in layouts, so it must stay public and take a single View.
	 */
	public void back(View view) {
		finish();
	}
}
