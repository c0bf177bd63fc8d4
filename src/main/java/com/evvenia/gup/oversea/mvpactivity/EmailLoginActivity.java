/*
 * Runs a four-step email sign-in screen on one text field and one main button. Each presenter
 * reply reshapes these shared widgets for entering an email, a password login, a six-digit
 * registration code, or a password after registration. The field currentStep holds the active
 * step, and the button, back arrow, close icon and hardware back key all branch on it. So each
 * switch or callback sets it before changing the widgets. The button checks the text locally,
 * shows a dialog and passes the value to EmailLoginPresenter, whose replies arrive through the
 * EmailLoginView methods below. Most of these replies also dismiss the dialog.
 */
package com.evvenia.gup.oversea.mvpactivity;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvenia.abroadgup.ui.GupUserAgreementActivity;
import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.api.GiantSdkApi;
import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.oversea.baseac.EVVENIAOverseaBaseActivity;
import com.evvenia.gup.oversea.mvppresenter.EmailLoginPresenter;
import com.evvenia.gup.oversea.mvpview.EmailLoginView;
import com.evvenia.gup.oversea.widget.OverseaCountTimerWidget;
import com.evvenia.gup.oversea.widget.ScreenAdapterLayout;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.utils.RegexUtils;
import com.quadania.mobileappsdk.utils.ToastUtils;

public class EmailLoginActivity extends EVVENIAOverseaBaseActivity implements EmailLoginView {

    //布局和组件id
    private final String EMAIL_LOGIN_LAYOUT = "evvenia_gup_layout_oversea_email_login";
    /**
     * These constants are resource names, not generated ids; findCastViewById and ResourceUtil
     * resolve them by name at runtime, so renaming a resource in XML is not caught at compile
     * time.
     */
    private final String BACK_BUTTON_ID = "evvenia_abroadgup_id_email_login_title_back_button";
    private final String EMAIL_ICON_ID = "evvenia_abroadgup_id_email_login_icon";
    private final String REGISTER_TIP_ID = "evvenia_abroadgup_id_email_login_register_tip";
    private final String REGISTER_INPUT_CAPTCHA_ID = "evvenia_abroadgup_string_email_login_register_tip";
    private final String REGISTER_SET_PASSWORD_TIP_ID = "evvenia_abroadgup_string_setpassword_tip";
    private final String SET_PASSWORD_HIGH_LIGHT_ID = "evvenia_abroadgup_string_setpassword_highlight";
    private final String HIGH_LIGHT_COLOR = "evvenia_abroadgup_color_titleblue";
    private final String EDIT_TEXT_ID = "evvenia_abroadgup_id_email_login_edit_text";
    private final String EDIT_TEXT_EMAIL_HINT = "evvenia_abroadgup_string_email_edit_hint_mail";
    private final String ERROR_EMAIL_FORM = "evvenia_abroadgup_string_email_login_email_form_error";
    private final String EDIT_TEXT_PASSWORD_HINT = "evvenia_abroadgup_string_email_edit_hint_password";
    private final String ERROR_PASSWORD_FORM = "evvenia_abroadgup_string_email_login_password_form_error";
    private final String EDIT_TEXT_CAPTCHA_HINT = "evvenia_abroadgup_string_email_edit_hint_code";
    private final String ERROR_CAPTCHA_FORM = "evvenia_abroadgup_string_bind_email_indentify_code_error";
    private final String EDIT_TEXT_SET_PASSWORD_HINT = "evvenia_abroadgup_string_email_edit_hint_new_password";
    private final String COUNT_DOWN_TEXT_ID = "evvenia_abroadgup_id_email_login_countdown";
    private final String BUTTON_ID = "evvenia_abroadgup_id_email_login_button";
    private final String BUTTON_STRING_EMAIL = "evvenia_abroadgup_string_button_next";
    private final String BUTTON_STRING_EMAIL_INPUT_PASSWORD = "evvenia_abroadgup_string_btn_login";
    private final String BUTTON_STRING_SET_PASSWORD = "evvenia_abroadgup_string_button_finish";
    private final String FORGET_TEXT_VIEW_ID = "evvenia_abroadgup_id_email_login_forget_password";
    private final String REGISTER_TEXT_ID = "evvenia_abroadgup_id_email_login_register_licence";
    private final String REGISTER_LICENCE_STRING = "evvenia_abroadgup_string_please_register_read";
    private final String HIGH_LIGHT_USER_LICENCE = "evvenia_abroadgup_string_protocol_rule";
    private final String HIGH_LIGHT_PRIVATE_LICENCE = "evvenia_abroadgup_string_privacy_rule";

    /**
     * Intent extra key under which emailAddress is handed to EmailResetActivity by the
     * forgot-password link.
     */
    private final String EMAIL_ADDRESS = "email_address";

    private ScreenAdapterLayout backLayout;
    private ImageView emailIcon;
    private TextView registerTip;
    private EditText edittext;
    private TextView countDownText;
    /**
     * Built in initView around countDownText. It is cancelled when leaving the code step
     * (switchToInputEmail, registerSuccess) and in finish.
     */
    private OverseaCountTimerWidget countTimer;
    private Button button;
    private TextView forgetPassWordText;
    private TextView registerText;

    private EmailLoginPresenter presenter;
    /**
     * Set to this at the top of initView; the anonymous listeners use it as the Context for
     * toasts, resource lookups and intents, so it is null until initView runs.
     */
    private EmailLoginActivity loginActivity;

    //输入邮箱
    private static final int STEP_INPUT_EMAIL = 1;
    //登陆已注册的邮箱
    private static final int STEP_LOGIN = 2;
    //注册邮箱，输入验证码
    private static final int STEP_REGISTER_INPUT_CAPTCHA = 3;
    //注册邮箱，输入新密码
    private static final int STEP_REGISTER_SET_PASSWORD = 4;

    /**
     * Changed only by switchToInputEmail (1), switchToLogin (2), emailNeedBindAccount (3) and
     * registerSuccess (4); for example 1 -> 3 -> 4, or 2 or 3 back to 1.
     */
    private int currentStep = STEP_INPUT_EMAIL;

    /**
     * Filled only when the step-1 input passes the email check, and reused to refill the field on
     * returning to step 1; before that it is null, and null is what the reset screen receives.
     */
    private String emailAddress;

    @Override
    public String operationViewID() {
        return EMAIL_LOGIN_LAYOUT;
    }

    @Override
    protected void initView() {
        loginActivity = this;
        // Created before any listener is attached, since every handler below may call into it.
        presenter = new EmailLoginPresenter(this);

        backLayout = findCastViewById(BACK_BUTTON_ID);
        emailIcon = findCastViewById(EMAIL_ICON_ID);
        registerTip = findCastViewById(REGISTER_TIP_ID);
        edittext = findCastViewById(EDIT_TEXT_ID);
        countDownText = findCastViewById(COUNT_DOWN_TEXT_ID);
        // Needs countDownText, so it must come after that view is found.
        countTimer = new OverseaCountTimerWidget(this, countDownText);
        button = findCastViewById(BUTTON_ID);
        forgetPassWordText = findCastViewById(FORGET_TEXT_VIEW_ID);
        registerText = findCastViewById(REGISTER_TEXT_ID);

        //关闭按钮：设置密码步骤直接通知登录成功，否则关闭所有界面
        getCloseActivityImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When checkDoubleClick reports a repeat for this view id, the click is dropped;
                // most handlers here start with the same guard.
                if (checkDoubleClick(view.getId())) {
                    return;
                }
                // At step 4 registration has already succeeded, so closing reports success through
                // the presenter instead of tearing down every screen.
                if (currentStep == STEP_REGISTER_SET_PASSWORD) {
                    presenter.notifyLoginSuccess();
                } else {
                    closeAllActivity();
                }
            }
        });

        //返回按钮：输入邮箱界面关闭，登录或验证码界面回到输入邮箱
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkDoubleClick(v.getId())) {
                    return;
                }
                // Step 4 falls to default and does nothing; registerSuccess also hides this back
                // arrow at that step.
                switch (currentStep) {
                    case STEP_INPUT_EMAIL:
                        finish();
                        break;
                    case STEP_LOGIN:
                    case STEP_REGISTER_INPUT_CAPTCHA:
                        switchToInputEmail();
                        break;
                    default:
                        break;
                }
            }
        });

        countDownText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkDoubleClick(v.getId())) {
                    return;
                }
                // The dialog shown here is dismissed by getCaptchaSuccess or getCaptchaFailed.
                showDialog();
                presenter.getCaptcha();
            }
        });
        // Starts disabled so the resend link cannot fire before a first code request; no line in
        // this class enables it again.
        countDownText.setEnabled(false);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkDoubleClick(view.getId())) {
                    return;
                }

                switch (currentStep) {
                    case STEP_INPUT_EMAIL:
                        //验证邮箱
                        String emailForm = edittext.getText().toString();
                        // Empty text is rejected before the regex check; any failure only shows a
                        // toast and stays on step 1.
                        if (TextUtils.isEmpty(emailForm) || !RegexUtils.isEmail(emailForm)) {
                            ToastUtils.showToast(loginActivity,
                                    ResourceUtil.getStringId(loginActivity, ERROR_EMAIL_FORM),
                                    Toast.LENGTH_SHORT);
                        } else {
                            // Saved before the request so later steps and the reset screen see
                            // exactly the address that was checked.
                            emailAddress = emailForm;
                            showDialog();
                            presenter.verifyEmail(emailAddress);
                        }
                        break;
                    case STEP_LOGIN:
                        //登陆邮箱，输入密码
                        String password = edittext.getText().toString();

                        // Accepts 8 to 16 characters inclusive: 7 characters is rejected, 8 and 16
                        // are sent, 17 is rejected.
                        if (TextUtils.isEmpty(password) || password.length() < 8 || password.length() > 16) {
                            ToastUtils.showToast(loginActivity,
                                    ResourceUtil.getStringId(loginActivity, ERROR_PASSWORD_FORM),
                                    Toast.LENGTH_SHORT);
                        } else {
                            //输入密码完成，点击按钮，立即登录
                            showDialog();
                            // Only the password is passed; the address went to
                            // presenter.verifyEmail at step 1.
                            presenter.emailLogin(password);
                        }
                        break;
                    case STEP_REGISTER_INPUT_CAPTCHA:
                        //注册邮箱，输入验证码
                        String captcha = edittext.getText().toString();
                        // Exactly six characters are required: "12345" is rejected and "123456" is
                        // sent; the field uses a number keyboard at this step.
                        if (TextUtils.isEmpty(captcha) || captcha.length() != 6) {
                            ToastUtils.showToast(loginActivity,
                                    ResourceUtil.getStringId(loginActivity, ERROR_CAPTCHA_FORM),
                                    Toast.LENGTH_SHORT);
                        } else {
                            showDialog();
                            presenter.registerEmailAccount(captcha);
                        }
                        break;
                    case STEP_REGISTER_SET_PASSWORD:
                        //注册完成后，设置新密码
                        String newPassword = edittext.getText().toString();
                        // Same 8 to 16 character rule as the login step.
                        if (TextUtils.isEmpty(newPassword) || newPassword.length() < 8 || newPassword.length() > 16) {
                            //输入密码错误
                            ToastUtils.showToast(loginActivity,
                                    ResourceUtil.getStringId(loginActivity, ERROR_PASSWORD_FORM),
                                    Toast.LENGTH_SHORT);
                        } else {
                            showDialog();
                            presenter.setNewAccountPassword(newPassword);
                        }
                        break;
                }
            }
        });

        forgetPassWordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the reset screen with whatever emailAddress holds at the moment of the
                // click.
                Intent intent = new Intent(loginActivity, EmailResetActivity.class);
                intent.putExtra(EMAIL_ADDRESS, emailAddress);
                startActivity(intent);
            }
        });

        String registerLicenceText = ResourceUtil.getStringForResName(this, REGISTER_LICENCE_STRING);
        String highlightUser = ResourceUtil.getStringForResName(this, HIGH_LIGHT_USER_LICENCE);
        String highlightPrivate = ResourceUtil.getStringForResName(this, HIGH_LIGHT_PRIVATE_LICENCE);
        // Precondition: both highlight phrases must occur in the licence sentence for the current
        // locale; indexOf returns -1 otherwise, and setSpan then gets a negative start.
        int[] start = new int[2];
        start[0] = registerLicenceText.indexOf(highlightUser);
        start[1] = registerLicenceText.indexOf(highlightPrivate);

        SpannableStringBuilder licenceContent = new SpannableStringBuilder(registerLicenceText);

        //用户协议与隐私政策的可点击高亮文字
        ClickableSpan spanUser = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(loginActivity, GupUserAgreementActivity.class);
                // The "type" extra is "user" here and "privacy" in the second span; these are the
                // only two values sent.
                intent.putExtra("type", "user");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Removes the default link underline and paints the phrase in the title colour, so
                // it reads as coloured text rather than a standard link.
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(ResourceUtil.getColorId(loginActivity, HIGH_LIGHT_COLOR)));
            }
        };
        // The span covers [start, start + length); for a phrase at index 10 with 6 characters it
        // covers indices 10 to 15.
        licenceContent.setSpan(spanUser, start[0], start[0] + highlightUser.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan spanPrivate = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(loginActivity, GupUserAgreementActivity.class);
                intent.putExtra("type", "privacy");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(ResourceUtil.getColorId(loginActivity, HIGH_LIGHT_COLOR)));
            }
        };
        licenceContent.setSpan(spanPrivate, start[1], start[1] + highlightPrivate.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        registerText.setMovementMethod(LinkMovementMethod.getInstance());       //设置点击事件生效
        registerText.setHighlightColor(getResources().getColor(android.R.color.transparent));   //设置点击后背景颜色为透明
        registerText.setText(licenceContent);

    }

    /**
     * Nothing to load here; all widget setup and listeners live in initView.
     */
    @Override
    protected void initData() {

    }

    //再次输入邮箱
    public void switchToInputEmail() {
        // The step is set first so the next button or back press already uses the email branch.
        currentStep = STEP_INPUT_EMAIL;
        emailIcon.setVisibility(View.VISIBLE);
        registerTip.setVisibility(View.INVISIBLE);

        String emailHint = ResourceUtil.getStringForResName(this, EDIT_TEXT_EMAIL_HINT);
        // Restores the last accepted address instead of clearing the field, so the user can edit
        // it.
        edittext.setText(emailAddress);
        edittext.setHint(emailHint);
        // Resets the input type left by the password or number steps back to plain text.
        edittext.setInputType(InputType.TYPE_CLASS_TEXT);

        // Stops any countdown started at the code step and hides its text.
        countTimer.cancel();
        countDownText.setVisibility(View.GONE);

        String buttonText = ResourceUtil.getStringForResName(this, BUTTON_STRING_EMAIL);
        button.setText(buttonText);

        // INVISIBLE keeps the links' layout space, unlike GONE, so the form does not shift between
        // steps.
        forgetPassWordText.setVisibility(View.INVISIBLE);
        registerText.setVisibility(View.INVISIBLE);
    }

    //再次登陆
    @Override
    public void switchToLogin() {

        // Only the input-related widgets change; the email icon and register tip keep their state
        // from step 1.
        currentStep = STEP_LOGIN;

        String passwordHint = ResourceUtil.getStringForResName(this, EDIT_TEXT_PASSWORD_HINT);
        edittext.setText("");
        edittext.setHint(passwordHint);
        // Password variation masks the typed characters.
        edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        String buttonText = ResourceUtil.getStringForResName(this, BUTTON_STRING_EMAIL_INPUT_PASSWORD);
        button.setText(buttonText);

        forgetPassWordText.setVisibility(View.VISIBLE);

        // Closes the dialog that the button opened before presenter.verifyEmail.
        dismissDialog();
    }

    //需要绑定邮箱
    @Override
    public void emailNeedBindAccount() {

        // The dialog from the email check is not dismissed here; the presenter.getCaptcha call at
        // the end leads to the captcha callbacks, which dismiss it.
        currentStep = STEP_REGISTER_INPUT_CAPTCHA;

        emailIcon.setVisibility(View.INVISIBLE);
        registerTip.setVisibility(View.VISIBLE);

        String captchaHint = ResourceUtil.getStringForResName(this, EDIT_TEXT_CAPTCHA_HINT);
        edittext.setText("");
        edittext.setHint(captchaHint);
        // Number keyboard matches the six-character code check in the button handler.
        edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
        registerText.setVisibility(View.VISIBLE);

        // A code is requested as soon as this step is entered, without a tap on countDownText.
        presenter.getCaptcha();
    }

    @Override
    public void getCaptchaSuccess(String time) {
        countDownText.setVisibility(View.VISIBLE);
        // The time string is passed unchanged to the timer widget, which interprets it.
        countTimer.start(time);
        dismissDialog();
    }

    @Override
    public void getCaptchaFailed(String errorCode) {
        countDownText.setVisibility(View.VISIBLE);
        // onFinish is called directly instead of start, so no countdown runs after a failed
        // request; a non-empty errorCode is shown as is.
        countTimer.onFinish();
        if (!TextUtils.isEmpty(errorCode)) {
            ToastUtils.showToast(loginActivity, errorCode, Toast.LENGTH_SHORT);
        }
        dismissDialog();
    }

    //注册成功
    @Override
    public void registerSuccess() {

        // Step 4 has no way back: the back arrow is hidden next, and both the close icon and the
        // hardware back key call presenter.notifyLoginSuccess.
        currentStep = STEP_REGISTER_SET_PASSWORD;

        backLayout.setVisibility(View.INVISIBLE);

        String setPasswordTip = ResourceUtil.getStringForResName(this, REGISTER_SET_PASSWORD_TIP_ID);
        String setPasswordHighLight = ResourceUtil.getStringForResName(this, SET_PASSWORD_HIGH_LIGHT_ID);
        int[] start = new int[1];
        // Same precondition as the licence text: the highlight phrase must occur in the tip, or
        // the span start is -1.
        start[0] = setPasswordTip.indexOf(setPasswordHighLight);
        int color = getResources().getColor(ResourceUtil.getColorId(this, HIGH_LIGHT_COLOR));
        SpannableStringBuilder tipContent = new SpannableStringBuilder(setPasswordTip);
        // Colours only the highlight phrase; EXCLUSIVE_INCLUSIVE would also extend the colour to
        // text inserted right after the phrase.
        tipContent.setSpan(new ForegroundColorSpan(color), start[0], start[0] + setPasswordHighLight.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);
        registerTip.setText(tipContent);

        String setPasswordHint = ResourceUtil.getStringForResName(this, EDIT_TEXT_SET_PASSWORD_HINT);
        edittext.setText("");
        edittext.setHint(setPasswordHint);
        edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // The code step's countdown is no longer needed once registration succeeds.
        countTimer.cancel();
        countDownText.setVisibility(View.GONE);

        String buttonText = ResourceUtil.getStringForResName(this, BUTTON_STRING_SET_PASSWORD);
        button.setText(buttonText);

        forgetPassWordText.setVisibility(View.INVISIBLE);
        registerText.setVisibility(View.INVISIBLE);

        dismissDialog();
    }

    @Override
    public void registerFailed(String errorCode) {
        if (!TextUtils.isEmpty(errorCode)) {
            ToastUtils.showToast(loginActivity, errorCode, Toast.LENGTH_SHORT);
        }
        dismissDialog();
    }

    @Override
    public void setNewPassWordAndLoginSuccess() {
        // Success only closes the dialog; this method itself does no navigation.
        dismissDialog();
    }

    @Override
    public void setNewPassWordAndLoginFailed(String errorCode) {
        if(!TextUtils.isEmpty(errorCode)){
            ToastUtils.showToast(loginActivity,errorCode,Toast.LENGTH_SHORT);
        }
        dismissDialog();
    }

    //登录成功
    @Override
    public void loginSuccess() {
        // Only closes the dialog; the screen is left as it is.
        dismissDialog();
    }

    /*
     *登录失败
     */
    @Override
    public void loginFailed(String errorCode) {
        if (!TextUtils.isEmpty(errorCode)) {
            ToastUtils.showToast(loginActivity, errorCode, Toast.LENGTH_SHORT);
        }
        // Reports LOGIN_FAILE to GiantSdkApi with an empty AccountBean, then stays on the password
        // step so the user can retry.
        GiantSdkApi.getInstance().onLoginComplete(GiantInvocation.UI, EmailLoginActivity.this, GiantSdkApi.GiantApiStatus.LOGIN_FAILE, new AccountBean());
        dismissDialog();
    }

    //点击物理返回键
    @Override
    public void onBackPressed() {
        // While a request dialog is showing, the back key is ignored, so the user cannot leave
        // mid-request.
        if (isDialogShow()){
            return;
        }
        // Only step 1 performs the default back action, which finishes the activity; steps 2 and 3
        // return to email entry and step 4 reports success.
        switch (currentStep) {
            case STEP_LOGIN:
            case STEP_REGISTER_INPUT_CAPTCHA:
                switchToInputEmail();
                break;
            case STEP_REGISTER_SET_PASSWORD:
                presenter.notifyLoginSuccess();
                break;
            case STEP_INPUT_EMAIL:
                super.onBackPressed();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, for every exit path that ends in finish(), including the step-1
        // back arrow and back key; the presenter is detached and the countdown stopped.
        presenter.detachView(true);
        countTimer.cancel();
    }

    @Override
    public Activity getActivity() {
        // Returns this activity itself for callers that use the EmailLoginView interface.
        return this;
    }
}
