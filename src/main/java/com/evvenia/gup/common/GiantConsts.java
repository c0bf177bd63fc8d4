/*
 * Holds string and int constants shared across the module: shared-preference keys, intent extra
 * keys, activity result codes, web page extra keys, SMS captcha type values and HTTP endpoint
 * URLs. The URLs in Url are joined at class load time from BASE_URL, which is built from
 * ZTConsts.Config.CONFIG_SDK_API_GIANT_HOST, so a host value set after Url loads doesn't reach
 * them. Some URLs carry a {:uid} placeholder for the user uid, and one carries %s.
 */
package com.evvenia.gup.common;

import com.quadania.mobileappsdk.common.ZTConsts;

/**
 * Only static constants and nested constant groups; no instances are needed.
 */
public class GiantConsts {

    //是否已经用户隐私协议或者用户服务协议
    public static final String GIANT_USER_AGREE_PRIVACY = "giant_user_agree_privacy";

    /**
     * Name of an HTTP header, kept apart from the preference keys.
     */
    public static final String HTTP_AUTH_HEADER = "Set-Authentication";

    /**
     * Key for the visitor login info.
     */
    public static final String GIANT_VISITOR_LOGIN_INFO = "giant_visitor_login_info";

    //注销标识
    public static final String GIANT_USER_IS_LOGOUT = "giant_user_is_logout";
    /**
     * Key for the login ways value, stored next to the logout flag above.
     */
    public static final String GIANT_USER_LOGIN_WAYS = "giant_user_login_ways";

    /**
     * Keys for the logged-in user's fields; they are static but not final, so any code can
     * reassign them.
     */
    public static class UserInfo {
        public static String GIANT_USER_ACCOUNT = "giant_user_account";
        public static String GIANT_USER_UID = "giant_user_uid";
        public static String GIANT_USER_VIEW_NAME = "giant_user_view_name";
        public static String GIANT_USER_LEVEL = "giant_user_level";
        public static String GIANT_USER_MOBILE = "giant_user_mobile";
    }
    //**************************************ActivityResult********************
    public static final int RESULT_CODE_FINISH = 1;
    /**
     * Result codes 1 to 3 are distinct, so a receiver can tell finish, web view and user-enter
     * results apart.
     */
    public static final int RESULT_CODE_WEBVIEW = 2;
    public static final int RESULT_CODE_USERENTER = 3;
    /**
     * Extra names for Intents passed between screens; like UserInfo, they are not final.
     */
    public static class IntentKey {
        public static String GIANT_INTENTKEY_ISINDEX = "isindex";
        public static String GIANT_INTENTKEY_MOBILEACCOUNT  = "mobile_account";
        /**
         * The key string is the literal "401", per its comment the extra that carries a type.
         */
        public static String GIANT_INTENTKEY_401  = "401";//类型
        public static String GIANT_INTENTKEY_MOBILE_JSON       = "mobile_json";//信息
        public static String GIANT_INTENTKEY_MOBILE_AUTH       = "mobile_auth";//type
        public static String GIANT_INTENTKEY_MOBILE_ISREGISTER = "mobile_isregister";//isregister
        public static String GIANT_INTENTKEY_ISPHONELOGIN = "isphonelogin";
        public static String GIANT_INTENTKEY_NATIONCODE = "nationCode";
        public static String GIANT_INTENTKEY_HASVISITOR = "hasVisitor";
        // 登录账号的类型
        public static String GIANT_INTENTKEY_LOGIN_TYPE = "login_type";
        //是否要展示两个按钮的页面
        public static String GIANT_INTENTKEY_PRIVACY_SHOW_TWO_BUTTON = "privacy_new_two_button";
        //隐私页面的样式代码
        public static String GIANT_INTENTKEY_PRIVACY_TYPE = "privacy_type";
        // 首次登录的时候是否是自动登录 ，注销后手动登录时自动登录
        public static String GIANT_INTENTKEY_PRIVACY_LOGIN_IS_AUTO = "privacy_login_is_auto";
    }

    //*************************************** H5请求Url *****//
    public static class WebViewUrl {

        //身份证认证
        public static String URL_IDCADE_AUTHENTICATION = "user-manage/idcard.html";
        //找回密码
        public static String URL_FORGET_PASSWORD = "https://help.example/index.php?r=account2/reset_pwd&account=";
        //邀请码
        public static final String GIANT_INVACATION_INFO = "giant_invocation_info";
        /**
         * Marked deprecated but still public and assignable.
         */
        @Deprecated
        public static String URL_LICENSE = "http://help.example/license.html";

        //**********************************************
        public static String WEB_FUNCTIONTYPE               = "web_functiontype";
        /**
         * Keys for extras given to the web page screen; each value matches its field name in lower
         * case, except WEB_URL_EXTRA.
         */
        public static String WEB_ACCOUNT                    = "web_account";
        public static String WEB_UID                        = "web_uid";
        public static String WEB_TYPE                       = "web_type";
        public static String WEB_AUTHCODE                   = "web_authcode";
        public static String WEB_PHONENUM                   = "web_phonenum";
        public static String WEB_THIRD_APPID                = "web_third_appid";
        public static String WEB_CLIENTINFO                 = "web_clientinfo";
        public static String WEB_LOGIN_TYPE               = "web_login_type";
        public static String WEB_GAMEID                   = "web_gameid";
        public static String WEB_ISLANDSCAPE              = "web_islandscape";
        /**
         * The only key here without the "web_" prefix.
         */
        public static String WEB_URL_EXTRA           = "extra";
    }



    /**
     * Values for the type of an SMS captcha request.
     */
    public static class SmsType {
        //注册
        public static String GIANT_SMS_REGISTER = "register";
        //绑定手机号
        public static String GIANT_SMS_BIND_MOBILE = "bind-mobile";
        //重置密码
        public static String GIANT_SMS_RESET_PASSWORD = "reset-password";

    }

    /**
     * SMS types for a user who already has a phone; reset-password has the same value as in
     * SmsType.
     */
    public static class SmsTypePhone {
        //换绑手机号
        public static String GIANT_SMS_CHANGE_MOBILE = "change-mobile";
        //重置密码
        public static String GIANT_SMS_RESET_PASSWORD = "reset-password";

    }

    /**
     * BASE_URL must stay above every field that uses it: static fields are set in text order, so a
     * field placed before it would see null and get a URL that starts with "null".
     */
    public static class Url {
        //*********************************************************
        //新域名
        private static String BASE_URL = "https://" + ZTConsts.Config.CONFIG_SDK_API_GIANT_HOST + "/v2/";
        /**
         * The bare host value from ZTConsts, with no scheme or path, unlike BASE_URL.
         */
        public static String GIANT_HOST_EVVENIA_LOGIN =ZTConsts.Config.CONFIG_SDK_API_GIANT_HOST;
        /**
         * Built from a separate login URL setting, not from BASE_URL.
         */
        public static String GIANT_URL_CHANNEL_LOGIN =  ZTConsts.Config.CONFIG_V4_LOGIN_URL+"/service/v2/login/";


        //游客登录get uid
        public static String REQ_URL_POST_AUTH = BASE_URL + "quadania/auth/auth";
        //用户名登录
        public static String REQ_URL_POST_LOGIN = BASE_URL + "quadania/auth/login";
        //手机号登录
        public static String REQ_URL_POST_MOBILEREGISTER = BASE_URL + "quadania/auth/mobile-register";
        //查用户手机号和用户名
        public static String REQ_URL_POST_QUERY_ACCOUNT = BASE_URL + "quadania/users";
        //绑定名字和手机号
        public static String REQ_URL_POST_BINDMOBILE = BASE_URL + "quadania/users/{:uid}/mobile-bindings";//用户uid
        //短信
        public static String REQ_URL_POST_SMS_CAPTCHA = BASE_URL + "sms-captchas";
        //换绑短信
        public static String REQ_URL_POST_MOBILE_SMS_CAPTCHA = BASE_URL + "quadania/users/{:uid}/sms-captchas";//用户uid
        //游客登录
        public static String REQ_URL_POST_GUEST_LOGIN = BASE_URL + "quadania/auth/guest";
        //渠道登录
        public static String REQ_URL_POST_THIRDLOGIN = BASE_URL + "quadania/auth/third-login";
        /**
         * Uses %s, unlike the {:uid} fields, so it is filled with String.format.
         */
        public static String REQ_URL_POST_BINDTHIRDLOGIN = BASE_URL + "quadania/users/%s/third-bindings";
        //换绑手机(通过vuid和authcode校验身份获取uid)
        public static String REQ_URL_POST_MOBILE_KEYS = BASE_URL + "quadania/users/{:uid}/change-mobile-keys";
        //换绑手机
        public static String REQ_URL_POST_MOBILE_CHANGES = BASE_URL + "quadania/users/{:uid}/mobile-changes";
        //绑定账号
        public static String REQ_URL_POST_BIND_GINAT_ACCOUNT = BASE_URL + "quadania/users/{:uid}/name-bindings";
        //图片验证码
        public static String REQ_URL_POST_IMAGE_CAPTCHAS = BASE_URL + "image-captchas";

        //实名认证
        public static String REQ_URL_POST_REAUTH = BASE_URL + "quadania/auth/re-auth";
        //修改密码
        public static String REQ_URL_POST_PASSWORD_CHANGES = BASE_URL + "quadania/users/{:uid}/password-changes";

        /**
         * Endpoints for the mail captcha, password reset by mail, mail login and mail binding.
         */
        public static String REQ_URL_POST_MAIL_CAPTCHAS = BASE_URL + "mail-captchas";
        public static String REQ_URL_POST_MAIL_KEYS = BASE_URL + "quadania/user-center/forget-password/forget-password-keys";
        public static String REQ_URL_POST_MAIL_PASSWORD_UPLOAD = BASE_URL + "quadania/user-center/forget-password/forget-password-update";
        public static String REQ_URL_POST_MAIL_AUTH = BASE_URL + "quadania/auth/mail";
        /**
         * Takes the user uid in place of {:uid}.
         */
        public static String REQ_URL_POST_MAIL_BIND = BASE_URL + "quadania/users/{:uid}/mail-bindings";//用户uid


    }

}
