/*
 * Declares user operations where registration, login and profile edits answer through an
 * HttpRequestListener, while Modify_personal_head returns a User directly from a file path.
 */
package com.elnorel.abj.Biz;

import com.elnorel.abj.Listener.HttpRequestListener;
import com.elnorel.abj.model.User;

public interface UserBiz {

    void registered(String tel, String pass, HttpRequestListener listener);

    void login(String tel, String pass, HttpRequestListener listener);

    User Modify_personal_head(String filepath);

    void Modify_personal_information(User u, HttpRequestListener listener);

}
