package com.quadania.hpsdk;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * droid入口
 */
public class Launcher {
    /**
     * 初始化
     * @param application Application
     * @param appId 应用ID
     * @param appKey 应用KEY
     */
    public static void Initialize(Application application, String appId, String appKey) {
        // appcontext is replaced on every call, but the instance, and so the id and key, is fixed
        // by the first call.
        Launcher.appcontext = application;
        if (Launcher.instance == null) {
            Launcher.instance = new Launcher(appId, appKey);
        }
        // init does its work only once per instance, so repeat calls have no further effect.
        Launcher.instance.init(application);
    }

    /**
     * 初始化
     * @param application application
     */
    public static void Initialize(Application application) {
        // Id and key come from the manifest meta-data entries HP_APP_ID and HP_APP_KEY.
        // Bundle.getString returns null for a missing entry, so null can reach the native side.
        String appId = "";
        String appKey = "";
        try {
            ApplicationInfo appInfo = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = null;
            if (appInfo != null) {
                metaData = appInfo.metaData;
            }
            // Without meta-data, or when the package lookup fails, the key is set to the id, which
            // still holds its initial empty value.
            if (metaData == null) {
                appKey = appId;
            } else {
                appId = metaData.getString("HP_APP_ID");
                appKey = metaData.getString("HP_APP_KEY");
            }
        } catch (PackageManager.NameNotFoundException e) {
            appKey = appId;
        }
        Initialize(application, appId, appKey);
    }

    /**
     * 初始化
     * @param activity Activity
     */
    public static void Initialize(Activity activity) {
        Application application = activity.getApplication();
        Initialize(application);
    }

    protected static native String NReadPipe();

    private Launcher(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    /**
     * Only the main process, whose name equals the package name, loads the native library and
     * collects data. Any other process only marks itself initialised, so later calls there do
     * nothing.
     */
    private void init(Application application) {
        if (!this.isInit) {
            if (application.getPackageName().equals(getCurrentProcessName(application))) {
                // This must come before every native call below, including NReadPipe inside
                // HpSdkRuntime.Init.
                System.loadLibrary("ganalysis");
                this.NSyncConfig(Launcher.appcontext);
                ApplicationInfo appInfo = application.getApplicationInfo();
                this.NsetDroidPath(appInfo.sourceDir, appInfo.nativeLibraryDir, appInfo.dataDir);
                HpSdkRuntime.Init();

                String channelId = "";
                String sdkClsName = "";
                String sdkVersion = "";

                AssetManager assetMgr = application.getAssets();
                try (InputStream is = assetMgr.open("ztsdk_config.properties")) {
                    // Keys are matched with contains rather than exact equality, so any key
                    // containing "config.sdk.v" counts as the version. Lines starting with '#' are
                    // skipped, and values are not trimmed. A missing or unreadable asset leaves
                    // all three values empty.
                    if (is.available() > 0) {
                        InputStreamReader sr = new InputStreamReader(is);
                        BufferedReader reader = new BufferedReader(sr);
                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            if (line.startsWith("#")) {
                                continue;
                            }

                            if (line.contains("config.sdk.v")) {
                                // The line must split into exactly two parts. A value containing
                                // '=' is dropped. "key=" also yields a single part, because split
                                // drops trailing empty strings, so it is dropped too.
                                String[] terms = line.split("=");
                                if (terms.length == 2) {
                                    sdkVersion = terms[1];
                                }

                            } else if (line.contains("config.channel_id")) {
                                String[] terms = line.split("=");
                                if (terms.length == 2) {
                                    channelId = terms[1];
                                }

                            } else if (line.contains("config.sdk.class")) {
                                String[] terms = line.split("=");
                                if (terms.length == 2) {
                                    sdkClsName = terms[1];
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }

                String appName = appInfo.packageName;
                String appVer = "";
                int appCode = 0;

                try {
                    // If the lookup fails, appVer stays empty and appCode stays 0.
                    PackageInfo pi = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
                    appVer = pi.versionName;
                    appCode = pi.versionCode;
                } catch (Exception e) {
                }

                this.NsetGameInfo(this.appId, this.appKey, appName, appVer, appCode, sdkVersion, channelId, sdkClsName);

                final Application app = application;
                // Device details are gathered on a separate thread. Each value falls back to an
                // empty string, false or "{}" instead of failing.
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        ContentResolver cr = app.getContentResolver();
                        String phone = "";
                        String simSerial = "";
                        // Device id and SIM serial are read only when READ_PHONE_STATE is granted
                        // and not blocked by app ops. Otherwise they are sent as empty strings.
                        if (CheckPhonePermission() == PackageManager.PERMISSION_GRANTED) {
                            try {
                                TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
                                phone = tm.getDeviceId();
                                if (phone == null) {
                                    phone = "";
                                }
                                simSerial = tm.getSimSerialNumber();
                                if (simSerial == null) {
                                    simSerial = "";
                                }
                            } catch (Exception e) {
                            }

                        }
                        String androidId = "";
                        try {
                            androidId = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);
                            if (androidId == null) {
                                androidId = "";
                            }
                        } catch (Exception e) {
                        }

                        String installApps = getInstallApps();
                        String cameras = getCameraInfos();
                        String mediaCodecs = getMediaCodecs();
                        String sensors = getSensorInfos();
                        boolean adbEnabled = false;
                        try {
                            // The default of -1 makes a missing setting count as disabled. Only a
                            // positive value counts as enabled.
                            adbEnabled = (Settings.Global.getInt(cr, Settings.Global.ADB_ENABLED, -1) > 0) ? true : false;
                        } catch (Exception e) {
                        }
                        Launcher.this.NsetdroidDevInfos(installApps, cameras, mediaCodecs, sensors, phone, simSerial, androidId, adbEnabled);
                    }
                };
                thread.start();
                // Runs on the calling thread, at the same time as the collection thread above.
                PermissionHelper.CheckRunOnDualBox(application);
            }

            // Set even outside the main process.
            this.isInit = true;
        }
    }

    /**
     * Builds {"data":["facing:width*height:flash",...]}, for example "0:4000*3000:true". Any
     * exception, such as a missing characteristic being unboxed, discards the partial list and
     * returns "{}". Below API 21 the result is also "{}".
     */
    private String getCameraInfos() {
        String result = "{}";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                CameraManager cm = (CameraManager)appcontext.getSystemService(Context.CAMERA_SERVICE);
                StringBuilder builder = new StringBuilder();
                builder.append("{\"data\":[");
                String[] cameraIds = cm.getCameraIdList();
                for (int i = 0; i < cameraIds.length; i++) {
                    CameraCharacteristics characteristics = cm.getCameraCharacteristics(cameraIds[i]);
                    if (characteristics != null) {
                        int lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
                        Rect sensorRect = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
                        int w = sensorRect.width();
                        int h = sensorRect.height();
                        boolean hasFlash = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                        builder.append("\"");
                        builder.append(lensFacing);
                        builder.append(":");
                        builder.append(w);
                        builder.append("*");
                        builder.append(h);
                        builder.append(":");
                        builder.append(hasFlash);
                        builder.append("\"");
                        if (i < cameraIds.length - 1) {
                            builder.append(",");
                        }
                    }
                }
                builder.append("]}");
                result = builder.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Builds {"data":["name:vendor",...]}. Any exception returns "{}".
     */
    private String getSensorInfos() {
        String result = "{}";
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("{\"data\":[");
            SensorManager sm = (SensorManager)appcontext.getSystemService(Context.SENSOR_SERVICE);
            List<Sensor> list = sm.getSensorList(Sensor.TYPE_ALL);
            for (int i = 0; i < list.size(); i++) {
                Sensor sensor = list.get(i);
                if (sensor != null) {
                    builder.append("\"");
                    builder.append(sensor.getName());
                    builder.append(":");
                    builder.append(sensor.getVendor());
                    builder.append("\"");
                    if (i < list.size() - 1) {
                        builder.append(",");
                    }
                }
            }
            builder.append("]}");
            result = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds {"data":["codecName",...]} only on API 17 and later. API 17 to 20 use the indexed
     * static calls, and 21 and later list ALL_CODECS. Any exception returns "{}".
     */
    private String getMediaCodecs() {
        String result = "{}";
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            try {
                StringBuilder builder = new StringBuilder();
                builder.append("{\"data\":[");
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    int count = MediaCodecList.getCodecCount();
                    for (int i = 0; i < count; i++) {
                        MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
                        if (codecInfo != null) {
                            builder.append("\"");
                            builder.append(codecInfo.getName());
                            builder.append("\"");
                            if (i < count - 1) {
                                builder.append(",");
                            }
                        }
                    }
                } else {
                    MediaCodecList codecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
                    MediaCodecInfo[] codecInfos = codecList.getCodecInfos();
                    for (int i = 0; i < codecInfos.length; i++) {
                        MediaCodecInfo codecInfo = codecInfos[i];
                        if (codecInfo != null) {
                            builder.append("\"");
                            builder.append(codecInfo.getName());
                            builder.append("\"");
                            if (i < codecInfos.length - 1) {
                                builder.append(",");
                            }
                        }
                    }
                }
                builder.append("]}");
                result = builder.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Each entry is "uid:system:label(package)", for example "10085:0:Notes(com.example.notes)".
     * The system part is flags masked with FLAG_SYSTEM, so it is either that flag's value or 0.
     */
    private String getInstallApps() {
        String result = "{}";
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("{\"data\":[");
            PackageManager packageManager = appcontext.getPackageManager();
            List<ApplicationInfo> apps = packageManager.getInstalledApplications(0);
            for (int i = 0; i < apps.size(); i++) {
                ApplicationInfo info = apps.get(i);
                if (info != null) {
                    int flag = info.flags;
                    int systemMask = ApplicationInfo.FLAG_SYSTEM & flag;
                    builder.append("\"");
                    builder.append(info.uid);
                    builder.append(":");
                    builder.append(systemMask);
                    builder.append(":");
                    builder.append(info.loadLabel(packageManager));
                    builder.append("(");
                    builder.append(info.packageName);
                    builder.append(")");
                    builder.append("\"");
                    if (i < apps.size() - 1) {
                        builder.append(",");
                    }
                }
            }
            builder.append("]}");
            result = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取当前进程名
     * @param app Applicaiton
     * @return 当前进程名
     */
    private String getCurrentProcessName(Application app) {
        // Returns an empty string when no running process matches this pid, and init then treats
        // the process as non-main. If several entries match, the last one wins.
        int currentPID = Process.myPid();
        String processName = "";
        ActivityManager am = (ActivityManager)app.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appInfos = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo info : appInfos) {
            if (info.pid == currentPID) {
                processName = info.processName;
            }
        }
        return processName;
    }

    private native void NSyncConfig(Context context);

    private native void NsetGameInfo(String achHPAppID, String achHPAppKey, String achGamePakName, String achGameVersionName, int nGameVersionCode, String achSDKVersion, String achChannelID, String achSDKClassname);
    private native void NsetDroidPath(String srcDir, String libDir, String dataDir);
    private native void NsetdroidDevInfos(String installApps, String cameras, String codecs, String sensors, String phone, String sn, String androidId, boolean adbEnabled);

    /**
     * Returns PERMISSION_DENIED when there is no application context. A
     * granted result is downgraded only when app ops report MODE_IGNORED. Other modes, or an
     * exception from the app-ops check, keep the granted result.
     */
    private static int CheckPermission(String permission) {
        int result = PackageManager.PERMISSION_DENIED;
        if (Launcher.appcontext != null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    result = Launcher.appcontext.checkSelfPermission(permission);
                } else {
                    result = Launcher.appcontext.checkCallingOrSelfPermission(permission);
                }
                if (result == PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    AppOpsManager appOpsManager = (AppOpsManager)Launcher.appcontext.getSystemService(Context.APP_OPS_SERVICE);
                    String[] terms = permission.split("\\.");
                    // app op name derived from the permission's last segment, e.g. "android:read_phone_state"
                    if (appOpsManager.checkOp("android:" + terms[terms.length - 1].toLowerCase(), Process.myUid(), Launcher.appcontext.getPackageName()) == AppOpsManager.MODE_IGNORED) {
                        result = PackageManager.PERMISSION_DENIED;
                    }
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * 检查手机权限
     * @return 权限结果
     */
    public static int CheckPhonePermission() {
        return CheckPermission(Manifest.permission.READ_PHONE_STATE);
    }

    private boolean isInit = false;

    private int level;

    private String appId;

    private String appKey;

    /**
     * Created by the first Initialize call and never replaced.
     */
    private static Launcher instance = null;

    private static Application appcontext = null;
}
