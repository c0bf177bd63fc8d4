package com.quadania.mobileappsdk.utils.helper;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.quadania.mobileappsdk.utils.PermissionUtils;
import com.quadania.mobileappsdk.utils.Utils;

/**
 * Asks the player for permissions from the screen on top, through a fragment without a view that
 * receives the answer, and tells one of two listeners.
 */
public final class PermissionHelper {
    private static final String FRAGMENT_TAG = "zt_permission_request";
    private static final int REQUEST_CODE = 0x5a7;

    private PermissionHelper() {
    }

    public interface OnPermissionGrantedListener {
        void onPermissionGranted();
    }

    public interface OnPermissionDeniedListener {
        void onPermissionDenied();
    }

    /**
     * Requests the storage permissions. Already granted: the granted listener at once. On Android
     * 13 and later, for an app targeting it, the platform grants no storage permission any more,
     * so the denied listener is called at once, as the platform would answer.
     */
    public static void requestStorage(final OnPermissionGrantedListener grantedListener,
                                      final OnPermissionDeniedListener deniedListener) {
        if (PermissionUtils.isGranted(Manifest.permission_group.STORAGE)) {
            if (grantedListener != null) {
                grantedListener.onPermissionGranted();
            }
            return;
        }
        Activity activity = Utils.getTopActivity();
        if (activity == null || activity.isFinishing() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && activity.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.TIRAMISU)) {
            if (deniedListener != null) {
                deniedListener.onPermissionDenied();
            }
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        fragment.grantedListener = grantedListener;
        fragment.deniedListener = deniedListener;
        FragmentManager fm = activity.getFragmentManager();
        fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /** Holds one request; it removes itself once answered. */
    public static class RequestFragment extends Fragment {
        String[] permissions;
        OnPermissionGrantedListener grantedListener;
        OnPermissionDeniedListener deniedListener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                // Recreated by the platform without its request: nothing to answer.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (granted) {
                if (grantedListener != null) {
                    grantedListener.onPermissionGranted();
                }
            } else if (deniedListener != null) {
                deniedListener.onPermissionDenied();
            }
        }
    }
}
