/*
 * Lazily creates one shared cached thread pool. The synchronized getter makes concurrent first
 * calls get the same instance, and the pool adds threads on demand and reuses idle ones.
 */
package com.support.util;

import android.os.Build;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPool {

    private static ExecutorService executor = null;
    public static final int sdkInt = Build.VERSION.SDK_INT;

    public static synchronized ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }

}
