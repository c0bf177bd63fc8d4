/*
 * Presenter for email login and registration. verifyEmail sends the screen either to the password
 * path (switchToLogin) or to the path where the email needs an account (emailNeedBindAccount). The
 * other methods forward captcha, registration, password and login requests to EmailLoginModel.
 * Each model callback becomes exactly one view call, after a getView() check that drops results
 * once the view is detached. The constructor attaches the view and builds the model from its
 * activity, so that activity must be available before the presenter is created.
 */
package com.evvenia.gup.oversea.mvppresenter;

import com.evvenia.gup.oversea.mvpmodel.EmailLoginModel;
import com.evvenia.gup.oversea.mvpview.EmailLoginView;
import com.evvenia.gup.oversea.utils.CommonCallback;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

public class EmailLoginPresenter extends MvpBasePresenter<EmailLoginView> {

    private EmailLoginView view;
    private EmailLoginModel model;

    public EmailLoginPresenter(EmailLoginView view){
        this.view = view;
        // Registers the view so that getView() returns non-null until it is detached; without this
        // every callback would do nothing.
        attachView(view);
        model = new EmailLoginModel(view.getActivity());
    }

    /**
     * Failure here is not shown as an error: it routes to emailNeedBindAccount, and the model's
     * error text is discarded.
     */
    public void verifyEmail(String email){
        model.verifyEmail(email, new CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if(getView()==null){
                    return;
                }
                view.switchToLogin();
            }

            @Override
            public void onFail(String error) {
                if(getView()==null){
                    return;
                }
                view.emailNeedBindAccount();
            }
        });
    }

    /**
     * Unlike the other captcha requests, this takes no email argument; the result string is passed
     * to getCaptchaSuccess.
     */
    public void getCaptcha(){
        model.getMailCaptcha(new CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if(getView()==null){
                    return;
                }
                view.getCaptchaSuccess(result);
            }

            @Override
            public void onFail(String error) {
                if(getView()==null){
                    return;
                }
                view.getCaptchaFailed(error);
            }
        });
    }

    /**
     * The registration payload is dropped, so only success or the error text reaches the view.
     */
    public void registerEmailAccount(String emailCaptcha){
        model.registerEmailAccount(emailCaptcha, new CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if(getView()==null){
                    return;
                }
                view.registerSuccess();
            }

            @Override
            public void onFail(String error) {
                if(getView()==null){
                    return;
                }
                view.registerFailed(error);
            }
        });
    }

    /**
     * Success is reported as one view event that covers both setting the password and logging in.
     */
    public void setNewAccountPassword(String password){
        model.setNewAccountPassword(password, new CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if(getView()==null){
                    return;
                }
                view.setNewPassWordAndLoginSuccess();
            }

            @Override
            public void onFail(String error) {
                if(getView()==null){
                    return;
                }
                view.setNewPassWordAndLoginFailed(error);
            }
        });
    }

    /**
     * On failure the model's error text is passed unchanged to loginFailed.
     */
    public void emailLogin(String password){
        model.emailLogin(password, new CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if(getView()==null){
                    return;
                }
                view.loginSuccess();
            }

            @Override
            public void onFail(String error) {
                if(getView()==null){
                    return;
                }
                view.loginFailed(error);
            }
        });
    }

    /**
     * No callback and no view check; this only delegates to the model.
     */
    public void notifyLoginSuccess() {
        model.notifyLoginSuccess();
    }

}
