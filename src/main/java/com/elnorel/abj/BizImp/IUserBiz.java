/*
 * Implements UserBiz where only Modify_personal_information acts: after a 3000 ms delay it copies
 * the user's nickname, tel and gender into VirtualDataUtil, then passes the same User object to
 * the listener.
 */
package com.elnorel.abj.BizImp;

import android.os.Handler;

import com.elnorel.abj.Biz.UserBiz;
import com.elnorel.abj.Listener.HttpRequestListener;
import com.elnorel.abj.model.User;
import com.elnorel.abj.util.VirtualDataUtil;

public class IUserBiz implements UserBiz {


    @Override
    public void registered(String tel, String pass, HttpRequestListener listener) {

    }

    @Override
    public void login(String tel, String pass, HttpRequestListener httpRequestListener) {
    }

    @Override
    public User Modify_personal_head(String filepath) {
        return null;
    }

    @Override
    public void Modify_personal_information(final User user, final HttpRequestListener listener) {
        // The three values are read now on the calling thread, so changes made to the User during
        // the delay do not reach VirtualDataUtil.
        final String gender=user.getGender();
        final String name=user.getNickname();
        final String tel=user.getTel();
        // The no-argument Handler needs a Looper on the calling thread, and the Runnable later
        // runs on that same thread.
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                //模拟延迟3秒后请求才返回，正常为请求服务器的结果
                VirtualDataUtil.setUsername(name);//修改这里的数据相当于修改的个人信息
                VirtualDataUtil.setTel(tel);
                VirtualDataUtil.setGender(gender);
                // A null listener is allowed: the values are still stored, only the callback is
                // skipped.
                if (listener!=null)
                listener.onSuccess( user);
            }
        }, 3000);

    }
}
