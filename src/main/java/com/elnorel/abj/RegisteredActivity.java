/*
 * Runs one screen for three phone-number flows, chosen by an int extra: mode 0 registers an
 * account, mode 2 binds a phone number, and mode 3 changes the password with the stored phone
 * locked in. Tapping the code label checks the number and asks the SMS SDK to send a code. The
 * confirm button checks the number, both passwords and the code, then submits the code. The SDK
 * callback is forwarded as a Message to handler, which starts the countdown after a send, or after
 * a verified submit makes the server request for the current mode. A broadcast receiver lets other
 * screens close this one or switch to login.
 */
package com.elnorel.abj;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.elnorel.abj.util.MethodsUtil;
import com.elnorel.abj.util.RequestMethod;
import com.elnorel.abj.util.SPUtils;
import com.elnorel.abj.util.T;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class RegisteredActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Label that requests a code; TimeCount disables and relabels it while the countdown runs.
     */
    private TextView te_getverificationcode;
    private EditText ed_verificationcode;
    private EditText ed_tel;
    private Button bu_ConfirmationOrRegistration;
    private LinearLayout linear_back;
    private EditText ed_pw2;
    private EditText ed_pw1;
    private TextView te_toptle;
    private Intent it;
    /**
     * Countdown that blocks repeated code requests; it is started only from handler after the SDK
     * reports that a code was sent.
     */
    private TimeCount timer;
    /**
     * Screen mode read from the intent: 0, 2 and 3 are handled; any other value keeps the layout's
     * default texts and does nothing after verification.
     */
    int What_page;
    /**
     * Kept in a field so onDestroy can unregister the same handler instance it registered.
     */
    private EventHandler eh;
    private ReceiveBroadCast receiveBroadCast;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registered);
        // A missing extra yields 0, so the screen defaults to registration.
        What_page=getIntent().getIntExtra("忘记密码"  , 0) ;
        initView();
        initLisetent();

        // Paired with unregisterReceiver in onDestroy; only broadcasts with the action
        // "finsh_registerActivity" reach it.
        receiveBroadCast=new ReceiveBroadCast();
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("finsh_registerActivity");
        registerReceiver(receiveBroadCast , intentFilter);

    }

    /**
     * Sends taps on the code label and the confirm button to onClick.
     */
    private void initLisetent() {
        te_getverificationcode.setOnClickListener(this);
        bu_ConfirmationOrRegistration.setOnClickListener(this);
    }

    private void initView() {
        ed_tel = (EditText) findViewById(R.id.registered_ed_tel);
        ed_verificationcode = (EditText) findViewById(R.id.registered_ed_verificationcode);
        te_getverificationcode = ((TextView) findViewById(R.id.registered_te_getverificationcode));
        bu_ConfirmationOrRegistration = (Button) findViewById(R.id.registered_bu_ConfirmationOrRegistration);

        ed_pw1 = (EditText) findViewById(R.id.registered_ed_pw1);
        ed_pw2 = (EditText) findViewById(R.id.registered_ed_pw2);

        te_toptle= ((TextView) findViewById(R.id.registered_te_toptitle));
        linear_back= ((LinearLayout) findViewById(R.id.registered_linear_back));


      // Must run after the findViewById calls above, because it writes to the title, the button
      // and the phone field.
      WhatIsThePage();

        // Total of 60000 ms with a tick every 1000 ms, so the label counts down once per second
        // for a minute.
        timer = new TimeCount(60000, 1000);

       
        //TODO  初始化短信验证SDK
        SMSSDK.initSDK(BiApplication.getContext(),"YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
        //TODO 验证状态的回调
       eh=new EventHandler(){

            @Override
            public void afterEvent(int event, int result, Object data) {

                // Packs event, result and data into a Message so handler processes them on the
                // thread that created it, where it can touch views and show toasts.
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                handler.sendMessage(msg);

            }

        };
        SMSSDK.registerEventHandler(eh);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the SDK callback and the receiver before super.onDestroy so neither delivers
        // to a destroyed activity.
        SMSSDK.unregisterEventHandler(eh);
        unregisterReceiver(receiveBroadCast);
        super.onDestroy();
    }

    private void WhatIsThePage() {
        if (What_page==0){
            te_toptle.setText("手机号码注册");
            bu_ConfirmationOrRegistration.setText("注册");
        }else if(What_page==2){
            te_toptle.setText("绑定手机号");
            bu_ConfirmationOrRegistration.setText("确认");
        }else if (What_page==3){
            te_toptle.setText("修改密码");
            bu_ConfirmationOrRegistration.setText("确认");
            // SPUtils.get returns an Object, and appending "" turns it into text; making the field
            // unfocusable keeps the stored number from being edited in password-change mode.
            ed_tel.setText(SPUtils.get("phone","")+"");
            ed_tel.setFocusable(false);
            ed_tel.setFocusableInTouchMode(false);

        }
    }

    /**
     * Built during field initialisation on the UI thread, so messages from eh are handled there.
     */
    Handler handler = new Handler() {
        public void handleMessage(final android.os.Message msg) {
            super.handleMessage(msg);

            int event = msg.arg1;
            int result = msg.arg2;
            Object data = msg.obj;
            // SDK failures come back as a Throwable whose message is parsed as JSON. Status 520
            // shows the wrong-code toast, and any other status shows its "detail" text. Every
            // error path returns, so no success branch runs afterwards.
            if (data instanceof Throwable) {
                Throwable throwable = (Throwable) data;
                if (throwable != null) {
                    try {
                        JSONObject object = new JSONObject(throwable.getMessage());
                        String des = object.optString("detail");
                        int status = object.optInt("status");

                        if (status == 520) {
                            Toast.makeText(getApplicationContext(),"验证码有误，请重新输入",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Toast.makeText(getApplicationContext(),des,Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                }
            }
            // A verified code: the SDK's data string is parsed as JSON, and its "phone" value, not
            // the text field, is what gets sent to the server.
            if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                Log.e("短信验证", data.toString() + "验证成功==============");

                JSONObject jsonObject = null;

                String str = data.toString();
                try {
                     jsonObject= new JSONObject(str);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                switch (What_page){

                    // Registration sends the verified phone, the first password field and the
                    // device ID from TelephonyManager.
                    case 0:
                        //TODO 手机号码注册
                        TelephonyManager TelephonyMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
                        String szImei = TelephonyMgr.getDeviceId();
                        String paw = ed_pw1.getText().toString();

                        try {
                            RequestMethod.MobilePhoneNumberRegisteredUsers(jsonObject.getString("phone"),paw,RegisteredActivity.this, szImei);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.e("短信验证", "注册==============");
                        break;

                    case 2:

                        //TODO 更换手机号
                        try {
                            TelephonyManager TelephonyMgr_2 = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
                            String szImei_2 = TelephonyMgr_2.getDeviceId();
                            RequestMethod.SetSanUserTEL(jsonObject.getString("phone"), ed_pw1.getText().toString(),RegisteredActivity.this ,szImei_2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                    //TODO 更换密码
                    case 3:
                        Log.e("修改密码是的手机号", ed_tel.getText().toString());
                        // The password change sends only the new password; the phone number is
                        // only logged.
                        RequestMethod.ChangePassword(ed_pw1.getText().toString(), RegisteredActivity.this);
                        break;
                }


            } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                // After the SDK confirms the code was sent, the countdown starts and the phone
                // field stops taking focus, so the number cannot be changed while the code is
                // pending.
                timer.start();
                Toast.makeText(getApplicationContext(),"请稍后，验证码已经发送",Toast.LENGTH_SHORT).show();
                ed_tel.setFocusable(false);

            } else if (event == SMSSDK.EVENT_GET_SUPPORTED_COUNTRIES) {
                Toast.makeText(getApplicationContext(),"获取国家列表成功",Toast.LENGTH_SHORT).show();
            } else {
                // Any other event is reported to the user as a wrong code.
                Toast.makeText(getApplicationContext(),"验证码有误，请重新输入",Toast.LENGTH_SHORT).show();
            }
        }

    };


    @Override
    public void onClick(View v) {
        String tel;
        switch (v.getId()) {

            case R.id.registered_linear_back:
                finish();
                break;

            case R.id.registered_te_getverificationcode:
                tel = ed_tel.getText().toString();
                String paw = ed_pw1.getText().toString();
                if (tel.equals("")) {
                    T.showShort(this, "请您输入手机号码");
                    return;
                }
                // Only numbers that pass isMobileNO_11 request a code, always with country code
                // "86".
                if ( MethodsUtil.isMobileNO_11(tel)) {
                    SMSSDK.getVerificationCode("86", tel);
                } else {
                    T.showShort(this, "手机号码不符合规则，请重新输入。");
                }
                break;

            case R.id.registered_bu_ConfirmationOrRegistration:
                tel = ed_tel.getText().toString();
                String paw_1 = ed_pw1.getText().toString();
                String paw_2 = ed_pw2.getText().toString();

                if (tel.equals("")) {
                    T.showShort(this, "请您输入手机号码");
                    return;
                }
                // An invalid number is logged and the field is cleared before returning.
                if (!( MethodsUtil.isMobileNO_11(tel))) {
                    T.showShort(this, "您输入的手机号码格式有误，请重新输入");
                    Log.e("tel", tel);
                    ed_tel.setText("");
                    return;
                }

                // Checks run in order (phone, empty passwords, mismatch, length, code), and each
                // failure shows a toast and returns before anything is submitted.
                if (paw_1.equals("")||paw_2.equals("")  ) {
                    T.showShort(this, "请您设置密码或确认密码");
                    return;
                }

                if (!paw_1.equals(paw_2)   ) {
                    T.showShort(this, "两次输入密码不同，请重试");
                    return;
                }

                //TODO 密码长度需在 6-20 个字节之间
                if (!(paw_1.getBytes().length>=6&&paw_1.getBytes().length<=20)   ) {
                    T.showShort(this, "您输入的密码需要在6-20个字以内哦！");
                    return;
                }

                String verificationcode = ed_verificationcode.getText().toString();
                if (verificationcode.equals("")) {
                    T.showShort(this, "请输入验证码");
                    return;
                }

                if (!verificationcode.equals("")) {
                    // Submitting only asks the SDK to verify; the server request happens later in
                    // handler under SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE.
                    SMSSDK.submitVerificationCode("86", tel, verificationcode);
                }
                break;
        }
    }

    /**
     * Inner class, so its callbacks can change te_getverificationcode and read resources directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {
            // When the countdown ends, the label becomes clickable again with its normal selector
            // background, so a new code can be requested.
            te_getverificationcode.setText("重新验证");
            te_getverificationcode.setClickable(true);
            te_getverificationcode.setBackground(getResources().getDrawable(R.drawable.loginput_but_selector));

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick keeps the label unclickable and grey and shows the whole seconds left, for
            // example 42500 ms shows 42.
            te_getverificationcode.setClickable(false);
            te_getverificationcode.setText("请稍等（" + millisUntilFinished / 1000 + "）秒");
            te_getverificationcode.setBackground(getResources().getDrawable(R.color.grey));
        }
    }

    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The "registerActivity" extra decides the action: "registerActivity" just closes this
            // screen, "login" opens LoginActivity and then closes it, and any other value is
            // ignored.
            if ("registerActivity".equals(intent.getStringExtra("registerActivity"))){
                finish();
            }else if("login".equals(intent.getStringExtra("registerActivity"))){
                Intent it=new Intent(RegisteredActivity.this,LoginActivity.class);
                startActivity(it);
                finish();
            }

        }
    }

}
