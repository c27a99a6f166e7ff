/*
 * Offers login by third-party account (QQ, Sina Weibo or WeChat through ShareSDK), by phone number
 * on a separate screen, or as a visitor. A third-party authorization reports back through
 * onComplete, which hands the platform to ThirdPartyUserLogin1; that posts the account data to the
 * server and, on a JSON reply, stores the profile with SPUtils and closes the screen. A broadcast
 * receiver registered in onCreate and unregistered in onDestroy lets other screens close this one.
 */
package com.elnorel.abj;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.elnorel.abj.util.MethodsUtil;
import com.elnorel.abj.util.RequestMethod;
import com.elnorel.abj.util.SPUtils;
import com.elnorel.abj.util.T;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener,PlatformActionListener {

    private ImageView img_tel,img_wx,img_qq,img_sina;
    private Button but_tourist;
    private ReceiveBroadCast receiveBroadCast;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initview();
        initListener();
        // ShareSDK is initialized here, before any click can fetch a platform in onClick.
        ShareSDK.initSDK(this);

        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        // The filter matches only this action; ReceiveBroadCast then also checks an extra before
        // finishing.
        intentFilter.addAction("finsh_loginactivity");
        registerReceiver(receiveBroadCast,intentFilter);
    }

    private void initListener() {
        but_tourist.setOnClickListener(LoginActivity.this);
        img_qq.setOnClickListener(LoginActivity.this);
        img_sina.setOnClickListener(LoginActivity.this);
        img_tel.setOnClickListener(LoginActivity.this);
        img_wx.setOnClickListener(LoginActivity.this);
    }

    private void initview() {
        but_tourist = (Button)findViewById(R.id.login_but_tourist);
        img_qq = (ImageView) findViewById(R.id.login_img_qq);
        img_sina = (ImageView) findViewById(R.id.login_img_sina);
        img_tel = (ImageView) findViewById(R.id.login_img_tel);
        img_wx = (ImageView) findViewById(R.id.login_img_wx);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The listener is attached before authorize, so the outcome arrives at onComplete,
            // onCancel or onError on this activity.
            case R.id.login_img_qq:
                Platform qq = ShareSDK.getPlatform(this, QQ.NAME);
                qq.setPlatformActionListener(this);
                qq.showUser(null);
                qq.authorize();
                break;
            case R.id.login_img_wx:
                // WeChat login needs the WeChat app; when MethodsUtil reports it missing, a toast
                // is shown and no authorization starts.
                boolean wxpd = MethodsUtil.isWeixinAvilible(this);
                if (wxpd){
                    Platform wx = ShareSDK.getPlatform(this, Wechat.NAME);
                    wx.setPlatformActionListener(this);
                    wx.SSOSetting(true);
                    wx.showUser(null);
                    wx.authorize();
                }else {
                    T.showShort(this,"您尚未安装微信，无法进行该操作");
                }

                break;
            case R.id.login_img_tel:
                Intent it = new Intent(this,LoginInputActivity.class);
                startActivity(it);
                break;
            case R.id.login_img_sina:
                Platform weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
                weibo.setPlatformActionListener(this);
                weibo.showUser(null);
                weibo.authorize();
                break;
            // A visitor session counts as existing only when the stored class is "visitor" and
            // both the stored user ID and name are non-empty; then the screen just closes with no
            // request.
            case R.id.login_but_tourist:
                if (SPUtils.GetUserClass().equals("visitor") && !SPUtils.GetUserID().equals("") && !SPUtils.GetUserName().equals("")){
                    LoginActivity.this.finish();
                }else {
                    TelephonyManager TelephonyMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
                    // The device ID from TelephonyManager is the visitor identifier passed to
                    // RequestMethod.VisitorModeLanding; the screen finishes as soon as that call
                    // returns.
                    String szImei = TelephonyMgr.getDeviceId();
                    RequestMethod.VisitorModeLanding(szImei,this);
                    LoginActivity.this.finish();
                }
                break;
        }
    }
    @Override
    public void onCancel(Platform platform, int action) {
        Log.e("platform",platform.toString());
        Log.e("action",action+"");
        platform.removeAccount();
    }
    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> values) {
        // The platform is matched by reference against the instance ShareSDK returns for each
        // name, and the branch picks the type string sent to the server: "qq", "sina" or "weixin".
        // Any other platform leads to no request.
        if (platform == ShareSDK.getPlatform(this, QQ.NAME)) {
            ThirdPartyUserLogin1("qq",platform);

        }else if (platform == ShareSDK.getPlatform(this, SinaWeibo.NAME)) {
            ThirdPartyUserLogin1("sina",platform);
        } else if (platform == ShareSDK.getPlatform(this, Wechat.NAME)) {
            ThirdPartyUserLogin1("weixin",platform);
        }


    }
    @Override
    public void onError(Platform platform, int action, Throwable t) {
        Log.e("platform",platform.toString());
        Log.e("action",action+"");
        Log.e("Throwable",t.toString()+"");
        platform.removeAccount();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiveBroadCast);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }


    /**
     * Reads the open ID, nickname and icon from the platform's local store after authorization and
     * posts them, with the platform type, as a login request.
     */
    public void ThirdPartyUserLogin1(final String Three_party_landing_platform, Platform platform){
        platform.getDb().getToken();
        String openId = platform.getDb().getUserId();
        String nickname = platform.getDb().get("nickname");
        String icon = platform.getDb().getUserIcon();
        platform.getDb().getUserGender();
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("type",Three_party_landing_platform);
        params.addBodyParameter("openid",openId);
        params.addBodyParameter("username",nickname);
        params.addBodyParameter("address","示例市-示例区-示例路1号");
        // The sex and address fields are sent as fixed strings, not values taken from the
        // platform.
        params.addBodyParameter("sex","保密");
        params.addBodyParameter("head",icon);

        // The request is asynchronous; only the callbacks below act on the reply.
        httpUtils.send(HttpRequest.HttpMethod.POST, BiApplication.SERVER + "/Elnorel_abj_server/UserServlet?action=login", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The server reports failure with the plain string "0"; any other non-null reply
                // is parsed as a JSON user object.
                if ("0".equals(responseInfo.result)){
                    T.showShort(LoginActivity.this,"登陆失败");
                }else if (responseInfo.result!=null && responseInfo.result.equals("0")==false){
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        // The keys username, userid, head, sex and address must all exist; a
                        // missing one throws JSONException and shows the failure toast, while
                        // values already written before it stay stored.
                        SPUtils.PutUserName(jsonObject.getString("username"));
                        SPUtils.putUserLoginInFO(true);
                        // The user class becomes the platform type, which the visitor check in
                        // onClick compares against "visitor".
                        SPUtils.PutUserClass(Three_party_landing_platform);
                        SPUtils.PutUserID(jsonObject.getString("userid"));
                        SPUtils.put("head",jsonObject.getString("head"));
                        SPUtils.put("sex",jsonObject.getString("sex"));
                        SPUtils.put("address",jsonObject.getString("address"));
                        // Star, point and offer counters are reset to "0" on each third-party
                        // login.
                        SPUtils.put("star", "0");
                        SPUtils.put("point", "0");
                        SPUtils.put("offernum", "0");
                        LoginActivity.this.finish();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        T.showShort(LoginActivity.this,"登陆失败");
                    }
                }else {
                    T.showShort(LoginActivity.this,"登陆失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
            // A network failure only shows a toast; the screen stays open so the user can try
            // again.
            T.showShort(LoginActivity.this, "登陆网络请求失败请稍后重试");
            }
        });


    }

    /**
     * Senders must put the extra key finsh_loginActivity with that same string as its value; the
     * action alone does not close the screen.
     */
    public class ReceiveBroadCast extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String msg = intent.getStringExtra("finsh_loginActivity");
            if ("finsh_loginActivity".equals(msg)){
                LoginActivity.this.finish();
            }
        }
    }

}
