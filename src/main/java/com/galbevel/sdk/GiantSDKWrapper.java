/*
 * Static bridge between the activity and the IZTLibBase library and native code. Loading the class
 * loads the native library. init stores the activity and a main-looper Handler, creates the
 * IZTLibBase instance and hands the context to native code. Each lifecycle forwarder then fetches
 * that instance through getInstance, so init must come first. Every forwarder catches any
 * Throwable and prints it, so a failing library call never propagates into the activity callback.
 */
package com.galbevel.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quadania.mobileappsdk.common.IZTLibBase;

public class GiantSDKWrapper {
    private static final String TAG = GiantSDKWrapper.class.getSimpleName();
    static {
        // Runs once, when the class is first used; if the library cannot be found, Java raises
        // UnsatisfiedLinkError and nativeSetContext can never link.
        System.loadLibrary("GiantSDKProtocol");
    }

    /**
     * Set only by init; while it is null, runOnMainThread drops work that is requested from the
     * main thread.
     */
    static Activity gActivity;
    /**
     * Created lazily and kept across repeated init calls; it is bound to the main looper, so
     * posted work always runs on the UI thread.
     */
    protected static Handler gMainThreadHandler;

    public static void init(Activity activity){
        Log.d(TAG, "init");
        gActivity = activity;
        // Creates the instance that every forwarder below reaches through getInstance.
        IZTLibBase.newInstance(activity);
        if (gMainThreadHandler == null) {
            gMainThreadHandler = new Handler(Looper.getMainLooper());
        }
        // Called last, after the Java-side fields are set.
        nativeSetContext(activity);
    }

    public static void onDestroy() {
        try {
            // The instance is destroyed before delInstance, because it can only be reached through
            // getInstance.
            IZTLibBase.getInstance().destroyQuadaNia();
            IZTLibBase.delInstance();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void onPause() {
        try {
            IZTLibBase.getInstance().onPauseQuadaNia();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void onStop() {
        try {
            IZTLibBase.getInstance().onStopQuadaNia();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void onResume() {
        Log.d(TAG, "onResume");
        try {
            IZTLibBase.getInstance().onResumeQuadaNia();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void onStart() {
        try {
            IZTLibBase.getInstance().onStartQuadaNia();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void onRestart() {
        try {
            IZTLibBase.getInstance().onRestartQuadaNia();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        try {
            IZTLibBase.getInstance().onConfigurationChangedQuadaNia(newConfig);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void onNewIntent(Intent intent) {
        try {
            IZTLibBase.getInstance().onNewIntentQuadaNia(intent);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            IZTLibBase.getInstance().onActivityResultQuadaNia(requestCode, resultCode, data);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void onSaveInstanceState(Bundle outState) {
        try {
            IZTLibBase.getInstance().onSaveInstanceState(outState);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            IZTLibBase.getInstance().onRequestPermissionsResultQuadaNia(requestCode, permissions, grantResults);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
        try {
            IZTLibBase.getInstance().onWindowFocusChangedQuadaNia(hasFocus);
        }catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static void runOnMainThread(Runnable runnable) {
        // On the UI thread, Activity.runOnUiThread runs the runnable immediately; if init never
        // ran, gActivity is null and the runnable is silently dropped.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (gActivity != null) {
                gActivity.runOnUiThread(runnable);
                Log.i(TAG, "runOnMainThread");
            }
        } else if (gMainThreadHandler != null) {
            Log.i(TAG, "gMainThreadHandlerS");
            gMainThreadHandler.post(runnable);
        }
    }

    // Native functions
    private static native void nativeSetContext(Context context);
}
