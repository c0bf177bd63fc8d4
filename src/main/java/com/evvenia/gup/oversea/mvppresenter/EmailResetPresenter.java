/*
 * Password reset by email in three calls: request a mail captcha, exchange the captcha for an
 * operate key, then reset the password with that key. Only the email, the captcha and the new
 * password pass through the presenter. The key never reaches the presenter or the view. Each model
 * callback checks getView() before it updates the stored view.
 */
package com.evvenia.gup.oversea.mvppresenter;

import com.evvenia.gup.oversea.mvpmodel.EmailResetModel;
import com.evvenia.gup.oversea.mvpview.EmailResetView;
import com.evvenia.gup.oversea.utils.CommonCallback;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

public class EmailResetPresenter extends MvpBasePresenter<EmailResetView> {

    private EmailResetView view;
    private EmailResetModel model;

    public EmailResetPresenter(EmailResetView view) {
        this.view = view;
        attachView(view);
        model = new EmailResetModel(view.getActivity());
    }

    /**
     * The model's success string is passed to the view as the captcha.
     */
    public void getIdentifyCode(String email){
        model.getMailCaptcha(email, new CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if(getView()==null){
                    return;
                }
                view.getIdentifyCodeSuccess(result);
            }

            @Override
            public void onFail(String error) {
                if(getView()==null){
                    return;
                }
                view.getIdentifyCodeFailed(error);
            }
        });
    }

    /**
     * Success carries no data to the view; the model's result string is discarded.
     */
    public void getOperateKey(String captcha){
        model.getOperateKey(captcha, new CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if(getView()==null){
                    return;
                }
                view.getOperateKeySuccess();
            }

            @Override
            public void onFail(String error) {
                if(getView()==null){
                    return;
                }
                view.getOperateKeyFailed(error);
            }
        });
    }

    /**
     * The presenter does not record whether getOperateKey succeeded, so the view controls whether
     * this call follows it.
     */
    public void resetPassword(String newPassword){
        model.resetPasswordWithKey(newPassword, new CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if(getView()==null){
                    return;
                }
                view.updatePasswordAndLoginSuccess();
            }

            @Override
            public void onFail(String error) {
                if(getView()==null){
                    return;
                }
                view.updatePasswordAndLoginFailed(error);
            }
        });
    }
}
