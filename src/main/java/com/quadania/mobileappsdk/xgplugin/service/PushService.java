package com.quadania.mobileappsdk.xgplugin.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's push service, which the push SDK starts at initialize: it keeps running, so the process
 * that holds the push connection stays up.
 */
public class PushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
