package com.quadania.mobileappsdk.common;

import com.appsflyer.AppsFlyerLibCore;
import com.quadania.mobileappsdk.datasdk.af.RecordingAppsFlyer;

/**
 * Robolectric runs the tests with this application in place of ZTBaseApplication. Robolectric
 * runs the main loop on the test's own thread, so the crash guard that the application installs is
 * told to hand the loop back as soon as it has taken it over; a test that needs the guard installs
 * it again. The data SDK's AppsFlyer plug-in starts with the application, and AppsFlyer's servers
 * are out of reach here: AppsFlyer's object is the recording one.
 */
public class TestZTBaseApplication extends ZTBaseApplication {
    @Override
    public void onCreate() {
        AppsFlyerLibCore.instance = new RecordingAppsFlyer();
        super.onCreate();
        ZTSafeLooper.uninstall();
    }
}
