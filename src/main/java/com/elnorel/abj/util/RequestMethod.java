/*
 * Sends the app's account, report, share and profile requests to the server and applies each
 * answer on the device. Each method builds form parameters, sends an asynchronous POST with xUtils
 * HttpUtils, and returns at once. The answer arrives later in a RequestCallBack. The callback
 * reads either a short plain-text code or a JSON user record, shows a toast through T.showShort,
 * and writes the user's state into SPUtils. On success it may also broadcast an action string so
 * that screens listening for it can close or refresh. SPUtils is the shared state the login,
 * registration and profile methods all read or write.
 */
package com.elnorel.abj.util;

import com.elnorel.abj.BiApplication;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.sharesdk.framework.Platform;

import com.elnorel.abj.BaseActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member shown is static, so callers use the class without an instance; the Context argument
 * is used for toasts and broadcasts.
 */
public class RequestMethod extends BaseActivity {
	/**
	 * Shared by all SetAdress calls because it is static: each call resets it to false, and a
	 * success callback sets it to true.
	 */
	static Boolean fBoolean = false;
	/**
	 * These URLs are joined with BiApplication.SERVER once, when the class is initialised.
	 * SetUserSex, SetUserName, SetSanUserTEL and ChangePassword send to the field of the same
	 * name, under the Elnorel_abj_server path rather than api_server.
	 */
	public static String SetUserHead = BiApplication.SERVER + "/Elnorel_abj_server/UserServlet?action=changeHead";
	public static String SetUserSex = BiApplication.SERVER + "/Elnorel_abj_server/UserServlet?action=changeUserSex";
	public static String SetUserName = BiApplication.SERVER + "/Elnorel_abj_server/UserServlet?action=changeUsername";
	public static String GetOfferByUserid = BiApplication.SERVER + "/Elnorel_abj_server/OfferServlet?action=getOfferByUserid";
	public static String ChangePassword = BiApplication.SERVER + "/Elnorel_abj_server/UserServlet?action=changePassword";
	public static String SubmitComments = BiApplication.SERVER + "/Elnorel_abj_server/FeedbackServlet?action=addFeedback";
	public static String SetSanUserTEL = BiApplication.SERVER + "/Elnorel_abj_server/UserServlet?action=changePhone";

	/**
	 * Logs in with phone and password. A JSON reply fills the local user profile, marks the user
	 * as logged in, and broadcasts the actions that close both login screens.
	 */
	public static void UserLogin_phone(final String tel, String pw,
			final Context context) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", tel);// 往服务器发送手机号
		params.addBodyParameter("password", pw);// 往服务器发送密码
		params.addBodyParameter("type", "general");// 普通用登录类型
		httpUtils
				.send(HttpRequest.HttpMethod.POST,
						BiApplication.SERVER + "/api_server/UserServlet?action=login", params,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								try {
									Log.e("登陆接口返回数据",
											responseInfo.result + "");
									// The server answers "0" for an unknown phone and "-1" for a
									// wrong password. Any other text is parsed as a JSON user
									// record, and text that is not JSON ends in the catch below.
									if (responseInfo.result.equals("0")) {
										T.showShort(context, "该用户不存在，请注册用户");
									} else if (responseInfo.result.equals("-1")) {
										T.showShort(context, "密码错误，请重新输入");
									} else {
										JSONObject jsonObject = new JSONObject(
												responseInfo.result);
										Log.v("WY", jsonObject.toString());
										// getString throws if "userid" or "username" is absent.
										// The catch then shows the failure toast, but a user id
										// already stored stays in SPUtils.
										SPUtils.PutUserID(jsonObject
												.getString("userid"));
										SPUtils.PutUserName(jsonObject
												.getString("username"));
										// optString returns "" for a missing key, so the
										// empty-string tests below choose the defaults. For
										// example, a reply with no "sex" gives "", which stores
										// "保密"; a reply with "star":"4" stores "4".
										SPUtils.put("phone",
												jsonObject.optString("phone"));

										String address = jsonObject
												.optString("address");
										String sex = jsonObject.optString("sex");

										String head = jsonObject
												.optString("head");

										String point = jsonObject
												.optString("point");

										String star = jsonObject
												.optString("star");
										String offernum = jsonObject
												.optString("offernum");

										if (sex != null && !"".equals(sex)) {
											SPUtils.put("sex", sex);
										} else {
											SPUtils.put("sex", "保密");
										}

										if (head != null && !"".equals(head)) {
											SPUtils.put("head", head);
										} else {
											SPUtils.put("head", "默认");
										}

										if (address != null
												&& !"".equals(address)) {
											SPUtils.put("address", address);
										} else {
											SPUtils.put("address", "未填写");
										}
										if (star != null && !"".equals(star)) {
											SPUtils.put("star", star);
										} else {
											SPUtils.put("star", "0");
										}
										if (point != null && !"".equals(point)) {
											SPUtils.put("point", point);
										} else {
											SPUtils.put("point", "0");
										}
										if (offernum != null
												&& !"".equals(offernum)) {
											SPUtils.put("offernum", offernum);
										} else {
											SPUtils.put("offernum", "0");
										}
										// Reads back each stored field with a fallback, to log
										// what SPUtils now holds after the defaults were applied.
										Log.v("WY", SPUtils.get("sex", "未知")
												+ "《《《《");
										Log.v("WY", SPUtils.get("head", "未知")
												+ "《《《《");
										Log.v("WY", SPUtils.get("address", "未知")
												+ "《《《《");
										Log.v("WY", SPUtils.get("star", "0")
												+ "《《《《");
										Log.v("WY", SPUtils.get("point", "0")
												+ "《《《《");
										Log.v("WY", SPUtils.get("offernum", "0")
												+ "《《《《");
										// The login flag true and the class "general" separate
										// this path from the visitor one, which stores false and
										// "visitor".
										SPUtils.putUserLoginInFO(true);

										SPUtils.PutUserClass("general");
										// Two intents with different actions are sent, so each
										// login screen can register for its own action. Action
										// strings match exactly, so "finsh_loginactivity"
										// (lower-case a) differs from the extra key
										// "finsh_loginActivity".
										Intent intent = new Intent();
										Intent intent2 = new Intent();
										intent.putExtra("finsh_loginActivity",
												"finsh_loginActivity");
										intent2.putExtra(
												"finsh_logininputactivity",
												"finsh_logininputactivity");
										intent.setAction("finsh_loginactivity");
										intent2.setAction("finsh_logininputactivity");

										context.sendBroadcast(intent);
										context.sendBroadcast(intent2);

									}
								} catch (JSONException e) {
									e.printStackTrace();
									T.showShort(context, "用户登录失败，请稍后重试");
								}
							}

							// Transport or HTTP errors land here with the same toast as a bad JSON
							// reply; nothing is written to SPUtils.
							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								T.showShort(context, "用户登录失败，请稍后重试");
							}
						});
	}

	// ==========================手机号注册用户===============================//
	public static void MobilePhoneNumberRegisteredUsers(String tel,
			String pw, final Context context, String szImei) {
		// Registers a phone account along with the device code. The three checks are independent
		// ifs, so any reply other than "1", "0" or "-1" shows nothing.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", tel);// 往服务器发送手机号
		params.addBodyParameter("password", pw);// 往服务器发送密码
		params.addBodyParameter("device_code", szImei);
		httpUtils.send(HttpRequest.HttpMethod.POST,
						BiApplication.SERVER + "/api_server/UserServlet?action=regist", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						
						Log.e("注册接口返回数据", responseInfo.result + "");
						// Only on "1" is the broadcast sent that lets the registration screen
						// close; failures keep it open for another try.
						if (responseInfo.result.equals("1")) {// 1为注册成功
							T.showShort(context, "注册成功，请登录");
							// 发送广播finsh注册activity
							Intent intent = new Intent();
							intent.putExtra("registerActivity", "registerActivity");
							intent.setAction("finsh_registerActivity");
							context.sendBroadcast(intent);
						}
						if(responseInfo.result.equals("0")){
							T.showShort(context, "注册失败");
						}
						if(responseInfo.result.equals("-1")){
							T.showShort(context, "手机号已存在");
						}

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						T.showShort(context, "用户注册失败，请稍后重试");

					}
				});

	}

	// ==========================手机号找回登录密码===============================//
	public static void MobilePhoneNumberToRetrieveThePassword(String tel,
			String newpw, final Context context) {
		// Sets a new password for a phone number in one request. The reply is matched as text:
		// "false" failed, "0" unknown user, "true" success; other text is ignored.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", tel);// 往服务器发送手机号
		params.addBodyParameter("password", newpw);// 往服务器发送密码
		httpUtils.send(HttpRequest.HttpMethod.POST,
				BiApplication.SERVER + "/api_server/UserServlet?action=retrievePassword", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						// The toast is the only result; nothing is stored locally, so the user
						// must log in again with the new password.
						if (responseInfo.result.equals("false")) {
							T.showShort(context, "找回密码失败，请重试");
						} else if (responseInfo.result.equals("0")) {
							T.showShort(context, "该用户不存在");

						} else if (responseInfo.result.equals("true")) {

							T.showShort(context, "找回密码成功，请登陆");
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						T.showShort(context, "找回密码失败，请重试");

					}
				});

	}

	// ==========================游客模式登陆===============================//
	public static void VisitorModeLanding(String szImei, final Context context) {
		// Logs in as a visitor tied to the device code. Any reply other than "0" is taken as the
		// new visitor's user id.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("device_code", szImei);// 往服务器发送硬件号
		params.addBodyParameter("type", "visitor");// 游客登录类型visitor
		httpUtils.send(HttpRequest.HttpMethod.POST,
						BiApplication.SERVER + "/api_server/UserServlet?action=login", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
					// "0" means this device already belongs to a registered account, so no visitor
					// state is written.
					if(responseInfo.result.equals("0")){
						T.showShort(context, "您的设备已经绑定过账号了，请直接登陆吧！");
					}else{
						SPUtils.PutUserName("游客");// 记录游客昵称

						// The login flag is stored false even though a user id is saved. Code
						// reading the flag treats a visitor as not logged in, while the class
						// "visitor" still identifies the session.
						SPUtils.putUserLoginInFO(false);// 游客模式登陆
						SPUtils.PutUserClass("visitor");// 游客登陆
						// The whole response body becomes the user id; for example, a reply of
						// "123" stores "123".
						SPUtils.PutUserID(responseInfo.result);//记录游客userid（把返回的数据放进去）
						Intent intent = new Intent();
						intent.putExtra("finsh_loginActivity",
								"finsh_loginActivity");
						intent.setAction("finsh_loginactivity");
						context.sendBroadcast(intent);
					}
						
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						T.showShort(context, "登陆失败");
					}
				});
	}

	// ==========================第三方平台登陆===============================//

	public static void ThirdPartyUserLogin(
			final String Three_party_landing_platform, Platform platform, final Context context) {
		// Reads the platform's stored account data (user id, nickname, icon) that ShareSDK
		// authorization left in platform.getDb().
		platform.getDb().getToken(); // 获取授权token
		String openId = platform.getDb().getUserId(); // 获取用户在此平台的ID
		String nickname = platform.getDb().get("nickname");// 用户昵称
		String icon = platform.getDb().getUserIcon(); // 用户头像
		platform.getDb().getUserGender(); // 用户性别

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("type",
				Three_party_landing_platform);// 第三方平台登陆类型
		params.addBodyParameter("openid", openId);//往服务器发送用户在此平台的ID
		params.addBodyParameter("username", nickname);// 往服务器发送当前用户的昵称、地址、性别、头像
		// Address and sex are sent as fixed placeholder values rather than taken from the
		// platform, so the server receives the same defaults the phone login uses for empty
		// fields.
		params.addBodyParameter("address", "未填写");
		params.addBodyParameter("sex", "保密");
		params.addBodyParameter("head", icon);
		httpUtils.send(HttpRequest.HttpMethod.POST,
						BiApplication.SERVER + "/api_server/UserServlet?action=login", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The constant-first equals avoids a null dereference. A null result fails
						// both tests and falls to the final else, which shows the failure toast.
						if ("0".equals(responseInfo.result)) {
							T.showShort(context, "登陆失败");
						} else if (responseInfo.result != null
								&& !responseInfo.result.equals("0"))

						{
							try {
								JSONObject jsonObject = new JSONObject(
										responseInfo.result);
								// getString throws for any missing field among username, userid,
								// head, sex and address. Fields stored before the missing one stay
								// in SPUtils even though the failure toast appears.
								SPUtils.PutUserName(jsonObject
										.getString("username"));
								SPUtils.putUserLoginInFO(true);// 记录登陆用户的状态 true正是登陆
								// The platform name passed by the caller becomes the user class,
								// so later code can tell which third-party platform the session
								// came from.
								SPUtils.PutUserClass(Three_party_landing_platform);// 保存第三方登陆类型,例如QQ
								SPUtils.PutUserID(jsonObject
										.getString("userid"));
								SPUtils.put("head", jsonObject
										.getString("head"));
								SPUtils.put("sex", jsonObject.getString("sex"));
								SPUtils.put("address", jsonObject
										.getString("address"));
								// This reply is not read for star, point or offernum, so they are
								// reset to "0" to keep the same keys the phone login fills.
								SPUtils.put("star", "0");
								SPUtils.put("point", "0");// 积分也补全这几个为0
								SPUtils.put("offernum", "0");
								Intent intent = new Intent();
								intent.putExtra("finsh_loginActivity",
										"finsh_loginActivity");
								intent.setAction("finsh_loginactivity");
								context.sendBroadcast(intent);
							} catch (JSONException e) {
								e.printStackTrace();
								T.showShort(context, "登陆失败");
							}
						} else {
							T.showShort(context, "登陆失败");
						}

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Unlike the other login methods, a network failure here still broadcasts
						// the close-login action after the toast, so the login screen receives it
						// even though no user was stored.
						T.showShort(context, "登陆网络请求失败请稍后重试");
						Intent intent = new Intent();
						intent.putExtra("finsh_loginActivity",
								"finsh_loginActivity");
						intent.setAction("finsh_loginactivity");
						context.sendBroadcast(intent);
					}
				});
	}

	// ==========================举报报价===============================//
	public static void ReportQuote(String quoteId, String userId,
			final Context context) {
		// Reports an offer on behalf of a user. Replies are "1" accepted, "0" failed and "-1"
		// already reported by this user; other text shows nothing.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("offerid", quoteId);
		params.addBodyParameter("userid", userId);
		httpUtils.send(HttpRequest.HttpMethod.POST,
						BiApplication.SERVER + "/api_server/ReportServlet?action=insertReport",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (responseInfo.result.equals("1")) {
							T.showShort(context, "举报成功，工作人员正在努力核实呦");
						}else if(responseInfo.result.equals("0")){
							T.showShort(context, "举报失败，请稍后重试");
						}else if(responseInfo.result.equals("-1")){
							T.showShort(context, "已经举报过了");
						}

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						T.showShort(context, "举报联网失败，请稍后重试");
					}
				});
	}

	// ==========================分享成功===============================//
	public static void ShareQuqte(String bj_quqteid, String UserID,
			final String Three_party_platform, final Context context) {
		// Records a share of an offer. Only on "1" is the "sharequqte" action broadcast, carrying
		// the platform name passed in, so listeners learn which platform the share went to.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("offerid", bj_quqteid);
		params.addBodyParameter("userid", UserID);
		httpUtils.send(HttpRequest.HttpMethod.POST,
						BiApplication.SERVER + "/api_server/ShareServlet?action=insertShare", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (responseInfo.result.equals("1")) {
							T.showShort(context, "分享成功");
							Intent intent = new Intent();
							intent.putExtra("Three_party_platform",
									Three_party_platform);
							intent.setAction("sharequqte");
							context.sendBroadcast(intent);

						}else if(responseInfo.result.equals("0")){
							T.showShort(context, "分享失败，请稍后重试");
						}

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						T.showShort(context, "分享联网失败，请稍后重试");
					}
				});
	}

	// ==========================设置中修改地址===============================//
	public static Boolean SetAdress(final String address,
			final Context context) {
		// Saves a new address on the server. Only after a "true" reply is it written to SPUtils
		// and broadcast under "SetAdress", so the local copy changes only once the server accepts
		// it.
		fBoolean = false;// 本次请求尚未返回结果
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// The user id comes from SPUtils, so the user must have logged in through one of the login
		// methods first.
		params.addBodyParameter("userid", SPUtils.GetUserID());
		params.addBodyParameter("address", address);
		Log.e("userid+address修改地址 修改地址", SPUtils.GetUserID() + "和" + address);
		httpUtils.send(HttpRequest.HttpMethod.POST,
						BiApplication.SERVER + "/api_server/UserServlet?action=changeUserAddress", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("responseInfo修改地址 修改地址", responseInfo.result + "");
						if (responseInfo.result.equals("true")) {
							T.showShort(context, "修改成功");
							// This assignment runs inside the callback, after the server replies.
							fBoolean = true;

							SPUtils.put("address", address);// 修改信息写入本地
							Intent intent = new Intent();
							intent.putExtra("adress", address);
							intent.putExtra("SetAdress", "SetAdress");
							intent.setAction("SetAdress");
							context.sendBroadcast(intent);

						} else if (responseInfo.result.equals("false")) {
							T.showShort(context, "修改失败，请稍后重试");
						}

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						T.showShort(context, "修改联网失败，请稍后重试");

					}
				});
		return fBoolean;

	}

	// 绑定修改性别
	public static void SetUserSex(String userid, final String str_sex,
			final Context context) {
		// Changes the sex for the given user id. The local copy in SPUtils is updated only when
		// the server answers "true".
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userid", userid);
		params.addBodyParameter("sex", str_sex);
		// Inside this method the name SetUserSex refers to the static URL field, not to the
		// method, because Java keeps field and method names apart.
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
		// Changes the username for the given user id. On "true" the name is stored through
		// SPUtils.PutUserName, the same place the login methods write it.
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
		// Binds a phone and password to the account whose id is in SPUtils, so a third-party or
		// visitor user can later use the phone login.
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
							// The phone is stored locally only after the server answers "true".
							// The "Show_tel" broadcast then lets a profile screen show it without
							// a new request.
							SPUtils.put("phone", _Tel + "");
							// 通知个人资料刷新手机号
							Intent tel = new Intent("Show_tel");
							tel.putExtra("Show_tel", "Show_tel");
							context.sendBroadcast(tel);
							// 通知关闭页面
							Intent intent = new Intent();
							// The extra value "login" differs from the "registerActivity" value
							// that registration and ChangePassword send with the same action, so a
							// receiver can tell which request closed the screen.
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
		// Sets a new password for the user id in SPUtils. On "true" it broadcasts the same close
		// action and extra as registration, so the screen that asked for the change can close.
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
