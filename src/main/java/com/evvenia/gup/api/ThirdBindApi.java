/*
 * Posts a third-party account binding for the uid stored in shared preferences. The login payload
 * gets the share SDK's app id added, the bind URL is formatted with that uid, and the caller's
 * headers are attached. The response goes straight to the caller's ResponseCallback.
 */
package com.evvenia.gup.api;

import android.app.Activity;

import com.evvenia.gup.common.GiantConsts;
import com.evvenia.gup.net.ResponseCallback;
import com.evvenia.gup.sharesdk.MShareSDK;
import com.quadania.mobileappsdk.common.ZTSharedPrefs;
import com.quadania.mobileappsdk.http.httpservice.ZTHttpService;
import com.quadania.mobileappsdk.sharesdk.GAShareType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ThirdBindApi {
    public static void thirdBind(Activity activity, int typeInt, String loginData, Map<String, Object> headers, ResponseCallback netCallback) {
        Map<String, Object> extras = new HashMap<>();
        extras.put("type", GAShareType.getTypeByActionId(typeInt));
        try {
            // If loginData is not valid JSON, the error is printed and the string is sent
            // unchanged without app_id.
            JSONObject jsonObject = new JSONObject(loginData);
            jsonObject.put("app_id", MShareSDK.getInstance().getmPlatform().getMarsPlatform("MAppID"));
            loginData = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        extras.put("login_data", loginData);
        String uid = ZTSharedPrefs.getString(activity, GiantConsts.UserInfo.GIANT_USER_UID);
        String bindUrl = String.format(GiantConsts.Url.REQ_URL_POST_BINDTHIRDLOGIN, uid);
        try {
            // Any error from client initialisation is swallowed, so the post is still attempted.
            ZTHttpService.initZtHttpClient(null, activity.getApplication());
        } catch (Throwable e) {
        }

        ZTHttpService.post().url(bindUrl)
                .setMainDo(false)
                .addParams(extras)
                .addHeader(headers).
                enqueue(netCallback);

    }
}
