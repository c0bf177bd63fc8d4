// Stand-in for Google Sign-In's GoogleSignInClient (sign-in service, a plain stand-in): gives the intent of
// the sign-in screen, whose result the host hands to GoogleSignIn.getSignedInAccountFromIntent.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_SERVER_CLIENT_ID = "server_client_id";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(ACTION_SIGN_IN);
        intent.putExtra(EXTRA_SERVER_CLIENT_ID, options.getServerClientId());
        return intent;
    }
}
