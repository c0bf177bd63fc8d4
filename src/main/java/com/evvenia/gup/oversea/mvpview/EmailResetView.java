/*
 * Screen contract for the two-step email password reset; EmailResetPresenter calls it after each
 * model result.
 */
package com.evvenia.gup.oversea.mvpview;

import android.app.Activity;

import com.hannesdorfmann.mosby.mvp.MvpView;

public interface EmailResetView extends MvpView {

    int STEP_ONE = 1;
    int STEP_TWO = 2;

    Activity getActivity();

    void getIdentifyCodeSuccess(String captcha);

    void getIdentifyCodeFailed(String error);

    /**
     * Takes no argument, so the operate key never reaches the view.
     */
    void getOperateKeySuccess();

    void getOperateKeyFailed(String error);

    void updatePasswordAndLoginSuccess();

    void updatePasswordAndLoginFailed(String error);
}
