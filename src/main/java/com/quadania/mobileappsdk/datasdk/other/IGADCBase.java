package com.quadania.mobileappsdk.datasdk.other;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.datasdk.internal.GADCLog;
import com.quadania.mobileappsdk.datasdk.internal.GADCPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the data SDK's third-party plug-ins (such as GADCAF). getInstance() gives the plug-in
 * named by config.datasdk.plugin of the game's configuration, or this base, which does nothing,
 * when none is named or it cannot be made.
 */
public class IGADCBase {
    private static final String PLUGIN_KEY = "config.datasdk.plugin";
    private static IGADCBase instance;

    /** The game's configuration, as the plug-in was made. */
    protected Map<String, String> mInstanceConfigInfo = new HashMap<>();

    public static synchronized IGADCBase getInstance() {
        if (instance == null) {
            String className = GADCPreferences.getUserInfo(PLUGIN_KEY);
            if (!TextUtils.isEmpty(className)) {
                try {
                    instance = (IGADCBase) Class.forName(className).newInstance();
                } catch (Throwable e) {
                    GADCLog.d(e, "cannot make the data plug-in " + className);
                }
            }
            if (instance == null) {
                instance = new IGADCBase();
            }
            if (IZTLibBase.getUserInfo() != null) {
                instance.mInstanceConfigInfo.putAll(IZTLibBase.getUserInfo());
            }
        }
        return instance;
    }

    public void onGAEvent(String eventId, String eventParams) {
    }

    public void onApplicationCreate(Application application) {
    }

    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }
}
