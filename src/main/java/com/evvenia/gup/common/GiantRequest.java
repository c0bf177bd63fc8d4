/*
 * Builds the identity and locale data sent with passport requests, either as a header map for HTTP
 * calls or as cookies on a WebView CookieManager. Both paths apply the same language rule, where
 * an empty or Chinese setting gives zh-CN, and the same overseas flag, X-Gp 1 or 0. The header
 * path takes its client-info JSON from getClientInfo and reads the game id itself.
 * setWebRequestHeader takes both values from the caller. Failed lookups fall back to defaults
 * instead of propagating.
 */
package com.evvenia.gup.common;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;

import com.evvenia.gup.ZTLibGiant;
import com.evvenia.gup.api.GiantInvocation;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.common.ZTDeviceInfo;
import com.quadania.mobileappsdk.common.ZTDeviceUtil;
import com.quadania.mobileappsdk.common.ZTGiantTools;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GiantRequest {
    /**
     * Read once when the class loads and reused in every client-info string.
     */
    private static String OS_VERSION = Build.VERSION.RELEASE;
    public static int CHANNEL_LOGIN = 1;

    /**
     * giantInvocation must be non-null because equals is called on it. Authentication is added
     * only for a non-empty auth, and X-API only for INTERFACE calls, so a UI call with empty auth
     * carries neither.
     */
    public static Map<String, Object> requestHeader(GiantInvocation giantInvocation, String auth) {
        Map<String, Object> header = new HashMap<String, Object>();
        header.put("X-Client-Info", getClientInfo());
        header.put("Accept", "application/json");
        String gameId = null;
        // Prefers the game id in the current user info. When that map is null or its game_id is
        // empty, falls back to the copy in shared preferences, which may itself be empty.
        if (IZTLibBase.getUserInfo() != null && !TextUtils.isEmpty(IZTLibBase.getUserInfo().get("game_id"))) {
            gameId = IZTLibBase.getUserInfo().get("game_id");
        } else {
            Log.e("giant","getUserinfo null or gameId null from share");
            gameId = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), "game_id");
        }
        Log.d("giant","gameId = " + gameId);
        header.put("X-GAME-ID", gameId);
        header.put("Host", GiantConsts.Url.GIANT_HOST_EVVENIA_LOGIN);
        if (!TextUtils.isEmpty(auth)) {
            header.put("Authentication", auth);
        }
        if (giantInvocation.equals(GiantInvocation.INTERFACE)) {
            header.put("X-API", "1");
        }

        if (ZTGiantTools.isOverseas()){
            header.put("X-Gp", "1");
        }else {
            Log.i("giant", " x-gp is not in the configFile. default x-gp = 0");
            header.put("X-Gp", "0");
        }
        try {
            String language = ZTSharedPrefs.getString(IZTLibBase.getInstance().getContext(), ZTConsts.SharePreferenceParams.EVVENIA_BASE_LANGUAGE);
            // An unset language or the Chinese setting both map to zh-CN, and any other stored
            // value, e.g. en, is sent unchanged. If reading preferences throws, zh-CN is used.
            if (TextUtils.isEmpty(language) || ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_ZH.equals(language)) {
                header.put("X-Lang", "zh-CN");
            } else {
                header.put("X-Lang", language);
            }
        } catch (Exception e) {
            e.printStackTrace();
            header.put("X-Lang", "zh-CN");
        }
        return header;
    }

    public static Map<String, Object> requestHeader(String auth) {
        return requestHeader(GiantInvocation.UI, auth);
    }

    /**
     * Same headers as a UI request, but Host is replaced by the v4 login host; if that fails, the
     * original Host stays.
     */
    public static Map<String, Object> requestConvertHeader(String auth) {
        Map<String, Object> header = requestHeader(GiantInvocation.UI, auth);
        try {
            header.put("Host", ZTConsts.Config.CONFIG_V4_LOGIN_HOST);
        } catch (Exception e) {
        }
        return header;
    }

    @Deprecated
    public static void getWebRequestHeader(CookieManager cookieManager, String auth) {
        try {
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();

            // client info
            String clientInfo = "{\"sdk_version\" : \"" + ZTLibGiant.getInstance().getChannelSDKVersion() + "\", \"device_udid\" : \""
                    + getDeviceUid()
                    + "\",  \"os_version\" : \"android/" + OS_VERSION + "\",  \"device_type\" : \"" + getDeviceType() + "\",\"mac\":\"" + ZTDeviceInfo.getInstance().getAppMac() + "\"}";

            cookieManager.setCookie("passport-api.sdk.example", "X-Client-Info=" + clientInfo);
            cookieManager.setCookie("passport-api.sdk.example", "X-GAME-ID=" + IZTLibBase.getUserInfo().get("game_id"));
            cookieManager.setCookie("passport-api.sdk.example", "Authentication=" + auth);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like the deprecated method but takes client info and game id from the caller and adds
     * language, overseas and logo cookies. isSetLocalHost switches which host the cookies are
     * bound to.
     */
    public static void setWebRequestHeader(Context context, CookieManager cookieManager, String xClientInfo, String gameId, String auth, boolean isSetLocalHost) {
        String host = isSetLocalHost ? "abd-passport-api.sdk.example" : "passport-api.sdk.example";
        try {
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();

            // client info
            cookieManager.setCookie(host, "X-Client-Info=" + xClientInfo);
            cookieManager.setCookie(host, "X-GAME-ID=" + gameId);
            cookieManager.setCookie(host, "Authentication=" + auth);

            // Language and overseas cookies share one try block. If the overseas check throws
            // after X-Lang was set, X-Gp is omitted and X-Lang is rewritten as zh-CN.
            try {
                String language = ZTSharedPrefs.getString(context, ZTConsts.SharePreferenceParams.EVVENIA_BASE_LANGUAGE);
                if (TextUtils.isEmpty(language) || ZTConsts.SharePreferenceParams.EVVENIA_LANGUAGE_ZH.equals(language)) {
                    cookieManager.setCookie(host, "X-Lang=" + "zh-CN");
                } else {
                    cookieManager.setCookie(host, "X-Lang=" + language);
                }
                if (ZTGiantTools.isOverseas()) {
                    cookieManager.setCookie(host, "X-Gp=" + "1");
                } else {
                    cookieManager.setCookie(host, "X-Gp=" + "0");
                }
            } catch (Exception e) {
                e.printStackTrace();
                cookieManager.setCookie(host, "X-Lang=" + "zh-CN");
            }

            try {
                // X-Logo is 1 only when the logo-hidden string resource reads exactly true. If the
                // resource is missing, the Throwable is swallowed and no X-Logo cookie is set.
                String hideGUP = context.getResources().getString(ResourceUtil.getStringId(context, "evvenia_gup_logo_hidden"));
                if ("true".equals(hideGUP)) {
                    cookieManager.setCookie(host, "X-Logo=" + "1");
                } else {
                    cookieManager.setCookie(host, "X-Logo=" + "0");
                }

            } catch (Throwable e) {
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Assembles the JSON by string concatenation in a fixed key order. Game version and OAID
     * become empty strings when their lookups throw, so every key is still present.
     */
    public static String getClientInfo() {
        String sdkVer = ZTLibGiant.getInstance().getChannelSDKVersion();
        ZTDeviceUtil.getTotalMemoryFormat(IZTLibBase.getInstance().getContext());
        ZTDeviceUtil.getAvailableInternalStorgeSize();
        ZTDeviceUtil.getAvailableExternalStorgeSize();
        String gameVersion = "";
        try {
            gameVersion = IZTLibBase.getInstance().getContext().getPackageManager().getPackageInfo(IZTLibBase.getInstance().getContext().getPackageName(), 0).versionName;
        } catch (Throwable e) {
        }
        String oaid = "";
        try {
            oaid = GADCPreferences.getOAId(IZTLibBase.getInstance().getContext());
        } catch (Throwable e) {
        }

        // client info
        return "{\"sdk_version\" : \"" + sdkVer + "\", \"device_udid\" : \""
                + getDeviceUid()
                + "\",  \"os_version\" : \"android/" + OS_VERSION + "\",  \"device_type\" : \"" + getDeviceType() + "\",\"mac\":\"" + ZTDeviceInfo.getInstance().getAppMac() + "\",\"game_version\":\"" + gameVersion + "\",\"oaid\":\"" + oaid + "\"}";
    }

    /**
     * Returns the fixed default id when there is no context or the device-id lookup throws.
     */
    private static String getDeviceUid() {
        String uid = "000000000000000";
        try {
            Context context = IZTLibBase.getInstance().getContext();
            if (context != null) {
                uid = ZTDeviceUtil.getDeviceUdid(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uid;
    }

    //检测手机型号
    private static String getDeviceType() {
        // Produces an ASCII-only model name. It first strips everything except letters, digits,
        // underscore, CJK ideographs and whitespace, then escapes each remaining character outside
        // printable ASCII. For example, Mi 9 (SE) becomes Mi 9 SE. A null or empty model gives an
        // empty string.
        String model = android.os.Build.MODEL;

        try {
            if (TextUtils.isEmpty(model)) {
                return "";
            }
            //正则表达式，过滤特殊字符  
            String regEx = "[^a-zA-Z0-9_\\u4E00-\\u9FA5\\s]";
            //创建指定编译正则表达式模板  
            Pattern pattern = Pattern.compile(regEx);
            //创建通过匹配模式创建匹配器  
            Matcher matcher = pattern.matcher(model);
            String newString = matcher.replaceAll("").trim();

            int len = newString.length();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < len; i++) {
                char value = newString.charAt(i);
                if ((value > 0x1F) && (value < 0x7F)) { // 可见字符
                    builder.append(value);
                } else { // 控制字符、非ASCII字符
                    builder.append(String.format("\\u%04x", (int) value));
                }
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
