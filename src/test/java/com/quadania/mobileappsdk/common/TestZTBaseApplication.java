package com.quadania.mobileappsdk.common;

/**
 * Robolectric runs the tests with this application in place of ZTBaseApplication. Robolectric
 * runs the main loop on the test's own thread, so the crash guard that the application installs is
 * told to hand the loop back as soon as it has taken it over; a test that needs the guard installs
 * it again.
 */
public class TestZTBaseApplication extends ZTBaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        ZTSafeLooper.uninstall();
    }
}
