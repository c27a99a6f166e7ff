/*
 * Implements UserBiz where Modify_personal_head returns null, while registered, login and
 * Modify_personal_information return without touching their arguments, so no listener callback
 * follows any call.
 */
package com.elnorel.abj.Biz;

import com.elnorel.abj.Listener.HttpRequestListener;
import com.elnorel.abj.model.User;

public class DefaultUserBiz implements UserBiz {

    @Override
    public void registered(String name, String pass, HttpRequestListener listener) {

    }

    @Override
    public void login(String tel, String pass, HttpRequestListener httpRequestListener) {

    }

    @Override
    public User Modify_personal_head(String filepath) {
        return null;
    }

    @Override
    public void Modify_personal_information(User user, HttpRequestListener listener) {

    }
}
