/*
 * Implements UserLoginView with toasts for the login outcome and a ProgressDialog for progress,
 * but onCreate only sets the main layout and at once starts PersonalCenterActivity.
 */
package com.elnorel.abj;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.elnorel.abj.View.UserLoginView;
import com.elnorel.abj.model.User;

public class MainActivity extends BaseActivity implements UserLoginView {


    /**
     * Set only by initview; getTel and getPass read these fields and need initview to have run
     * first.
     */
    private EditText input_tel,input_pass;
    private Button but_login;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        Intent intent = new Intent(this,PersonalCenterActivity.class);
        startActivity(intent);
    }

    private void initview(){
        but_login = (Button) findViewById(R.id.but_login);
        input_pass = (EditText) findViewById(R.id.input_pass);
        input_tel = (EditText) findViewById(R.id.input_tel);
        // The button opens PersonalCenterActivity, the same screen onCreate starts.
        but_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this,PersonalCenterActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public String getTel() {
        return input_tel.getText().toString();
    }

    @Override
    public String getPass() {
        return input_pass.getText().toString();
    }

    @Override
    public void LoginSuccess(User user) {
        Toast.makeText(this, "登陆成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void loginFailer(String failer_code) {
        Toast.makeText(this,"登陆失败",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showProgress() {
        // Each call creates a new dialog; hideProgress dismisses only the most recent one held in
        // dialog.
        dialog = new ProgressDialog(this);
        dialog.show();
    }

    @Override
    public void hideProgress() {
        // The null check covers hideProgress being called before any showProgress.
        if (dialog != null){
            dialog.dismiss();
        }
    }

}
