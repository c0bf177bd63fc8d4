/*
 * Static helpers for the SDK's account flow. They parse login, switch and bind replies into
 * AccountBean, persist the account, then tell the game through GiantSdkApi callbacks or ZTLibGiant
 * messages. saveLoginAccountInfo is the shared persistence step that the login, switch, bind and
 * auth-code paths call; it writes the DBManager database, a file export and shared preferences,
 * and clears the logout flag. Other helpers build intents for GiantWebViewActivity and other
 * screens, derive a device identifier with a UUID fallback, throttle clicks through one static
 * timestamp, and mask account names for display.
 */
package com.evvenia.gup.common;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.api.GiantConvert;
import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.api.GiantSdkApi;
import com.evvenia.gup.mvpBean.AccountBean;
import com.evvenia.gup.sqlDb.DBManager;
import com.evvenia.gup.ui.GiantWebViewActivity;
import com.evvenia.gup.utils.GLog;
import com.google.gson.Gson;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTBaseApplication;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sdk.antiaddiction.GAAntiAddictionApi;
import com.quadania.mobileappsdk.utils.AppUtils;
import com.quadania.mobileappsdk.utils.ToastUtils;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @Package com.evvenia.gup.common
 * @Description: 工具类
 */
public class GiantUtil {
	
	/**
	 * Time in milliseconds of the last click that isFastDoubleClick accepted. It is static, so
	 * every caller in the process shares one window: a click on one screen can throttle a click on
	 * another within 800 ms.
	 */
	private static long lastClickTime;
	/**
	 * Combined with UUIDPATH as UUIDPATH + uuidFileName, giving "/giant/uuid/uuid.txt", which
	 * getUUID reads and writes through ZTGiantTools.
	 */
	public static final String uuidFileName = "uuid.txt";
	public static final String UUIDPATH = "/giant/uuid/";

	/**
	 * 不建议使用。
	 * 优先系统设备号；获取失败时，高版本系统或 mac 无效则返回 mac 地址，否则依次获取 SIM 序列号、UUID;
	 */
	@Deprecated
	public static String getDeviceId(Context context) {
		// Each source below appends its value and returns at once. Only the outer catch appends
		// the zero string. getUUID catches its own failures and always returns a non-empty value,
		// so the last step normally ends the chain.
		StringBuilder deviceId = new StringBuilder();
		try {
			final TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Without the phone-state permission this call can throw SecurityException. That jumps
			// to the outer catch, which yields the zero string without trying the Wi-Fi, SIM or
			// UUID sources.
			String tmDevice = tm.getDeviceId();
			if (!TextUtils.isEmpty(tmDevice)) {
                deviceId.append(tmDevice);
                return deviceId.toString();
            }
			String macAddress ="";
			// The inner try keeps a Wi-Fi lookup failure from aborting the method. macAddress
			// stays empty, and the next check then selects ZTDeviceUtil.getMacAddr().
			try{
			   macAddress = ((WifiManager) context.getSystemService(android.content.Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
			}catch (Exception e){
				e.printStackTrace();
			}

			// On SDK 23 and above this branch is taken whatever Wi-Fi returned. The SIM serial and
			// UUID steps are reached only on SDK 22 or below, and only with a non-empty MAC other
			// than the literal "02:00:00:00:00:00".
			if(Build.VERSION.SDK_INT>22||"02:00:00:00:00:00".equals(macAddress)||TextUtils.isEmpty(macAddress)){
				return ZTDeviceUtil.getMacAddr();
			}
			String tmSerial = tm.getSimSerialNumber();
			if (!TextUtils.isEmpty(tmSerial)) {
				deviceId.append(tmSerial);
				return deviceId.toString();
			}
			String uuid = getUUID(context);
			if (!TextUtils.isEmpty(uuid)) {
				deviceId.append(uuid);
				return deviceId.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			deviceId.append("000000000000000");
		}
		return deviceId.toString();
	}

	/**
	 * 获取 UUID，
	 * @param context
	 * @return
	 */
	public static String getUUID(Context context) {
		// Lookup order is shared preferences key "UUID", then the SD card file, then a new random
		// UUID. Only the new UUID is written to both stores. A value found on the card is returned
		// without being copied into preferences, so later calls read the file again.
		String uuid = ZTSharedPrefs.getString(context, "UUID");
		try{
			if (TextUtils.isEmpty(uuid)) {
				uuid = ZTGiantTools.readFromSDCard(UUIDPATH + uuidFileName);
				if (TextUtils.isEmpty(uuid)) {
					uuid = UUID.randomUUID().toString();
					ZTGiantTools.writeTOSDCard(UUIDPATH, uuidFileName, uuid);
					ZTSharedPrefs.putPair(context, "UUID", uuid);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
			// The card write runs before the preferences write. If the card write throws,
			// preferences stay unset and this call returns the zero string, even though a UUID was
			// just generated.
			uuid="000000000000000";
		}
		return uuid;
	}
	/**
	 * 校验对否为手机号。
	 */
	public static boolean checkPhoneNum(String phoneNum) {
		// matches() must cover the whole string, and \d is ASCII 0-9 here. "13800138000" passes;
		// "+8613800138000" fails because of the plus sign and its 14 characters.
		if (!TextUtils.isEmpty(phoneNum) && phoneNum.matches("\\d{11}")) {
			return true;
		}
		return false;
	}

	/**
	 * Replaces every "{:uid}". A null or empty url, or an empty uid, returns url unchanged.
	 */
	public static String replaceUrlUID(String url, String uid) {
		if (!TextUtils.isEmpty(url) && url.contains("{:uid}") && !TextUtils.isEmpty(uid))
			return url.replace("{:uid}", uid + "");
		else
			return url;
	}

    /**
     * //游客登录成功
     * 保存游客信息通知游戏
     * 根据是否包含 channel_info 区分回调的登录状态
     *
     * @param invocation
     * @param context
     * @param json
     */
    public static void vistorLoginOK(GiantInvocation invocation, Context context, JSONObject json, String authCode) {
        try {
            Gson gson = new Gson();
            // If "account" is missing, json.get throws JSONException. It is caught below, so
            // nothing is saved and the game is not notified.
            AccountBean accountBean = gson.fromJson(json.get("account").toString(), AccountBean.class);

            // The visitor account goes to the file and preferences before loginSuccessData. That
            // method parses "account" from the same json again and does the full save and
            // notification.
            GiantAccountUtil.saveVisitorToFile(context, accountBean.getAccount());
            ZTSharedPrefs.putPair(context, GiantConsts.GIANT_VISITOR_LOGIN_INFO, accountBean.getAccount());
            // A context that is not an Activity throws ClassCastException here. It is caught below
            // after the visitor info is already stored.
            loginSuccessData(invocation,(Activity) context, json, authCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存用户信息，不通知游戏
     * @param activity
     * @param jsonObject
     * @param authCode
     * @return 保存失败时返回 null
     */
    public static AccountBean saveAccountInfoOnly(Activity activity, JSONObject jsonObject, String authCode) {
        AccountBean accountBean = null;
        try {
            Gson gson = new Gson();
            accountBean = gson.fromJson(jsonObject.get("account").toString(), AccountBean.class);
            // optString gives "" when "token" is absent, so the bean never carries a null token
            // from this path.
            accountBean.setToken(jsonObject.optString("token"));
            accountBean.setAuthCode(authCode);
            // channel_info is attached before saveLoginAccountInfo here, so the saved bean and the
            // returned bean both carry it.
            if (jsonObject.has("channel_info")) {
                accountBean.setChannel_info(jsonObject.getJSONObject("channel_info"));
            }
            saveLoginAccountInfo(activity, accountBean);
            GiantSDKLog.getInstance().d("GiantUtil-saveAccountInfoOnly", "保存用户信息成功");
        } catch (Exception e) {
            GiantSDKLog.getInstance().d("GiantUtil-saveAccountInfoOnly", "保存用户信息失败,:" + e.getMessage());
            // Any failure returns null, but the database or preference writes may already have
            // happened before the exception.
            accountBean = null;
        }
        return accountBean;
    }

    /**
     * 登录成功后，保存用户信息后，通知游戏
     *
     * @param activity
     * @param accountBean
     */
    public static void loginSuccessWithAccountBean(Activity activity, GiantInvocation giantInvocation, AccountBean accountBean) {
        try {
            saveLoginAccountInfo(activity, accountBean);
            // The status depends only on channel_info. Non-null sends LOGIN_SWITCH_CHANNEL_INFO;
            // null sends LOGIN_SUCCESS. Both go through onLoginComplete with the same bean.
            if (accountBean.getChannel_info() != null) {
                GiantSDKLog.getInstance().d("GiantUtil-loginSuccessOnlySend", "channel info not null");
                GiantSdkApi.getInstance().onLoginComplete(giantInvocation,activity, GiantSdkApi.GiantApiStatus.LOGIN_SWITCH_CHANNEL_INFO, accountBean);
            } else {
                GiantSDKLog.getInstance().d("GiantUtil-loginSuccessOnlySend", "channel info null");
                GiantSdkApi.getInstance().onLoginComplete(giantInvocation,activity, GiantSdkApi.GiantApiStatus.LOGIN_SUCCESS, accountBean);
            }
            GiantSDKLog.getInstance().d("GiantUtil-loginSuccessOnlySend", "通知游戏成功");
        } catch (Exception e) {
            // Exceptions from saving or notifying are only logged; the caller gets no signal that
            // the game was not told.
            GiantSDKLog.getInstance().d("GiantUtil-loginSuccessOnlySend", "通知游戏失败，：" + e.getMessage());
        }

    }

	/**
	 * 绑定成功后续操作与登录相同，如果只用于绑定，需要判断opType=bind
	 *  @param activity
	 * @param accountBean
	 */
	public static void bindSuccessWithAccountBean(Activity activity,GiantInvocation giantInvocation,String opType,AccountBean accountBean) {
		// Saving runs outside the try. A database or preference exception propagates to the
		// caller, while message building and sending below are guarded.
		saveLoginAccountInfo(activity, accountBean);
		GiantSDKLog.getInstance().d("GiantUtil-bindSuccessWithAccountBean", "opType is:" + opType);
		if (accountBean.getChannel_info() != null) {
			ZTMessage message = null;
			try {
				// The message is built from the library's current context, cast to Activity, not
				// from the activity argument.
				message = GiantConvert.getZTMessage((Activity) IZTLibBase.getInstance().getContext(), accountBean.getChannel_info());
				// opType "login" sends message code 1. Any other value, including null, sends 33.
				// Both branches first clear activities through ZTBaseApplication when an instance
				// exists.
				if ("login".equals(opType)) {

					if (null!=ZTBaseApplication.getInstance()){
                        ZTBaseApplication.getInstance().clearActivity();
                    }
					ZTLibGiant.getInstance().sendMessage(1, message);
					GiantSDKLog.getInstance().d("GiantUtil-bindSuccessWithAccountBean", "login message");
				} else {

					if (null!=ZTBaseApplication.getInstance()){
                        ZTBaseApplication.getInstance().clearActivity();
                    }
					ZTLibGiant.getInstance().sendMessage(33, message);
					GiantSDKLog.getInstance().d("GiantUtil-bindSuccessWithAccountBean", "bind message");
				}
			} catch (Exception e) {
				GiantSDKLog.getInstance().d("GiantUtil-bindSuccessWithAccountBean", "send message exception:" + e.getMessage());
			}

		} else {
			GiantSDKLog.getInstance().d("GiantUtil-bindSuccessWithAccountBean", "onBindSuccess json is not included  channel_info");
		}
	}

    /**
     * //（游戏->登录成功）
     * 保存用户信息，通知游戏登录成功
     *
     * @param activity
     * @param json  包含 account、token，可选 channel_info
     */
    public static void loginSuccessData(GiantInvocation invocation,Activity activity, JSONObject json, String authCode) {
        try {
            Gson gson = new Gson();
            AccountBean accountBean = gson.fromJson(json.get("account").toString(), AccountBean.class);
            accountBean.setToken(json.optString("token"));
            accountBean.setAuthCode(authCode);
            // The bean is saved before channel_info is attached. The stored record lacks it, while
            // the bean handed to onLoginComplete carries it.
            saveLoginAccountInfo(activity, accountBean);
            if (json.has("channel_info")) {
                accountBean.setChannel_info(json.getJSONObject("channel_info"));
                GiantSdkApi.getInstance().onLoginComplete(invocation, activity, GiantSdkApi.GiantApiStatus.LOGIN_SWITCH_CHANNEL_INFO, accountBean);
            } else {
                GiantSdkApi.getInstance().onLoginComplete(invocation, activity, GiantSdkApi.GiantApiStatus.LOGIN_SUCCESS, accountBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * //（游戏->用户中心）
     * 保存用户信息，已登录且未登出时通知登录成功，否则通知切换账号成功
     *
     * @param invocation
     * @param activity
     * @param json  包含 account、token，可选 channel_info
     */
    public static void loginAutoOrSwitchData(GiantInvocation invocation,Activity activity, JSONObject json, String authCode) {
        try {
            Gson gson = new Gson();
            AccountBean accountBean = gson.fromJson(json.get("account").toString(), AccountBean.class);
            accountBean.setToken(json.optString("token"));
            accountBean.setAuthCode(authCode);
            // Read before saveLoginAccountInfo, which writes false to giant_user_is_logout.
            boolean isLogout = ZTSharedPrefs.getBoolean(activity.getApplicationContext(), GiantConsts.GIANT_USER_IS_LOGOUT);
            saveLoginAccountInfo(activity.getApplicationContext(), accountBean);

            // Example: isLogined() is true but the stored logout flag was true because the user
            // logged out earlier. That goes to onSwitchComplete. Only "logged in and not logged
            // out" reaches onLoginComplete.
            if (IZTLibBase.getInstance().isLogined()&&!isLogout){
                if (json.has("channel_info")) {
                    accountBean.setChannel_info(json.getJSONObject("channel_info"));
                    GiantSdkApi.getInstance().onLoginComplete(invocation,activity, GiantSdkApi.GiantApiStatus.LOGIN_SWITCH_CHANNEL_INFO, accountBean);
                } else {
                    GiantSdkApi.getInstance().onLoginComplete(invocation,activity, GiantSdkApi.GiantApiStatus.LOGIN_SUCCESS, accountBean);
                }
            }else{
                if (json.has("channel_info")) {
                    accountBean.setChannel_info(json.getJSONObject("channel_info"));
                    GiantSdkApi.getInstance().onSwitchComplete(invocation,activity, GiantSdkApi.GiantApiStatus.LOGIN_SWITCH_CHANNEL_INFO, accountBean);
                } else {
                    GiantSdkApi.getInstance().onSwitchComplete(invocation,activity, GiantSdkApi.GiantApiStatus.SWITCH_LOGIN_SUCCESS, accountBean);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * 保存用户信息（所有登陆成功都调用）
	 *
	 * @param context
	 * @param accountBean
     */
	public static void saveLoginAccountInfo(Context context, AccountBean accountBean) {
		// These keys are the column values handed to DBManager.insterOrUpdate together with the
		// bean.
		ContentValues values = new ContentValues();
		values.put("uid", accountBean.getUid());
		values.put("viewName", accountBean.getView_name());
		values.put("mobile", accountBean.getMobile());
		values.put("account", accountBean.getAccount());
		// A null or empty nation code is stored as "86".
		if (TextUtils.isEmpty(accountBean.getNationcode())) {
			values.put("nationCode", "86");
		} else {
			values.put("nationCode", accountBean.getNationcode());
		}
		// An empty auth code leaves the "authCode" key out of values rather than writing an empty
		// string.
		if (!TextUtils.isEmpty(accountBean.getAuthCode())){
			values.put("authCode", accountBean.getAuthCode());
		}
		values.put("loginType", accountBean.getType());
		// Order: database write, then readDBDateToFile exports the database to a file, then
		// preferences, then the logout flag set to false. loginAutoOrSwitchData reads that flag
		// before calling here.
		DBManager.getInstance(context).insterOrUpdate(values,accountBean);
		GiantAccountUtil.readDBDateToFile(context);
		GiantUtil.saveAccountIntoSP(context, accountBean);
		ZTSharedPrefs.putPair(context, GiantConsts.GIANT_USER_IS_LOGOUT, false);

	}
	
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// Example: a click at t=1000 is accepted. A click at t=1500 gives 500 and is rejected, and
		// lastClickTime stays 1000. A click at t=1900 gives 900 and is accepted. A zero or
		// negative difference (same millisecond or clock moved back) counts as a new click.
		if (0 < timeD && timeD < 800) {
			GLog.d("主人，慢点儿敲......");
			return true;
		}
		lastClickTime = time;
		return false;
	}

	
	/**
	 * 获取活跃账号的个数
	 * @param context
	 * @return
	 */
	public static int getAccountCount(Activity context) {
		// A null activity gives 0. Otherwise the result is the row count of queryAll().
		if (context != null){
			DBManager db = DBManager.getInstance(context);
			return db.queryAll().size();
		}
		return 0 ;
	}
	/**
	 * 跳转到飞书，固定跳转到webview的页面中配置
	 * */
	public static void gotoFeiShu(Activity context){
		// With the checked package installed, this opens web type 8 with empty account and auth
		// code. getwebType maps 8 to "other", and gotoWebviewAc adds the third-party app id for
		// types 8 and 9.
		if (AppUtils.isAppInstalled("com.ss.android.lark")){
			gotoWebviewAc(context,"", 8,"",GiantInvocation.UI);
		}else{
			ToastUtils.showToast(context, "您尚未安装飞书，无法登录！", Toast.LENGTH_SHORT);
		}

	}
	/**
	 * 绑定飞书，固定跳转到webview的页面中配置
	 * */
	public static void bindFeiShu(Activity context){
		if (AppUtils.isAppInstalled("com.ss.android.lark")){
			try {
				// The auth code is looked up in the database by the uid stored in preferences. Any
				// Throwable, including one from starting the activity, is swallowed, so nothing
				// opens and no toast is shown.
				String uid = ZTSharedPrefs.getString(context, GiantConsts.UserInfo.GIANT_USER_UID);
				String authCode = DBManager.getInstance(context).queryAuthCode(uid);
				gotoWebviewAc(context,"", 9,authCode,GiantInvocation.UI);
			} catch (Throwable t) {
			}
		}else{
			ToastUtils.showToast(context, "您尚未安装飞书，无法绑定！", Toast.LENGTH_SHORT);
		}

	}
	/**
	 * 跳转至 WebView 页面
	 * @param context
	 * @param account
	 * @param type 页面类型，见 {@link #getwebType(int)}；8、9 为飞书登录、绑定
	 * @param authCode
	 * @param invocation
	 * @param phoneNums 可选，第一个为手机号
	 */
	public static void gotoWebviewAc(Activity context, String account, int type, String authCode,GiantInvocation invocation,String...phoneNums) {
		// Besides the arguments, the intent carries client info, game id, orientation, stored uid,
		// login button list and the invocation. The page reads all of them as extras.
		Intent webIntent = new Intent(context, GiantWebViewActivity.class);
		webIntent.putExtra(GiantConsts.WebViewUrl.WEB_ACCOUNT, account);
		webIntent.putExtra(GiantConsts.WebViewUrl.WEB_TYPE, type);
		webIntent.putExtra(GiantConsts.WebViewUrl.WEB_AUTHCODE, authCode);
		webIntent.putExtra(GiantConsts.WebViewUrl.WEB_CLIENTINFO, GiantRequest.getClientInfo());
		webIntent.putExtra(GiantConsts.WebViewUrl.WEB_GAMEID,IZTLibBase.getUserInfo().get("game_id"));
		webIntent.putExtra(GiantConsts.WebViewUrl.WEB_ISLANDSCAPE,IZTLibBase.getInstance().isLandscape());
		webIntent.putExtra(GiantConsts.WebViewUrl.WEB_UID, ZTSharedPrefs.getString(context, GiantConsts.UserInfo.GIANT_USER_UID));
		// When "config.login_button_list" is absent from user info, "0|1|2" is sent.
		String loginType=IZTLibBase.getUserInfo().get("config.login_button_list")==null? "0|1|2":IZTLibBase.getUserInfo().get("config.login_button_list");
		webIntent.putExtra(GiantConsts.WebViewUrl.WEB_LOGIN_TYPE,loginType);
		webIntent.putExtra(GiantConsts.WebViewUrl.GIANT_INVACATION_INFO, invocation);
		webIntent.putExtra(GiantConsts.WebViewUrl.WEB_FUNCTIONTYPE,getwebType(type));
		if (8 == type || 9==type) {
			webIntent.putExtra(GiantConsts.WebViewUrl.WEB_THIRD_APPID,IZTLibBase.getUserInfo().get("config.feishu.appid"));
		}
        // Only the first vararg is used. With no extra arguments, no phone extra is added.
        if (phoneNums!=null&&phoneNums.length>0) {
            String phoneNum = phoneNums[0];
            webIntent.putExtra(GiantConsts.WebViewUrl.WEB_PHONENUM,phoneNum);
        }
		context.startActivity(webIntent);
		// The anti-addiction flag is set after the web page starts, so that UI treats a page as
		// showing.
		GAAntiAddictionApi.isShowing = true;
		// Passing 0, 0 removes the transition animation. It must follow startActivity to apply to
		// this launch.
		context.overridePendingTransition(0, 0);
	}
	/**
	 * Writes the same preference keys that saveLoginAccountInfo relies on: uid, level (the bean's
	 * type), view name, mobile and account.
	 */
	public static void saveAccountIntoSP(Context context, AccountBean accountBean) {
		ZTSharedPrefs.putPair(context, GiantConsts.UserInfo.GIANT_USER_UID, accountBean.getUid());
		ZTSharedPrefs.putPair(context, GiantConsts.UserInfo.GIANT_USER_LEVEL, accountBean.getType());
		ZTSharedPrefs.putPair(context, GiantConsts.UserInfo.GIANT_USER_VIEW_NAME, accountBean.getView_name());
		ZTSharedPrefs.putPair(context, GiantConsts.UserInfo.GIANT_USER_MOBILE, accountBean.getMobile());
		ZTSharedPrefs.putPair(context, GiantConsts.UserInfo.GIANT_USER_ACCOUNT, accountBean.getAccount());
	}

	/**
	 * Resets uid, view name and mobile to "" and level to -1. The account key is left as it is.
	 */
	public static void saveAccountIntoSPNull(Context context){
		ZTSharedPrefs.putPair(context, GiantConsts.UserInfo.GIANT_USER_UID, "");
		ZTSharedPrefs.putPair(context, GiantConsts.UserInfo.GIANT_USER_LEVEL, -1);
		ZTSharedPrefs.putPair(context, GiantConsts.UserInfo.GIANT_USER_VIEW_NAME, "");
		ZTSharedPrefs.putPair(context, GiantConsts.UserInfo.GIANT_USER_MOBILE, "");
	}

	public static  void showToast(Context context, String msg) {
		ToastUtils.showToast(context,msg,Toast.LENGTH_SHORT);
	}

	/**
	 * 获取 id
	 *
	 * @param context
	 * @param id
	 * @return
	 */
	public static  int getStyleableId(Context context, String id) {
		// getIdentifier returns 0 when no resource of that name and type exists in the app
		// package.
		return context.getResources().getIdentifier(id, "styleable",
				context.getPackageName());
	}
	/**
	 * 获取 id
	 *
	 * @param context
	 * @param id
	 * @return
	 */
	public static  int getAttrId(Context context, String id) {
		return context.getResources().getIdentifier(id, "attr",
				context.getPackageName());
	}

	public static String getVerificationInfo(String name){
		if(!TextUtils.isEmpty(name)){
			// Example: "13812345678" gives "账号：138****78登录已超时，请重新验证". Names of 1 to 4 characters
			// are prepended unmasked. An empty or null name gives only the message.
			if(name.length()>=5){
				return "账号："+name.substring(0,3)+"****"+name.substring(name.length()-2)+"登录已超时，请重新验证";
			}else{
				return name+"登录已超时，请重新验证";
			}
		}
		return "登录已超时，请重新验证";
	}

	public static String getFormatString(String name){
		StringBuilder builder=new StringBuilder();
		if(!TextUtils.isEmpty(name)){
			// Same masking as getVerificationInfo without the message: "13812345678" gives
			// "138****78". An empty or null name gives "默认账号".
			if(name.length()>=5){
				builder.append(name.substring(0,3)).append("****").append(name.substring(name.length()-2));
			}else{
				builder.append(name);
			}
		}else{
			builder.append("默认账号");
		}
		return builder.toString();
	}

    public static void startIntentBase(@NonNull Context context,@NonNull Class<?> cls, String account, String nationCode, boolean isLogin) {
        // -1 is passed as the privacy type when the caller supplies none.
        startIntentBase(context,cls,account,nationCode,isLogin,-1);
    }

	/**
	 * 跳转
	 * @param context
	 * @param cls
	 * @param account
	 * @param isLogin
	 */
	public static void startIntentBase(@NonNull Context context,@NonNull Class<?> cls, String account, String nationCode, boolean isLogin,int type){

		Intent intent = new Intent();
		intent.setClass(context, cls);
		intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILE_ISREGISTER, isLogin);
		intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_MOBILEACCOUNT, account);
		intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_NATIONCODE, nationCode);
        intent.putExtra(GiantConsts.IntentKey.GIANT_INTENTKEY_PRIVACY_TYPE, type);
		context.startActivity(intent);

	}

	/**
	 * 更新认证码并保存账号信息；包含 channel_info 时根据 optype 发送登录或绑定消息
	 * @param context
	 * @param json
	 * @param authCode
	 */
	public static void updateAuthCode(Context context,JSONObject json,String authCode) throws JSONException {
		// The level is read before saveLoginAccountInfo overwrites it, so type reflects the
		// previously stored account.
		int type = ZTSharedPrefs.getInt(context, GiantConsts.UserInfo.GIANT_USER_LEVEL);
		ZTSharedPrefs.getString(context, GiantConsts.UserInfo.GIANT_USER_UID);
		Gson gson = new Gson();
		// A missing "account" throws JSONException out of this method before anything is saved.
		AccountBean accountBean = gson.fromJson(json.get("account").toString(), AccountBean.class);
		accountBean.setToken(json.optString("token"));
		// A non-empty "authentication" field in the json takes precedence over the argument. If
		// both are absent, the bean's auth code stays unset and saveLoginAccountInfo omits it.
		if(json.has("authentication")&&!TextUtils.isEmpty(json.getString("authentication"))){
			accountBean.setAuthCode(json.getString("authentication"));
		}else if (null!=authCode){
			accountBean.setAuthCode(authCode);
		}
		saveLoginAccountInfo(context.getApplicationContext(), accountBean);
		if (json.has("channel_info")){
			// A previous level of 0 clears the visitor file and the visitor preference.
			if(type==0){
				GiantAccountUtil.saveVisitorToFile(context,"");
				ZTSharedPrefs.putPair(context, GiantConsts.GIANT_VISITOR_LOGIN_INFO, "");
			}
			String opType="";
			try {
				if (json.has("optype")&&!TextUtils.isEmpty(json.getString("optype"))){
					opType = json.getString("optype");
				}
				ZTMessage message = GiantConvert.getZTMessage((Activity) IZTLibBase.getInstance().getContext(), json.getJSONObject("channel_info"));
				// Activities are cleared only before message 1. Any other opType, including a
				// missing one, sends 33 without clearing.
				if ("login".equals(opType)) {
                    if (null!=ZTBaseApplication.getInstance()){
                        ZTBaseApplication.getInstance().clearActivity();
                    }
					ZTLibGiant.getInstance().sendMessage(1, message);
				} else {
					ZTLibGiant.getInstance().sendMessage(33, message);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else {
			GLog.d("onBindSuccess  json is not included  channel_info");
		}
	}

	/**
	 * Example: 5 gives "bindPhone". Types 2, 8, 9, negative values and anything else unlisted give
	 * "other".
	 */
	public static String getwebType(int type) {
		String functionType;
		if (type == 0) {
			functionType = "UserCenter";
		} else if (1 == type) {
			functionType = "Password";
		} else if (3 == type) {
			functionType = "idcard-auth";
		} else if (4 == type) {
			functionType = "Password_changes";
		} else if (5 == type) {
			functionType = "bindPhone";
		} else if (6 == type) {
			functionType = "sms-receive";
		} else if (7 == type) {
			functionType = "overseas";
		}else {
			functionType = "other";
		}
		return functionType;
	}
}
