package com.quadania.mobileappsdk.aidl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The web pages' way to the SDK's process: binds RemoteWebBinderPoolService and hands out its
 * binders by code. Code BINDER_WEB_AIDL is the IWebAidlInterface that takes the pages' actions.
 * Connecting blocks until the service answers, so use it off the main thread.
 */
public class RemoteWebBinderPool {
    public static final int BINDER_WEB_AIDL = 1;
    private static final long CONNECT_TIMEOUT_SECONDS = 10;
    private static volatile RemoteWebBinderPool instance;

    private final Context context;
    private volatile IBinder webBinder;
    private CountDownLatch connectLatch;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            webBinder = service;
            connectLatch.countDown();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            webBinder = null;
        }
    };

    private RemoteWebBinderPool(Context context) {
        this.context = context.getApplicationContext();
        connect();
    }

    public static RemoteWebBinderPool getInstance(Context context) {
        if (instance == null) {
            synchronized (RemoteWebBinderPool.class) {
                if (instance == null) {
                    instance = new RemoteWebBinderPool(context);
                }
            }
        }
        return instance;
    }

    /**
     * The binder of the code, or null for an unknown code or when the service cannot be reached.
     * Reconnects when the service went away.
     */
    public IBinder queryBinder(int binderCode) {
        if (binderCode != BINDER_WEB_AIDL) {
            return null;
        }
        if (webBinder == null) {
            connect();
        }
        return webBinder;
    }

    private synchronized void connect() {
        connectLatch = new CountDownLatch(1);
        context.bindService(new Intent(context, RemoteWebBinderPoolService.class), connection,
                Context.BIND_AUTO_CREATE);
        try {
            connectLatch.await(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
