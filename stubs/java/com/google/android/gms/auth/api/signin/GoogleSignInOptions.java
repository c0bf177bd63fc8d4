// Stand-in for Google Sign-In's GoogleSignInOptions (sign-in service, a plain stand-in): what a sign-in asks
// for.
package com.google.android.gms.auth.api.signin;

/**
 * Records what a sign-in asks for. DEFAULT_SIGN_IN here has no flag set, unlike Google's, which
 * already requests the user id and basic profile.
 */
public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    private boolean email;
    private boolean id;
    private boolean profile;
    private String serverClientId;

    public String getServerClientId() {
        return serverClientId;
    }

    public static final class Builder {
        private final GoogleSignInOptions options = new GoogleSignInOptions();

        public Builder(GoogleSignInOptions base) {
            options.email = base.email;
            options.id = base.id;
            options.profile = base.profile;
            options.serverClientId = base.serverClientId;
        }

        public Builder requestEmail() {
            options.email = true;
            return this;
        }

        public Builder requestId() {
            options.id = true;
            return this;
        }

        public Builder requestProfile() {
            options.profile = true;
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            options.serverClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return options;
        }
    }
}
