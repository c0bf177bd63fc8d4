// Stand-in for the Facebook SDK's LoginManager (sign-in service, a plain stand-in). The host has no Facebook
// app: a login starts the login screen for a result; when the host hands that result to the CallbackManager,
// an OK result signs in the account a test set with setTestAccount, and a cancelled result, or an OK one with
// no account set, ends as a cancel.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final String EXTRA_PERMISSIONS = "permissions";

    private static final LoginManager INSTANCE = new LoginManager();
    private static volatile AccessToken testAccessToken;
    private static volatile Profile testProfile;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Test only: the account the next login hands back; a null token makes it end as a cancel. */
    public static void setTestAccount(AccessToken accessToken, Profile profile) {
        testAccessToken = accessToken;
        testProfile = profile;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, CallbackManagerImpl.LOGIN_REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE,
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        AccessToken token = testAccessToken;
                        if (resultCode != Activity.RESULT_OK || token == null) {
                            callback.onCancel();
                            return true;
                        }
                        AccessToken.setCurrentAccessToken(token);
                        Profile.setCurrentProfile(testProfile);
                        callback.onSuccess(new LoginResult(token));
                        return true;
                    }
                });
    }
}
