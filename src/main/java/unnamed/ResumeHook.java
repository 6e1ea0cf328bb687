/*
 * Logs the class name of each resumed activity at debug level.
 */
package unnamed;

import android.app.Activity;

import com.telmeno.core.base.utils.log.LogUtils;

/**
 * Called for each resumed activity.
 */
public class ResumeHook {

    public static void onResume(Activity activity) {
        LogUtils.logd("ActivityLifecycle", "resumed page " + activity.getClass().getName());
    }
}
