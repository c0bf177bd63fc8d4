// Stand-in for the Getui push SDK's PushManager (com.igexin.sdk, not served by any registry).
// initialize starts the app's push service, registers this install under a client id kept in the
// app's preferences and hands it to the registered GTIntentService, then opens the message
// connection (com.igexin.b.a.b.a.a.f) to the push server named by the manifest meta-data
// GETUI_HOST; without it no message arrives. The alias, tags and privacy choice travel with each
// request of that connection.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.igexin.b.a.b.a.a.f;
import com.igexin.b.a.c.b;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private Class<? extends GTIntentService> intentServiceClass;
    private boolean started;
    private f connection;
    private String alias;
    private String tags;
    private boolean privacy;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        intentServiceClass = serviceClass;
    }

    public synchronized void initialize(Context context, Class<?> userServiceClass) {
        if (started) {
            return;
        }
        started = true;
        final Context app = context.getApplicationContext();
        try {
            app.startService(new Intent(app, userServiceClass));
        } catch (Throwable e) {
            b.a("cannot start " + userServiceClass.getName() + ": " + e);
        }
        if (intentServiceClass == null) {
            b.a("no GTIntentService registered");
            return;
        }
        final GTIntentService service;
        try {
            service = intentServiceClass.newInstance();
        } catch (Exception e) {
            b.a("cannot make " + intentServiceClass.getName() + ": " + e);
            return;
        }
        final String clientId = clientId(app);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                service.onReceiveClientId(app, clientId);
            }
        });
        String host = metaData(app, "GETUI_HOST");
        if (TextUtils.isEmpty(host)) {
            b.a("no GETUI_HOST meta-data, no message connection");
            return;
        }
        connection = new f(app, host, clientId, metaData(app, "PUSH_APPID"), service);
        connection.setAlias(alias);
        connection.setTags(tags);
        connection.setPrivacy(privacy);
        connection.start();
    }

    public synchronized void bindAlias(Context context, String alias) {
        this.alias = alias;
        if (connection != null) {
            connection.setAlias(alias);
        }
    }

    /** Replaces the tags of this client; sn is the caller's serial number of the request. */
    public synchronized void setTag(Context context, Tag[] tagArray, String sn) {
        List<String> names = new ArrayList<>();
        for (Tag tag : tagArray) {
            if (tag != null && !TextUtils.isEmpty(tag.getName())) {
                names.add(tag.getName());
            }
        }
        tags = TextUtils.join(",", names);
        b.a("setTag sn=" + sn + " tags=" + tags);
        if (connection != null) {
            connection.setTags(tags);
        }
    }

    public synchronized void setPrivacyPolicyStrategy(Context context, boolean agreed) {
        privacy = agreed;
        if (connection != null) {
            connection.setPrivacy(agreed);
        }
    }

    private static String clientId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("getui_standin", Context.MODE_PRIVATE);
        String clientId = prefs.getString("cid", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("cid", clientId).commit();
        }
        return clientId;
    }

    private static String metaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(name);
        } catch (Exception e) {
            return null;
        }
    }
}
