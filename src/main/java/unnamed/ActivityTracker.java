/*
 * Receives activity lifecycle callbacks: it keeps a weak static reference to the latest created,
 * started or resumed activity, counts started minus stopped activities to post foreground and
 * background AppStateEvents when that count moves between 0 and 1, and forwards create, start and
 * stop to an optional PageTracker.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.telmeno.core.base.utils.log.LogUtils;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {


    public static WeakReference<Activity> currentActivity;

    public final PageTracker tracker;
    public int startedCount;
    public boolean isFirstCreate = true;
    /**
     * tracker is built only for a non-empty track URL; otherwise it stays null and each callback
     * skips it.
     */
    public ActivityTracker(TrackSettings trackSettings) {
        String url = trackSettings == null ? null : trackSettings.getTrackUrl();
        if (TextUtils.isEmpty(url)) {
            tracker = null;
        } else {
            tracker = new PageTracker(url);
        }
    }


    public static Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    /**
     * A different activity clears the old reference and is wrapped fresh, while the same one keeps
     * its reference, so the field ends up pointing at the given activity.
     */
    public final void updateCurrentActivity(Activity activity) {
        if (currentActivity != null && currentActivity.get() != activity) {
            currentActivity.clear();
        }
        if (currentActivity == null || currentActivity.get() == null) {
            currentActivity = new WeakReference<>(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        LogUtils.logi("ActivityLifecycle", "onActivityCreated " + activity.getLocalClassName());
        updateCurrentActivity(activity);
        if(tracker !=null) {
            tracker.onCreate(activity);
        }
        if(isFirstCreate) {
            isFirstCreate = false;
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears only for the current activity, so destroying a background activity leaves the
        // reference intact.
        if (currentActivity != null && currentActivity.get() == activity) {
            currentActivity.clear();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        LogUtils.logi("ActivityLifecycle", "onActivityStarted " + activity.getLocalClassName());
        updateCurrentActivity(activity);
        // Updated before the check and before tracker.onStart, so the first start sees 1 and the
        // tracker gets the new count.
        startedCount++;
        if (startedCount == 1) {
            AppForegroundNotifier.getInstance().onForeground();
            EventBus.getDefault().post(new AppStateEvent(AppStateEvent.STATE_FOREGROUND));
        }
        if(tracker != null) {
            tracker.onStart(activity, startedCount);
        }

    }

    @Override
    public void onActivityStopped(Activity activity) {

        // Stopping the last started activity brings this to 0 and posts the background event;
        // AppForegroundNotifier is only told about the foreground case.
        startedCount--;
        if(startedCount ==0) {
            EventBus.getDefault().post(new AppStateEvent(AppStateEvent.STATE_BACKGROUND));
        }
        if(tracker != null) {
            tracker.onStop(activity, startedCount);
        }
    }

    @Override public void onActivityResumed(Activity activity) {
        LogUtils.logi("ActivityLifecycle", "onActivityResumed " + activity.getLocalClassName());
        updateCurrentActivity(activity);
        ResumeHook.onResume(activity);
    }

    @Override public void onActivityPaused(Activity activity) {
    }

    @Override public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }


}
