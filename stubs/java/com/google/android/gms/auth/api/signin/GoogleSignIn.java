// Stand-in for Google Sign-In's GoogleSignIn (sign-in service, a plain stand-in). The host has no Google
// account: the sign-in screen hands back the account a test set with setTestAccount, or, when none is set or
// the screen returned no data, fails with status 12501 (sign-in cancelled), as a user backing out does.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    private static volatile GoogleSignInAccount testAccount;

    private GoogleSignIn() {
    }

    /** Test only: the account the next sign-in hands back; null makes it end as a cancel. */
    public static void setTestAccount(GoogleSignInAccount account) {
        testAccount = account;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = testAccount;
        if (data == null || account == null) {
            return new Task<>(null, new ApiException(12501, "sign in cancelled"));
        }
        return new Task<>(account, null);
    }
}
