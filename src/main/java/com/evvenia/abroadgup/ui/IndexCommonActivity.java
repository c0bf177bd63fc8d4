/*
 * Shared base for screens that offer login or account-binding choices. initView first turns the
 * inherited resourceConfigList codes into lists of icon ids and labels, then binds views by
 * resource name, sends their clicks to this activity, and builds two tappable agreement lines.
 * router takes a label that matches one of those localized strings and starts the matching path: a
 * visitor dialog, email login or bind, a third-party platform, or the account list screen.
 * Visitor-dialog third-party results go through thirdLoginBase into onCommonSuccess or
 * onCommonFailure. hasIndex switches several branches between login and bind behaviour.
 */
package com.evvenia.abroadgup.ui;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvenia.abroadgup.view.TipsDialog;
import com.evvenia.abroadgup.view.TouristorDialog;
import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.api.GiantSdkApi;
import com.evvenia.gup.api.ThirdLoginApi;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.net.ResponseCallback;
import com.evvenia.gup.oversea.baseac.EVVENIAOverseaBaseActivity;
import com.evvenia.gup.oversea.mvpactivity.EmailBindActivity;
import com.evvenia.gup.oversea.mvpactivity.EmailLoginActivity;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 抽象切换登陆页面和欢迎页面
 */
public abstract class IndexCommonActivity extends EVVENIAOverseaBaseActivity implements View.OnClickListener {
    /**
     * Tapping the logo opens HelpActivity with the extra "type" set to "help".
     */
    protected ImageView evvenia_gup_id_login_index_logo;
    /**
     * Three fixed login-type slots, each made of a container, an icon and a label. initLoginView
     * centres each container, hides its label and makes only the icon clickable.
     */
    protected LinearLayout evvenia_gup_login_type_ll_position1;
    protected ImageView evvenia_gup_login_type_iv_position1;
    protected TextView evvenia_gup_login_type_tv_position1;
    protected LinearLayout evvenia_gup_login_type_ll_position2;
    protected ImageView evvenia_gup_login_type_iv_position2;
    protected TextView evvenia_gup_login_type_tv_position2;
    protected LinearLayout evvenia_gup_login_type_ll_position3;
    protected ImageView evvenia_gup_login_type_iv_position3;
    protected TextView evvenia_gup_login_type_tv_position3;

    /**
     * Both buttons send their clicks to this activity's onClick.
     */
    protected Button evvenia_gup_login_btn;
    protected Button evvenia_gup_login_btn2;
    /**
     * A new dialog is built on each visitor choice in router, replacing any earlier one. onDestroy
     * dismisses it if it is showing and clears the reference.
     */
    protected TouristorDialog touristorDialog;//游客登陆弹窗
    protected TipsDialog tipsDialog;//绑定弹窗

    /**
     * Account row. Its login-type icon, account text and arrow all send their clicks to this
     * activity's onClick.
     */
    protected LinearLayout evvenia_gup_id_account_ll;
    protected ImageView evvenia_gup_id_acc_login_type;
    protected TextView evvenia_gup_id_tv_account_tip;
    protected TextView evvenia_gup_id_tv_account;
    protected ImageView evvenia_gup_id_iv_account_arrow;

    protected TextView evvenia_gup_login_user;
    protected TextView evvenia_gup_login_privacy;


    /**
     * True means login mode and false means bind mode. In bind mode router opens EmailBindActivity
     * and bindFeiShu instead of EmailLoginActivity and gotoFeiShu. The value is passed on to
     * GupAccountListActivity, and there the visitor entry is listed only when it is true.
     */
    protected boolean hasIndex = true;

    /**
     * router's visitor dialog sets this back to false before checkLoginPermission runs.
     */
    protected boolean isClickTVLogin = false;//用于初始化游客登陆时需要特殊处理

    /**
     * Raw lists of Integer drawable ids (this one and the next) and label Strings. Away from the
     * account list screen, stringIdList lines up index by index with drawableIdList. On that
     * screen it lines up with sdrawableIdList, because codes 17, 19 and 0 add to only one icon
     * list.
     */
    protected List drawableIdList;//上面按钮图标
    protected List sdrawableIdList;//底部按钮图标
    protected List stringIdList; //登陆类型文字

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // Order matters: the type lists must exist before the views that show them. If
        // initLoginTypeData throws, initLoginView is skipped and only a debug log records it.
        try {
            //加载登陆类型数据
            initLoginTypeData();
            //控件初始化
            initLoginView();
        } catch (Throwable e) {
            Log.d("EVVENIAOverseaActivity", "initView: exception " + e.getMessage());
        }
    }

    /**
     * 控件初始化
     */
    private void initLoginView() {
        // Every view is looked up by resource name, and the null checks let a layout leave any of
        // them out.
        try {
            //上下两个登陆按钮初始化
            evvenia_gup_login_btn = findCastViewById("evvenia_gup_login_btn");
            evvenia_gup_login_btn2 = findCastViewById("evvenia_gup_login_btn2");

            evvenia_gup_id_login_index_logo = findCastViewById("evvenia_gup_id_login_index_logo");

            evvenia_gup_login_type_ll_position1 = findCastViewById("evvenia_gup_login_type_ll_position1");
            evvenia_gup_login_type_iv_position1 = findCastViewById("evvenia_gup_login_type_iv_position1");
            evvenia_gup_login_type_tv_position1 = findCastViewById("evvenia_gup_login_type_tv_position1");

            evvenia_gup_login_type_ll_position2 = findCastViewById("evvenia_gup_login_type_ll_position2");
            evvenia_gup_login_type_iv_position2 = findCastViewById("evvenia_gup_login_type_iv_position2");
            evvenia_gup_login_type_tv_position2 = findCastViewById("evvenia_gup_login_type_tv_position2");

            evvenia_gup_login_type_ll_position3 = findCastViewById("evvenia_gup_login_type_ll_position3");
            evvenia_gup_login_type_iv_position3 = findCastViewById("evvenia_gup_login_type_iv_position3");
            evvenia_gup_login_type_tv_position3 = findCastViewById("evvenia_gup_login_type_tv_position3");

            evvenia_gup_id_account_ll = findCastViewById("evvenia_gup_id_account_ll");
            evvenia_gup_id_acc_login_type = findCastViewById("evvenia_gup_id_acc_login_type");
            evvenia_gup_id_tv_account_tip = findCastViewById("evvenia_gup_id_tv_account_tip");
            evvenia_gup_id_tv_account = findCastViewById("evvenia_gup_id_tv_account");
            evvenia_gup_id_iv_account_arrow = findCastViewById("evvenia_gup_id_iv_account_arrow");

            // The user-agreement text goes into the view with id evvenia_gup_login_privacy. The
            // privacy text goes into the one with id evvenia_gup_login_privacy2.
            evvenia_gup_login_user = findCastViewById("evvenia_gup_login_privacy");
            evvenia_gup_login_privacy = findCastViewById("evvenia_gup_login_privacy2");

            if (evvenia_gup_login_btn != null) {
                evvenia_gup_login_btn.setOnClickListener(this);
            }

            if (evvenia_gup_login_btn2 != null) {
                evvenia_gup_login_btn2.setOnClickListener(this);
            }

            if (evvenia_gup_id_login_index_logo != null) {
                evvenia_gup_id_login_index_logo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(IndexCommonActivity.this, HelpActivity.class);
                        intent.putExtra("type", "help");
                        startActivity(intent);
                    }
                });
            }
            // Only the container is null-checked, so a slot's icon and label must exist whenever
            // the container does. Otherwise the exception ends this method silently and the wiring
            // after it is skipped.
            if (evvenia_gup_login_type_ll_position1 != null){
                evvenia_gup_login_type_iv_position1.setOnClickListener(this);
                evvenia_gup_login_type_ll_position1.setGravity(Gravity.CENTER);
                evvenia_gup_login_type_tv_position1.setVisibility(View.GONE);

            }
            if (evvenia_gup_login_type_ll_position2 != null){
                evvenia_gup_login_type_iv_position2.setOnClickListener(this);
                evvenia_gup_login_type_ll_position2.setGravity(Gravity.CENTER);
                evvenia_gup_login_type_tv_position2.setVisibility(View.GONE);
            }
            if (evvenia_gup_login_type_ll_position3 != null){
                evvenia_gup_login_type_iv_position3.setOnClickListener(this);
                evvenia_gup_login_type_ll_position3.setGravity(Gravity.CENTER);
                evvenia_gup_login_type_tv_position3.setVisibility(View.GONE);

            }
            // Any of the three account-row views may be missing; each one that exists gets this
            // activity as its listener.
            if (evvenia_gup_id_acc_login_type != null){
                evvenia_gup_id_acc_login_type.setOnClickListener(this);
            }
            if (evvenia_gup_id_tv_account != null){
                evvenia_gup_id_tv_account.setOnClickListener(this);
            }
            if (evvenia_gup_id_iv_account_arrow != null){
                evvenia_gup_id_iv_account_arrow.setOnClickListener(this);
            }
            //服务与隐私协议
            String user = getResources().getString(ResourceUtil.getStringId(this, "evvenia_abroadgup_string_login_user_agreement"));
            String privacy = getResources().getString(ResourceUtil.getStringId(this, "evvenia_abroadgup_string_login_privacy"));
            String protocol = getResources().getString(ResourceUtil.getStringId(this, "evvenia_abroadgup_string_protocol_rule"));
            String policy = getResources().getString(ResourceUtil.getStringId(this, "evvenia_abroadgup_string_privacy_rule"));
            int color = getResources().getColor(ResourceUtil.getColorId(this, "evvenia_abroadgup_color_titleblue"));
            if (user != null && privacy != null){
                if (evvenia_gup_login_privacy != null){
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                    // The span starts at the end of the lead-in and covers the space plus the link
                    // text. For example, "Read" (4) and "Policy" (6) give "Read Policy", and the
                    // span [4, 11) is " Policy".
                    spannableStringBuilder.append(privacy).append(" ").append(policy);
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(color), privacy.length(), privacy.length() + policy.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // serviceRule opens the agreement screen with type "privacy" when the coloured
                    // part is tapped.
                    spannableStringBuilder.setSpan(serviceRule, privacy.length(), privacy.length() + policy.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // LinkMovementMethod is needed for the ClickableSpan to receive taps. The
                    // transparent highlight stops a coloured box from flashing over the link when
                    // it is pressed.
                    evvenia_gup_login_privacy.setMovementMethod(LinkMovementMethod.getInstance());
                    evvenia_gup_login_privacy.setHighlightColor(getResources().getColor(android.R.color.transparent));
                    evvenia_gup_login_privacy.setText(spannableStringBuilder);
                }

                if (evvenia_gup_login_user != null){
                    SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder();
                    // Same layout as the privacy line: lead-in, a space, then the coloured and
                    // clickable agreement text, here with userRule.
                    spannableStringBuilder2.append(user).append(" ").append(protocol);
                    spannableStringBuilder2.setSpan(new ForegroundColorSpan(color), user.length(), user.length() + protocol.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableStringBuilder2.setSpan(userRule, user.length(), user.length() + protocol.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    evvenia_gup_login_user.setMovementMethod(LinkMovementMethod.getInstance());
                    evvenia_gup_login_user.setHighlightColor(getResources().getColor(android.R.color.transparent));
                    evvenia_gup_login_user.setText(spannableStringBuilder2);

                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * The type is the displayed label, so each branch compares it against the same localized
     * string that initLoginTypeData put into stringIdList. A null or empty type returns at once,
     * and a label that matches no branch does nothing.
     */
    protected void router(String type) {
        if (TextUtils.isEmpty(type)) return;
        try{
            //根据type通过字符串，反向判断使用哪种登录方式

            if (getResources().getString(ResourceUtil.getStringId(this, "evvenia_abroadgup_string_login_visitor")).equals(type)) {
                //游客登陆  弹窗
                touristorDialog = new TouristorDialog(IndexCommonActivity.this, new TouristorDialog.TouristorDialogCallBack() {
                    @Override
                    public void onClickContinue() {
                        if (touristorDialog != null){
                            touristorDialog.dismiss();
                        }
                        // The flag is cleared before the inherited checkLoginPermission starts the
                        // visitor flow.
                        isClickTVLogin = false;
                        //走流程
                        checkLoginPermission();
                    }

                    @Override
                    public void onClickCancel() {
                        if (touristorDialog != null) {
                            touristorDialog.dismiss();
                        }
                    }

                    @Override
                    public void onThirdSuccess(int ga_id, String accToken) {
                        if (touristorDialog != null){
                            touristorDialog.dismiss();
                        }
                        // A third-party login finished inside the dialog is passed on with its id
                        // and token, so it takes the same server path as other third-party logins.
                        thirdLoginBase(ga_id, accToken);
                    }
                });
                // Back presses and outside touches cannot close the dialog; only its three
                // callbacks dismiss it.
                touristorDialog.setCancelable(false);
                touristorDialog.show();
            } else if (getResources().getString(ResourceUtil.getStringId(this, "evvenia_abroadgup_string_login_mail")).equals(type)) {
                //邮箱登陆
                //如果为登陆类型调起邮箱登陆 类型为绑定类型调起邮箱绑定
                if (hasIndex) {
                    Intent intent = new Intent(this, EmailLoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, EmailBindActivity.class);
                    startActivity(intent);
                }
            } else if (getResources().getString(ResourceUtil.getStringId(this, "evvenia_abroadgup_string_login_google")).equals(type)) {
                //谷歌第三方登陆
                wechatAndQQPermissionLogin("MPlatformGP");
            } else if (getResources().getString(ResourceUtil.getStringId(this, "evvenia_abroadgup_string_login_facebook")).equals(type)) {
                //facebook
                wechatAndQQPermissionLogin("MPlatformFB");
            } else if (getResources().getString(ResourceUtil.getStringId(this, "evvenia_abroadgup_string_login_twitter")).equals(type)) {
                //twitter
                wechatAndQQPermissionLogin("MPlatformTT");
            } else if (getResources().getString(ResourceUtil.getStringId(this, "evvenia_abroadgup_string_login_line")).equals(type)) {
                wechatAndQQPermissionLogin("MPlatformLINE");
            } else if (getResources().getString(ResourceUtil.getStringId(this, "evvenia_abroadgup_string_login_qw")).equals(type)) {
                wechatAndQQPermissionLogin("MPlatformWW");
            } else if (getResources().getString(ResourceUtil.getStringId(this, "evvenia_abroadgup_string_login_fs")).equals(type)) {
                // In login mode this logs in through GiantUtil.gotoFeiShu; in bind mode it binds
                // through GiantUtil.bindFeiShu.
                if (hasIndex) {
                    GiantUtil.gotoFeiShu(this);
                } else {
                    GiantUtil.bindFeiShu(this);
                }
            } else if (getResources().getString(ResourceUtil.getStringId(this, "evvenia_abroadgup_string_login_more")).equals(type)) {
                //更多登陆方式
                //判断当前是登陆类型还是绑定类型来判断游客登陆的位置显示
                Intent intent = new Intent(this, GupAccountListActivity.class);
                intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_ISINDEX, hasIndex);
                startActivity(intent);
            }
        } catch (Throwable e) {
            // Any exception, including a failed string lookup, ends routing with only a debug log.
            Log.d("EVVENIAOverseaActivity", "router: exception " + e.getMessage());
        }
    }

    /**
     * 三方登陆 根据type执行相应的方法
     */
    @Override
    protected void thirdLoginBase(int type, String codeORToken) {
        // Both failure overloads go to onCommonFailure, and success goes to onCommonSuccess.
        // onVerification is ignored, so a verification response gets no handling on this screen.
        try {
            ThirdLoginApi.thirdLogin(type, codeORToken, new ResponseCallback() {
                @Override
                public void onSuccess(int statusCode, JSONObject result, String extendParam) {
                    Log.e("giant", "thirdLogin onSuccess: ");
                    onCommonSuccess(result, extendParam);

                }

                @Override
                public void onFailure(int statusCode, String error, JSONObject result) {
                    onCommonFailure(statusCode, error);
                }

                @Override
                public void onFailure(int errorCode, String error) {
                    onCommonFailure(errorCode, error);
                }

                @Override
                public void onVerification(int statusCode, JSONObject result) {
                }
            });
        } catch (Throwable e) {
            Log.d("EVVENIAOverseaActivity", "thirdLoginBase: exception " + e.getMessage());
        }
    }

    /**
     * The progress dialog is always dismissed first. Code 412 is handed only to onCheckSupport,
     * with no toast and no failure report. Any other code shows the message and reports
     * LOGIN_FAILE to GiantSdkApi with an empty AccountBean.
     */
    public void onCommonFailure(int errorCode, String message) {
        dismissDialog();
        if (412 == errorCode) {
            onCheckSupport(errorCode, message);
            return;
        } else {
            try {
                ToastUtils.showToast(this, message, Toast.LENGTH_SHORT);
                GiantSdkApi.getInstance().onLoginComplete(GiantInvocation.UI, this, GiantSdkApi.GiantApiStatus.LOGIN_FAILE, new AccountBean());
            } catch (Throwable e) {
            }
        }
    }

    /**
     * 判断result不为空，
     * 执行自动登陆或者账号切换逻辑
     */
    public void onCommonSuccess(JSONObject result, String extendParam) {
        // result must be non-null, because toString is called outside the try. An empty JSONObject
        // prints as "{}", so the emptiness check does not skip it.
        if (!TextUtils.isEmpty(result.toString())) {//解析数据
            try {
                GiantUtil.loginAutoOrSwitchData(GiantInvocation.UI, this, result, extendParam);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Dismisses the progress dialog before showing the network error through the inherited
     * showNetError.
     */
    public void onCommonNetError(Throwable e) {
        dismissDialog();
        //显示网络错误
        showNetError(e);
    }

    @Override
    protected void onDestroy() {
        // Clearing the lists and then nulling them releases the ids and labels. A dialog still
        // showing is dismissed so the window is not left attached to the finished activity.
        super.onDestroy();
        try {
            if (drawableIdList != null) {
                drawableIdList.clear();
                drawableIdList = null;
            }
            if (sdrawableIdList != null) {
                sdrawableIdList.clear();
                sdrawableIdList = null;
            }
            if (stringIdList != null) {
                stringIdList.clear();
                stringIdList = null;
            }
            if (touristorDialog != null) {
                if (touristorDialog.isShowing()) {
                    touristorDialog.dismiss();
                }
                touristorDialog = null;
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 初始化登陆类型数据
     */
    protected void initLoginTypeData() {
        // The lists are created anew on each call. Codes not handled below are skipped. Example,
        // away from the account list screen: {"1","0"} gives drawableIdList [mail small, guest
        // small], sdrawableIdList [mail], and stringIdList [mail label, visitor label].
        drawableIdList = new ArrayList<>();
        sdrawableIdList = new ArrayList<>();
        stringIdList = new ArrayList<>();

        for (int i = 0; i < resourceConfigList.length; i++) {
            if ("1".equals(resourceConfigList[i])) {
                //邮箱登陆
                drawableIdList.add(ResourceUtil.getDrawableId(this, "evvenia_abroadgup_image_mail_small_selector"));
                sdrawableIdList.add(ResourceUtil.getDrawableId(this, "evvenia_abroadgup_image_mail_selector"));
                stringIdList.add(getResources().getString(ResourceUtil.getStringId(this, "evvenia_abroadgup_string_login_mail")));
            } else if ("5".equals(resourceConfigList[i])) {
                //谷歌第三方登陆
                sdrawableIdList.add(ResourceUtil.getDrawableId(this, "evvenia_abroadgup_image_google_selector"));
                drawableIdList.add(ResourceUtil.getDrawableId(this, "evvenia_abroadgup_image_google_small_selector"));
                stringIdList.add(getResources().getString(ResourceUtil.getStringId(this, "evvenia_abroadgup_string_login_google")));
            } else if ("6".equals(resourceConfigList[i])) {
                //FB第三方登陆
                drawableIdList.add(ResourceUtil.getDrawableId(this, "evvenia_abroadgup_image_fb_small_selector"));
                sdrawableIdList.add(ResourceUtil.getDrawableId(this, "evvenia_abroadgup_image_fb_selector"));
                stringIdList.add(getResources().getString(ResourceUtil.getStringId(this, "evvenia_abroadgup_string_login_facebook")));
            } else if ("9".equals(resourceConfigList[i])) {
                //推特第三方登陆
                drawableIdList.add(ResourceUtil.getDrawableId(this, "evvenia_abroadgup_image_twitter_small_selector"));
                sdrawableIdList.add(ResourceUtil.getDrawableId(this, "evvenia_abroadgup_image_twitter_selector"));
                stringIdList.add(getResources().getString(ResourceUtil.getStringId(this, "evvenia_abroadgup_string_login_twitter")));
            } else if ("10".equals(resourceConfigList[i])) {
                //LINE第三方登陆
                sdrawableIdList.add(ResourceUtil.getDrawableId(this, "evvenia_abroadgup_image_line_selector"));
                drawableIdList.add(ResourceUtil.getDrawableId(this, "evvenia_abroadgup_image_line_small_selector"));
                stringIdList.add(getResources().getString(ResourceUtil.getStringId(this, "evvenia_abroadgup_string_login_line")));
            } else if ("17".equals(resourceConfigList[i])) {
                //企业微信
                if (this.getLocalClassName().contains("GupAccountListActivity")) {
                    stringIdList.add(getResources().getString(ResourceUtil.getStringId(this, "evvenia_abroadgup_string_login_qw")));
                    sdrawableIdList.add(ResourceUtil.getDrawableId(this, "evvenia_abroadgup_image_qw_selector"));
                } else {
                    stringIdList.add(getResources().getString(ResourceUtil.getStringId(this, "evvenia_abroadgup_string_login_qw")));
                    drawableIdList.add(ResourceUtil.getDrawableId(this, "evvenia_abroadgup_image_qw_small_selector"));

                }
            } else if ("19".equals(resourceConfigList[i])) {
                //飞书
                if (this.getLocalClassName().contains("GupAccountListActivity")) {
                    stringIdList.add(getResources().getString(ResourceUtil.getStringId(this, "evvenia_abroadgup_string_login_fs")));
                    sdrawableIdList.add(ResourceUtil.getDrawableId(this, "evvenia_abroadgup_image_fs_selector"));
                } else {
                    stringIdList.add(getResources().getString(ResourceUtil.getStringId(this, "evvenia_abroadgup_string_login_fs")));
                    drawableIdList.add(ResourceUtil.getDrawableId(this, "evvenia_abroadgup_image_fs_small_selector"));
                }
            } else if ("0".equals(resourceConfigList[i])) {

                //游客登陆  判断上一个页面，游客登陆放哪里合适
                if (this.getLocalClassName().contains("GupAccountListActivity")) {
                    if (hasIndex) {
                        //显示在切换页
                        stringIdList.add(getResources().getString(ResourceUtil.getStringId(this, "evvenia_abroadgup_string_login_visitor")));
                        sdrawableIdList.add(ResourceUtil.getDrawableId(this, "evvenia_abroadgup_image_guest_selector"));
                    }
                } else {
                    stringIdList.add(getResources().getString(ResourceUtil.getStringId(this, "evvenia_abroadgup_string_login_visitor")));
                    drawableIdList.add(ResourceUtil.getDrawableId(this, "evvenia_abroadgup_image_guest_small_selector"));
                }
            }
        }
    }


    //用户协议
    private ClickableSpan userRule = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(IndexCommonActivity.this, GupUserAgreementActivity.class);
            intent.putExtra("type", "user");
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    };

    //隐私协议
    private ClickableSpan serviceRule = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(IndexCommonActivity.this, GupUserAgreementActivity.class);
            intent.putExtra("type", "privacy");
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    };
}
