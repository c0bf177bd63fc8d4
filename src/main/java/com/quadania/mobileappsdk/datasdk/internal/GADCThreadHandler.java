package com.quadania.mobileappsdk.datasdk.internal;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Named worker threads of the data SDK: each name has one thread, so the tasks given to it run one
 * at a time in order.
 */
public class GADCThreadHandler {
    private static final Map<String, ExecutorService> SUBS = new HashMap<>();

    public static synchronized ExecutorService getSub(final String name) {
        ExecutorService sub = SUBS.get(name);
        if (sub == null) {
            sub = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, name);
                    t.setDaemon(true);
                    return t;
                }
            });
            SUBS.put(name, sub);
        }
        return sub;
    }
}
