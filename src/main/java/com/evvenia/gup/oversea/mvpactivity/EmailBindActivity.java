/*
 * Runs a four-step email binding screen: enter an email, enter a six-digit code, set a password,
 * then show success. The step is held in currentStep, and one EditText, tip text and submit button
 * are reused across steps, with hint, input type and tip changed per step. Submit checks the input
 * locally, shows a dialog and passes the value to EmailBindPresenter. The presenter answers
 * through the EmailBindView callbacks, which move the step forward and usually dismiss the dialog.
 * Back and close go from step two to step one; from steps three and four they notify the presenter
 * of the bind and finish.
 */
package com.evvenia.gup.oversea.mvpactivity;

import android.app.Activity;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvenia.gup.oversea.baseac.EVVENIAOverseaBaseActivity;
import com.evvenia.gup.oversea.mvppresenter.EmailBindPresenter;
import com.evvenia.gup.oversea.mvpview.EmailBindView;
import com.evvenia.gup.oversea.widget.OverseaCountTimerWidget;
import com.evvenia.gup.oversea.widget.ScreenAdapterLayout;
import com.evvenia.gup.oversea.widget.ScreenAdapterLinear;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.utils.RegexUtils;
import com.quadania.mobileappsdk.utils.ToastUtils;

/**
 * Description: 邮箱绑定页
 */

public class EmailBindActivity extends EVVENIAOverseaBaseActivity implements EmailBindView {

    /**
     * Created in initView and detached in finish; every server request in this screen goes through
     * it.
     */
    private EmailBindPresenter presenter;
    /**
     * Holds this activity as the context for toasts, and is what getActivity hands back to the
     * presenter.
     */
    private Activity activity;
    /**
     * Layout resource name returned by operationViewID; every other ID constant here is a resource
     * name resolved through findCastViewById.
     */
    private final String BIND_EMAIL_LAYOUT = "evvenia_gup_layout_oversea_emai_bind";
    private final String BACK_LAYOUT_ID = "evvenia_abroadgup_id_email_bind_title_back_button";

    private ScreenAdapterLayout backLayout;

    /**
     * Decides what submit, back and close do. Only switchToStepOne, switchToInputCode,
     * bindEmailSuccess and setPasswordSuccess change it.
     */
    private int currentStep = STEP_ONE;
    /**
     * Set only after step one's input passes validation; later used for code requests, the step
     * two tip, and to refill the input when going back to step one.
     */
    private String emailAddress;

    //步骤一邮箱输入

    private final String STEP_ONE_LAYOUT = "evvenia_abroadgup_id_bind_email_step_one";

    /**
     * The step layouts and arrows form the progress bar; their selected state marks how far the
     * user has got.
     */
    private ScreenAdapterLayout stepOneAdapterLayout;

    private final String ARROW_ONE_ID = "evvenia_abroadgup_id_bind_email_arrow_one";

    private ImageView arrowOne;

    //步骤二邮箱验证

    private final String STEP_TWO_LAYOUT = "evvenia_abroadgup_id_bind_email_step_two";

    private ScreenAdapterLayout stepTwoAdapterLayout;

    private final String ARROW_TWO_ID = "evvenia_abroadgup_id_bind_email_arrow_two";

    private ImageView arrowTwo;

    //步骤三邮箱设置密码

    private final String STEP_THREE_LAYOUT = "evvenia_abroadgup_id_bind_email_step_three";

    private ScreenAdapterLayout stepThreeAdapterLayout;

    private final String ARROW_THREE_ID = "evvenia_abroadgup_id_bind_email_arrow_three";

    private ImageView arrowThree;

    //步骤四绑定成功

    private final String STEP_FOUR_LAYOUT = "evvenia_abroadgup_id_bind_email_step_four";

    private ScreenAdapterLayout stepFourAdapterLayout;

    //输入框上的提示文字

    private final String TIP_TEXT_ID = "evvenia_abroadgup_id_bind_email_tip_text";

    private TextView tipTextView;

    /**
     * Tip texts shown above the input for each step; the second-line and highlight strings are
     * combined with them in switchToInputCode and bindEmailSuccess.
     */
    private final String TIP_TEXT_STEP_ONE = "evvenia_abroadgup_string_mailbind_title";

    private final String TIP_TEXT_STEP_TWO = "evvenia_abroadgup_string_mailbind1_title";

    private final String TIP_TEXT_STEP_TWO_SECOND_LINE = "evvenia_abroadgup_string_mailbind2_title";

    private final String TIP_TEXT_STEP_THREE = "evvenia_abroadgup_string_setpassword_tip";

    private final String TIP_TEXT_STEP_THREE_HIGH_LIGHT = "evvenia_abroadgup_string_setpassword_highlight";

    /**
     * Colour applied to the highlighted part of the step two and step three tips.
     */
    private final String ACCENT_COLOR = "evvenia_abroadgup_color_titleblue";

    //具体的邮箱输入框

    private final String EMAIL_EDIT_LINEAR = "evvenia_abroadgup_id_email_bind_linear";

    private ScreenAdapterLinear editLinear;

    private final String EMAIL_EDIT_TEXT_ID = "evvenia_abroadgup_id_email_bind_edit_text";

    /**
     * The single input field for email, code and password; only its hint, input type and text
     * change between steps.
     */
    private EditText emailEditText;

    //邮箱输入框的提示文字

    private final String EDIT_TEXT_STEP_ONE = "evvenia_abroadgup_string_email_edit_hint_mail";

    /**
     * Toast messages shown when the local checks in the submit listener fail.
     */
    private final String ERROR_EMAIL_FORM = "evvenia_abroadgup_string_email_login_email_form_error";

    private final String EDIT_TEXT_STEP_TWO = "evvenia_abroadgup_string_email_edit_hint_code";

    private final String IDENTIFY_CODE_ERROR_FORM = "evvenia_abroadgup_string_bind_email_indentify_code_error";

    private final String EDIT_TEXT_STEP_THREE = "evvenia_abroadgup_string_email_edit_hint_password";

    private final String PASSWORD_ERROR_FORM = "evvenia_abroadgup_string_email_login_password_form_error";

    //获取验证码计时器

    private final String TIMER_TEXT_ID = "evvenia_abroadgup_id_email_bind_countdown";

    /**
     * Shows the countdown and, when tapped, requests a new code. It is handed to countTimer at
     * creation.
     */
    private TextView timerText;

    private OverseaCountTimerWidget countTimer;

    private final String SUBMIT_BUTTON_ID = "evvenia_abroadgup_id_bind_email_button";

    private Button submitButton;

    private final String BIND_SUCCESS_LAYOUT_ID = "evvenia_abroadgup_id_bind_email_bind_success_layout";

    /**
     * Shown only at step four, in place of the tip, input area and submit button.
     */
    private ScreenAdapterLayout bindSuccessLayout;

    private final String BACK_TO_GAME_BUTTON_ID = "evvenia_abroadgup_id_bind_email_back_to_game";

    private Button backToGameButton;

    @Override
    protected void initView() {
        // Assigned first so that the listeners and presenter callbacks have a context.
        activity = this;
        presenter = new EmailBindPresenter(EmailBindActivity.this);
        backLayout = findCastViewById(BACK_LAYOUT_ID);
        stepOneAdapterLayout = findCastViewById(STEP_ONE_LAYOUT);
        arrowOne = findCastViewById(ARROW_ONE_ID);
        stepTwoAdapterLayout = findCastViewById(STEP_TWO_LAYOUT);
        arrowTwo = findCastViewById(ARROW_TWO_ID);
        stepThreeAdapterLayout = findCastViewById(STEP_THREE_LAYOUT);
        arrowThree = findCastViewById(ARROW_THREE_ID);
        stepFourAdapterLayout = findCastViewById(STEP_FOUR_LAYOUT);
        tipTextView = findCastViewById(TIP_TEXT_ID);
        editLinear = findCastViewById(EMAIL_EDIT_LINEAR);
        emailEditText = findCastViewById(EMAIL_EDIT_TEXT_ID);
        timerText = findCastViewById(TIMER_TEXT_ID);
        countTimer = new OverseaCountTimerWidget(EmailBindActivity.this, timerText);
        submitButton = findCastViewById(SUBMIT_BUTTON_ID);
        bindSuccessLayout = findCastViewById(BIND_SUCCESS_LAYOUT_ID);
        backToGameButton = findCastViewById(BACK_TO_GAME_BUTTON_ID);
        // In steps three and four the email is already bound, so the presenter is told and only
        // this activity closes. Earlier steps call closeAllActivity instead.
        getCloseActivityImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each listener first passes its view ID to checkDoubleClick and ignores the tap
                // when that returns true.
                if (checkDoubleClick(view.getId())) {
                    return;
                }
                if (currentStep == STEP_THREE || currentStep == STEP_FOUR) {
                    presenter.notifyBindSuccess();
                    EmailBindActivity.this.finish();
                    return;
                }
                closeAllActivity();
            }
        });
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkDoubleClick(view.getId())) {
                    return;
                }
                // Only steps one and two are handled, because bindEmailSuccess hides this layout
                // from step three on.
                switch (currentStep) {
                    case STEP_ONE:
                        finish();
                        break;
                    case STEP_TWO:
                        switchToStepOne();
                        break;
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkDoubleClick(view.getId())) {
                    return;
                }
                switch (currentStep) {
                    case STEP_ONE:
                        // An empty text or one RegexUtils rejects gives a toast and keeps step
                        // one. A valid address is saved before verifyEmail, since later steps read
                        // emailAddress.
                        String email = emailEditText.getText().toString();
                        if (TextUtils.isEmpty(email) || !RegexUtils.isEmail(email)) {
                            ToastUtils.showToast(activity, ResourceUtil.getStringId(activity, ERROR_EMAIL_FORM), Toast.LENGTH_SHORT);
                            return;
                        }
                        emailAddress = email;
                        showDialog();
                        presenter.verifyEmail(emailAddress);
                        break;
                    case STEP_TWO:
                        String code = emailEditText.getText().toString();
                        // Only the length is checked: "12345" and "1234567" are rejected, and any
                        // six characters are sent.
                        if (TextUtils.isEmpty(code) || code.length() != 6) {
                            ToastUtils.showToast(activity, ResourceUtil.getStringId(activity, IDENTIFY_CODE_ERROR_FORM), Toast.LENGTH_SHORT);
                            return;
                        }
                        showDialog();
                        presenter.bindEmailWithCaptcha(code);
                        break;
                    case STEP_THREE:
                        String password = emailEditText.getText().toString();
                        // Length must be 8 to 16 inclusive: 7 characters are rejected, 8 and 16
                        // pass, 17 is rejected.
                        if (TextUtils.isEmpty(password) || password.length() < 8 || password.length() > 16) {
                            ToastUtils.showToast(activity, ResourceUtil.getStringId(activity, PASSWORD_ERROR_FORM), Toast.LENGTH_SHORT);
                            return;
                        }
                        showDialog();
                        presenter.setPassword(password);
                        break;
                }
            }
        });
        // Resends a code to the saved address; the dialog stays until getIdentifyCodeSuccess or
        // getIdentifyCodeFail dismisses it.
        timerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkDoubleClick(view.getId())) {
                    return;
                }
                showDialog();
                presenter.getIdentifyCode(emailAddress);
            }
        });
        // Starts disabled; this class never enables it again, so whether it can be tapped is left
        // to countTimer.
        timerText.setEnabled(false);
        backToGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkDoubleClick(view.getId())) {
                    return;
                }
                // Shown only at step four, so the bind is reported before closing.
                presenter.notifyBindSuccess();
                finish();
            }
        });
    }

    /**
     * Resets the progress bar to step one and refills the input with the saved address so it can
     * be edited. The countdown is cancelled and then onFinish is called directly, so the widget's
     * finish handling also runs on an early stop.
     */
    public void switchToStepOne() {
        currentStep = STEP_ONE;
        arrowOne.setSelected(false);
        stepTwoAdapterLayout.setSelected(false);
        arrowTwo.setSelected(false);
        String tip = getString(ResourceUtil.getStringId(this, TIP_TEXT_STEP_ONE));
        tipTextView.setText(tip);
        emailEditText.setHint(getString(ResourceUtil.getStringId(this, EDIT_TEXT_STEP_ONE)));
        emailEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        emailEditText.setText(emailAddress);
        timerText.setVisibility(View.GONE);
        countTimer.cancel();
        countTimer.onFinish();
    }

    @Override
    public void switchToInputCode() {
        currentStep = STEP_TWO;
        arrowOne.setSelected(true);
        stepTwoAdapterLayout.setSelected(true);
        arrowTwo.setSelected(false);
        String tipFirstLine = ResourceUtil.getStringForResName(this, TIP_TEXT_STEP_TWO);
        String tipSecondLine = ResourceUtil.getStringForResName(this, TIP_TEXT_STEP_TWO_SECOND_LINE);
        String tip = tipFirstLine + emailAddress + "\n" + tipSecondLine;
        int[] highLightIndex = new int[]{tip.indexOf(emailAddress)};
        SpannableStringBuilder builder = new SpannableStringBuilder(tip);
        int stringColor = getResources().getColor(ResourceUtil.getColorId(this, ACCENT_COLOR));
        builder.setSpan(new ForegroundColorSpan(stringColor), highLightIndex[0], (highLightIndex[0] + emailAddress.length()), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tipTextView.setText(builder);
        emailEditText.setHint(getString(ResourceUtil.getStringId(this, EDIT_TEXT_STEP_TWO)));
        emailEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        emailEditText.setText("");
        presenter.getIdentifyCode(emailAddress);
    }

    @Override
    public void emailAddressNoBind() {
        switchToInputCode();
    }

    @Override
    public void emailAddressUnable(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showToast(activity, msg, Toast.LENGTH_SHORT);
        }
        dismissDialog();
    }

    @Override
    public void getIdentifyCodeSuccess(String msg) {
        timerText.setVisibility(View.VISIBLE);
        countTimer.start(msg);
        dismissDialog();
    }

    @Override
    public void getIdentifyCodeFail(String msg) {
        timerText.setVisibility(View.VISIBLE);
        countTimer.onFinish();
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showToast(activity, msg, Toast.LENGTH_SHORT);
        }
        dismissDialog();
    }

    @Override
    public void bindEmailSuccess() {
        currentStep = STEP_THREE;
        backLayout.setVisibility(View.INVISIBLE);
        arrowTwo.setSelected(true);
        stepThreeAdapterLayout.setSelected(true);
        arrowThree.setSelected(false);
        String tip = getString(ResourceUtil.getStringId(this, TIP_TEXT_STEP_THREE));
        String highlight = getString(ResourceUtil.getStringId(this, TIP_TEXT_STEP_THREE_HIGH_LIGHT));
        int[] highLightIndex = new int[]{tip.indexOf(highlight)};
        SpannableStringBuilder builder = new SpannableStringBuilder(tip);
        int stringColor = getResources().getColor(ResourceUtil.getColorId(this, ACCENT_COLOR));
        builder.setSpan(new ForegroundColorSpan(stringColor), highLightIndex[0], (highLightIndex[0] + highlight.length()), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tipTextView.setText(builder);
        emailEditText.setHint(getString(ResourceUtil.getStringId(this, EDIT_TEXT_STEP_THREE)));
        emailEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        emailEditText.setText("");
        timerText.setVisibility(View.GONE);
        countTimer.cancel();
        countTimer.onFinish();
        dismissDialog();
    }

    @Override
    public void bindEmailFailed(String msg) {
        ToastUtils.showToast(activity, msg, Toast.LENGTH_SHORT);
        dismissDialog();
    }

    @Override
    public void setPasswordSuccess() {
        currentStep = STEP_FOUR;
        backLayout.setVisibility(View.INVISIBLE);
        arrowThree.setSelected(true);
        stepFourAdapterLayout.setSelected(true);
        tipTextView.setVisibility(View.INVISIBLE);
        editLinear.setVisibility(View.INVISIBLE);
        submitButton.setVisibility(View.INVISIBLE);
        bindSuccessLayout.setVisibility(View.VISIBLE);
        dismissDialog();
    }

    @Override
    public void setPasswordFailed(String msg) {
        ToastUtils.showToast(activity, msg, Toast.LENGTH_SHORT);
        dismissDialog();
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void onBackPressed() {
        if (isDialogShow()) {
            return;
        }
        switch (currentStep) {
            case STEP_ONE:
                finish();
                break;
            case STEP_TWO:
                switchToStepOne();
                break;
            case STEP_THREE:
            case STEP_FOUR:
                presenter.notifyBindSuccess();
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        presenter.detachView(true);
        countTimer.cancel();
    }

    @Override
    protected void initData() {
    }

    @Override
    public String operationViewID() {
        return BIND_EMAIL_LAYOUT;
    }


}
