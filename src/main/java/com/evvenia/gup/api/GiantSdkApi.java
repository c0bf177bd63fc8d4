/*
 * Acts as the single entry point a host calls for setup, login, account switching, payment, the
 * user centre and the floating icon, and reports each outcome back through numbered ZTLibGiant
 * messages. All calls share one instance reached through getInstance(). Most methods read the
 * shared mActivity field, so onCreate or setActivity must run before them, and onDestroy clears it
 * again. mInvocation records whether the latest flow was started from the UI or through the
 * interface methods: login, getGaAccountList and sendMobileCode set INTERFACE, doLogin and the
 * guest branch of fastLogin set UI, and doSwitch, doUserCenter and the web-view helpers read it.
 * Third-party authorization goes through ThirdLoginApi to mMShareSDKCallback, which uses the
 * static isBindType flag to choose between binding and logging in.
 */
package com.evvenia.gup.api;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.common.GiantAccountUtil;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantRequest;
import com.evvenia.gup.common.GiantUtil;
import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.mvpmodel.EmailNoUiModel;
import com.evvenia.gup.net.ResponseCallback;
import com.evvenia.gup.payment.api.IPayCallback;
import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.base.BasePayResq;
import com.evvenia.gup.payment.bean.GiantPayReq;
import com.evvenia.gup.presenter.AccountSwitchPresenter;
import com.evvenia.gup.presenter.LoginRegisterPresenter;
import com.evvenia.gup.presenter.MainGiantPresenter;
import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.evvenia.gup.sqlDb.DBManager;
import com.evvenia.gup.utils.GLog;
import com.evvenia.gup.view.FloatView;
import com.google.gson.Gson;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTBaseApplication;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.antiaddiction.GAAntiAddictionApi;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * There is one instance per class loader. The private constructor blocks outside creation, and the
 * nested SingletonHolder builds the instance the first time getInstance() touches it.
 */
public class GiantSdkApi {

    /**
     * Used for preferences, database access and starting activities. onCreate and setActivity
     * assign it and onDestroy sets it to null, so calls that dereference it need one of the first
     * two to have run since the last onDestroy.
     */
    private Activity mActivity;
    /**
     * Defaults to UI and is overwritten by each entry method. It is passed on to the web-view
     * helpers and tells onLoginComplete whether a failure should be reported to the host.
     */
    private GiantInvocation mInvocation = GiantInvocation.UI;
    /**
     * 浮标
     */
    private FloatView mFloatView;

    private static final String LOGTAG = "GiantSdkLogin";
    private static final String TAG = "GiantSdkApi";
    /**
     * 判断是否切换账号
     */
    public static boolean isActionSwitch;
    private static boolean isShowFloating;
    /**
     * Set only by bindGupType just before authorization starts. Every mMShareSDKCallback path
     * resets it, so a later authorization is treated as a login unless another bind is started.
     */
    private static boolean isBindType = false;

    private GiantSdkApi() {
    }

    /**
     * 获取SDK实例
     *
     * @return GiantSdkApi
     */
    public static GiantSdkApi getInstance() {
        // The first call loads SingletonHolder, which creates the instance. Every later call
        // returns that same object.
        return SingletonHolder.INSTANCE;
    }

    /**
     * 三方平台的回调接口，登录，绑定
     */
    private MShareSDKCallback mMShareSDKCallback = new MShareSDKCallback() {

        // The platform object is destroyed before branching on the flag. Both bind and login
        // therefore run with the share platform already released.
        @Override
        public void onSuccess(int platformType, String uid) {

            //释放内存
            MShareSDK.getInstance().getmPlatform().onDestroy();

            // Bind path: the flag is cleared first. The auth code for the user id stored in
            // preferences is then looked up and wrapped into request headers, and the platform uid
            // is bound through ThirdBindApi with responseCallback receiving the result.
            if (isBindType) {
                isBindType = false;
                String giantUid = ZTSharedPrefs.getString(mActivity, GiantConsts.UserInfo.GIANT_USER_UID);
                String authCode = DBManager.getInstance(mActivity).queryAuthCode(giantUid);
                Map<String, Object> params = GiantRequest.requestHeader(authCode);

                ThirdBindApi.thirdBind(mActivity, platformType, uid, params, responseCallback);
                GiantSDKLog.getInstance().i(LOGTAG, "GiantSdkApi mMShareSDKCallback onSuccess bind");
            } else {
                // Login path: the platform uid goes to thirdLogin, which reports success or
                // failure itself.
                GiantSdkApi.getInstance().thirdLogin(platformType, uid);
                GiantSDKLog.getInstance().i(LOGTAG, "GiantSdkApi mMShareSDKCallback onSuccess login");
            }
        }

        @Override
        public void onError(int platformType, String msg) {
            // The bind flag is cleared on error as well, so the next authorization defaults to
            // login.
            if (isBindType) {
                isBindType = false;
            }
            //释放内存
            MShareSDK.getInstance().getmPlatform().onDestroy();

            GiantSDKLog.getInstance().i(LOGTAG, "GiantSdkApi mMShareSDKCallback onError, platformType = " + platformType + ", msg = " + msg);
            // Authorization errors reach the host as -3 and cancellations (see onCancel) as -2,
            // the same codes thirdLogin uses for server and network failures.
            ZTLibGiant.sendGiantMessage(-3, msg);
        }

        @Override
        public void onCancel(int platformType, String msg) {
            if (isBindType) {
                isBindType = false;
            }
            //释放内存
            MShareSDK.getInstance().getmPlatform().onDestroy();

            GiantSDKLog.getInstance().d(LOGTAG, "GiantSdkApi mMShareSDKCallback onCancel, login failed，activity = " + getActivityName(mActivity));

            ZTLibGiant.sendGiantMessage(-2, msg);
        }
    };

    /**
     * 第三方绑定回调
     */
    ResponseCallback responseCallback = new ResponseCallback() {
        // Reacts to the server reply from ThirdBindApi.thirdBind.
        @Override
        public void onSuccess(int statusCode, JSONObject jsonObject, String token) {

            try {
                // On a successful bind, the stored auth code is replaced from the reply and token.
                // Any exception here is only printed, and no message goes to the host.
                GiantUtil.updateAuthCode(mActivity, jsonObject, token);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int statusCode, String error_msg) {
            // Both failure overloads send -1 through the third-party-bind failure message instead
            // of sendGiantMessage.
            ZTLibGiant.sendThirdBindFailureMessage(-1, error_msg);
        }

        @Override
        public void onFailure(int statusCode, String error_msg, JSONObject jsonObject) {
            ZTLibGiant.sendThirdBindFailureMessage(-1, error_msg);
        }
    };

    /**
     * 获取调用接口的方式
     *
     * @return GiantInvocation
     */
    public GiantInvocation getmInvocation() {
        return mInvocation;
    }

    /**
     * <p>
     * 初始化方法
     */

    public void onCreate(Activity activity) {
        // Must run before any other call, since it stores the activity that the rest of the class
        // depends on.
        GLog.w("onCreate", "初始化操作");

        ZTMessage message = new ZTMessage();
        try {
            getInstance();
            this.mActivity = activity;
            // 根据配置的支付方式初始化支付SDK
            if ("1".equals(IZTLibBase.getUserInfo().get("config.payment.method"))) {
                PayPlatformSdk.getInstance().initSDK(activity, 1);
            } else if ("2".equals(IZTLibBase.getUserInfo().get("config.payment.method"))) {
                PayPlatformSdk.getInstance().initSDK(activity, 2);
            } else if ("3".equals(IZTLibBase.getUserInfo().get("config.payment.method"))) {
                PayPlatformSdk.getInstance().initSDK(activity, 3);
            } else if ("4".equals(IZTLibBase.getUserInfo().get("config.payment.method"))) {
                PayPlatformSdk.getInstance().initSDK(activity, 4);
            } else {
                PayPlatformSdk.getInstance().initSDK(activity, 0);
            }

            // errcode becomes 0 once payment is set up. If either database step below throws, the
            // catch block overwrites it with -1.
            message.errcode = 0;

            // The old database is removed before file-stored accounts are read into the DB, and
            // that order is kept here.
            GiantAccountUtil.deleteOLDDB(activity);

            GiantAccountUtil.readFileDataToDB(activity);

        } catch (Throwable e) {
            GiantSDKLog.getInstance().d("GiantSDKLogin", "GiantSdkApi:onCreate-init exception");
            message.errcode = -1;
        }

        // Message 8 carries 0 on success or -1 if any step above threw.
        ZTLibGiant.getInstance().sendMessage(8, message);
    }

    /**
     * <p>
     * 登录方法
     */
    public void doLogin(boolean isAutoLogin) {
        // Marks the flow as UI-driven, which later web-view calls and onLoginComplete rely on.
        mInvocation = GiantInvocation.UI;
        GLog.w("doLogin", "登录操作  ");
        try {
            // The number of locally stored accounts decides whether the login page, the switch
            // page or auto-login is shown.
            List<AccountBean> arrayList = DBManager.getInstance(mActivity).queryAll();
            int size = arrayList.size();
            // The overseas and domestic branches follow the same routing but target different
            // activity packages. Only the domestic branch checks privacy consent.
            if (ZTGiantTools.isOverseas()) {
                // With no stored accounts, the full login page is opened.
                if (size <= 0) {
                    //海外版-跳转登录页
                    Intent intent = new Intent();
                    intent.setClassName(mActivity.getPackageName(), "com.evvenia.abroadgup.ui.MainGiantActivity");
                    mActivity.startActivity(intent);
                } else {
                    // If no current user id is in preferences, the last account in the list (index
                    // size - 1) becomes the current one. The size > 0 test always holds in this
                    // branch.
                    if (TextUtils.isEmpty(ZTSharedPrefs.getString(mActivity, GiantConsts.UserInfo.GIANT_USER_UID)) && size > 0) {
                        AccountBean accountBean = arrayList.get(size - 1);
                        GiantUtil.saveAccountIntoSP(mActivity, accountBean);
                    }

                    // An explicit switch request or a manual login opens the account-switch page.
                    // isActionSwitch is cleared so the next auto-login proceeds normally.
                    if (isActionSwitch || !isAutoLogin) {
                        //海外版-跳转切换账号页
                        Intent intent = new Intent();
                        intent.setClassName(mActivity.getPackageName(), "com.evvenia.abroadgup.ui.AccountSwitchActivity");
                        mActivity.startActivity(intent);
                        isActionSwitch = false;
                    } else {
                        // Reversing the local list puts the former last entry first. For example,
                        // [A, B, C] becomes [C, B, A], so C is saved as current and passed to the
                        // loading page under the "AccountBean" extra.
                        if (isAutoLogin && (null != arrayList) && (arrayList.size() > 0)) {
                            Collections.reverse(arrayList);
                            AccountBean accountBean = arrayList.get(0);
                            GiantUtil.saveAccountIntoSP(mActivity, accountBean);
                            //海外版-跳转loading页
                            Intent intent = new Intent();
                            intent.setClassName(mActivity.getPackageName(), "com.evvenia.abroadgup.ui.ProgressActivity");
                            intent.putExtra("AccountBean", accountBean);
                            mActivity.startActivity(intent);
                        } else {
                            //海外版-跳转切换账号页
                            Intent intent = new Intent();
                            intent.setClassName(mActivity.getPackageName(), "com.evvenia.abroadgup.ui.AccountSwitchActivity");
                            mActivity.startActivity(intent);
                        }


                    }
                }

            } else {
                // Domestic builds gate login on privacy consent.
                String isPrivacyChinaStr = IZTLibBase.getUserInfo().get("privacy_china");
                boolean isAgreePrivacy = ZTSharedPrefs.getBoolean(mActivity, GiantConsts.GIANT_USER_AGREE_PRIVACY);
                GLog.d("doLogin", "user agreed privacy:" + isAgreePrivacy);
                GLog.d("doLogin", "result:" + isPrivacyChinaStr);
                // Login proceeds if the user has already agreed, or if privacy_china is set to
                // anything other than "1". For example, with the value unset and no agreement the
                // privacy page opens, with "0" login proceeds, and with "1" login proceeds only
                // after agreement.
                if (isAgreePrivacy || (!TextUtils.isEmpty(isPrivacyChinaStr) && !("1".equals(isPrivacyChinaStr)))) {
                    if (size <= 0) {
                        //跳转登录页
                        Intent intent = new Intent();
                        intent.setClassName(mActivity.getPackageName(), "com.evvenia.gup.ui.MainGiantActivity");
                        mActivity.startActivity(intent);
                    } else {
                        if (TextUtils.isEmpty(ZTSharedPrefs.getString(mActivity, GiantConsts.UserInfo.GIANT_USER_UID)) && size > 0) {
                            AccountBean accountBean = arrayList.get(size - 1);
                            GiantUtil.saveAccountIntoSP(mActivity, accountBean);
                        }

                        if (isActionSwitch || !isAutoLogin) {
                            //跳转切换账号页
                            Intent intent = new Intent();
                            intent.setClassName(mActivity.getPackageName(), "com.evvenia.gup.ui.AccountSwitchActivity");
                            mActivity.startActivity(intent);
                            isActionSwitch = false;
                        } else {
                            if (isAutoLogin && (null != arrayList) && (arrayList.size() > 0)) {
                                Collections.reverse(arrayList);
                                AccountBean accountBean = arrayList.get(0);
                                GiantUtil.saveAccountIntoSP(mActivity, accountBean);
                                //跳转loading页
                                Intent intent = new Intent();
                                intent.setClassName(mActivity.getPackageName(), "com.evvenia.gup.ui.ProgressActivity");
                                intent.putExtra("AccountBean", accountBean);
                                mActivity.startActivity(intent);
                            } else {
                                //跳转切换账号页
                                Intent intent = new Intent();
                                intent.setClassName(mActivity.getPackageName(), "com.evvenia.gup.ui.AccountSwitchActivity");
                                mActivity.startActivity(intent);
                            }


                        }
                    }
                } else {
                    //未同意隐私协议 调起隐私页面
                    Intent intent = new Intent();
                    // The privacy page receives the two-button flag and the original isAutoLogin,
                    // so it knows how the login was requested.
                    intent.setClassName(mActivity, "com.evvenia.gup.ui.GupNewPrivacyActivity");
                    intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_PRIVACY_SHOW_TWO_BUTTON, true);
                    intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_PRIVACY_LOGIN_IS_AUTO, isAutoLogin);
                    mActivity.startActivity(intent);
                }
            }
        } catch (Exception e) {
            // Failures are only printed, and no message reaches the host from this method.
            e.printStackTrace();
        }
    }

    public void forgotPassword() {
    }

    /**
     * <p>
     * 切换登录方法
     */
    public void doSwitch() {
        // Runs first: it clears anti-addiction state, sets the logout flag, removes accid and
        // sends message 7, whatever the invocation mode.
        actionSwitch();
        if (mInvocation.equals(GiantInvocation.INTERFACE)) {
            GLog.w("doSwitch", "切换账号操作-INTERFACE");
            //接口调用方式切换账号 未配置保留账号时清除本地账号数据

            String isKeepAccount = IZTLibBase.getUserInfo().get("config.login_interface_type");
            // Unless config.login_interface_type is "1", interface switching wipes every stored
            // account and the current-account preferences. It then writes the now-empty DB back to
            // the file so both copies agree.
            if (TextUtils.isEmpty(isKeepAccount) || !("1".equals(isKeepAccount))) {
                //清空数据库信息
                DBManager.getInstance(mActivity).deleteAll();
                //清除SP中数据
                GiantUtil.saveAccountIntoSPNull(mActivity);
                GiantAccountUtil.readDBDateToFile(mActivity);
            }

        } else {
            GLog.w("doSwitch", "切换账号操作-UI");

            // The UI path only logs. Because actionSwitch set isActionSwitch, a following doLogin
            // opens the switch page.
            if (ZTGiantTools.isOverseas()) {
                Log.i(TAG, "doSwitch: 海外版本");
            }
        }
    }

    /**
     * <p>
     * 转换账号方法
     *
     * @param context 当前执行转换操作的Activity
     */
    public void doConvertAccount(Activity context, AccountBean account) {
        GLog.w("doConvertAccount", "账号验证操作");
        // The stored uid is sent as openid along with the account token for server-side
        // conversion.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("openid", account.getUid());
        params.put("token", account.getToken());
        GiantConvert.convertAccountLogin(context, account, params);
    }

    /**
     * <p>
     * 支付方法
     *
     * @param payReq 给官方的结构体
     */
    public void doPay(final GiantPayReq payReq) {
        GLog.w("doPay", "支付操作");
        // The payment SDK is driven on the activity's UI thread, so mActivity must be set.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PayPlatformSdk.getInstance().setLog();
                PayPlatformSdk.getInstance().pay(payReq, new IPayCallback() {
                    @Override
                    public void onPayResp(int paySource, BasePayResq payReq) {
                        // paySource becomes the status code for onPayComplete, and the response's
                        // exception message and third-party order are wrapped in UserPayRet.
                        onPayComplete(paySource, new UserPayRet(payReq.getExceptionMsg(), payReq.getOrder3rd()));
                    }
                });

            }
        });
    }

    /**
     * <p>
     * 退出方法
     */
    public void doQuit() {
        GLog.w("doQuit", "退出操作");
    }

    /**
     * <p>
     * 注销方法
     */
    public void doLogout() {
        GLog.w("doLogout", "注销操作");
        // Only sets the logout flag in preferences. doUserCenter checks this flag and refuses to
        // open while it is set.
        ZTSharedPrefs.putPair(mActivity, GiantConsts.GIANT_USER_IS_LOGOUT, true);
    }

    /**
     * <p>
     * 显示或者隐藏浮标
     *
     * @param show true 显示， false 隐藏
     */
    public void showOrHideFloating(boolean show) {
        // The view is created once, on the first call, against whatever mActivity is at that
        // moment. onResume and onPause do nothing until this has happened.
        if (mFloatView == null) {
            mFloatView = new FloatView(mActivity);
        }
        // The icon is shown only when requested and the user is logged in. Every other case hides
        // it.
        if (show && IZTLibBase.getInstance().isLogined()) {
            mFloatView.show();
        } else {
            mFloatView.hide();
        }
    }

    /**
     * <p>
     * 用户中心
     */
    public void doUserCenter() {

        GLog.w("doUserCenter", "用户中心操作  ");
        // Returns silently when not logged in, or after doLogout or actionSwitch has set the
        // logout flag.
        if (!IZTLibBase.getInstance().isLogined()
                || ZTSharedPrefs.getBoolean(mActivity, GiantConsts.GIANT_USER_IS_LOGOUT)) {
            return;
        }
        if (ZTGiantTools.isOverseas()) {
            Log.i(TAG, "doUserCenter: 海外版本");
            //跳转用户中心页
            Intent intent = new Intent();
            intent.setClassName(mActivity.getPackageName(), "com.evvenia.abroadgup.ui.GAUserCenterActivity");
            mActivity.startActivity(intent);
        } else {

            // Domestic builds open the web view with page type 0, an empty title and the current
            // auth code.
            GiantUtil.gotoWebviewAc(mActivity, "", 0, apiGetAuthCode(), mInvocation);
        }


    }

    /**
     * <p>
     * 暴露给开发者的接口,获取authcode方法
     *
     * @return authcode
     */
    public String apiGetAuthCode() {
        // Looks up the auth code for the user id stored in preferences. It returns "" if the
        // lookup throws, and otherwise whatever the database returns.
        String authCode = "";
        try {
            String giantUid = ZTSharedPrefs.getString(mActivity, GiantConsts.UserInfo.GIANT_USER_UID);
            authCode = DBManager.getInstance(mActivity).queryAuthCode(giantUid);
        } catch (Exception e) {
            GLog.e("giant", "doUserCenter异常 : " + e.toString());
        }
        return authCode;
    }

    public void bindPhone() {
        // Uses the same auth-code lookup as apiGetAuthCode, then opens web-view page type 5.
        String authCode = "";
        try {
            String giantUid = ZTSharedPrefs.getString(mActivity, GiantConsts.UserInfo.GIANT_USER_UID);
            authCode = DBManager.getInstance(mActivity).queryAuthCode(giantUid);
        } catch (Exception e) {
            e.printStackTrace();
            GLog.e("giant", "doUserCenter异常 : " + e.toString());
        }
        GiantUtil.gotoWebviewAc(mActivity, "", 5, authCode, mInvocation);
    }

    /**
     * 免登录调用
     */
    public void offlineLogin(Activity activity) {
        // Reads the current user's auth code and hands it to GiantRequestApi.authLogin for a login
        // without showing UI. Exceptions are only logged.
        GiantRequestApi api = null;
        try {
            String giantUid = ZTSharedPrefs.getString(activity, GiantConsts.UserInfo.GIANT_USER_UID);
            String authCode = DBManager.getInstance(mActivity).queryAuthCode(giantUid);
            api = new GiantRequestApi(activity);
            api.authLogin(authCode);
        } catch (Exception e) {
            GLog.e("giant", "offlineLogin异常 : " + e.toString());
        }

    }

    /**
     * 实名认证页面
     */
    public void realNameAuth(Activity activity) {
        // Opens web-view page type 3 from the given activity, titled with the view name stored in
        // preferences.
        String authCode = "";
        try {
            String giantUid = ZTSharedPrefs.getString(mActivity, GiantConsts.UserInfo.GIANT_USER_UID);
            authCode = DBManager.getInstance(mActivity).queryAuthCode(giantUid);
        } catch (Exception e) {
            GLog.e("giant", "doUserCenter异常 : " + e.toString());
        }
        GiantUtil.gotoWebviewAc(activity, ZTSharedPrefs.getString(activity, GiantConsts.UserInfo.GIANT_USER_VIEW_NAME),
                3, authCode, mInvocation);
    }

    //第三方授权的方法
    private void loginByType(int sdkLogin, Map<String, String> map) {

        // Dispatches on the login type. Overseas type 1 goes to email login, types 1 and 2 go to
        // passport login or mobile registration, 100 uses the newest stored auth code, and any
        // other value starts third-party authorization.
        GiantSDKLog.getInstance().d(TAG, "loginByType,type:" + sdkLogin);
        //海外版邮箱登录
        if (ZTGiantTools.isOverseas() && 1 == sdkLogin) {
            String sAccount = map.get("account");
            String sPwd = map.get("password");
            String mailLoginType = map.get("type");
            // The "password" value is passed as the second argument in both modes, serving as the
            // captcha or the password. An empty type, or any type other than "captcha" or
            // "password", only logs.
            if (TextUtils.isEmpty(mailLoginType)) {
                GiantSDKLog.getInstance().i(TAG, "loginByType,mailLoginType error:" + mailLoginType);
            } else if ("captcha".equals(mailLoginType)) {
                EmailNoUiModel.getSingle().mailCaptchaLogin(sAccount, sPwd);
            } else if ("password".equals(mailLoginType)) {
                EmailNoUiModel.getSingle().mailPassWordLogin(sAccount, sPwd);
            } else {
                GiantSDKLog.getInstance().i(TAG, "loginByType,param null,account:" + sAccount + ",mailLoginType:" + mailLoginType);
            }
        } else if (1 == sdkLogin
                || 2 == sdkLogin) {
            String sAccount = map.get("account");
            String sPwd = map.get("password");
            if (sdkLogin == 1) {
                //登录
                new LoginRegisterPresenter().passportLogin(GiantInvocation.INTERFACE, sAccount, sPwd, null, null, null, null);
            } else {
                //注册
                Log.i(TAG, "2");
                String sNationCode = "";
                try {
                    // Defaults to "" only for a null map. A map without "nationCode" yields null.
                    sNationCode = map != null ? map.get("nationCode") : "";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                new LoginRegisterPresenter().mobileRegister(GiantInvocation.INTERFACE, sAccount, sPwd, sNationCode, null);
            }

        } else if (100 == sdkLogin) {
            List<AccountBean> arrayList = DBManager.getInstance(mActivity).queryAll();
            // The last account in the list must exist and carry a non-empty auth code. Otherwise
            // the host receives -1.
            if ((arrayList.size() <= 0) || (TextUtils.isEmpty(arrayList.get(arrayList.size() - 1).getAuthCode()))) {
                GiantSDKLog.getInstance().i(LOGTAG, "GiantSdkApilogin()  Account not exist");
                ZTLibGiant.sendGiantMessage(-1, "登录出错");
            } else {
                String authCodeFromDB = arrayList.get(arrayList.size() - 1).getAuthCode();
                new AccountSwitchPresenter().autoLoginAuth(GiantInvocation.INTERFACE, authCodeFromDB, null, null);
                GiantSDKLog.getInstance().d(LOGTAG, "GiantSdkApilogin()  authcode login");
            }
        } else {
            // The result arrives at mMShareSDKCallback, which logs in unless bindGupType has set
            // isBindType.
            ThirdLoginApi.authorizedLogin(mActivity, sdkLogin, mMShareSDKCallback);
        }
    }

    /**
     * <p>
     * 登录接口方式登录
     */
    public void login(int sdkLogin, Map<String, String> map) {
        Log.i(TAG, "type=" + sdkLogin);
        // Marks the flow as interface-driven before any lookup, so later callbacks report failures
        // to the host.
        mInvocation = GiantInvocation.INTERFACE;

        String isKeepAccount = IZTLibBase.getUserInfo().get("config.login_interface_type");

        // Without keep-account mode, a stored account is looked up by login type as a string (type
        // 3 is queried as "3"). A hit logs in directly with its auth code, and a miss falls back
        // to the supplied parameters.
        if (TextUtils.isEmpty(isKeepAccount) || !("1".equals(isKeepAccount))) {

            String authCode = DBManager.getInstance(mActivity).queryAccountByType("" + sdkLogin);
            //如果根据用户登录方式查询不到账号，则使用用户填写的参数进行登录操作
            if (TextUtils.isEmpty(authCode)) {
                loginByType(sdkLogin, map);
            } else {
                //查询到账号，则直接使用查询结果进行登录操作
                new AccountSwitchPresenter().autoLoginAuth(GiantInvocation.INTERFACE, authCode, null, null);
            }
        } else {

            // In keep-account mode ("1"), the map's "uid" selects a stored auth code. A null map,
            // an empty uid or a missing code all fall back to loginByType.
            if (null != map) {
                //用户id
                String uid = map.get("uid");
                if (!TextUtils.isEmpty(uid)) {
                    String authCode = DBManager.getInstance(mActivity).queryAuthCode(uid);
                    if (!TextUtils.isEmpty(authCode)) {
                        new AccountSwitchPresenter().autoLoginAuth(GiantInvocation.INTERFACE, authCode, null, null);
                    } else {
                        loginByType(sdkLogin, map);
                    }
                } else {
                    loginByType(sdkLogin, map);
                }
            } else {
                loginByType(sdkLogin, map);
            }
        }

    }


    /**
     * <p>
     * 游客登录
     * 用于自动获取本地文件中的游客账号进行登录
     *
     * @param sdkLogin
     * @param params
     */
    public void fastLogin(int sdkLogin, Map<String, String> params) {

        //首先从数据库中查询账号
        List<AccountBean> arrayList = DBManager.getInstance(mActivity).queryAll(GiantInvocation.INTERFACE);
        // If any interface-mode account is stored, login goes through loginQuadaNia. Otherwise a
        // guest login runs in UI mode.
        if (arrayList != null && arrayList.size() > 0) {
            IZTLibBase.getInstance().loginQuadaNia("", "", true);
        } else {
            mInvocation = GiantInvocation.UI;
            // Guest data comes from preferences first and from the local file only when the
            // preference is empty.
            String guestInfo = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), GiantConsts.GIANT_VISITOR_LOGIN_INFO);
            if (TextUtils.isEmpty(guestInfo)) {
                guestInfo = GiantAccountUtil.getVisitorFromFile(IZTLibBase.getInstance().getContext());
            }
            MainGiantPresenter mainGiantPresenter = new MainGiantPresenter();
            mainGiantPresenter.guestZTLogin(IZTLibBase.getInstance().getContext(), guestInfo, null, null);
        }
    }

    /**
     * 获取接口方式登录的账号列表
     *
     * @return 账号列表的json，没有账号时为空串
     */
    public String getGaAccountList() {
        // Sets interface mode as a side effect. It returns the accounts as a Gson JSON array, or
        // "" for a null or empty list.
        mInvocation = GiantInvocation.INTERFACE;
        List<AccountBean> arrayList = DBManager.getInstance(mActivity).queryAll(GiantInvocation.INTERFACE);
        if (arrayList != null && arrayList.size() > 0) {
            return new Gson().toJson(arrayList);
        }
        return "";
    }

    /**
     * 根据uid删除本地账号
     */
    public void deleteAccountByUid(String uid) {
        GiantSDKLog.getInstance().d(LOGTAG, "GiantSdkApideleteAccountByUid, uid = " + uid);
        try {
            // An empty uid or an empty account list sends -1 to the host and stops before touching
            // the database.
            if (TextUtils.isEmpty(uid)) {
                ZTLibGiant.sendGiantMessage(-1, "uid不能为空");
                return;
            }
            List<AccountBean> arrayList = DBManager.getInstance(mActivity).queryAll();
            if (arrayList == null || arrayList.size() <= 0) {
                GiantSDKLog.getInstance().d(LOGTAG, "GiantSdkApideleteAccountByUid, account list is Null");
                ZTLibGiant.sendGiantMessage(-1, "帐号列表为空");
                return;
            }
            GiantSDKLog.getInstance().d("uid= " + uid);
            DBManager.getInstance(mActivity).deleteByUID(uid);
            //删除的是当前账号时清除SP中数据
            if (uid.equals(ZTSharedPrefs.getString(mActivity, GiantConsts.UserInfo.GIANT_USER_UID))) {
                GiantUtil.saveAccountIntoSPNull(mActivity);
            }
            GiantAccountUtil.readDBDateToFile(mActivity);
        } catch (Exception e) {
            GiantSDKLog.getInstance().e("delete exception ");
        }
    }

    /**
     * <p>
     * 发送手机验证码
     *
     * @param bindPhone 输入的手机号
     */
    public void sendMobileCode(String bindPhone, Map<String, String> map) {
        // Switches to interface mode and requests a registration SMS code for the given number.
        mInvocation = GiantInvocation.INTERFACE;
        ZTGiantCommonUtils.ZTLog.d("mobile = " + bindPhone);
        String sNationCode = "";
        try {
            // Defaults to "" only for a null map. A map without "nationCode" yields null.
            sNationCode = map != null ? map.get("nationCode") : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        new LoginRegisterPresenter().getVerifierCode(GiantInvocation.INTERFACE, bindPhone, GiantConsts.SmsType.GIANT_SMS_REGISTER, sNationCode);

    }


    /**
     * Returns the license page URL constant unchanged.
     */
    public String provisionAndPolicy() {
        return GiantConsts.WebViewUrl.URL_LICENSE;
    }

    /**
     * <p>
     * 登录回调方法
     */
    public void onLoginComplete(GiantInvocation invocation, Activity act, int statusId, AccountBean loginTempAccount) {
        // On success, the account is converted through the server and then the stacked activities
        // are cleared, when the application instance exists.
        if (statusId == GiantApiStatus.LOGIN_SUCCESS) {
            getInstance().doConvertAccount(act, loginTempAccount);
            if (ZTBaseApplication.getInstance() != null) {
                ZTBaseApplication.getInstance().clearActivity();
            }
        } else if (statusId == GiantApiStatus.LOGIN_FAILE) {
            GiantSDKLog.getInstance().i(LOGTAG, "GiantSdkApi onLoginComplete() login failed，activity = " + getActivityName(act));
            // UI-started logins get no -1 on failure because their page is still showing.
            // Interface-started logins notify the host with -1.
            if (invocation == GiantInvocation.UI) {
                GiantSDKLog.getInstance().i(LOGTAG, "GiantSdkApi onLoginComplete()  activity is displaying,no -1 errorCode sent");
            } else {
                ZTLibGiant.sendGiantMessage(-1, null);
            }
        } else if (statusId == GiantApiStatus.LOGIN_SWITCH_CHANNEL_INFO) {
            // The channel-info status skips conversion and passes the account's channel info
            // straight to GiantConvert.convertSuccess.
            GiantConvert.convertSuccess(invocation, act, loginTempAccount.getChannel_info(), loginTempAccount);
        }
    }

    /**
     * <p>
     * 切换账号回调方法
     */
    public void onSwitchComplete(GiantInvocation invocation, Activity act, int statusId, AccountBean loginTempAccount) {
        // Mirrors onLoginComplete using the switch status codes.
        ZTGiantCommonUtils.ZTLog.d("onSwitchComplete  切换账号回调 code = " + statusId);
        if (statusId == GiantApiStatus.SWITCH_LOGIN_SUCCESS) {
            getInstance().doConvertAccount(act, loginTempAccount);
            if (ZTBaseApplication.getInstance() != null) {
                ZTBaseApplication.getInstance().clearActivity();
            }
        } else if (statusId == GiantApiStatus.SWITCH_LOGIN_FAILE) {
            GiantSDKLog.getInstance().i("onSwitchComplete login failed，activity = "
                    + getActivityName(mActivity));
            GiantSDKLog.getInstance().i("activity is displaying,no -1 errorCode sent");
            // Unlike onLoginComplete, this sends -1 on failure whatever the invocation mode.
            ZTLibGiant.sendGiantMessage(-1, null);
        } else if (statusId == GiantApiStatus.LOGIN_SWITCH_CHANNEL_INFO) {
            GiantConvert.convertSuccess(invocation, act, loginTempAccount.getChannel_info(), loginTempAccount);

        }
    }

    /**
     * <p>
     * 转换回调接口
     */
    public void onLoginConvertComplete(Activity context, int statusId, ConvertAccountBean data) {
        // Only clears the activity stack, whatever the status or data.
        if (ZTBaseApplication.getInstance() != null) {
            ZTBaseApplication.getInstance().clearActivity();
        }
    }

    /**
     * <p>
     * 支付回调接口
     */
    public void onPayComplete(int status, UserPayRet data) {
        GLog.w("onPayFinish", "支付相关结果code : " + status + " 内容: " + data);
        // Maps pay status to message 3's errcode: 10 to 0, 60 to 1, 80 to 3, 50 to 4, and any
        // other status to -1. For example, status 80 sends errcode 3.
        if (10 == status) {
            ZTMessage message = new ZTMessage();
            message.errcode = 0;
            ZTLibGiant.getInstance().sendMessage(3, message);
        } else if (60 == status) {
            ZTMessage message = new ZTMessage();
            message.errcode = 1;
            ZTLibGiant.getInstance().sendMessage(3, message);
        } else if (80 == status) {
            ZTMessage message = new ZTMessage();
            message.errcode = 3;
            ZTLibGiant.getInstance().sendMessage(3, message);
        } else if (50 == status) {
            ZTMessage message = new ZTMessage();
            message.errcode = 4;
            ZTLibGiant.getInstance().sendMessage(3, message);
        } else {
            ZTMessage message = new ZTMessage();
            message.errcode = -1;
            ZTLibGiant.getInstance().sendMessage(3, message);
        }
    }

    /**
     * Acts only once showOrHideFloating has created the view.
     */
    public void onResume() {
        if (mFloatView != null) {
            mFloatView.show();
        }
    }

    public void onPause() {
        if (mFloatView != null) {
            mFloatView.hide();
        }
    }

    public void onDestroy() {
        // The floating view is destroyed and dropped, ignoring any exception. mActivity is then
        // nulled, so setActivity or onCreate must run before further calls.
        try {
            if (mFloatView != null) {
                mFloatView.destroy();
            }
            mFloatView = null;
        } catch (Exception e) {
        }
        mActivity = null;
    }

    /**
     * <p>
     * 调用该接口显示用户中心相关页面
     *
     * @param ui 参数，action_type 为显示的页面类型
     */
    public void userCenterFunction(Map<String, String> ui) {
        String authCode = "";
        try {
            String giantUid = ZTSharedPrefs.getString(mActivity, GiantConsts.UserInfo.GIANT_USER_UID);
            authCode = DBManager.getInstance(mActivity).queryAuthCode(giantUid);
        } catch (Exception e) {
            e.printStackTrace();
            GLog.e("giant", "doUserCenter异常 : " + e.toString());
        }

        // action_type is parsed as the web-view page type; for example, "3" opens the same page
        // type as realNameAuth. An empty value returns quietly, and a null map or non-numeric text
        // throws, which is caught and printed.
        try {
            //显示的类型入参
            String functionType = ui.get("action_type");
            if (TextUtils.isEmpty(functionType)) {
                return;
            }
            GiantUtil.gotoWebviewAc(mActivity, "", Integer.valueOf(functionType), authCode, mInvocation);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置当前Activity
     *
     * @param activity
     */
    public void setActivity(Activity activity) {
        // Must be called when the host's current activity changes, because launches and preference
        // access go through this reference.
        this.mActivity = activity;
    }


    /*********************************************(以下是登录功能 )**********************************************/
    /**
     * <p>
     * 第三方登录的方法
     *
     * @param type 三方平台类型
     */
    public void thirdLogin(int type, String uid) {
        // Exchanges the platform uid for an account on the server. Server failures send -3 and
        // network failures send -2 with the network error text.
        ThirdLoginApi.thirdLogin(type, uid, new ResponseCallback() {
            @Override
            public void onSuccess(int statusCode, JSONObject jsonObject, String token) {
                ZTGiantCommonUtils.ZTLog.d("thirdLogin success...");
                if (!TextUtils.isEmpty(jsonObject.toString())) {
                    // The account data is processed in interface mode, using the base library's
                    // context cast to an Activity.
                    GiantUtil.loginAutoOrSwitchData(GiantInvocation.INTERFACE, (Activity) IZTLibBase.getInstance().getContext(), jsonObject, token);
                }

            }

            @Override
            public void onFailure(int statusCode, String error_msg) {
                ZTLibGiant.sendGiantMessage(-3, error_msg);
            }

            @Override
            public void onNetFailure(Throwable error) {
                super.onNetFailure(error);
                ZTLibGiant.sendGiantMessage(-2, GiantRequestApi.getNetError(error));
            }

            @Override
            public void onFailure(int statusCode, String error_msg, JSONObject jsonObject) {
                ZTLibGiant.sendGiantMessage(-3, error_msg);

            }
        });
    }

    /**
     * <p>
     * 绑定三方账号的方法
     *
     * @param params type 为平台的类型
     */
    public void bindGupType(Map<String, String> params) {
        // A null or empty map is ignored. The "type" value must be an integer string, since
        // parseInt throws otherwise.
        if (params == null || params.size() == 0) {
            return;
        }
        int bindType = Integer.parseInt(params.get("type"));
        // The flag is set before authorization starts, so the resulting callback takes the bind
        // path.
        isBindType = true;
        Log.i(TAG, "bindGupType: " + bindType);
        ThirdLoginApi.authorizedLogin(mActivity, bindType, mMShareSDKCallback);
    }

    /***********************************************(以下是切换账号的方法)********************************************/

    /**
     * <p>
     * 设置切换账号状态
     * <p>
     * 为true时，表示是由开发者主动调用的切换账号接口，不会被强制登录
     */
    public void actionSwitch() {
        // Order of steps: clear anti-addiction state, mark a switch, set the logout flag, drop
        // accid, then notify the base library with message 7 and errcode 0.
        GAAntiAddictionApi.getInstance().clear();
        isActionSwitch = true;
        ZTSharedPrefs.putPair(mActivity, GiantConsts.GIANT_USER_IS_LOGOUT, true);
        IZTLibBase.getUserInfo().set("accid", null);
        ZTMessage ztMessage = new ZTMessage();
        ztMessage.errcode = 0;
        IZTLibBase.getInstance().sendMessage(7, ztMessage);
    }

    /**
     * Status codes numbered 0 to 12. In this class, only LOGIN_SUCCESS, LOGIN_FAILE,
     * SWITCH_LOGIN_SUCCESS, SWITCH_LOGIN_FAILE and LOGIN_SWITCH_CHANNEL_INFO are read, by the
     * login and switch callbacks.
     */
    public static class GiantApiStatus {

        public static final int LOGIN_SUCCESS = 0;

        public static final int LOGIN_FAILE = 1;

        public static final int LOGIN_CANCLE = 2;

        public static final int LOGOUT_SUCCESS = 3;

        public static final int LOGOUT_FAILE = 4;

        public static final int LOGOUT_CANCLE = 5;

        public static final int PAY_SUCCESS = 6;

        public static final int PAY_FAILE = 7;

        public static final int PAY_CANCLE = 8;

        public static final int SWITCH_LOGIN_SUCCESS = 9;

        public static final int SWITCH_LOGIN_FAILE = 10;

        public static final int SWITCH_LOGIN_CANCLE = 11;

        public static final int LOGIN_SWITCH_CHANNEL_INFO = 12;

    }

    private String getActivityName(Activity activity) {
        // Returns "Null" for a missing activity, so log lines can be built without a null check.
        if (activity == null) {
            return "Null";
        }
        return activity.getLocalClassName();
    }

    /**
     * Loaded only when getInstance() first reads INSTANCE, which makes creation lazy and relies on
     * class initialization for thread safety.
     */
    private static class SingletonHolder {
        private static GiantSdkApi INSTANCE = new GiantSdkApi();
    }
}
