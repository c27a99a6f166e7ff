/*
 * Phone-number login screen: checks the entered number and password, then hands them to
 * RequestMethod.UserLogin_phone, and also links to registration and password recovery. Like the
 * main login screen, it registers a receiver in onCreate and removes it in onDestroy, so other
 * screens can close it by broadcast.
 */
package com.elnorel.abj;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnorel.abj.util.MethodsUtil;
import com.elnorel.abj.util.RequestMethod;
import com.elnorel.abj.util.T;

public class LoginInputActivity extends BaseActivity implements View.OnClickListener {

    private Button but_login,but_registered;
    private EditText ed_pass,ed_tel;
    private TextView tv_forgot;
    /**
     * Holds the Intent built by ForgetPassword; the registration branch in onClick uses its own
     * local Intent.
     */
    private Intent it = null;
    private ReceiveBroadCast receiveBroadCast;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginput);
        initview();
        initListener();

        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("finsh_logininputactivity");
        registerReceiver(receiveBroadCast,intentFilter);

    }

    public void initListener(){
        but_login.setOnClickListener(this);
        tv_forgot.setOnClickListener(this);
        but_registered.setOnClickListener(this);
    }

    public void initview(){
        but_login = (Button)findViewById(R.id.loginput_but_login);
        but_registered = (Button)findViewById(R.id.loginput_but_registered);
        ed_pass = (EditText)findViewById(R.id.loginput_ed_pass);
        ed_tel = (EditText)findViewById(R.id.loginput_ed_tel);
        tv_forgot = (TextView)findViewById(R.id.loginput_tv_forgot);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.loginput_tv_forgot:
                ForgetPassword();
                break;
            case R.id.loginput_but_login:
                // Hides the soft keyboard, using the button's window token, before the input is
                // checked and sent.
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(but_login.getWindowToken(),0);
                // Mode 0 is the only mode userLogin handles; any other value passes the checks and
                // sends nothing.
                userLogin(0);
                break;
            case R.id.loginput_but_registered:
                Intent it = new Intent(LoginInputActivity.this,RegisteredActivity.class);
                it.putExtra("忘记密码", 0);
                startActivity(it);
                break;
        }
    }


    /**
     * Both fields must be non-empty, then the number must pass MethodsUtil.isMobileNO; either
     * failure shows a toast and returns without a request. Example: a valid number with an empty
     * password falls to the else branch and its toast.
     */
    private void userLogin(int Landingmode) {
        String tel_string = ed_tel.getText().toString();
        String pass_strng = ed_pass.getText().toString();
        if(!tel_string.equals("") && !pass_strng.equals("")){
            boolean mobi = MethodsUtil.isMobileNO(tel_string);
            if(mobi == false){
                T.showShort(this,"您输入的手机号码格式有误，请重新输入");
                return ;
            }

            switch (Landingmode){
                case 0:
                    RequestMethod.UserLogin_phone(tel_string,pass_strng,this);
                    break;
            }
        }else {
            T.showShort(this,"请输入手机号或密码");
        }
    }

    private void ForgetPassword(){
        it = new Intent(LoginInputActivity.this,ForgetPwdActivity.class);
        startActivity(it);
    }


    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate; without it the receiver would stay registered
        // after the activity is gone.
        unregisterReceiver(receiveBroadCast);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Closes the screen only when the extra under finsh_logininputactivity equals that same
     * string.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String msg = intent.getStringExtra("finsh_logininputactivity");
            if ("finsh_logininputactivity".equals(msg)){
                LoginInputActivity.this.finish();
            }
        }
    }


}
