/*
 * Unity player activity that calls super first in each lifecycle callback and then forwards it to
 * GiantSDKWrapper. onCreate runs Launcher before the Unity setup and the wrapper after it. onPause
 * and onStart read ZTBaseApplication's app count and push extra focus or resume calls straight
 * into the Unity superclass. If the application lookup throws, they log the failure and carry on.
 */
package com.galbevel.sdk.unity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.galbevel.sdk.GiantSDKWrapper;
import com.quadania.hpsdk.Launcher;
import com.quadania.mobileappsdk.common.ZTBaseApplication;

public class GiantSDKActivity extends com.unity3d.player.UnityPlayerActivity {
    private static final String TAG = GiantSDKActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so Launcher is set up ahead of the Unity activity's own
        // creation.
        Launcher.Initialize(this);
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the wrapper and native code receive an activity that has
        // already been created.
        GiantSDKWrapper.init(this);
    }

    //生命周期回调
    @Override
    protected void onDestroy() {
        super.onDestroy();
        GiantSDKWrapper.onDestroy();
        Log.i(TAG, "onDestroy ");
    }

    @Override
    protected void onPause() {
        super.onPause();
        GiantSDKWrapper.onPause();
        Log.i(TAG, "onPause ");

        try {
            // With a count of 0, focus loss goes straight to the superclass; it bypasses this
            // class's override, so the wrapper is not told.
            if (ZTBaseApplication.getInstance().getAppCount() == 0) {
                super.onWindowFocusChanged(false);
            }
        } catch (Throwable e) {
            Log.e(TAG, "application no config!");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        GiantSDKWrapper.onStop();
        Log.i(TAG, "onStop");
    }

    @Override
    protected void onResume() {
        super.onResume();
        GiantSDKWrapper.onResume();
        Log.i(TAG, "onResume");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        Log.i(TAG, "onWindowFocusChanged = " + hasFocus);
        GiantSDKWrapper.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GiantSDKWrapper.onStart();
        Log.i(TAG, "onStart ");
        try {
            // With a count above 0 (e.g. 1), the superclass's onResume and focus gain are called
            // directly, in addition to the onResume callback that normally follows onStart. The
            // wrapper's onResume and onWindowFocusChanged are not triggered by these direct calls.
            if (ZTBaseApplication.getInstance().getAppCount() > 0) {
                Log.e(TAG, "onStart ");
                super.onResume();
                super.onWindowFocusChanged(true);
            } else {
                Log.e(TAG, "onStart else ");
            }
        } catch (Throwable e) {
            Log.e(TAG, "application no config!");
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GiantSDKWrapper.onRestart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GiantSDKWrapper.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GiantSDKWrapper.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GiantSDKWrapper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        GiantSDKWrapper.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GiantSDKWrapper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
