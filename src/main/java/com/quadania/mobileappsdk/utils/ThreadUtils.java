/*
 * Runs SimpleTask work on one shared fixed pool of daemon threads, created on first use, and posts
 * each result to the main thread. Cancellation is checked twice: before doInBackground starts, and
 * again on the main thread before onSuccess. A task canceled while running still does its work but
 * gets no callback. A Throwable from doInBackground is only logged, and the task gets no callback.
 */
package com.quadania.mobileappsdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Background work: a task's doInBackground runs on a pool thread, its onSuccess on the main
 * thread.
 */
public final class ThreadUtils {
    private static final String TAG = "ThreadUtils";
    /**
     * Created on first use under the class lock in getCpuPool and never shut down.
     */
    private static ExecutorService cpuPool;

    private ThreadUtils() {
    }

    /** Runs the task on the pool sized to the processors (CPU-bound work). */
    public static <T> void executeByCpu(final SimpleTask<T> task) {
        getCpuPool().execute(new Runnable() {
            @Override
            public void run() {
                if (task.isCanceled()) {
                    return;
                }
                try {
                    final T result = task.doInBackground();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (!task.isCanceled()) {
                                task.onSuccess(result);
                            }
                        }
                    });
                } catch (Throwable t) {
                    Log.e(TAG, "task failed", t);
                }
            }
        });
    }

    private static synchronized ExecutorService getCpuPool() {
        if (cpuPool == null) {
            final AtomicInteger count = new AtomicInteger();
            // The pool has one thread more than the processor count, for example 9 threads on 8
            // cores. The threads are daemons, so they do not keep the process alive.
            cpuPool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1,
                    new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            Thread thread = new Thread(r, "zt-cpu-" + count.incrementAndGet());
                            thread.setDaemon(true);
                            return thread;
                        }
                    });
        }
        return cpuPool;
    }

    public abstract static class SimpleTask<T> {
        /**
         * volatile because cancel may be called on one thread while pool and main threads read the
         * flag.
         */
        private volatile boolean canceled;

        public abstract T doInBackground() throws Throwable;

        public abstract void onSuccess(T result);

        /** A canceled task is not started, and its result is not delivered. */
        public void cancel() {
            canceled = true;
        }

        boolean isCanceled() {
            return canceled;
        }
    }
}
