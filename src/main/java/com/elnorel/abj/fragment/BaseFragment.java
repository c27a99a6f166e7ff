/*
 * Base fragment that gives subclasses a loading dialog and a full-screen popup for sharing a News
 * item to QQ, WeChat, WeChat Moments or Sina Weibo, or for reporting it. The popup is built in
 * onActivityCreated, filled by setMoreShowNews and opened with MoreShow_show. A tap in the popup
 * reaches onClick, which stores a platform key in share_pingtai and calls Share_newcontent to
 * build the share text from the news. The SDK callbacks below either send visitors to login or
 * record the share on the server with the same key. The news must be set before a share or report
 * tap, because both read it.
 */
package com.elnorel.abj.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.elnorel.abj.LoginActivity;
import com.elnorel.abj.R;
import com.elnorel.abj.custem.Mprogress;
import com.elnorel.abj.model.News;
import com.elnorel.abj.util.MethodsUtil;
import com.elnorel.abj.util.RequestMethod;
import com.elnorel.abj.util.SPUtils;

import java.util.HashMap;

public class BaseFragment extends Fragment implements View.OnClickListener,
		PlatformActionListener {
	/**
	 * Full-screen popup created once in InItMoreShow; every share, cancel and report path
	 * dismisses it.
	 */
	private PopupWindow MoreShow;
	/**
	 * Item that shares and reports act on; it is read only when a popup button is tapped.
	 */
	private News news;
	/**
	 * Panel inside the popup that slides in; each dismiss clears its animation so the next show
	 * starts fresh.
	 */
	private RelativeLayout ll_popup;
	/**
	 * Platform key ("qq", "weixin", "pyq" or "sina") written by onClick just before
	 * Share_newcontent; onComplete later sends it to ShareQuqte.
	 */
	private String share_pingtai = null;
	/**
	 * Created lazily by runProgressbar and then reused.
	 */
	Dialog dialog;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The popup needs the activity to inflate its layout, so MoreShow_show only works after
		// this callback has run.
		InItMoreShow();
	}

	/**
	 * The first call builds the dialog with an Mprogress view; later calls show that same instance
	 * again.
	 */
	public void runProgressbar() {
		if (dialog == null) {
			dialog = new Dialog(getActivity(), R.style.loading_dialog);
			dialog.setContentView(new Mprogress(getActivity()));
			dialog.setCanceledOnTouchOutside(false);
		}

		dialog.show();
	}

	/**
	 * Reads the dialog that runProgressbar created.
	 */
	public void stopProgressBar() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private void InItMoreShow() {
		// The SDK is initialised before Share_newcontent looks up any platform.
		ShareSDK.initSDK(getActivity());
		// * 获取视图
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.paritydetails_dialog, null);
		// 创建PopupWindow对象
		MoreShow = new PopupWindow(getActivity());
		ll_popup = (RelativeLayout) view.findViewById(R.id.ll_popup01);
		// 设置宽度
		MoreShow.setWidth(RadioGroup.LayoutParams.MATCH_PARENT);
		// 设置高度
		MoreShow.setHeight(RadioGroup.LayoutParams.MATCH_PARENT);
		// 设置背景色
		MoreShow.setBackgroundDrawable(new BitmapDrawable());
		// 设置可以获取焦点
		MoreShow.setFocusable(true);
		// With the background set above and focus enabled, this lets a touch outside the content
		// close the popup.
		MoreShow.setOutsideTouchable(true);
		// 设置内容视图
		MoreShow.setContentView(view);

		// Every listed view sends its taps to onClick, which chooses the action by view id.
		view.findViewById(R.id.parent01).setOnClickListener(this);
		view.findViewById(R.id.quxiao).setOnClickListener(this);
		view.findViewById(R.id.jubao).setOnClickListener(this);
		view.findViewById(R.id.image_QQshare).setOnClickListener(this);
		view.findViewById(R.id.image_wbshare).setOnClickListener(this);
		view.findViewById(R.id.image_pengyouquanshare).setOnClickListener(this);
		view.findViewById(R.id.image_wxshare).setOnClickListener(this);
	}

	public void setMoreShowNews(News news) {
		this.news = news;
	}

	/**
	 * Starts the slide-in on the panel first, then shows the popup vertically centred over
	 * parentView.
	 */
	public void MoreShow_show(View parentView) {
		ll_popup.startAnimation(AnimationUtils.loadAnimation(getActivity(),
				R.anim.activity_translate_in));
		MoreShow.showAtLocation(parentView, Gravity.CENTER_VERTICAL, 0, 0);
	}

	/**
	 * WeChat is checked first: for "pyq" or "weixin" without WeChat installed, only a toast
	 * appears and the popup stays open. Every other branch builds the same title and text and then
	 * closes the popup.
	 */
	public void Share_newcontent() {
		if ((share_pingtai.equals("pyq") || share_pingtai.equals("weixin"))
				&& !MethodsUtil.isWeixinAvilible(getActivity())) {

			com.elnorel.abj.util.T.showShort(getActivity(), "您未安装微信，无法进行分享");

		} else if (share_pingtai.equals("pyq")) {
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setTitle("名称:" + news.getCommdity_name());
			// Example: a news item with price 20 and location A gives text such as "描述:... 价格:20
			// 地址:A 时间:...".
			sp.setText("描述:" + news.getDiscrption() + " 价格:"
					+ news.getPrice() + " 地址:" + news.getLocation()
					+ " 时间:" + news.getBefore_time());
			// Only the first picture is sent. An empty pic_list shares text with no image.
			if (news.getPic_list().size() != 0) {
				sp.setImageUrl(news.getPic_list().get(0));
			}
			sp.setUrl("http://www.share-server.example:8083/app_server/jsp/share.html");
			sp.setShareType(4);
			Platform moments = ShareSDK.getPlatform(getActivity(),
					WechatMoments.NAME);
			moments.share(sp);
			MoreShow.dismiss();
			ll_popup.clearAnimation();

		} else if (share_pingtai.equals("qq")) {
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setTitle("名称:" + news.getCommdity_name());
			sp.setText("描述:" + news.getDiscrption() + " 价格:" + news.getPrice()
					+ " 地址:" + news.getLocation() + " 时间:"
					+ news.getBefore_time());
			if (news.getPic_list().size() != 0) {
				sp.setImageUrl(news.getPic_list().get(0));
			}
			sp.setTitleUrl("http://www.share-server.example:8083/app_server/jsp/share.html");
			Platform qq = ShareSDK.getPlatform(getActivity(), QQ.NAME);
			qq.share(sp);
			MoreShow.dismiss();
			ll_popup.clearAnimation();

		} else if (share_pingtai.equals("sina")) {
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setTitle("名称:" + news.getCommdity_name());
			sp.setText("描述:" + news.getDiscrption() + " 价格:" + news.getPrice()
					+ " 地址:" + news.getLocation() + " 时间:"
					+ news.getBefore_time());
			if (news.getPic_list().size() != 0) {
				sp.setImageUrl(news.getPic_list().get(0));
			}
			// Only this branch registers the fragment as the platform listener, so the callbacks
			// below are wired only for Weibo shares.
			Platform weibo = ShareSDK.getPlatform(getActivity(),
					SinaWeibo.NAME);
			weibo.setPlatformActionListener(this); // 回调信息，可以在这里获取详细的分享列表的信息
			weibo.share(sp);
			MoreShow.dismiss();
			ll_popup.clearAnimation();
		} else if (share_pingtai.equals("weixin")) {
			Platform.ShareParams sp = new Platform.ShareParams();
			sp.setTitle("名称:" + news.getCommdity_name());
			sp.setText("描述:" + news.getDiscrption() + " 价格:" + news.getPrice()
					+ " 地址:" + news.getLocation() + " 时间:"
					+ news.getBefore_time());
			if (news.getPic_list().size() != 0) {
				sp.setImageUrl(news.getPic_list().get(0));
			}
			sp.setUrl("http://www.share-server.example:8083/app_server/jsp/share.html");
			sp.setShareType(4);
			Platform wechat = ShareSDK.getPlatform(getActivity(), Wechat.NAME);
			wechat.share(sp);
			MoreShow.dismiss();
			ll_popup.clearAnimation();
		}

	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
		// Closes the popup and tells the user that sharing was cancelled.
		MoreShow.dismiss();
		ll_popup.clearAnimation();
		com.elnorel.abj.util.T.showLong(getActivity(), "取消分享");
	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		// Visitors get the success toast and are sent to login. Other users have the share
		// recorded with the news id, user id and platform key.
		if (SPUtils.GetUserClass().equals("visitor")) {
			com.elnorel.abj.util.T.showLong(getActivity(), "分享成功");
			Intent it = new Intent(getActivity(), LoginActivity.class);
			startActivityForResult(it, 0);
			MoreShow.dismiss();
			ll_popup.clearAnimation();
		}

		else {
			RequestMethod.ShareQuqte(news.getBj_id(), SPUtils.GetUserID(),
					share_pingtai, getActivity());
			MoreShow.dismiss();
			ll_popup.clearAnimation();
		}
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		MoreShow.dismiss();
		ll_popup.clearAnimation();
		// Closes the popup and shows the share-failed toast.
		com.elnorel.abj.util.T.showLong(getActivity(), "分享失败");

	}

	@Override
	public void onClick(View arg0) {
		// The four share ids set the platform key before calling Share_newcontent; parent01 and
		// quxiao only close the popup.
		switch (arg0.getId()) {
		case R.id.parent01:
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
		case R.id.quxiao:
			MoreShow.dismiss();
			ll_popup.clearAnimation();
			break;
		case R.id.jubao:
			// Reporting needs a logged-in user: a visitor or an empty user id opens LoginActivity
			// instead of sending the report.
			if (SPUtils.GetUserClass().equals("visitor")
					|| SPUtils.GetUserID().equals("")) {
				Intent it = new Intent(getActivity(), LoginActivity.class);
				startActivityForResult(it, 0);
				MoreShow.dismiss();
				ll_popup.clearAnimation();
			} else {
				RequestMethod.ReportQuote(news.getBj_id(), SPUtils.GetUserID(),
						getActivity());
				MoreShow.dismiss();
				ll_popup.clearAnimation();
			}
			break;
		}
	};
}
