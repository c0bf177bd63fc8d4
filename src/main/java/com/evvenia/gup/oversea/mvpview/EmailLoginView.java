/*
 * Screen contract for email login and registration: four input-stage constants and the callbacks
 * EmailLoginPresenter calls after each model result.
 */
package com.evvenia.gup.oversea.mvpview;

import android.app.Activity;

import com.hannesdorfmann.mosby.mvp.MvpView;

public interface EmailLoginView extends MvpView {

    int INPUT_EMAIL = 1;//点此登录的时候
    int INPUT_PASSWORD = 2;//邮箱存在并绑定了游戏，展现输入密码
    int INPUT_CAPTCHA = 3;//邮箱不存在时
    int INPUT_PASSWORD_REGISTER = 4; //邮箱验证码验证通过，设置密码完成注册


    /**
     * EmailLoginPresenter reads this once in its constructor to create its model.
     */
    Activity getActivity();

    /**
     * Called when the email check fails, with no error text passed.
     */
    void emailNeedBindAccount();

    void switchToLogin();

    void getCaptchaSuccess(String captcha);

    void getCaptchaFailed(String error);

    void setNewPassWordAndLoginSuccess();

    void setNewPassWordAndLoginFailed(String errorMsg);

    void loginSuccess();

    void loginFailed(String errorMsg);

    void registerSuccess();

    void registerFailed(String errorMsg);


}
