// Stand-in for the Facebook SDK's FacebookSdk (sign-in service, a plain stand-in): keeps the application
// context it is initialised with.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static volatile Context applicationContext;

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
