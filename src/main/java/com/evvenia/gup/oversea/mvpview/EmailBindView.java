/*
 * Screen contract for the email-binding flow: the callbacks the presenter calls after each model
 * result, plus four step constants for the view's own use.
 */
package com.evvenia.gup.oversea.mvpview;

import android.app.Activity;

import com.hannesdorfmann.mosby.mvp.MvpView;

public interface EmailBindView extends MvpView {

    int STEP_ONE = 1;
    int STEP_TWO = 2;
    int STEP_THREE = 3;
    int STEP_FOUR = 4;

    /**
     * The presenter constructor calls this to build the model, so it must already return an
     * Activity at that point.
     */
    Activity getActivity();

    void emailAddressNoBind();

    void emailAddressUnable(String error);

    void getIdentifyCodeSuccess(String captcha);

    void getIdentifyCodeFail(String error);

    void bindEmailSuccess();

    void bindEmailFailed(String error);

    void setPasswordSuccess();

    void setPasswordFailed(String error);

    /**
     * EmailBindPresenter never calls this method.
     */
    void switchToInputCode();
}
