/*
 * Shows an account web page chosen by an integer type from the launch intent, such as password
 * reset, identity check, phone binding, password change, SMS, third-party redirect or the user
 * center, and exposes a JavaScript object to that page. Page calls reach handleWebAction, which
 * relays them to a remote AIDL interface that is looked up on a background thread. Some callback
 * results start a third-party login through MShareSDK. That outcome goes to thirdBind, which binds
 * or logs in depending on the shared loginAction field and reports back through handleWebAction.
 * Until the binder lookup assigns webAidlInterface, any relay fails inside its try block and is
 * only logged.
 */
package com.evvenia.gup.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.evvenia.gup.aidl.interfaces.JsInterface;
import com.evvenia.gup.api.GiantInvocation;
import com.evvenia.gup.api.ThirdBindApi;
import com.evvenia.gup.api.ThirdLoginApi;
import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.common.GiantJsObject;
import com.evvenia.gup.common.GiantRequest;
import com.evvenia.gup.net.ResponseCallback;
import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.google.gson.Gson;
import com.quadania.mobileappsdk.aidl.IWebAidlCallback;
import com.quadania.mobileappsdk.aidl.IWebAidlInterface;
import com.quadania.mobileappsdk.aidl.RemoteWebBinderPool;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTGiantCommonUtils;
import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.ObjectUtils;
import com.quadania.mobileappsdk.utils.ReflectUtils;
import com.quadania.mobileappsdk.webview.ZTBaseWebActivity;

import java.util.Map;

import org.json.JSONObject;

public class GiantWebViewActivity extends ZTBaseWebActivity {

	/**
	 * Base of the user-center templates; each %s below takes an account, a uid or a mobile number
	 * when getLoadURL formats it.
	 */
	private static final String BASE_HOST = "https://passport-api.sdk.example/v2/sdk/user-center/";
	// 忘记密码
	private static String URL_FORGET_PASSWORD = BASE_HOST + "forget-password/?account=%s";
	// 身份证认证
	private static String URL_IDCADE_AUTHENTICATION = BASE_HOST + "%s/idcard-auth";
	// 绑定手机
	private static String URL_MOBILE_BINDINGS = BASE_HOST + "%s/mobile-bindings";
	// 修改密码
	private static String URL_MODIFY_PASSWORD = BASE_HOST + "%s/password-changes";
	// 短信收验证码
	private static String URL_SMS_RECEIVE = BASE_HOST + "sms-receive?mobile=%s";
	// 第三方跳转地址
	private static String URL_THIRD_REDIRECTURI = "https://passport-api.sdk.example/v2/third-redirecturi/%s/url";
	/**
	 * The overseas SMS page has no template slot; getLoadURL appends a login_type query to it.
	 */
	private static String URL_SMS_OVERSEAS = "https://passport-api.sdk.example/v2/sdk/user-center/overseas/";
	// 个人中心
	private static String URL_USER_CENTER = BASE_HOST + "%s/";

	//海外环境
	private static String URL_ABD_THIRD_REDIRECTURI = "https://abd-passport-api.sdk.example/v2/third-redirecturi/%s/url";

	/**
	 * Assigned only in syncCookie, so clearWebViewCookie does nothing if no cookie sync has run.
	 */
	private CookieManager cookieManager;
	/**
	 * Stays 0 when the intent has no extras, which sends getLoadURL to its final else branch, the
	 * user center.
	 */
	private int webType = 0;
	private String webAccount;
	private String clientInfo = "";
	private String web_login_type = "";
	private String uid;
	private GiantInvocation mInvocation;
	private String phoneNum = "";
	private String thirdAppId = "";
	/**
	 * Points at the most recently initialised instance; this class never clears it.
	 */
	public static GiantWebViewActivity giantWebViewActivity;
	private String authcode;


	private static final String TAG = "giant";

	/**
	 * Extras must be read before getLoadURL runs, because its syncCookie passes clientInfo and
	 * authcode into the request headers. The JavaScript object is registered before loadUrl is
	 * set, so the page can call it as soon as it loads.
	 */
	@Override
	public void otherInit() {
		super.otherInit();
		giantWebViewActivity = this;
		initWebAidlInterface();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			webType = bundle.getInt(GiantConsts.WebViewUrl.WEB_TYPE);
			webAccount = bundle.getString(GiantConsts.WebViewUrl.WEB_ACCOUNT);
			authcode = bundle.getString(GiantConsts.WebViewUrl.WEB_AUTHCODE);
			phoneNum = bundle.getString(GiantConsts.WebViewUrl.WEB_PHONENUM);
			clientInfo = bundle.getString(GiantConsts.WebViewUrl.WEB_CLIENTINFO);
			web_login_type = bundle.getString(GiantConsts.WebViewUrl.WEB_LOGIN_TYPE);
			uid = bundle.getString(GiantConsts.WebViewUrl.WEB_UID);
			mInvocation = (GiantInvocation) bundle.get(GiantConsts.WebViewUrl.GIANT_INVACATION_INFO);
			thirdAppId = bundle.getString(GiantConsts.WebViewUrl.WEB_THIRD_APPID);
		}
		Log.e(TAG,"webType=" + webType + ",webAccount=" + webAccount + ",gameid= " + gameId + ",clientInfo = " + clientInfo +
				",uid=" + uid + ",mInvocation=" + String.valueOf(mInvocation));
		webView.addJavascriptInterface(mGiantJsObject, "forgetpwJsObject");
		loadUrl = getLoadURL(webType);
	}

	/**
	 * Null until the background thread in initWebAidlInterface has stored the binder;
	 * handleWebAction depends on it.
	 */
	protected IWebAidlInterface webAidlInterface;

	private void initWebAidlInterface() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The binder pool is queried off the main thread, and the field is written from
				// that thread once the lookup returns.
				IBinder binder = RemoteWebBinderPool.getInstance(GiantWebViewActivity.this).queryBinder(1);
				webAidlInterface = IWebAidlInterface.Stub.asInterface(binder);
			}
		}).start();
	}

	/**
	 * Index 1 is used for ordinary events and only finishClose uses 2. The callback may answer
	 * with a key, and that key decides whether this activity closes, binds or logs in.
	 */
	private void handleWebAction(int index, String key, String value) {
		try {
			webAidlInterface.handleWebAction(index, key, value, new IWebAidlCallback.Stub() {
				@Override
				public void onResult(int level, String key, String result) {
					// A switch-account reply closes the page only outside the overseas
					// environment; overseas, the page stays open.
					if ("switchAccount".equals(key)) {
						Log.i(TAG, "invocation= " + mInvocation);
						boolean overseas = ZTGiantTools.isOverseas();
						if (!overseas) {
							finish();
						}
					} else if ("bindGupType".equals(key)) {
						// The result has the form "platform#json". For example, "3#{\"k\":1}"
						// gives platform 3 and a map {k=1}; Gson turns untyped JSON numbers into
						// Double, so k is read back as 1.0.
						int platform = Integer.parseInt(result.split("#")[0]);
						Gson gson = new Gson();
						map = gson.fromJson(result.split("#")[1], Map.class);
						platformType(platform);
						// Any value other than "login" makes thirdBind take the bind branch with
						// this map.
						loginAction = "bind";
					} else if ("loginAccountType".equals(key)) {
						loginAction = "login";
						Log.e(TAG, "onResult: login");
						try {
							// This parses the outer value (the page's JSON, e.g. {"type":4} for
							// QQ), not the callback's result.
							JSONObject jsonObject = new JSONObject(value);
							platformType(jsonObject.getInt("type"));
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				}
			});
		} catch (Exception e) {
			Log.e(TAG, "handleWebAction异常" + e.getMessage());
		}
	}

	/**
	 * Maps the page's numeric platform code to an MShareSDK platform name, and every login shares
	 * mMShareSDKCallback. Code 19 loads a redirect page in the web view instead of calling the
	 * SDK. Codes not listed do nothing.
	 */
	private void platformType(int platform) {
		Log.d(TAG, "platformType: " + platform);
		switch (platform) {
			case 3:
				MShareSDK.getInstance().doLogin(GiantWebViewActivity.this, "MPlatformWX", mMShareSDKCallback);
				break;
			case 4:
				MShareSDK.getInstance().doLogin(GiantWebViewActivity.this, "MPlatformQQ", mMShareSDKCallback);

				break;
			case 5:
				MShareSDK.getInstance().doLogin(GiantWebViewActivity.this, "MPlatformGP", mMShareSDKCallback);
				break;
			case 6:
				MShareSDK.getInstance().doLogin(GiantWebViewActivity.this, "MPlatformFB", mMShareSDKCallback);
				break;
			case 17:
				MShareSDK.getInstance().doLogin(GiantWebViewActivity.this, "MPlatformWW", mMShareSDKCallback);
				break;
			case 7:
				MShareSDK.getInstance().doLogin(GiantWebViewActivity.this, "MPlatformWB", mMShareSDKCallback);
				break;
			case 9:
				MShareSDK.getInstance().doLogin(GiantWebViewActivity.this, "MPlatformTT", mMShareSDKCallback);
				break;
			case 10:
				MShareSDK.getInstance().doLogin(GiantWebViewActivity.this, "MPlatformLINE", mMShareSDKCallback);
				break;
			case 12:
				MShareSDK.getInstance().doLogin(GiantWebViewActivity.this, "MPlatformDY", mMShareSDKCallback);
				break;
			case 19:
				// AIDL callbacks arrive on a binder thread, so the web view is touched only inside
				// a Runnable posted to its own thread.
				webView.post(new Runnable() {
					@Override
					public void run() {
						// Here the app id comes from the user-info config, not from the intent
						// extra that getLoadURL uses.
						thirdAppId = IZTLibBase.getUserInfo().get("config.feishu.appid");

						boolean overseas = ZTGiantTools.isOverseas();
						String bindPlatformUrl = "";
						if(overseas) {
							// The URL is the same as webType 9 (op=1). The millisecond timestamp
							// makes each request URL distinct.
							bindPlatformUrl = String.format(URL_ABD_THIRD_REDIRECTURI, 19) + "?op=1&app_id="+  thirdAppId+"&_"  + System.currentTimeMillis();
						}else {
							bindPlatformUrl = String.format(URL_THIRD_REDIRECTURI, 19) + "?op=1&app_id="+  thirdAppId+"&_"  + System.currentTimeMillis();
						}
						webView.loadUrl(bindPlatformUrl);
					}
				});
				break;
			case 20:
				MShareSDK.getInstance().doLogin(GiantWebViewActivity.this, "MPlatformTapTap", mMShareSDKCallback);
				break;
		}
	}

	/**
	 * Null until the page sends a bind or login request; only the exact string "login" selects
	 * thirdLogin.
	 */
	private String loginAction = null;
	/**
	 * Bind parameters decoded from the page's bindGupType result; only the bind branch of
	 * thirdBind reads them.
	 */
	private Map<String, Object> map;
	/**
	 * Every outcome first calls onDestroy on the current SDK platform. A success passes the
	 * platform and token data to thirdBind. An error or a cancel reports its message to the page
	 * as "thirdFailureMsg".
	 */
	private MShareSDKCallback mMShareSDKCallback = new MShareSDKCallback() {

		@Override
		public void onSuccess(int platform, String data) {
			MShareSDK.getInstance().getmPlatform().onDestroy();
			GiantSDKLog.getInstance().d("GiantSDKLogin", ":GiantWebViewActivity mMShareSDKCallback success actionId = " + platform + ",response = " + data);
			thirdBind(GiantWebViewActivity.this, platform, data, map);
		}

		@Override
		public void onError(int platform, String msg) {
			MShareSDK.getInstance().getmPlatform().onDestroy();
			handleWebAction(1, "thirdFailureMsg", msg);
			GiantSDKLog.getInstance().i("GiantSDKLogin", ":GiantWebViewActivity mMShareSDKCallback onError platform = " + platform + ",msg = " + msg);
		}

		@Override
		public void onCancel(int platform, String msg) {
			MShareSDK.getInstance().getmPlatform().onDestroy();
			handleWebAction(1, "thirdFailureMsg", msg);
			GiantSDKLog.getInstance().i("GiantSDKLogin", ":GiantWebViewActivity mMShareSDKCallback onCancel platform = " + platform + ",msg = " + msg);
		}
	};


	/**
	 * 绑定第三方帐号，登录模式下改为第三方登录
	 */
	public void thirdBind(Activity activity, final int type, final String token, final Map<String, Object> map) {
		// The first clause adds nothing, so the bind branch runs whenever loginAction is not
		// exactly "login", including when it is null.
		if (!ObjectUtils.isNotEmpty(loginAction) || !"login".equals(loginAction)) {
			Log.e(TAG, "map= " + map.toString());
			GiantSDKLog.getInstance().d("GiantSDKLogin", ":GiantWebViewActivity thirdBind map = " + map.toString());
			ThirdBindApi.thirdBind(activity, type, token, map, new ResponseCallback() {
				@Override
				public void onSuccess(int code, JSONObject result, String tokenAuthen) {
					try {
						ZTGiantCommonUtils.ZTToast.showShort(GiantWebViewActivity.this,getString(ResourceUtil.getStringId(GiantWebViewActivity.this, "evvenia_gup_bind_success")));
						// The page receives the auth token and the response JSON joined by "@".
						handleWebAction(1, "updateAuthCode", tokenAuthen + "@" + result.toString());
						// Closing through finish also sends a "webviewFinish" event with index 1.
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int code, String message) {
					ZTGiantCommonUtils.ZTToast.showShort(GiantWebViewActivity.this, message);
					// A failed bind leaves the page open, so the user can retry from it.
					handleWebAction(1, "bindFailure", message);
					Log.d(TAG, "onFailure: ", new Throwable(message));
				}

				@Override
				public void onFailure(int code, String message, JSONObject result) {
					ZTGiantCommonUtils.ZTToast.showShort(GiantWebViewActivity.this, message);
					handleWebAction(1, "bindFailure", message);
					Log.d(TAG, "onFailure: ", new Throwable(message));
				}
			});
		} else {
			ThirdLoginApi.thirdLogin(type, token, new ResponseCallback() {
				@Override
				public void onSuccess(int code, JSONObject result, String tokenAuthen) {
					GiantSDKLog.getInstance().i("GiantSDKLogin", ":GiantWebViewActivity thirdBind success");
					try {
						// The page is updated and closed only when the response JSON is non-empty;
						// otherwise the page stays open with no message.
						if (!TextUtils.isEmpty(result.toString())) {
							handleWebAction(1, "loginUpdateAuthCode", tokenAuthen + "@" + result.toString());
							finish();
						}
					} catch (Throwable throwable) {
						throwable.printStackTrace();
					}
				}

				@Override
				public void onFailure(int code, String message, JSONObject result) {
					ZTGiantCommonUtils.ZTToast.showShort(GiantWebViewActivity.this, message);
					handleWebAction(1, "loginFailure", message);
				}

				@Override
				public void onFailure(int code, String message) {
					ZTGiantCommonUtils.ZTToast.showShort(GiantWebViewActivity.this, message);
					handleWebAction(1, "loginFailure", message);
				}
			});
		}
	}

	/**
	 * Each page callback is relayed through handleWebAction, except the two close callbacks.
	 * closePage hides the keyboard and clears cookies before closing, while onClosePage only
	 * closes.
	 */
	private GiantJsObject mGiantJsObject = new GiantJsObject(new JsInterface() {
		@Override
		public void closePage() {
			Log.i(TAG, "web closePage ");
			keyBoardCancle();
			clearWebViewCookie();
			finishClose();
		}

		@Override
		public void onClosePage() {
			finishClose();
		}

		@Override
		public void authCallback() {
			Log.d(TAG, "authCallback");
			// Sends the auth code that came with the launch intent, which may be null if the extra
			// was absent.
			handleWebAction(1, "authCallback", authcode);
		}

		@Override
		public void switchAccount() {
			Log.d(TAG, "switchAccount");
			handleWebAction(1, "switchAccount", null);
		}

		@Override
		public void changeInfo(String json) {
			handleWebAction(1, "changeInfo", json);
		}

		@Override
		public void bindGupType(String json) {
			Log.d(TAG, "bindGupType: " + json);
			handleWebAction(1, "bindGupType", json);
		}

		@Override
		public void loginAccountType(String json) {
			Log.d(TAG, "loginAccountType: " + json);
			handleWebAction(1, "loginAccountType", json);
		}
	});

	/**
	 * peekDecorView returns null before the window's decor view exists, and then there is no
	 * window token to hide the keyboard from.
	 */
	private void keyBoardCancle() {
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (inputmanger != null) {
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
	}

	/**
	 * Every branch ends with syncCookie, so headers are set before the URL is loaded. Types 3 to 5
	 * format the uid into a template and append "?_" plus the time. For example, type 4 with uid
	 * "u1" gives BASE_HOST + "u1/password-changes?_" + millis. Type 6 appends "&_" because its
	 * template already has a query.
	 */
	private String getLoadURL(int webType) {
		String loadURL;

		if (webType == 1) {
			loadURL = String.format(URL_FORGET_PASSWORD, webAccount);
			syncCookie();
		} else if (webType == 2) {
			// Type 2 uses a path constant from GiantConsts rather than one of this class's
			// templates.
			loadURL = "https://passport-api.sdk.example/v2/" + GiantConsts.WebViewUrl.URL_IDCADE_AUTHENTICATION + "?_" + System.currentTimeMillis();
			syncCookie();
		} else if (webType == 3) {
			loadURL = String.format(URL_IDCADE_AUTHENTICATION, uid) +  "?_" + System.currentTimeMillis();
			syncCookie();
		} else if (webType == 4) {
			loadURL = String.format(URL_MODIFY_PASSWORD, uid)+ "?_" + System.currentTimeMillis();
			syncCookie();
		} else if (webType == 5) {
			loadURL = String.format(URL_MOBILE_BINDINGS, uid)+ "?_" + System.currentTimeMillis();
			syncCookie();
		} else if (webType == 6) {
			loadURL = String.format(URL_SMS_RECEIVE, phoneNum)+ "&_" + System.currentTimeMillis();
			syncCookie();
		} else if (webType == 7) {
			IZTLibBase.newInstance(this);
			MShareSDK.initSdk(this);
			// A null login type becomes an empty query value, so the URL always ends in
			// "login_type=".
			loadURL = URL_SMS_OVERSEAS +"?login_type=" + (web_login_type != null ? web_login_type : "");
			syncCookie();
		} else if (webType == 8) {
			IZTLibBase.newInstance(this);
			boolean overseas = ZTGiantTools.isOverseas();
			if(overseas) {
				// Types 8 and 9 differ only in op=0 versus op=1, and both take thirdAppId from the
				// intent.
				loadURL = String.format(URL_ABD_THIRD_REDIRECTURI, 19) + "?op=0&app_id="+  thirdAppId+"&_"  + System.currentTimeMillis();
			}else {
				loadURL = String.format(URL_THIRD_REDIRECTURI, 19) + "?op=0&app_id="+  thirdAppId+"&_"  + System.currentTimeMillis();
			}
			syncCookie();
		}else if (webType == 9) {
			IZTLibBase.newInstance(this);
			boolean overseas = ZTGiantTools.isOverseas();
			if(overseas) {
				loadURL = String.format(URL_ABD_THIRD_REDIRECTURI, 19) + "?op=1&app_id="+  thirdAppId+"&_"  + System.currentTimeMillis();

			}else {
				loadURL = String.format(URL_THIRD_REDIRECTURI, 19) + "?op=1&app_id="+  thirdAppId+"&_"  + System.currentTimeMillis();

			}
			syncCookie();
		} else {
			IZTLibBase.newInstance(this);
			// The default branch, also reached for webType 0, initialises MShareSDK like type 7,
			// because the user center can start third-party logins.
			MShareSDK.initSdk(this);
			loadURL = String.format(URL_USER_CENTER, uid)+"?login_type=" + (web_login_type != null ? web_login_type : "") + "&_" + System.currentTimeMillis();
			syncCookie();
		}
		Log.e(TAG, "loadURL-------" + loadURL);
		return loadURL;
	}

	/**
	 * Below API 21, cookies are flushed through CookieSyncManager first. The cookie manager,
	 * client info, game id, auth code and region flag then go to GiantRequest to build the web
	 * request headers. Any exception is printed and ignored, and the page still loads.
	 */
	private void syncCookie() {
		try {
			if (Build.VERSION.SDK_INT < 21) { // CookieSyncManager is only needed below android 5.0 (api 21)
				CookieSyncManager.createInstance(this).sync();
			}
			cookieManager = CookieManager.getInstance();
			GiantRequest.setWebRequestHeader(this, cookieManager, clientInfo, gameId, authcode,ZTGiantTools.isOverseas());
			Log.e("cookie","clientInfo= " + clientInfo +",gameId=" + gameId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cookie acceptance stays on, so a later page can set cookies again after both session and
	 * persistent cookies are removed.
	 */
	public void clearWebViewCookie() {
		try {
			if (cookieManager != null) {
				cookieManager.setAcceptCookie(true);
				cookieManager.removeSessionCookie();
				cookieManager.removeAllCookie();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Third-party login results can come back as a new intent. This passes that intent to the
	 * current platform's handleResult with request and result codes of 0, found by reflection on
	 * MShareSDK; any exception is printed.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		try {
			ReflectUtils.reflect("com.evvenia.gup.sharesdk.MShareSDK").method("getInstance").method("getmPlatform").method("handleResult", 0, 0, intent);
			Log.d("base", "onActivityResultQuadaNia  share_plugin ");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Passes the real request and result codes to the platform's result handler through
			// the same reflective call as onNewIntent.
			ReflectUtils.reflect("com.evvenia.gup.sharesdk.MShareSDK").method("getInstance").method("getmPlatform").method("handleResult", requestCode, resultCode, data);
			Log.d("base", "onActivityResultQuadaNia  share_plugin ");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Calls super.finish directly, skipping this class's finish override, so the page gets only
	 * the index 2 "webviewFinish" event and not a second one with index 1.
	 */
	public void finishClose() {
		handleWebAction(2, "webviewFinish", functionType);
		super.finish();
	}

	/**
	 * Reached from the switch-account reply and from successful binds and logins, and each time it
	 * reports "webviewFinish" with index 1 before closing.
	 */
	@Override
	public void finish() {
		handleWebAction(1, "webviewFinish", functionType);
		super.finish();
	}
}
