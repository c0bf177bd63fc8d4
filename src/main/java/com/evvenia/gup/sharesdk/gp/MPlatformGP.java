/*
 * Signs a user in with Google Sign-In and reports the account to the callback as a JSON string.
 * doLogin stores the activity in the static mActivity, registers the callback and sets actionType
 * to 10, then loginInner builds the sign-in client and launches Google's sign-in screen with
 * LOGIN_CODE. The host activity must forward its onActivityResult to handleResult. That method
 * only acts when actionType is still 10 and the request code matches, and it hands the returned
 * task to handleSignInResult. handleSignInResult sends either a success message or an error code.
 */
package com.evvenia.gup.sharesdk.gp;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.evvenia.gup.sharesdk.handler.BaseShareHandler;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;

import org.json.JSONObject;

public class MPlatformGP extends MPlatform implements BaseShareHandler {
    private static final String CLASSTAG = MPlatformGP.class.getSimpleName();
    /**
     * Not final, and equal to the simple class name, "MPlatformGP"; getPlatformName returns it.
     */
    public static String NAME = MPlatformGP.class.getSimpleName();
    /**
     * Static so that handleResult, which receives no activity, can pass the activity from the last
     * doLogin call to handleSignInResult.
     */
    public static Activity mActivity;
    /**
     * loginInner passes this request code to startActivityForResult and handleResult matches
     * against it, so the host must forward it unchanged.
     */
    public static int LOGIN_CODE = 101010;
    private static final String TAG = "GiantSDKGP";
    /**
     * gso and mGoogleSignInClient are rebuilt on every loginInner call, so they describe the most
     * recent attempt only.
     */
    public GoogleSignInOptions gso;
    public GoogleSignInClient mGoogleSignInClient;
    @Override
    public String getPlatformName() {
        return NAME;
    }

    @Override
    public int getPlatformId() {
        return 5;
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
    public void doLogin(Activity activity, MShareSDKCallback callback) {
        GiantSDKLog.getInstance().i(TAG, "MPlatformGP:doLogin()");
        mActivity = activity;
        //回调设置
        setMarsCallback(callback);
        //记录操作类型为授权登录，方便回调控制
        actionType = 10;
        mCallbackType = 1;
        // The fields above must be set before loginInner runs, because handleResult drops any
        // result unless actionType is 10.
        loginInner(activity);
    }

    @Override
    public void doShare(Activity activity, GAShareParams params, int type, MShareSDKCallback callback) {

    }

    @Override
    public void loginInner(Activity activity) {
        GiantSDKLog.getInstance().i(TAG, "MPlatformGP:loginInner()");
        // When Play services reports anything other than SUCCESS (missing, disabled or needing an
        // update), a localized toast is shown and the attempt ends as a cancel, not an error; no
        // sign-in screen is launched.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) != ConnectionResult.SUCCESS) {
            Toast.makeText(activity, ResourceUtil.getStringIdForSDKLanguage(activity, "evvenia_shareplugin_string_login_notinstall_gp"), Toast.LENGTH_SHORT).show();
            sendCancelMsg();
            return;
        }
        // The web client id comes from the platform setting "MAppID" and is passed to
        // requestIdToken, which makes the returned account carry an ID token for that client.
        String webClientId = getMarsPlatform("MAppID");
        // Configure sign-in to request the user's ID, email address, and basic
// profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestId()//requestId() gets the ID of the currently signed-in account.
                .requestProfile()
                .requestIdToken(webClientId)
                .build();
// Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The outcome does not come back here; it arrives in the host's onActivityResult, which
        // has to call handleResult.
        activity.startActivityForResult(signInIntent, LOGIN_CODE);
    }

    @Override
    public void userInner(Object userData) {

    }

    @Override
    public void shareInner(Activity activity, GAShareParams params, int type) {

    }

    @Override
    public void shareText(Activity activity, GAShareParams params) {

    }

    @Override
    public void shareImage(Activity activity, GAShareParams params) {

    }

    @Override
    public void shareAudio(Activity activity, GAShareParams params) {

    }

    @Override
    public void shareVideo(Activity activity, GAShareParams params) {

    }

    @Override
    public void shareWebPage(Activity activity, GAShareParams params) {

    }

    @Override
    public void shareApp(Activity activity, GAShareParams params) {

    }

    @Override
    public void logout() {

    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        try {
            GiantSDKLog.getInstance().i(TAG, "MPlatformGP:handleResult()");
            // resultCode is not checked; success or failure is read from the task built from data.
            // Results with any other request code are ignored without a callback.
            if (actionType == 10 && requestCode == LOGIN_CODE) {
                // The task returned here is already complete, so handleSignInResult can read its
                // state without waiting.
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                handleSignInResult(mActivity, task);
            }
        } catch (Exception e) {
            // An exception here is only logged, and no callback message is sent from this method.
            GiantSDKLog.getInstance().i(TAG, "MPlatformGP:handleResult exception " + e.getMessage());
        }
    }


    private void handleSignInResult(Activity activity, Task<GoogleSignInAccount> completedTask) {
        GiantSDKLog.getInstance().i(TAG, "MPlatformGP:handleSignInResult()");
        try {
            if (completedTask.isSuccessful()) {
                GiantSDKLog.getInstance().i(TAG, "MPlatformGP:handleSignInResult success");
                // getResult with ApiException.class would rethrow a failure as ApiException, but
                // this branch only runs after isSuccessful, so it returns the account.
                GoogleSignInAccount account = completedTask.getResult(ApiException.class);
                JSONObject jsonObject = new JSONObject();
                // On Android, JSONObject.put with a null value removes the key, so fields the
                // account lacks are missing from the JSON. For example, a user without a photo
                // gets no "headimgurl" key.
                jsonObject.put("openid", account.getId());
                jsonObject.put("token", account.getIdToken());
                jsonObject.put("nickname", account.getDisplayName());
                jsonObject.put("headimgurl", account.getPhotoUrl());
                jsonObject.put("email", account.getEmail());
                jsonObject.put("os", "android");
                sendSuccessMsg(jsonObject.toString());
            } else {
                // A cancelled task, or a sign-in that fails with status 12501 (the user backed
                // out), reports -1. Any other failure, or an exception while reading the account,
                // reports -2.
                if (completedTask.isCanceled() || (completedTask.getException() instanceof ApiException
                        && ((ApiException) completedTask.getException()).getStatusCode() == 12501)) {
                    GiantSDKLog.getInstance().i(TAG, "MPlatformGP:handleSignInResult cancel");
                    this.sendErrorMsg(-1);
                } else {
                    GiantSDKLog.getInstance().i(TAG, "MPlatformGP:handleSignInResult failed");
                    this.sendErrorMsg(-2);
                }
            }
        } catch (Exception e) {
            GiantSDKLog.getInstance().i(TAG, "MPlatformGP:handleSignInResult exception " + e.getMessage());
            this.sendErrorMsg(-2);
        }
    }
}
