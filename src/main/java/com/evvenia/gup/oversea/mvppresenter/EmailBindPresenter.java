/*
 * Presenter for binding an email address to an account. Each public method forwards its input to
 * EmailBindModel and turns the model's success or failure into one EmailBindView call. The
 * constructor attaches the view to Mosby's base presenter, keeps the view in a field, and builds
 * the model from the view's activity. Every callback checks getView() first and drops the result
 * once the view has been detached. The presenter keeps no step state of its own, so the view
 * decides the order of the calls.
 */
package com.evvenia.gup.oversea.mvppresenter;

import com.evvenia.gup.oversea.mvpmodel.EmailBindModel;
import com.evvenia.gup.oversea.mvpview.EmailBindView;
import com.evvenia.gup.oversea.utils.CommonCallback;
import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

public class EmailBindPresenter extends MvpBasePresenter<EmailBindView> {

    /**
     * Same object as the attached view; callbacks call this field only after the getView() check
     * passes.
     */
    private EmailBindView view;
    private EmailBindModel model;

    public EmailBindPresenter(EmailBindView view) {
        this.view = view;
        // Without attachView, getView() would stay null and every callback below would silently
        // drop its result.
        attachView(view);
        // The model is created once from the activity the view returns at this moment, and every
        // later call reuses it.
        model = new EmailBindModel(view.getActivity());
    }

    /**
     * A successful check is shown as emailAddressNoBind; a failed one passes the model's error
     * text to emailAddressUnable.
     */
    public void verifyEmail(String email) {
        model.verifyEmail(email, new CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Skip UI updates once the view has been detached, for example after the screen is
                // closed.
                if (getView() == null) {
                    return;
                }
                view.emailAddressNoBind();
            }

            @Override
            public void onFail(String error) {
                if (getView() == null) {
                    return;
                }
                view.emailAddressUnable(error);
            }
        });
    }

    /**
     * The success string from the model is passed to the view unchanged as its captcha argument.
     */
    public void getIdentifyCode(String email) {
        model.getMailCaptcha(email, new CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() == null) {
                    return;
                }
                view.getIdentifyCodeSuccess(result);
            }

            @Override
            public void onFail(String error) {
                if (getView() == null) {
                    return;
                }
                view.getIdentifyCodeFail(error);
            }
        });
    }

    /**
     * Only the captcha is sent, and the model's success string is discarded; the view learns only
     * that binding succeeded.
     */
    public void bindEmailWithCaptcha(String captcha) {
        model.bindEmail(captcha, new CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() == null) {
                    return;
                }
                view.bindEmailSuccess();
            }

            @Override
            public void onFail(String error) {
                if (getView() == null) {
                    return;
                }
                view.bindEmailFailed(error);
            }
        });
    }

    /**
     * As with binding, the success payload is ignored and only failure text reaches the view.
     */
    public void setPassword(String password) {
        model.setPassword(password, new CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (getView() == null) {
                    return;
                }
                view.setPasswordSuccess();
            }

            @Override
            public void onFail(String error) {
                if (getView() == null) {
                    return;
                }
                view.setPasswordFailed(error);
            }
        });
    }

    /**
     * Delegates straight to the model with no callback and no view check, so it runs whether or
     * not a view is attached.
     */
    public void notifyBindSuccess() {
        model.notifyLoginSuccess();
    }
}
