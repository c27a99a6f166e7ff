/*
 * Login screen contract: supplies tel and password, toggles progress, and receives the logged-in
 * User or an error message.
 */
package com.elnorel.abj.View;

import com.elnorel.abj.model.User;

public interface UserLoginView {
    void LoginSuccess(User u);

    void loginFailer(String msg);

    String getTel();

    String getPass();

    void showProgress();

    void hideProgress();
}
