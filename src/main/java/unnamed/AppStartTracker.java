package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.telmeno.core.base.utils.log.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Treats an activity start that comes after the session interval has passed since the last pause
 * as a new app start, and tracks "$AppStart" for it.
 */
public class AppStartTracker implements Application.ActivityLifecycleCallbacks {

    public boolean resumeFromBackground = false;
    public DateStorage dateStorage = new DateStorage();
    public FlagStorage flagStorage = new FlagStorage();
    public SessionClock sessionClock = new SessionClock();

    /**
     * Determines if the current session has timed out.
     * A session is considered timed out if the time since the last
     * recorded pause is beyond the allowed session interval.
     *
     * @return true if the session has timed out, false otherwise
     */
    public final boolean isSessionTimedOut() {
        long lastPauseTime = this.sessionClock.getLastPauseTime();
        long sessionInterval = this.sessionClock.getSessionInterval();
        long now = System.currentTimeMillis();

        // Lower bound for the current time
        now = Math.max(now, 946656000000L);
        boolean timedOut = false;
        // Math.abs means a pause time in the future also counts once the gap is large enough. The
        // test is strictly greater: with an interval of 30000 ms, a gap of exactly 30000 is not a
        // timeout.
        if (Math.abs(now - lastPauseTime) > sessionInterval) {
            timedOut = true;
        }
        LogUtils.logd("xmscenesdk_INNER_SENSORS_DATA", "SessionTimeOut:" + timedOut);
        return timedOut;
    }

    /**
     * Saves the current date if no date has been stored yet.
     * Formats the date as "yyyy-MM-dd"
     */
    public final void saveFirstOpenDate() {
        // Check if a date has already been recorded
        String firstOpenDate = this.dateStorage.getDate();

        // Written only once, so later sessions keep the first stored date; both null and empty
        // count as "not stored".
        if (TextUtils.isEmpty(firstOpenDate)) {
            // Get current date and format it
            long currentTime = System.currentTimeMillis();
            String formattedDate = DateFormatUtil.format(currentTime, "yyyy-MM-dd");

            // Save the formatted date
            this.dateStorage.setDate(formattedDate);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Record the pause time; a later start after the session interval
        // counts as a new session.
        this.sessionClock.setLastPauseTime(System.currentTimeMillis());
    }


    @Override
    public void onActivityStarted(Activity activity) {
        try {
            boolean isSessionExpired = isSessionTimedOut();

            // With no timeout, nothing is saved and nothing is tracked.
            if (isSessionExpired) {
                // New session has started
                saveFirstOpenDate();

                // Clear the stored flag if it is set
                boolean flagSet = this.flagStorage.getFlag();
                if (flagSet) {
                    this.flagStorage.setFlag(false);
                }

                // Track app start event
                JSONObject properties = new JSONObject();
                // The first $AppStart in a process reports false, because the field is set to true
                // only after tracking.
                properties.put("$resume_from_background", resumeFromBackground);

                // Try to add screen name, but don't fail if we can't
                try {
                    String activityName = activity.getClass().getName();
                    properties.put("$screen_name", activityName);
                } catch (Exception e) {
                    // Ignore error getting activity name
                }

                // Record app start event
                com.telmeno.core.sensorsdata.SensorsDataTracker.getInstance().track("$AppStart", properties);
                resumeFromBackground = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
