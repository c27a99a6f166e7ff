package com.elnorel.abj.util;

import com.elnorel.abj.BiApplication;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class RequestMethod_02 {

	public static String SetUserHead = BiApplication.SERVER + "/Elnorel_abj_server/UserServlet?action=changeHead";
	public static String SetUserSex = BiApplication.SERVER + "/Elnorel_abj_server/UserServlet?action=changeUserSex";
	public static String SetUserName = BiApplication.SERVER + "/Elnorel_abj_server/UserServlet?action=changeUsername";
	public static String GetOfferByUserid = BiApplication.SERVER + "/Elnorel_abj_server/OfferServlet?action=getOfferByUserid";
	public static String ChangePassword = BiApplication.SERVER + "/Elnorel_abj_server/UserServlet?action=changePassword";
	public static String SubmitComments = BiApplication.SERVER + "/Elnorel_abj_server/FeedbackServlet?action=addFeedback";
	public static String SetSanUserTEL = BiApplication.SERVER + "/Elnorel_abj_server/UserServlet?action=changePhone";

	// 绑定修改性别
	public static void SetUserSex(String userid, final String str_sex,
			final Context context) {
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", userid);
		params.addBodyParameter("sex", str_sex);
		utils.send(HttpRequest.HttpMethod.POST, SetUserSex, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						T.showShort(context, "修改性别，请稍后重试");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("注册接口返回数据", responseInfo.result + "");
						if (responseInfo.result.equals("true")) {
							T.showShort(context, "修改性别成功");
							// 保存性别
							SPUtils.put("sex", str_sex);

						}
						if (responseInfo.result.equals("false")) {
							T.showShort(context, "修改性别失败");

						}
					}
				});

	}

	// 绑定修改 用户名
	public static void SetUserName(String userid, final String str_name,
			final Context context) {
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", userid);
		params.addBodyParameter("username", str_name);
		utils.send(HttpRequest.HttpMethod.POST, SetUserName, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						T.showShort(context, "修改用户名失败，请稍后重试");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("注册接口返回数据", responseInfo.result + "");
						if (responseInfo.result.equals("true")) {
							T.showShort(context, "修改用户名成功");
							// 修改用户名
							SPUtils.PutUserName(str_name);
						}
						if (responseInfo.result.equals("false")) {
							T.showShort(context, "修改用户名失败");

						}
					}
				});

	}

	/**
	 * 三方绑定手机
	 */
	public static void SetSanUserTEL(final String _Tel, String pws,
			final Context context, String _imei) {
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", SPUtils.GetUserID());
		params.addBodyParameter("phone", _Tel);
		params.addBodyParameter("password", pws);
		params.addBodyParameter("device_code", _imei);
		utils.send(HttpRequest.HttpMethod.POST, SetSanUserTEL, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						T.showShort(context, "绑定手机号码失败，请稍后重试");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("三方绑定手机号", responseInfo.result + "");
						if (responseInfo.result.equals("true")) {
							T.showShort(context, "绑定手机号码成功，你可以使用手机号登录了。");
							SPUtils.put("phone", _Tel + "");
							// 通知个人资料刷新手机号
							Intent tel = new Intent("Show_tel");
							tel.putExtra("Show_tel", "Show_tel");
							context.sendBroadcast(tel);
							// 通知关闭页面
							Intent intent = new Intent();
							intent.putExtra("registerActivity", "login");
							intent.setAction("finsh_registerActivity");
							context.sendBroadcast(intent);
						} else if (responseInfo.result.equals("false")) {
							T.showShort(context, "绑定手机号码失败");
						}
					}
				});
	}

	// 修改密码
	public static void ChangePassword(String pws, final Context context) {
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", SPUtils.GetUserID());
		params.addBodyParameter("password", pws);
		utils.send(HttpRequest.HttpMethod.POST, ChangePassword, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						T.showShort(context, "修改密码失败，请稍后重试");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (responseInfo.result.equals("true")) {
							T.showShort(context, "修改密码成功");
							Intent intent = new Intent();
							intent.putExtra("registerActivity",
									"registerActivity");
							intent.setAction("finsh_registerActivity");
							context.sendBroadcast(intent);
						}
						if (responseInfo.result.equals("false")) {
							T.showShort(context, "修改密码失败");
						}
					}
				});
	}
}
