/*
 * Resets a password after SMS verification of an 11-digit mobile number, using SMSSDK with the
 * fixed country code "86". The get-code and confirm buttons each check the input and call the SDK.
 * The SDK reports back through eh, which forwards the event and data to handler on the main
 * thread. When a code has been sent, the handler starts a 60-second countdown and locks the phone
 * field. When a code is verified, it submits the phone number and new password through
 * RequestMethod.
 */
package com.elnorel.abj;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.elnorel.abj.util.MethodsUtil;
import com.elnorel.abj.util.RequestMethod;
import com.elnorel.abj.util.T;

/**
 * 找回密码：短信验证手机号后，用新密码调用RequestMethod.MobilePhoneNumberToRetrieveThePassword。
 * 返回键（forget_pwd_linear_back）在布局中用android:onClick="back"。
 */
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText ed_tel;
    private EditText ed_verificationcode;
    private TextView te_getverificationcode;
    private EditText ed_pw1;
    private EditText ed_pw2;
    /**
     * Counts 60 seconds in one-second ticks; the get-code text is not clickable while it runs.
     */
    private TimeCount timer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        ed_tel = (EditText) findViewById(R.id.forget_pwd_ed_tel);
        ed_verificationcode = (EditText) findViewById(R.id.forget_pwd_ed_verificationcode);
        te_getverificationcode = (TextView) findViewById(R.id.forget_pwd_te_getverificationcode);
        ed_pw1 = (EditText) findViewById(R.id.forget_pwd_ed_pw1);
        ed_pw2 = (EditText) findViewById(R.id.forget_pwd_ed_pw2);
        te_getverificationcode.setOnClickListener(this);
        findViewById(R.id.forget_pwd_bu_ConfirmationOrRegistration).setOnClickListener(this);

        timer = new TimeCount(60000, 1000);

        //TODO  初始化短信验证SDK
        SMSSDK.initSDK(BiApplication.getContext(), "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
        //TODO 验证状态的回调（可能来自其他线程，转到handler）
        SMSSDK.registerEventHandler(eh);
    }

    /**
     * May be called off the main thread, so it only packs the event into arg1 and the data into
     * obj and posts them. result is not forwarded, so the handler detects failure only from the
     * data being a Throwable.
     */
    private EventHandler eh = new EventHandler() {
        @Override
        public void afterEvent(int event, int result, Object data) {
            Message msg = new Message();
            msg.arg1 = event;
            msg.obj = data;
            handler.sendMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        SMSSDK.unregisterEventHandler(eh);
        super.onDestroy();
    }

    /**
     * Created when the activity is constructed on the main thread, so it handles messages on the
     * main looper.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;// 本页已关闭
            }
            int event = msg.arg1;
            // A failed get-code event is reported as a send failure. A failure on any other event
            // is reported as a wrong code.
            if (msg.obj instanceof Throwable) {
                if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    T.showShort(ForgetPwdActivity.this, "获取验证码失败，请稍后重试");
                } else {
                    T.showShort(ForgetPwdActivity.this, "验证码有误，请重新输入");
                }
            } else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                //验证成功：找回密码
                RequestMethod.MobilePhoneNumberToRetrieveThePassword(ed_tel.getText().toString(),
                        ed_pw1.getText().toString(), ForgetPwdActivity.this);
            } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                timer.start();
                T.showShort(ForgetPwdActivity.this, "请稍后，验证码已经发送");
                // Locks the number so the phone sent with the password cannot differ from the one
                // the code was sent to.
                ed_tel.setFocusable(false);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Read once here and used by both buttons.
        String tel = ed_tel.getText().toString();
        switch (v.getId()) {
            case R.id.forget_pwd_te_getverificationcode:
                if (tel.equals("")) {
                    T.showShort(this, "请您输入手机号码");
                } else if (MethodsUtil.isMobileNO_11(tel)) {
                    SMSSDK.getVerificationCode("86", tel);
                } else {
                    T.showShort(this, "手机号码不符合规则，请重新输入。");
                }
                break;

            case R.id.forget_pwd_bu_ConfirmationOrRegistration:
                String paw_1 = ed_pw1.getText().toString();
                String paw_2 = ed_pw2.getText().toString();
                String verificationcode = ed_verificationcode.getText().toString();
                if (tel.equals("")) {
                    T.showShort(this, "请您输入手机号码");
                } else if (!MethodsUtil.isMobileNO_11(tel)) {
                    T.showShort(this, "您输入的手机号码格式有误，请重新输入");
                    ed_tel.setText("");
                } else if (paw_1.equals("") || paw_2.equals("")) {
                    T.showShort(this, "请您设置密码或确认密码");
                } else if (!paw_1.equals(paw_2)) {
                    T.showShort(this, "两次输入密码不同，请重试");
                } else if (!(paw_1.getBytes().length >= 6 && paw_1.getBytes().length <= 20)) {
                    //TODO 密码长度需在 6-20 个字节之间
                    T.showShort(this, "您输入的密码需要在6-20个字以内哦！");
                } else if (verificationcode.equals("")) {
                    T.showShort(this, "请输入验证码");
                } else {
                    // This only starts verification. The password is sent later from handler,
                    // after the SDK reports success.
                    SMSSDK.submitVerificationCode("86", tel, verificationcode);
                }
                break;
        }
    }

    /**
     * Inner class so the countdown can update te_getverificationcode directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The get-code text becomes clickable again only when the countdown ends.
            te_getverificationcode.setText("重新验证");
            te_getverificationcode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            te_getverificationcode.setClickable(false);
            // Integer division truncates, so 59500 ms shows as 59.
            te_getverificationcode.setText("请稍等（" + millisUntilFinished / 1000 + "）秒");
        }
    }
}
