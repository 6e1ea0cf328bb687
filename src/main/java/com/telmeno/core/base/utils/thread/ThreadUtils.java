/*
 * Keeps two static executors shared by the whole process: a main-looper Handler, created lazily on
 * first use, for UI work, and a cached thread pool for background work. UI calls either run inline
 * or go through the handler's queue.
 */
package com.telmeno.core.base.utils.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on the UI thread (now or delayed) or on one shared worker pool.
 */
public class ThreadUtils {

    /**
     * Volatile for the double-checked creation in uiHandler(); without it, another thread could
     * see a Handler that is not fully built.
     */
    private static volatile Handler uiHandler;
    /**
     * A cached pool starts threads as needed and reuses idle ones; nothing here ever shuts it
     * down.
     */
    private static final ExecutorService GLOBAL_WORKER = Executors.newCachedThreadPool();

    private static Handler uiHandler() {
        // The outer check skips the lock once the handler exists; the inner check stops two
        // threads that both passed the outer check from each creating one.
        if (uiHandler == null) {
            synchronized (ThreadUtils.class) {
                if (uiHandler == null) {
                    uiHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return uiHandler;
    }

    public static boolean isUIThread() {
        // True only on the main thread, whose looper is the main looper.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void runInUIThread(Runnable runnable) {
        runInUIThread(runnable, true);
    }

    /**
     * @param runNowIfUIThread true runs at once when called on the UI thread; false always posts
     */
    public static void runInUIThread(Runnable runnable, boolean runNowIfUIThread) {
        // Running inline keeps the work in step with the caller's code; posting defers it until
        // the current main-thread message has finished.
        if (runNowIfUIThread && isUIThread()) {
            runnable.run();
        } else {
            uiHandler().post(runnable);
        }
    }

    public static void runInUIThreadDelayed(Runnable runnable, long delayMillis) {
        // The runnable always goes through the queue, even when called on the UI thread, and runs
        // no sooner than delayMillis from now.
        uiHandler().postDelayed(runnable, delayMillis);
    }

    public static void runInGlobalWorkThread(Runnable runnable) {
        GLOBAL_WORKER.execute(runnable);
    }
}
