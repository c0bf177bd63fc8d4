/*
 * Shows a guest-login prompt dialog that lets the user continue as a guest, close the prompt, or
 * sign in through one or two alternative login buttons. initView builds the prompt text and picks
 * which login buttons to show from two pipe-separated config strings in the user info map, storing
 * each button's platform tag in the view tag. onClick reads that tag back: an email tag opens the
 * email login screen, and any other tag goes through a storage-permission step into the share SDK
 * login. The SDK callback releases the platform and then reports the result to the caller's
 * TouristorDialogCallBack or to ZTLibGiant.
 */
package com.evvenia.abroadgup.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.oversea.mvpactivity.EmailLoginActivity;
import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.utils.PermissionUtils;
import com.quadania.mobileappsdk.utils.RegexUtils;
import com.quadania.mobileappsdk.utils.helper.PermissionHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class TouristorDialog extends Dialog implements View.OnClickListener {

    /**
     * Also cast to Activity for the SDK login and the feishu jump, so the dialog must be built
     * with an Activity context; otherwise the ClassCastException is caught and only logged.
     */
    private Context context;
    private TextView bt_vistor_login;
    private TextView tv_vistor_content;
    private ImageView iv_vistor_close;
    /**
     * May be null; onClick then dismisses the dialog itself instead of delegating continue and
     * cancel.
     */
    private TouristorDialogCallBack callBack;
    private ImageView leftButton,rightButton;
    private Button mediumButton;
    /**
     * Raw codes split from the two config strings; only their intersection becomes buttons.
     */
    private String[] logins,types;
    private RelativeLayout loginExtra;

    public interface TouristorDialogCallBack {
        void onClickContinue();

        void onClickCancel();

        /**
         * Receives the share SDK success code and message after the platform has been released.
         */
        void onThirdSuccess(int zt_code, String msg);
    }

    public TouristorDialog(Context context, TouristorDialogCallBack callBack) {
        // The theme is looked up by name through ResourceUtil, as are all resources here, so ids
        // are resolved at run time from the host package.
        super(context, ResourceUtil.getStyleId(context, "evvenia_gup_main_dialog"));
        this.context = context;
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(context, "evvenia_gup_touristor_login_dialog"));
        // Runs after setContentView because every findViewById in initView depends on the inflated
        // layout.
        initView();
    }

    private void initView() {
        try {
            bt_vistor_login = (TextView) findViewById(ResourceUtil.getId(context, "evvenia_gup_id_visitor_dialog_login"));
            tv_vistor_content = (TextView) findViewById(ResourceUtil.getId(context, "evvenia_gup_id_visitor_dialog_tv"));
            iv_vistor_close =  (ImageView) findViewById((ResourceUtil.getId(context, "evvenia_gup_id_close_windows")));
            leftButton =  (ImageView) findViewById((ResourceUtil.getId(context, "evvenia_visitor_left_login")));
            mediumButton =  (Button) findViewById((ResourceUtil.getId(context, "evvenia_visitor_medium_login")));
            rightButton =  (ImageView) findViewById((ResourceUtil.getId(context, "evvenia_visitor_right_login")));
            loginExtra = (RelativeLayout) findViewById((ResourceUtil.getId(context, "evvenia_visiter_logintype")));
            bt_vistor_login.setOnClickListener(this);
            iv_vistor_close.setOnClickListener(this);
            leftButton.setOnClickListener(this);
            mediumButton.setOnClickListener(this);
            rightButton.setOnClickListener(this);
            // The prompt highlights one substring of the tips text in colour by splitting around
            // it.
            String tips = context.getResources().getString(ResourceUtil.getStringId(context, "evvenia_abroadgup_geust_dialog_tips"));
            String visitorContentRed = context.getResources().getString(ResourceUtil.getStringId(context, "evvenia_abroadgup_geust_dialog_content_red"));
            int textColor = context.getResources().getColor(ResourceUtil.getColorId(context, "evvenia_gup_color_visitor_content_red"));

            // split treats the highlighted phrase as a regex. If the phrase is absent, texts has
            // one element, texts[1] throws, and the catch below falls back to the plain tips text.
            String[] texts = tips.split(visitorContentRed);
            try {
                tv_vistor_content.setText(Html.fromHtml(texts[0] + "<font color='" + textColor + "'>" + visitorContentRed + "</font>" + texts[1]));
            } catch (Throwable e) {
                Log.d("giant", "initView: touristor dialog content split exception");
                tv_vistor_content.setText(tips);
            }

            // Missing either config leaves the login-type row as the layout declares it, with no
            // tags set on its buttons.
            String gaVisitor = IZTLibBase.getUserInfo().get("config.GAVisitorButton");
            if (TextUtils.isEmpty(gaVisitor)){
                Log.d("giant", "GAVisitorButton config is null");
                return;
            }
            String loginTypes = IZTLibBase.getUserInfo().get("config.login_button_list");
            if(TextUtils.isEmpty(loginTypes)){
                Log.d("giant", "loginTypes config is null");
                return;
            }


            logins = RegexUtils.getSplits(gaVisitor,"\\|");
            types = RegexUtils.getSplits(loginTypes,"\\|");

            // Example: GAVisitorButton "5|0|6" and login_button_list "0|5|6|9" intersect to
            // ["5","0","6"], and removing "0" leaves ["5","6"], which takes the two-button branch.
            String[] logins_tmp = intersect(logins,types);

            LinkedList<String> loginlist = new LinkedList<String>(Arrays.asList(logins_tmp));
            String norm = "0";
            // remove(Object) drops only the first "0", so a duplicated "0" in the config would
            // still reach the button layout.
            if(loginlist.contains(norm)){
                loginlist.remove(norm);
            }
            // No usable codes hides the whole extra-login row, leaving only continue and close.
            if(loginlist.size() == 0){
                loginExtra.setVisibility(View.GONE);
            }else if(loginlist.size() == 1){
                mediumButton.setVisibility(View.VISIBLE);
                leftButton.setVisibility(View.GONE);
                rightButton.setVisibility(View.GONE);
                // The single-button case compares the display label of the code against each known
                // platform label to choose a full-width background image; the tag set with it is
                // what login() later reads.
                if(context.getResources().getString(ResourceUtil.getStringId(context, "evvenia_abroadgup_string_login_google")).equals(checkLoginStyle(loginlist.get(0),false))){
                    mediumButton.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "evvenia_abroadgup_image_google_login_selector")));
                    mediumButton.setTag(checkLoginStyle(loginlist.get(0),true));
                }
                else if(context.getResources().getString(ResourceUtil.getStringId(context, "evvenia_abroadgup_string_login_twitter")).equals(checkLoginStyle(loginlist.get(0),false))){
                    mediumButton.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "evvenia_abroadgup_image_twitter_login_selector")));
                    mediumButton.setTag(checkLoginStyle(loginlist.get(0),true));
                }   else if(context.getResources().getString(ResourceUtil.getStringId(context, "evvenia_abroadgup_string_login_facebook")).equals(checkLoginStyle(loginlist.get(0),false))){
                    mediumButton.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "evvenia_abroadgup_image_fb_login_selector")));
                    mediumButton.setTag(checkLoginStyle(loginlist.get(0),true));
                } else if(context.getResources().getString(ResourceUtil.getStringId(context, "evvenia_abroadgup_string_login_line")).equals(checkLoginStyle(loginlist.get(0),false))){
                    mediumButton.setBackground(context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "evvenia_abroadgup_image_line_login_selector")));
                    mediumButton.setTag(checkLoginStyle(loginlist.get(0),true));
                }else {
                    // Codes with no matching image, such as the mail or unknown codes, show their
                    // label as button text instead; unknown codes give an empty label and an empty
                    // tag.
                    mediumButton.setText(checkLoginStyle(loginlist.get(0), false));
                    mediumButton.setTag(checkLoginStyle(loginlist.get(0), true));
                }
            }else if(loginlist.size() >= 2){
                leftButton.setVisibility(View.VISIBLE);
                rightButton.setVisibility(View.VISIBLE);
                mediumButton.setVisibility(View.GONE);
                leftButton.setTag(checkLoginStyle(loginlist.get(0),true));
                // getLoginBgId returns 0 for a code it does not know, so the button then gets
                // resource id 0.
                leftButton.setImageResource(getLoginBgId(loginlist.get(0)));
                rightButton.setTag(checkLoginStyle(loginlist.get(1),true));
                rightButton.setImageResource(getLoginBgId(loginlist.get(1)));
            }
        } catch (Throwable e) {
            Log.d("giant",e.getMessage());

        }
    }

    // Returns the elements of the shorter array that also occur in the longer one.
    private static String[] intersect(String[] arr1, String[] arr2) {
        List<String> list = new ArrayList<String>();
        // The set is built from the longer array and the shorter one is iterated, so the result
        // keeps the shorter array's order and duplicates; on equal lengths arr2 forms the set and
        // arr1's order wins.
        Set<String> set = new HashSet<String>( Arrays.asList( ((arr1.length > arr2.length) ? arr1 : arr2) ) );
        for ( String item : ((arr1.length > arr2.length) ? arr2 : arr1) )
            if ( set.contains( item ) ) {
                list.add( item );
            }
        // An empty intersection gives an empty array, not null.
        return list.toArray(new String[0]);
    }

    /**
     * Gives the small image selector for the side-by-side buttons; its codes match those in
     * checkLoginStyle.
     */
    private int getLoginBgId(String login) {
        int resId = 0;
        switch (login) {
            case "1": resId = ResourceUtil.getDrawableId(context, "evvenia_abroadgup_image_mail_small_selector");
            break;
            case "5": resId = ResourceUtil.getDrawableId(context, "evvenia_abroadgup_image_google_selector");
            break;
            case "6": resId = ResourceUtil.getDrawableId(context, "evvenia_abroadgup_image_fb_selector");
            break;
            case "9": resId = ResourceUtil.getDrawableId(context, "evvenia_abroadgup_image_twitter_selector");
            break;
            case "10": resId = ResourceUtil.getDrawableId(context, "evvenia_abroadgup_image_line_selector");
            break;
            case "17": resId = ResourceUtil.getDrawableId(context, "evvenia_abroadgup_image_qw_selector");
            break;
            case "19": resId = ResourceUtil.getDrawableId(context, "evvenia_abroadgup_image_fs_selector");
            break;
        }
        return resId;
    }

    /**
     * Maps a login code to its display label when asTag is false, or to its platform tag when
     * it is true. Unknown codes give "" for both.
     */
    private String checkLoginStyle(String loginStyleValue, boolean asTag) {

        // Both values start empty so an unmatched code falls through the switch and returns "".
        String strStyle = "";
        String tagStyle = "";

        switch (loginStyleValue) {

            case "1":
                strStyle = context.getResources().getString(ResourceUtil.getStringId(context, "evvenia_abroadgup_string_login_mail"));
                tagStyle = "EMAIL";
                break;
            case "5":
                strStyle = context.getResources().getString(ResourceUtil.getStringId(context, "evvenia_abroadgup_string_login_google"));
                tagStyle = "MPlatformGP";
                break;
            case "6":
                strStyle = context.getResources().getString(ResourceUtil.getStringId(context, "evvenia_abroadgup_string_login_facebook"));
                tagStyle = "MPlatformFB";
                break;
            case "9":
                strStyle = context.getResources().getString(ResourceUtil.getStringId(context, "evvenia_abroadgup_string_login_twitter"));
                tagStyle = "MPlatformTT";
                break;
            case "10":
                strStyle = context.getResources().getString(ResourceUtil.getStringId(context, "evvenia_abroadgup_string_login_line"));
                tagStyle = "MPlatformLINE";
                break;
            case "17":
                strStyle = context.getResources().getString(ResourceUtil.getStringId(context, "evvenia_abroadgup_string_login_qw"));
                tagStyle = "MPlatformWW";
                break;
            case "19":
                strStyle = context.getResources().getString(ResourceUtil.getStringId(context, "evvenia_abroadgup_string_login_fs"));
                tagStyle = "feishu";
                break;
        }

        // Example: code "6" with asTag true returns "MPlatformFB"; with asTag false it returns the
        // localized facebook login label.
        return asTag ? tagStyle : strStyle;

    }

    @Override
    public void onClick(View v) {
        try {
            // Repeated taps within the debounce window of GiantUtil are ignored, so a second tap
            // cannot start a second login.
            if (GiantUtil.isFastDoubleClick()) {
                return;
            }
            // Ids are compared against run-time lookups rather than constants because resources
            // are resolved by name, which is why a switch is not used.
            int id = v.getId();
            if (id == ResourceUtil.getId(context, "evvenia_gup_id_visitor_dialog_login")) {
                // When a callback exists this method does not dismiss the dialog; closing it is
                // left to the callback.
                if (callBack != null) {
                    callBack.onClickContinue();
                } else {
                    dismiss();
                }
            } else if (id == ResourceUtil.getId(context, "evvenia_gup_id_close_windows")) {
                if (callBack != null) {
                    callBack.onClickCancel();
                } else {
                    dismiss();
                }
            } else if (id == ResourceUtil.getId(context, "evvenia_visitor_left_login")) {
                // Each login button carries its platform tag from initView, so one login method
                // serves all three.
                login(leftButton);
            } else if (id == ResourceUtil.getId(context, "evvenia_visitor_medium_login")) {
                login(mediumButton);
            } else if (id == ResourceUtil.getId(context, "evvenia_visitor_right_login")) {
                login(rightButton);
            }
        } catch (Throwable e) {
            Log.d("giant",e.getMessage());
        }
    }

    private void login(View view) {
        try {
            // A button without a tag makes getTag() null and the toString call throws; the catch
            // only logs it.
            if ("EMAIL".equals(view.getTag().toString())) {
                // The email path opens its own activity and returns without touching the share
                // SDK.
                Intent mailIntent = new Intent(context, EmailLoginActivity.class);
                context.startActivity(mailIntent);
                return;
            }
            // No return follows this branch, so the feishu tag is also passed on to the permission
            // login below.
            if ("feishu".equals(view.getTag().toString())){
                GiantUtil.gotoFeiShu((Activity) context);
            }
            wechatAndQQPermissionLogin(view.getTag().toString());
        } catch (Throwable e) {
            Log.d("giant",e.getMessage());
        }
    }

    /***
     * Login by third-party accounts.
     */
    protected MShareSDKCallback mMShareSDKCallback = new MShareSDKCallback() {
        @Override
        public void onSuccess(int zt_code, String msg) {
            mShareSDKDestroy();
            // callBack is used without a null check here, unlike in onClick.
            callBack.onThirdSuccess(zt_code, msg);
        }

        @Override
        public void onError(int zt_code, String msg) {
            mShareSDKDestroy();
            // Failure and cancel are reported through ZTLibGiant with different codes rather than
            // through the dialog callback.
            ZTLibGiant.sendGiantMessage(-3, msg);
        }

        @Override
        public void onCancel(int zt_code, String msg) {
            mShareSDKDestroy();
            ZTLibGiant.sendGiantMessage(-2, msg);
        }
    };
    // Requests storage permission if needed, then starts the third-party login either way.

    protected void wechatAndQQPermissionLogin(final String platformName) {
        try {
            // Without the permission, the login runs later inside one of the listeners, so this
            // method returns before the login starts.
            if (!PermissionUtils.isGranted("android.permission-group.STORAGE", "android.permission-group.PHONE")) {
                PermissionHelper.requestStorage(
                        new PermissionHelper.OnPermissionGrantedListener() {

                            @Override
                            public void onPermissionGranted() {
                                Log.d("login", "onGranted");
                                // Granted and denied listeners both start the same login, so the
                                // permission result never blocks it.
                                MShareSDK.getInstance()
                                        .doLogin((Activity) context, platformName, mMShareSDKCallback);

                            }
                        }, new PermissionHelper.OnPermissionDeniedListener() {

                            @Override
                            public void onPermissionDenied() {
                                Log.e("login", "onDenied");
                                MShareSDK.getInstance()
                                        .doLogin((Activity) context, platformName, mMShareSDKCallback);
                            }
                        });
            } else {
                // Already-granted permission starts the login at once with the same callback.
                MShareSDK.getInstance().doLogin((Activity) context, platformName, mMShareSDKCallback);
            }
        } catch (Throwable e) {
            Log.d("giant", e.getMessage());
        }
    }


    /*
     * Releases the current share SDK platform.
     */
    private void mShareSDKDestroy() {
        try {
            // Each step is null-checked so a release with no active SDK or platform does nothing,
            // and the try keeps any release failure from stopping the callback's forwarding that
            // follows.
            MShareSDK mShareSdkInstance = MShareSDK.getInstance();
            if (mShareSdkInstance == null) {
                return;
            }
            MPlatform platformObj = mShareSdkInstance.getmPlatform();
            if (platformObj == null) {
                return;
            }
            platformObj.onDestroy();
        } catch (Throwable e) {
            Log.d("giant",e.getMessage());
        }
    }

}
