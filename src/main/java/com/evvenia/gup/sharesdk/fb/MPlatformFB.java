/*
 * Connects the Facebook SDK to the plugin's MPlatform contract for login and sharing. doLogin and
 * doShare record the action (11 for login, 12 for share) and the caller's callback, then run
 * loginInner or shareInner. Those initialise the SDK, create a fresh CallbackManager and register
 * a callback that turns Facebook results into plugin messages. The host activity must forward
 * onActivityResult to handleResult so that the current CallbackManager can fire those callbacks.
 * shareInner checks that the Facebook app is installed, then picks the text, image, web-page or
 * video builder on a worker thread by share type, and that builder shows the ShareDialog.
 */
package com.evvenia.gup.sharesdk.fb;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.evvenia.gup.sharesdk.handler.BaseShareHandler;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.sharesdk.GAShareType;
import com.quadania.mobileappsdk.utils.AppUtils;
import com.quadania.mobileappsdk.utils.CloseUtils;
import com.quadania.mobileappsdk.utils.ImageUtils;
import com.quadania.mobileappsdk.utils.ThreadUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONObject;

public class MPlatformFB extends MPlatform implements BaseShareHandler {
    private static final String TAG = "GiantSDKFB";
    private static final String CLASSTAG = "MPlatformFB";
    public static String NAME = CLASSTAG;
    public static int LOGIN_CODE = 101010;

    /**
     * Replaced on every loginInner or shareInner call, and handleResult always uses the latest
     * one, so results reach only the callback registered by the most recent call.
     */
    CallbackManager callbackManager;
    /**
     * Created only in shareInner, so the share* methods below must run after it; called on their
     * own they would find this field unset.
     */
    ShareDialog shareDialog;

    @Override
    public void userInner(Object userData) {
    }

    @Override
    public void doLogin(Activity activity, MShareSDKCallback callback) {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":doLogin()");
        // The callback and both type fields are set before loginInner so that results from the SDK
        // callback are reported with these values and handleResult takes its login branch.
        setMarsCallback(callback);
        actionType = 11;
        mCallbackType = 1;
        loginInner(activity);
    }

    @Override
    public void loginInner(Activity activity) {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":loginInner()");
        getMarsPlatform("MAppID");

        // The SDK is initialised with the application context so it does not hold on to the
        // activity.
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        // Logging out any token that is still active makes each login start a new Facebook session
        // instead of reusing a cached one.
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut();
        }
        // Only the public_profile read permission is requested, so the payload below carries just
        // basic profile fields.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        try {
                            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":loginInner success");
                            JSONObject jsonObject = new JSONObject();
                            // The success payload always has token, openid (the Facebook user id)
                            // and os, and it goes to the caller as a JSON string.
                            jsonObject.put("token", loginResult.getAccessToken().getToken());
                            jsonObject.put("openid", loginResult.getAccessToken().getUserId());
                            jsonObject.put("os", "android");
                            // The profile can still be null just after login, so nickname,
                            // headimgurl (a 100x100 picture URI) and email are added only when it
                            // exists; email holds the profile link URI.
                            Profile profile = Profile.getCurrentProfile();
                            if (profile != null) {
                                jsonObject.put("nickname", profile.getName());
                                jsonObject.put("headimgurl", profile.getProfilePictureUri(100, 100));
                                jsonObject.put("email", profile.getLinkUri());
                            }
                            sendSuccessMsg(jsonObject.toString());
                        } catch (Exception e) {
                            // If building the payload fails, the error is only logged and no
                            // success, cancel or error message reaches the caller.
                            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":loginInner success exception " + e.getMessage());
                        }
                    }

                    @Override
                    public void onCancel() {
                        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":loginInner onCancel");
                        sendCancelMsg();
                    }

                    @Override
                    public void onError(FacebookException e) {
                        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":loginInner onError " + e.getMessage());
                        // Every Facebook login error is reported as code -2, and the exception
                        // text appears only in the log.
                        sendErrorMsg(-2);
                    }
                });
    }

    @Override
    public void doShare(Activity activity, final GAShareParams shareParams, final int type, MShareSDKCallback callback) {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":doShare()");
        setMarsCallback(callback);
        actionType = 12;
        mCallbackType = 0;
        shareInner(activity, shareParams, type);
    }

    @Override
    public void shareInner(final Activity activity, final GAShareParams shareParams, final int type) {
        // The check runs before any SDK setup: without the app, the user sees a localised toast,
        // the caller gets code -4 with action 12, and no dialog is created.
        if (!AppUtils.isAppInstalled("com.facebook.katana")) {
            Toast.makeText(activity, ResourceUtil.getStringIdForSDKLanguage(activity, "evvenia_shareplugin_string_share_notinstall_facebook"), Toast.LENGTH_SHORT).show();
            marsShareSendMessage(-4, 12, "FaceBook分享失败");
            return;
        }
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":shareInner()");
        getMarsPlatform("MAppID");

        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        // A new dialog is made for each share, and its callback maps success to 0, cancel to -1
        // and error to -4, always with action 12.
        shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":shareInner onSuccess");
                marsShareSendMessage(0, 12, "FaceBook分享成功");
            }

            @Override
            public void onCancel() {
                GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":shareInner onCancel");
                marsShareSendMessage(-1, 12, "FaceBook分享取消");
            }

            @Override
            public void onError(FacebookException error) {
                GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":shareInner onError");
                marsShareSendMessage(-4, 12, "FaceBook分享失败");
            }
        });
        // The builder for the requested type runs on ThreadUtils' CPU pool. Any type that is not
        // text, image, web page or video is reported as -4 under the current actionType.
        ThreadUtils.executeByCpu(new ThreadUtils.SimpleTask<Void>() {
            @Override
            public Void doInBackground() throws Throwable {
                if (type == GAShareType.GAShareTypeText) {
                    shareText(activity, shareParams);
                } else if (type == GAShareType.GAShareTypeImage) {
                    shareImage(activity, shareParams);
                } else if (type == GAShareType.GAShareTypeWebPage) {
                    shareWebPage(activity, shareParams);
                } else if (type == GAShareType.GAShareTypeVideo) {
                    shareVideo(activity, shareParams);
                } else {
                    GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":shareInner -- not support share this type");
                    marsShareSendMessage(-4, actionType, "渠道不支持此类型分享");
                }
                return null;
            }

            @Override
            public void onSuccess(Void result) {
                // Once the dispatch finishes, the task is cancelled and "ok" is logged; the share
                // outcome itself arrives later through the dialog callback.
                cancel();
                GiantSDKLog.getInstance().d("ok");
            }
        });
    }

    @Override
    public String getPlatformName() {
        return NAME;
    }

    @Override
    public int getPlatformId() {
        return 6;
    }

    @Override
    public MPlatform getPlatformType() {
        return this;
    }

    @Override
    public String getVersion() {
        return "15.0.1";
    }

    @Override
    public void shareText(Activity activity, final GAShareParams shareParams) {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":shareText()");
        // Text sharing needs both title and targetUrl, and it then goes through the image path,
        // which checks the same two fields again.
        if (TextUtils.isEmpty(shareParams.getTitle()) || TextUtils.isEmpty(shareParams.getTargetUrl())) {
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":shareText -- Title or targetUrl is null");
            marsShareSendMessage(-4, actionType, "targetUrl、title不能为空");
            return;
        }
        shareImage(activity, shareParams);
    }

    @Override
    public void shareApp(Activity activity, GAShareParams shareParams) {
    }

    @Override
    public void shareAudio(Activity activity, GAShareParams shareParams) {

    }

    @Override
    public void logout() {

    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        try {
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":handleResult()");
            // Login and share both pass results to the same callbackManager. Any other actionType
            // is ignored, and exceptions, such as no manager existing yet, are logged and
            // swallowed.
            if (actionType == 11) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            } else if (actionType == 12) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":handleResult exception " + e.getMessage());
        }
    }

    @Override
    public void shareImage(Activity activity, final GAShareParams shareParams) {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":shareText()");
        if (TextUtils.isEmpty(shareParams.getTitle()) || TextUtils.isEmpty(shareParams.getTargetUrl())) {
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":shareImage -- Title or targetUrl is null");
            marsShareSendMessage(-4, actionType, "targetUrl、title不能为空");
            return;
        }

        //图片
        SharePhoto.Builder builder = new SharePhoto.Builder();
        // Media type 2 means a local file whose path becomes the photo URI. Type 3 means a network
        // image that is downloaded and saved to a local PNG first. Any other type leaves the photo
        // empty.
        if (shareParams.getObjMediaType() == 2) {
            Log.e(TAG, "shareImage: " + shareParams.getFile().getPath());
            builder.setImageUrl(Uri.fromFile(new File(shareParams.getFile().getPath())));
        } else if (shareParams.getObjMediaType() == 3) {
            Bitmap bitmap = decodeUrl(shareParams.getNetImgUrl());
            // The cache file name joins "convertFB" with the current millisecond time, so repeated
            // shares write separate files instead of overwriting one.
            String path = activity.getExternalCacheDir().getPath() + "/convertFB" + System.currentTimeMillis() +".png";
            boolean result = false;
            if (bitmap != null) {
                result = ImageUtils.save(bitmap, path, Bitmap.CompressFormat.PNG);
            }
            // The photo gets a bitmap and file URI only if the download returned a bitmap and
            // ImageUtils saved it. Otherwise the photo is built empty and shared that way.
            if (result) {
                builder.setBitmap(bitmap);
                builder.setImageUrl(Uri.fromFile(new File(path)));
            }
        }
        SharePhoto photo = builder.build();
        // When the dialog cannot show photo content, the method returns without showing anything
        // and sends no message to the caller.
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            SharePhotoContent content = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();
            shareDialog.show(content);
        }
    }

    @Override
    public void shareWebPage(Activity activity, final GAShareParams shareParams) {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":shareWebPage()");
        // Title and targetUrl are both required here too, but only targetUrl goes into the link
        // content; the title is just checked.
        if (TextUtils.isEmpty(shareParams.getTitle()) || TextUtils.isEmpty(shareParams.getTargetUrl())) {
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":shareWebPage -- Title or targetUrl is null");
            marsShareSendMessage(-4, actionType, "targetUrl、title不能为空");
            return;
        }
        //图文
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(shareParams.getTargetUrl()))
                    .build();
            shareDialog.show(linkContent);
        }
    }

    @Override
    public void shareVideo(Activity activity, GAShareParams shareParams) {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":shareVideo()");
        // videoUrl is treated as a local file path, not a remote URL, because it is wrapped with
        // Uri.fromFile.
        if (TextUtils.isEmpty(shareParams.getVideoUrl())) {
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":shareVideo -- videoUrl is null");
            marsShareSendMessage(-4, actionType, "videoUrl不能为空");
            return;
        }
        // Any Throwable while building or showing the video content is reported as -4. As with
        // photos, a false canShow sends nothing.
        try {
            if (ShareDialog.canShow(ShareVideoContent.class)) {
                ShareVideoContent  content = new ShareVideoContent.Builder()
                        .setVideo(new ShareVideo.Builder().setLocalUrl(Uri.fromFile(new File(shareParams.getVideoUrl()))).build())
                        .build();
                shareDialog.show(content);
            }
        } catch (Throwable ex) {
            marsShareSendMessage(-4, actionType, "FaceBook分享失败");
        }
    }

    /**
     * Returns null for an empty URL, for a stream reporting at least 50 * 1024 = 51200 available
     * bytes, or for any exception, and returns the decoded bitmap in every other case. The callers
     * in this file treat null as "nothing to attach".
     */
    public Bitmap decodeUrl(String imageUrl) {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":decodeUrl()");
        if (TextUtils.isEmpty(imageUrl)) {
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":decodeUrl -- imageUrl is null");
            return null;
        }
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            is = new URL(imageUrl).openStream();
            // 大于50KB不分享
            if (is.available() >= 50 * 1024) {
                return null;
            } else {
                bitmap = BitmapFactory.decodeStream(is);
            }

        } catch (Exception e) {
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":decodeUrl exception " + e.getMessage());
        } finally {
            // The stream is closed in finally, so it is also closed on the early null return for
            // oversized images.
            CloseUtils.closeIO(is);
        }
        return bitmap;
    }

}
