/*
 * Runs a login with the phone number and password taken from the view. The HTTP callbacks are
 * posted through a Handler, so the view is updated on the thread that built the presenter. The
 * progress indicator is shown before the request and hidden on both the success and failure paths.
 */
package com.elnorel.abj.presenter;

import android.os.Handler;

import com.elnorel.abj.Biz.UserBiz;
import com.elnorel.abj.BizImp.IUserBiz;
import com.elnorel.abj.Listener.HttpRequestListener;
import com.elnorel.abj.View.UserLoginView;
import com.elnorel.abj.model.User;

public class UserLoginPresenter {
    private UserLoginView loginView;
    private UserBiz biz = new IUserBiz();
    /**
     * The no-argument Handler binds to the Looper of the constructing thread. Constructing the
     * presenter on a thread without a Looper throws.
     */
    private Handler handler = new Handler();
    public UserLoginPresenter(UserLoginView loginView) {
        this.loginView = loginView;
    }

    public void login() {
        loginView.showProgress();
        // The view values are read once when login() is called, so later edits do not affect this
        // request.
        biz.login(loginView.getTel(), loginView.getPass(), new HttpRequestListener() {
            @Override
            public void onSuccess(final Object request) {
                //回到主线程
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loginView.hideProgress();
                        // The result is cast to User, so the request layer must deliver a User on
                        // success.
                        loginView.LoginSuccess((User) request);
                    }
                });
            }

            @Override
            public void onFailer(final String code) {
                //回到主线程
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loginView.hideProgress();
                        loginView.loginFailer(code);
                    }
                });
            }
        });
    }
}
