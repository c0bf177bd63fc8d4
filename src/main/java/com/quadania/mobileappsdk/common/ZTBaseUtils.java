package com.quadania.mobileappsdk.common;

import com.quadania.mobileappsdk.xgplugin.XGPush;

/**
 * Framework helpers shared by the plug-ins.
 */
public class ZTBaseUtils {

    /** Binds the logged-in account to this device's push registration. */
    public static void bindAccount(String accid) {
        XGPush.getInstance().bindAccount(accid);
    }
}
