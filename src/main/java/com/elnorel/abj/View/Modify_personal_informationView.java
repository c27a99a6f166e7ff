/*
 * Screen contract for editing the profile: supplies nickname, tel and gender, shows progress, and
 * receives the modification outcome.
 */
package com.elnorel.abj.View;

public interface Modify_personal_informationView {
    void modifySuccess(Object obj);

    void modifyFailer();

    void startProgress();

    void stopProgress();

    String getNickName();

    String getTel();

    String getGender();

    void TelFormatError();//若用户输入的手机号格式错误就调用此函数
}
