/*
 * Runs a two-step password reset for an email account. Step one takes the emailed verification
 * code and step two takes the new password, and both are typed into the same field. On open it
 * reads the address from the launching intent, builds a tip that highlights that address, wires
 * the back, submit and resend controls, and at once asks the presenter to send a code. The
 * presenter answers through the view callbacks below, which close the loading dialog and, when the
 * code is accepted, move the screen to step two. currentStep decides what back and submit do, and
 * switchToStepOne reverses the step-two changes.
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
import com.evvenia.gup.oversea.mvppresenter.EmailResetPresenter;
import com.evvenia.gup.oversea.mvpview.EmailResetView;
import com.evvenia.gup.oversea.widget.OverseaCountTimerWidget;
import com.evvenia.gup.oversea.widget.ScreenAdapterLayout;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.utils.ToastUtils;

public class EmailResetActivity extends EVVENIAOverseaBaseActivity implements EmailResetView{

    /**
     * These are resource names, not ids, and each one is looked up by name at runtime. A renamed
     * layout, view, string or colour resource must be renamed here as well.
     */
    private final String RESET_EMAIL_LAYOUT = "evvenia_gup_layout_oversea_emai_reset_password";

    private final String BACK_LAYOUT_ID = "evvenia_abroadgup_id_email_reset_title_back_button";

    private final String STEP_ONE_LAYOUT = "evvenia_abroadgup_id_email_reset_step_one";
    private final String ARROW_ONE_ID = "evvenia_abroadgup_id_reset_email_arrow_one";
    private final String STEP_TWO_LAYOUT = "evvenia_abroadgup_id_email_reset_step_two";

    private final String TIP_TEXT_ID = "evvenia_abroadgup_id_reset_email_tip_text";
    private final String TIP_TEXT_STEP_ONE = "evvenia_abroadgup_string_mailbind1_title";
    private final String TIP_TEXT_STEP_ONE_SECOND_LINE = "evvenia_abroadgup_string_mailbind2_title";
    private final String TIP_TEXT_STEP_TWO = "evvenia_abroadgup_string_setpassword_tip";
    private final String TIP_TEXT_STEP_TWO_HIGH_LIGHT = "evvenia_abroadgup_string_setpassword_highlight";
    private final String ACCENT_COLOR = "evvenia_abroadgup_color_titleblue";

    private final String EMAIL_EDIT_TEXT_ID = "evvenia_abroadgup_id_email_reset_password_edit_text";
    private final String EDIT_TEXT_STEP_ONE = "evvenia_abroadgup_string_email_edit_hint_code";
    private final String EDIT_TEXT_STEP_TWO = "evvenia_abroadgup_string_email_edit_hint_new_password";
    private final String IDENTIFY_CODE_ERROR_FORM = "evvenia_abroadgup_string_bind_email_indentify_code_error";
    private final String PASSWORD_ERROR_FORM = "evvenia_abroadgup_string_email_login_password_form_error";

    private final String TIMER_TEXT_ID = "evvenia_abroadgup_id_email_reset_password_countdown";
    private final String SUBMIT_BUTTON_ID = "evvenia_abroadgup_id_reset_email_button";
    private final String BUTTON_TEXT_STEP_ONE = "evvenia_abroadgup_string_button_next";
    private final String BUTTON_TEXT_STEP_TWO = "evvenia_abroadgup_string_button_finish";

    /**
     * Intent extra key under which the caller passes the address. initView reads it before
     * anything else, and every code request sends that value.
     */
    private final String EMAIL_ADDRESS = "email_address";

    private Activity activity;
    private String emailAddress;
    private String mailCaptcha;

    private EmailResetPresenter presenter;

    private OverseaCountTimerWidget countTimer;

    /**
     * Decides how the title back button, system back and submit act. getOperateKeySuccess is the
     * only place that sets STEP_TWO, and switchToStepOne is the only place that sets STEP_ONE.
     */
    private int currentStep = STEP_ONE;

    private ScreenAdapterLayout backLayout;
    private ScreenAdapterLayout stepOneAdapterLayout;
    private ImageView arrowOne;
    private ScreenAdapterLayout stepTwoAdapterLayout;

    private TextView tipTextView;
    /**
     * Kept in a field so that switchToStepOne can show the step-one tip again without rebuilding
     * the coloured span.
     */
    private SpannableStringBuilder stepOneTip;
    private EditText emailEditText;
    private TextView timerText;
    private Button submitButton;

    @Override
    protected void initView() {
        activity = this;
        emailAddress = getIntent().getStringExtra(EMAIL_ADDRESS);
        presenter = new EmailResetPresenter(this);

        backLayout = findCastViewById(BACK_LAYOUT_ID);
        stepOneAdapterLayout = findCastViewById(STEP_ONE_LAYOUT);
        arrowOne = findCastViewById(ARROW_ONE_ID);
        stepTwoAdapterLayout = findCastViewById(STEP_TWO_LAYOUT);

        tipTextView = findCastViewById(TIP_TEXT_ID);
        String tipFirstLine = ResourceUtil.getStringForResName(this, TIP_TEXT_STEP_ONE);
        String tipSecondLine = ResourceUtil.getStringForResName(this, TIP_TEXT_STEP_ONE_SECOND_LINE);
        String stringToSet = tipFirstLine + emailAddress + "\n" + tipSecondLine;
        int[] highLightIndex = {stringToSet.indexOf(emailAddress)};
        int color = getResources().getColor(ResourceUtil.getColorId(this, ACCENT_COLOR));
        stepOneTip = new SpannableStringBuilder(stringToSet);
        stepOneTip.setSpan(new ForegroundColorSpan(color), highLightIndex[0],
                (highLightIndex[0] + emailAddress.length()),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tipTextView.setText(stepOneTip);

        emailEditText = findCastViewById(EMAIL_EDIT_TEXT_ID);
        timerText = findCastViewById(TIMER_TEXT_ID);
        // The countdown widget draws into timerText, so the resend text doubles as the countdown
        // display.
        countTimer = new OverseaCountTimerWidget(this, timerText);
        submitButton = findCastViewById(SUBMIT_BUTTON_ID);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A repeated tap that checkDoubleClick reports for the same view id is dropped
                // before any step logic runs.
                if (checkDoubleClick(view.getId())){
                    return;
                }
                switch (currentStep){
                    case STEP_ONE:
                        finish();
                        break;
                    // At step two, back returns to code entry instead of closing the screen, so
                    // the user can get back to step one without leaving.
                    case STEP_TWO:
                        switchToStepOne();
                        break;
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkDoubleClick(view.getId())){
                    return;
                }
                switch (currentStep){
                    case STEP_ONE:
                        String code = emailEditText.getText().toString();
                        // The code must be exactly six characters. "12345" or "1234567" shows the
                        // format toast and sends nothing, while "123456" opens the dialog and is
                        // sent.
                        if (!TextUtils.isEmpty(code) && code.length()==6){
                            showDialog();
                            // The dialog opened here is closed by getOperateKeySuccess or
                            // getOperateKeyFailed.
                            presenter.getOperateKey(code);
                        }else{
                            ToastUtils.showToast(activity, ResourceUtil.getStringId(activity, IDENTIFY_CODE_ERROR_FORM), Toast.LENGTH_SHORT);
                        }
                        break;
                    case STEP_TWO:
                        String password = emailEditText.getText().toString();
                        // Accepted lengths run from 8 to 16 inclusive. "abcdefg" (7 characters)
                        // gets the format toast, and "abcdefgh" (8 characters) is sent.
                        if (TextUtils.isEmpty(password) || password.length()<8 ||
                                password.length()>16){
                            ToastUtils.showToast(activity, ResourceUtil.getStringId(activity, PASSWORD_ERROR_FORM), Toast.LENGTH_SHORT);
                        }else{
                            showDialog();
                            // The outcome arrives at updatePasswordAndLoginSuccess or
                            // updatePasswordAndLoginFailed, and both close this dialog.
                            presenter.resetPassword(password);
                        }
                        break;
                }
            }
        });

        // A tap on the countdown text asks again for a code for the same address. The reply goes
        // to getIdentifyCodeSuccess or getIdentifyCodeFailed.
        timerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog();
                presenter.getIdentifyCode(emailAddress);
            }
        });
        // The first code is requested automatically just below, so the resend text starts out
        // disabled. No line in this class enables it again.
        timerText.setEnabled(false);
        //验证码按钮不可以点击

        showDialog();
        // The first send happens without any tap. While its dialog is showing, system back is
        // ignored.
        presenter.getIdentifyCode(emailAddress);
    }

    @Override
    protected void initData() {

    }

    /**
     * Undoes getOperateKeySuccess. It unselects the step-two indicators, restores the cached tip,
     * clears the typed password, switches to a numeric keypad and shows the resend text again. It
     * does not restart the countdown.
     */
    public void switchToStepOne(){
        currentStep = STEP_ONE;
        arrowOne.setSelected(false);
        stepTwoAdapterLayout.setSelected(false);
        tipTextView.setText(stepOneTip);
        emailEditText.setHint(getString(ResourceUtil.getStringId(this, EDIT_TEXT_STEP_ONE)));
        emailEditText.setText("");
        emailEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        timerText.setVisibility(View.VISIBLE);
        submitButton.setText(getString(ResourceUtil.getStringId(this, BUTTON_TEXT_STEP_ONE)));
    }

    @Override
    public String operationViewID() {
        return RESET_EMAIL_LAYOUT;
    }

    @Override
    public void getIdentifyCodeSuccess(String result) {
        timerText.setVisibility(View.VISIBLE);
        // The server result string goes to the timer unchanged. The timer text is made visible
        // first because step two hides it.
        countTimer.start(result);
        dismissDialog();
    }

    @Override
    public void getIdentifyCodeFailed(String failedMsg) {
        timerText.setVisibility(View.VISIBLE);
        // On failure the timer's finish handler is called directly rather than waiting for a
        // countdown to run out, and then the server message is shown.
        countTimer.onFinish();
        ToastUtils.showToast(activity, failedMsg, Toast.LENGTH_SHORT);
        dismissDialog();
    }

    @Override
    public void getOperateKeySuccess() {
        currentStep = STEP_TWO;
        arrowOne.setSelected(true);
        stepTwoAdapterLayout.setSelected(true);
        String tip = ResourceUtil.getStringForResName(this, TIP_TEXT_STEP_TWO);
        String highlight = ResourceUtil.getStringForResName(this, TIP_TEXT_STEP_TWO_HIGH_LIGHT);
        // Depends on the highlight string occurring inside the tip. Only its first occurrence is
        // coloured.
        int[] highLightIndex = {tip.indexOf(highlight)};
        int color = getResources().getColor(ResourceUtil.getColorId(this, ACCENT_COLOR));
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(tip);
        stringBuilder.setSpan(new ForegroundColorSpan(color), highLightIndex[0],
                (highLightIndex[0] + highlight.length()),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tipTextView.setText(stringBuilder);
        emailEditText.setHint(getString(ResourceUtil.getStringId(this, EDIT_TEXT_STEP_TWO)));
        emailEditText.setText("");
        // Switches to masked text input so the new password is hidden, replacing the numeric
        // keypad used for the code.
        emailEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        timerText.setVisibility(View.GONE);
        // The countdown is stopped and its finish handler is run while the resend text is hidden,
        // so it does not keep counting in the background during step two.
        countTimer.cancel();
        countTimer.onFinish();
        submitButton.setText(getString(ResourceUtil.getStringId(this, BUTTON_TEXT_STEP_TWO)));
        dismissDialog();
    }

    @Override
    public void getOperateKeyFailed(String failedMsg) {
        // An empty message produces no toast. The loading dialog is still closed.
        if (!TextUtils.isEmpty(failedMsg)){
            ToastUtils.showToast(activity, failedMsg, Toast.LENGTH_SHORT);
        }
        dismissDialog();
    }

    @Override
    public void updatePasswordAndLoginSuccess() {
        // Success only closes the dialog. This method neither calls finish nor changes the step.
        dismissDialog();
    }

    @Override
    public void updatePasswordAndLoginFailed(String failedMsg) {
        dismissDialog();
        ToastUtils.showToast(this, failedMsg, Toast.LENGTH_SHORT);
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void onBackPressed() {
        if (isDialogShow()){
            //如果Loading框弹出，点退出键没用
            return;
        }
        // Same step rules as the title back button, except that system back is also blocked while
        // the loading dialog is up.
        switch (currentStep){
            case STEP_ONE:
                // The default back action finishes the activity, which reaches the finish override
                // below.
                super.onBackPressed();
                break;
            case STEP_TWO:
                switchToStepOne();
                break;
        }
    }

    @Override
    public void finish() {
        // Both exit paths end here: the step-one title back button and default system back. After
        // the activity is finished, the presenter is detached and the countdown is cancelled.
        super.finish();
        presenter.detachView(true);
        countTimer.cancel();
    }
}
