package com.evvenia.gup.sharesdk.handler;

import android.app.Activity;
import android.content.Intent;

import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;

/**
 * What a platform that logs in and shares does beyond MPlatform.
 */
public interface BaseShareHandler {
    void userInner(Object userData);

    void loginInner(Activity activity);

    void doShare(Activity activity, GAShareParams shareParams, int type, MShareSDKCallback callback);

    void shareInner(Activity activity, GAShareParams shareParams, int type);

    MPlatform getPlatformType();

    String getVersion();

    void shareText(Activity activity, GAShareParams shareParams);

    void shareImage(Activity activity, GAShareParams shareParams);

    void shareWebPage(Activity activity, GAShareParams shareParams);

    void shareVideo(Activity activity, GAShareParams shareParams);

    void shareAudio(Activity activity, GAShareParams shareParams);

    void shareApp(Activity activity, GAShareParams shareParams);

    void logout();

    /**
     * The host activity's results (onActivityResult, or a new intent with codes 0) come here.
     */
    void handleResult(int requestCode, int resultCode, Intent data);
}
