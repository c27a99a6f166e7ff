/*
 * Validates the nickname, phone and gender typed into the view and sends them as a User through
 * UserBiz. One listener, built in the constructor and reused on every submit, passes the result
 * back to the view. The presenter never starts the progress indicator itself; stopProgress runs
 * only inside the two callbacks.
 */
package com.elnorel.abj.presenter;

import com.elnorel.abj.BiApplication;
import com.elnorel.abj.Biz.UserBiz;
import com.elnorel.abj.BizImp.IUserBiz;
import com.elnorel.abj.Listener.HttpRequestListener;
import com.elnorel.abj.View.Modify_personal_informationView;
import com.elnorel.abj.model.User;
import com.elnorel.abj.util.MethodsUtil;
import com.elnorel.abj.util.T;

public class Modify_personal_infomationPresenter {
    private UserBiz biz = new IUserBiz();
    private Modify_personal_informationView view;
    private HttpRequestListener listener;
    public Modify_personal_infomationPresenter(Modify_personal_informationView view){
        this.view=view;
        // The view's result method runs before stopProgress on both paths, and the callbacks call
        // the view directly without any thread switch.
        listener = new HttpRequestListener() {
            @Override
            public void onSuccess(Object request) {
                view.modifySuccess(request);
                view.stopProgress();
            }

            @Override
            public void onFailer(String code) {
                view.modifyFailer();
                view.stopProgress();
            }
        };
    }

    public void modify_infomation() {
        User user = new User();
        String name = view.getNickName();
        String tel = view.getTel();
        String gender = view.getGender();

        // The view getters must return non-null Strings, since equals is called on each one. Any
        // empty field shows the "fill in all information" toast and sends nothing.
        if (gender.equals("") || name.equals("") || tel.equals("")) {
            T.showShort(BiApplication.getContext(), "请将信息填写完整");
        } else if (!MethodsUtil.isMobileNO(tel)) {
            T.showShort(BiApplication.getContext(), "请正确填写手机号");
        } else {
            // Only these three fields are set; every other User field keeps its default.
            user.setNickname(name);
            user.setGender(gender);
            user.setTel(tel);
            biz.Modify_personal_information(user,listener);
        }

    }
}
