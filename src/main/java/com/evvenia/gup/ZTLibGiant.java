/*
 * Adapts the IZTLibBase platform interface to the GiantSdkApi singleton: most overrides call the
 * base implementation first and then forward the same request to GiantSdkApi, while account and
 * payment outcomes are reported back to the base through sendMessage with numeric message codes.
 * Configuration read from getUserInfo() picks the branch in several places, for example the
 * channel id in getPlatform and the payment method in the two payment paths. State is also shared
 * through ZTSharedPrefs under keys such as the login-way marker, the logout flag and the stored
 * user level, which later calls read back.
 */
package com.evvenia.gup;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.evvenia.gup.api.GiantConvert;
import com.evvenia.gup.api.GiantSdkApi;
import com.evvenia.gup.common.GiantAccountUtil;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.payment.api.IPayCallback;
import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.base.BasePayResq;
import com.evvenia.gup.payment.bean.GiantPayReq;
import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.utils.GLog;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.IZTListener;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTException;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTPayInfo;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.GiantUserInfo;
import com.quadania.mobileappsdk.utils.NetworkUtils;
import com.quadania.mobileappsdk.utils.PermissionUtils;
import com.quadania.mobileappsdk.utils.helper.PermissionHelper;

import java.util.Map;

import org.json.JSONObject;

public class ZTLibGiant extends IZTLibBase {

    @Override
    public int getPlatform() {
        // Defaults to 1 and keeps that value whenever the channel id is empty, absent or
        // unparsable. For example, "12" yields 12, while "abc" throws NumberFormatException, which
        // the catch swallows, so 1 is returned.
        int result = 1;
        try {
            String channelId = getUserInfo().get("config.channel_id");
            if (!TextUtils.isEmpty(channelId)) {
                result = Integer.parseInt(channelId);
            }
        } catch (Throwable e) {
            //ignore
        }
        return result;
    }

    @Override
    public void initQuadaNia(String gameId, String gameKey, boolean debug, IZTListener listener) {
        super.initQuadaNia(gameId, gameKey, debug, listener);
    }

    @Override
    public void initEVVENIAChannelBack(String gameId, String gameKey, boolean debug) {
        //调试模式下开启全部日志
        if (IZTLibBase.getInstance().getDebugMode()) {
            ZTSharedPrefs.putPair(mActivity, GLog.getLogAll(), true);
        }
        // The numeric platform is turned into a string with + "" because checkStoreAccountInfo
        // takes the channel as text.
        GiantAccountUtil.checkStoreAccountInfo(gameId, getPlatform() + "");

        // GiantSdkApi is created against mActivity before the share SDK and the language setting,
        // so this method needs mActivity to be set when it runs.
        GiantSdkApi.getInstance().onCreate(mActivity);

        // A null context is the only sign that MShareSDK is uninitialised, so a repeated channel
        // init does not initialise it a second time.
        if (MShareSDK.getInstance().getContext() == null) {
            MShareSDK.initSdk(mActivity);
        }
        // The language saved in preferences under the base-language key is handed back to the base
        // instance so both sides use the same locale.
        String language = ZTSharedPrefs.getString(mActivity, ZTConsts.SharePreferenceParams.EVVENIA_BASE_LANGUAGE);
        if (IZTLibBase.getInstance() != null) {
            IZTLibBase.getInstance().setLocalLanguage(language);
        }


    }


    @Override
    public void loginQuadaNia(String gameId, String channelID, boolean isLoginForResult) {
        super.loginQuadaNia(gameId, channelID, isLoginForResult);

        GLog.w("loginQuadaNia", "开始登录 - isAutoLogin : " + isLoginForResult);
        // The login-way marker is written before the SDK call so that code reading it during login
        // sees value 1; scanCodeLogin writes 25 instead.
        ZTSharedPrefs.putPair(mActivity, GiantConsts.GIANT_USER_LOGIN_WAYS, 1);
        login(isLoginForResult);
    }

    @Override
    public void scanCodeLogin() {
        GLog.w("scanCodeLogin", "开始扫码登录");
        ZTSharedPrefs.putPair(mActivity, GiantConsts.GIANT_USER_LOGIN_WAYS, 25);
        // Scan-code login always goes through the non-automatic path and shares the network check
        // in the private login method.
        login(false);
    }

    @Override
    public void switchAccountQuadaNia() {
        super.switchAccountQuadaNia();

        // Switching happens only for a user who is logged in and not flagged as logged out in
        // preferences; otherwise the call does nothing beyond the base class.
        if (IZTLibBase.getInstance().isLogined() && !ZTSharedPrefs.getBoolean(mActivity, GiantConsts.GIANT_USER_IS_LOGOUT)) {
            ZTSharedPrefs.putPair(mActivity, GiantConsts.GIANT_USER_LOGIN_WAYS, 1);
            switchAccount();
        }
    }

    @Override
    @SuppressLint("DefaultLocale")
    protected void postPayQuadaNia() {
        // Builds a GiantPayReq in one of two ways and passes it to GiantSdkApi.doPay, and any
        // failure on the way is reported as errcode -1 under message code 3.
        GiantPayReq req = null;
        ZTPayInfo payInfo = getPayInfo();

        try {
            // Payment methods "1" and "4" build the request only from the product and order fields
            // of ZTPayInfo; every other value, including a missing one, uses the server-signed
            // JSON extra below.
            if ("1".equals(getUserInfo().get("config.payment.method")) ||
                    "4".equals(getUserInfo().get("config.payment.method"))) {
                Log.e("giant", "----google paly支付");
                req = new GiantPayReq();
                req.setProductId(payInfo.getProductId());
                req.setProductName(payInfo.getProductName());
                req.setAppid(payInfo.getGameId());
                req.setOrder3rd(payInfo.getOrderId());
            } else {
                Log.e("giant", "----默认官方支付");

                // Each getString below throws JSONException when its key is absent, and a null
                // extra throws NullPointerException; both land in the catch, so no partial request
                // reaches doPay.
                JSONObject json = payInfo.getJsonExtra();

                String appid = json.getString("appid");
                Log.i("giant", "The apppid is" + appid);

                String pid = json.getString("pid");

                String timestamp = json.getString("timestamp");
                String notify = json.getString("notify");
                String uid = json.getString("uid");
                String fee = json.getString("fee");
                String order3rd = json.getString("order3rd");
                // viewtype is read as an int and converted to text, so a non-numeric value fails
                // here rather than inside the SDK.
                String viewtype = json.getInt("viewtype") + "";
                String v = json.getString("v");
                String sign = json.getString("sign");

                req = new GiantPayReq(appid, pid, timestamp, null, notify, uid,
                        fee, order3rd, viewtype, v, sign);

                // subject and paypeople are optional, so has() is checked first to avoid the
                // exception that getString would throw on a missing key.
                if (json.has("subject")) {
                    req.setSubject(json.getString("subject"));
                }

                if (json.has("paypeople")) {
                    req.setPaypeople(json.getString("paypeople"));
                }
            }

            GiantSdkApi.getInstance().doPay(req);
        } catch (Exception e) {
            GLog.e("ZTLibGiant-postPayQuadaNia", "exception : " + e.toString());
            ZTMessage msg = new ZTMessage();
            msg.errcode = -1;
            sendMessage(3, msg);
        }
    }

    @Override
    public void onResumeQuadaNia() {
        super.onResumeQuadaNia();
        GiantSdkApi.getInstance().onResume();
    }

    @Override
    public void onPauseQuadaNia() {
        super.onPauseQuadaNia();
        GiantSdkApi.getInstance().onPause();
    }

    @Override
    public void destroyQuadaNia() {
        super.destroyQuadaNia();
        GiantSdkApi.getInstance().onDestroy();
    }

    @Override
    public void quitQuadaNia() {
        super.quitQuadaNia();
        GiantSdkApi.getInstance().doQuit();
    }

    @Override
    public void logoutQuadania() {
        super.logoutQuadania();
        GiantSdkApi.getInstance().doLogout();
    }

    @Override
    public void payOrderQuadaNia(ZTPayInfo payInfo) {
        super.payOrderQuadaNia(payInfo);
    }

    @Override
    public boolean payQuadaNia(ZTPayInfo payInfo) {
        // Payment methods "2" and "3" are served by PayPlatformSdk; every other value falls
        // through to the base implementation.
        if ("2".equals(getUserInfo().get("config.payment.method")) ||
                "3".equals(getUserInfo().get("config.payment.method"))) {
            // The pay info is stored and converted before the request is built, because the
            // callback below reports through sendMessage and does not pass payInfo itself.
            setPayInfo(payInfo);
            covertPayParams(payInfo);

            GiantPayReq req = new GiantPayReq();

            // true is returned straight after the request is handed off, before the callback runs,
            // so the caller learns the outcome only from message code 3.
            PayPlatformSdk.getInstance().pay(req, new IPayCallback() {
                @Override
                public void onPayResp(int respCode, BasePayResq baseGiantPayResq) {
                    // Response codes map to errcodes as 10→0, 60→1, 70→2, 80→3 and 50→4; any other
                    // code, for example 99, becomes -1.
                    if (10 == respCode) {
                        ZTMessage msg = new ZTMessage();
                        msg.errcode = 0;
                        ZTLibGiant.this.sendMessage(3, msg);
                    } else {
                        if (60 == respCode) {
                            ZTMessage msg = new ZTMessage();
                            msg.errcode = 1;
                            ZTLibGiant.this.sendMessage(3, msg);
                        } else if (70 == respCode) {
                            ZTMessage msg = new ZTMessage();
                            msg.errcode = 2;
                            ZTLibGiant.this.sendMessage(3, msg);
                        } else if (80 == respCode) {
                            ZTMessage msg = new ZTMessage();
                            msg.errcode = 3;
                            ZTLibGiant.this.sendMessage(3, msg);
                        } else if (50 == respCode) {
                            ZTMessage msg = new ZTMessage();
                            msg.errcode = 4;
                            ZTLibGiant.this.sendMessage(3, msg);
                        } else {
                            ZTMessage msg = new ZTMessage();
                            msg.errcode = -1;
                            ZTLibGiant.this.sendMessage(3, msg);
                        }
                    }
                }
            });
            return true;
        } else {
            return super.payQuadaNia(payInfo);
        }
    }

    @Override
    public void enterCenterQuadaNia() {
        super.enterCenterQuadaNia();
        GiantSdkApi.getInstance().doUserCenter();
    }

    @Override
    public void toolBarQuadaNia() {
        super.toolBarQuadaNia();
        // The same SDK call shows or hides the floating toolbar, depending on the boolean: true
        // here, false in hideToolBar.
        GiantSdkApi.getInstance().showOrHideFloating(true);
    }

    @Override
    public void hideToolBar() {
        super.hideToolBar();
        GiantSdkApi.getInstance().showOrHideFloating(false);
    }

    @Override
    public void loginOkQuadaNia(String zoneId, String zoneName, String roleId, String roleName, String role_level,
                              Map<String, Object> exts) {
        super.loginOkQuadaNia(zoneId, zoneName, roleId, roleName, role_level, exts);

        // The extension map is only logged, and only when present; the base class has already
        // received the role data.
        if (exts != null) {
            GLog.d("loginOkQuadaNia  map = " + exts.toString());
        }

    }

    @Override
    public void createRoleQuadaNia(String zoneId, String zoneName, String roleId, String roleName, String role_level,
                                 Map<String, Object> exts) {
        super.createRoleQuadaNia(zoneId, zoneName, roleId, roleName, role_level, exts);
        if (exts != null) {
            GLog.d("createRoleQuadaNia  map = " + exts.toString());
        }
    }

    @Override
    public void roleLevelUpQuadaNia(String zoneId, String zoneName, String roleId, String roleName, String newRoleLevel,
                                  Map<String, Object> exts) {
        super.roleLevelUpQuadaNia(zoneId, zoneName, roleId, roleName, newRoleLevel, exts);
        if (exts != null) {
            GLog.d("roleLevelUpQuadaNia  map = " + exts.toString());
        }
    }

    private void login(boolean isAutoLogin) {
        // With no connection the user sees a toast and GiantSdkApi is never called, so no login
        // callback follows.
        if (!NetworkUtils.isConnected()) {
            ZTGiantCommonUtils.ZTToast.showShort(mActivity, ZTException.ConnectException);
            return;
        }
        GiantSdkApi.getInstance().doLogin(isAutoLogin);
    }

    private void switchAccount() {
        GiantSdkApi.getInstance().doSwitch();
    }

    /**
     * Static so that SDK callbacks can report without holding this adapter; it goes through
     * getInstance(). The "error" entry is added only for a non-empty message, so a null or empty
     * errMsg sends the code alone under message code 1.
     */
    public static void sendGiantMessage(int code, String errMsg) {
        ZTMessage msg = new ZTMessage();
        msg.errcode = code;
        if (!TextUtils.isEmpty(errMsg)) {
            msg.put("error", errMsg);
        }
        getInstance().sendMessage(1, msg);
    }

    public static void sendThirdBindSuccessMessage(int type, ZTMessage ztMessage) {
        // The caller's message is forwarded under code 33 as it is, with its errcode and entries
        // unchanged.
        getInstance().sendMessage(33, ztMessage);
    }


    public static void sendThirdBindFailureMessage(int type, String errMsg) {
        ZTMessage msg = new ZTMessage();
        // On failure, the type argument becomes the errcode, so receivers of code 33 tell success
        // from failure by that field.
        msg.errcode = type;
        if (!TextUtils.isEmpty(errMsg)) {
            msg.put("error", errMsg);
        }
        getInstance().sendMessage(33, msg);
    }

    /**
     * 账号登录信息获取
     */
    @Override
    public GiantUserInfo getLoginUserInfo() {
        // A fresh, empty object is returned when no user is logged in, so callers never receive
        // null.
        GiantUserInfo userInfo = new GiantUserInfo();
        if (!isLogined())
            return userInfo;
        try {

            // Every field comes from the base user-info map except the channel, which is derived
            // by getPlatform. If an exception is thrown, it is printed and the object is returned
            // with only the fields set before the failure.
            userInfo.setAccid(getUserInfo().get("accid"));
            userInfo.setChannel(getPlatform());
            userInfo.setSign(getUserInfo().get("sign"));
            userInfo.setToken(getUserInfo().get("token"));
            userInfo.setEntity(getUserInfo().get("entity"));
            userInfo.setExtraData(getUserInfo().get("extra_data"));
            userInfo.setGaplaySign(getUserInfo().get("gaplaySign"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfo;
    }


    @Override
    public void offlineLogin() {
        super.offlineLogin();
        GiantSdkApi.getInstance().offlineLogin(mActivity);

    }

    @Override
    public boolean isHasCenterQuadaNia() {
        return true;
    }

    @Override
    public boolean isHasOfflineLogin() {
        return true;
    }



    //判断是否有实名制，并判断是否开启
    @Override
    public boolean isHasRealNameAuth() {
        GiantSDKLog.getInstance().d("GiantBase", "ZTLibGiant:isHasRealNameAuth()");
        // Only the exact value "1" turns real-name authentication off; a missing key or any other
        // value leaves it on.
        if ("1".equals(getUserInfo().get("realNameAuth_Close"))) {
            GiantSDKLog.getInstance().d("GiantBase", "ZTLibGiant:isHasRealNameAuth -- The on-off is off");
            return false;
        }
        return true;
    }

    @Override
    public boolean isHasSwitchAccountQuadaNia() {
        return true;
    }

    //实名认证
    @Override
    public void realNameAuth() {
        super.realNameAuth();
        GiantSdkApi.getInstance().realNameAuth(mActivity);
    }

    @Override
    public String getChannelSDKVersion() {
        return "2.4.0_2020111816";
    }

    @Override
    public String getAdapter() {
        return "quadania3";
    }

    public static boolean isHasBindPhone() {
        return true;
    }

    public static void fastLogin(Map<String, String> paramMap) {
        GiantSdkApi.getInstance().fastLogin(0, paramMap);
    }

    /**
     * The parameters are final because the anonymous permission listeners capture them.
     */
    @Override
    public void login(final int type, final Map<String, String> map) {
        super.login(type, map);
        // The same login-way value as in loginQuadaNia is stored before any permission prompt.
        ZTSharedPrefs.putPair(mActivity, GiantConsts.GIANT_USER_LOGIN_WAYS, 1);
        if (!PermissionUtils.isGranted(Manifest.permission_group.STORAGE,
                Manifest.permission_group.PHONE)) {
            // GiantSdkApi.login runs whether permission is granted, denied or already held, so the
            // request only waits for the prompt to be answered.
            PermissionHelper.requestStorage(new PermissionHelper.OnPermissionGrantedListener() {
                @Override
                public void onPermissionGranted() {
                    Log.d("login", "onGranted");
                    GiantSdkApi.getInstance().login(type, map);
                }
            }, new PermissionHelper.OnPermissionDeniedListener() {
                @Override
                public void onPermissionDenied() {
                    Log.e("login", "onDenied");
                    GiantSdkApi.getInstance().login(type, map);
                }
            });
        } else {
            GiantSdkApi.getInstance().login(type, map);
        }
    }

    @Override
    public String getGaAccountList() {
        return GiantSdkApi.getInstance().getGaAccountList();
    }

    @Override
    public void sendMobileCode(String mobile, Map<String, String> map) {
        super.sendMobileCode(mobile, map);

        // This follows the same permission pattern as login: the code is sent in every branch,
        // after the prompt when one is needed.
        if (!PermissionUtils.isGranted(Manifest.permission_group.STORAGE,
                Manifest.permission_group.PHONE)) {
            PermissionHelper.requestStorage(new PermissionHelper.OnPermissionGrantedListener() {
                @Override
                public void onPermissionGranted() {
                    Log.d("sendMobileCode", "onGranted");
                    GiantSdkApi.getInstance().sendMobileCode(mobile, map);
                }
            }, new PermissionHelper.OnPermissionDeniedListener() {
                @Override
                public void onPermissionDenied() {
                    Log.e("sendMobileCode", "onDenied");
                    GiantSdkApi.getInstance().sendMobileCode(mobile, map);
                }
            });
        } else {
            GiantSdkApi.getInstance().sendMobileCode(mobile, map);
        }
    }


    public static void deleteAccountByUid(Map<String, String> map) {
        // The uid is read from the map, so a null map throws NullPointerException here.
        GiantSdkApi.getInstance().deleteAccountByUid(map.get("uid"));
    }

    public static void bindPhone(Map<String, String> map) {
        GiantSdkApi.getInstance().bindPhone();
    }

    public static void bindGupType(Map<String, String> map) {
        GiantSdkApi.getInstance().bindGupType(map);
    }

    public static void setPassword(Map<String, String> map) {
        // The caller's map is modified in place, so action_type "4" remains in it after the call
        // and tells userCenterFunction which action to run.
        map.put("action_type", "4");
        GiantSdkApi.getInstance().userCenterFunction(map);
    }

    @Override
    public void setActivity(Activity activity) {
        super.setActivity(activity);
        // The activity is passed to both the base class and GiantSdkApi so that later calls on
        // either side use the same activity.
        GiantSdkApi.getInstance().setActivity(activity);
    }

    public static boolean isHasSetPassword(Map<String, String> map) {
        try {
            // The stored user level decides the answer: 1 or 2 means a password is set, any other
            // level means none, and any exception, for example from a missing context, also yields
            // false.
            int user_level_status = ZTSharedPrefs.getInt(IZTLibBase.getInstance().getContext(), GiantConsts.UserInfo.GIANT_USER_LEVEL);

            if (user_level_status == 2 ||
                    user_level_status == 1) {
                return true;
            }
        } catch (Exception e) {

        }

        return false;
    }

    //渠道实名认证回调
    private void channelRealNameCallBack(JSONObject channelInfo) {
        // channelInfo must be non-null here, since toString is called outside the try.
        GiantSDKLog.getInstance().d(TAG, "ZTLibGiant:channelRealNameCallBack- " + channelInfo.toString());
        try {
            // The base context is cast to Activity; if it is not one, the ClassCastException is
            // caught and printed and no message is sent.
            ZTMessage msg = GiantConvert.getZTMessage((Activity) IZTLibBase.getInstance().getContext(), channelInfo);
            // A null conversion result sends nothing; otherwise the message is marked errcode 0
            // and sent under code 34.
            if (msg != null) {
                msg.errcode = 0;
                getInstance().sendMessage(34, msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
