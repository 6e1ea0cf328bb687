/*
 * Every public level method ends in the private write, which drops the message when its flag is
 * false, puts the default tag in place of a null tag and turns a null message into the text
 * "null".
 */
package com.telmeno.core.base.utils.log;

import android.util.Log;

/**
 * The SDK's log: the two-argument forms write only while logging is on (AppEnv.init sets it from
 * the settings); the forms with a flag write when the caller's flag is true.
 */
public class LogUtils {

    private static final String DEFAULT_TAG = "xmscenesdk";
    /**
     * Volatile, so a change made on one thread is seen by loggers on other threads; it is false
     * until setLogEnable is called, so the two-argument forms stay silent until then.
     */
    private static volatile boolean logEnable;

    public static boolean isLogEnable() {
        return logEnable;
    }

    public static void setLogEnable(boolean enable) {
        logEnable = enable;
    }

    public static void logv(String tag, String msg) {
        // The switch is read at call time, so setLogEnable takes effect from the next call.
        logv(tag, msg, logEnable);
    }

    /**
     * Only the flag decides here; the global switch is ignored, so passing true logs even while
     * logging is off.
     */
    public static void logv(String tag, String msg, boolean flag) {
        write(Log.VERBOSE, tag, msg, flag);
    }

    public static void logd(String tag, String msg) {
        logd(tag, msg, logEnable);
    }

    public static void logd(String tag, String msg, boolean flag) {
        write(Log.DEBUG, tag, msg, flag);
    }

    public static void logi(String tag, String msg) {
        logi(tag, msg, logEnable);
    }

    public static void logi(String tag, String msg, boolean flag) {
        write(Log.INFO, tag, msg, flag);
    }

    public static void logw(String tag, String msg) {
        logw(tag, msg, logEnable);
    }

    public static void logw(String tag, String msg, boolean flag) {
        write(Log.WARN, tag, msg, flag);
    }

    public static void loge(String tag, String msg) {
        loge(tag, msg, logEnable);
    }

    public static void loge(String tag, String msg, boolean flag) {
        write(Log.ERROR, tag, msg, flag);
    }

    /**
     * Log.println writes at the given priority; e.g. logw(null, null, true) prints "null" at WARN
     * under the default tag.
     */
    private static void write(int priority, String tag, String msg, boolean flag) {
        if (flag) {
            // String.valueOf turns a null message into "null" instead of failing.
            Log.println(priority, tag == null ? DEFAULT_TAG : tag, String.valueOf(msg));
        }
    }
}
