package com.evvenia.gup.sharesdk;

/**
 * The result of a third-party login or share. platformType is the platform's id, which is also
 * its login action id (MPlatform.getPlatformId). On success, data is the platform's JSON (for a
 * login: openid, token, nickname, headimgurl, email, os); otherwise it is a message.
 */
public interface MShareSDKCallback {
    void onSuccess(int platformType, String data);

    void onError(int platformType, String msg);

    void onCancel(int platformType, String msg);
}
