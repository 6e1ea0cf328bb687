/*
 * Stores the last pause time in DateStorage's preferences and exposes the fixed session interval.
 */
package unnamed;

/**
 * The last pause time, kept in SharedPreferences, and the session interval: a start later than
 * the interval after the last pause is a new session.
 */
public class SessionClock {

    private static final String KEY = "last_pause_time";
    /**
     * 30 seconds, in milliseconds.
     */
    private static final long SESSION_INTERVAL = 30 * 1000;

    public long getLastPauseTime() {
        // Returns 0 when no pause was ever stored, so any start then lies beyond the interval and
        // counts as a new session.
        return DateStorage.prefs().getLong(KEY, 0);
    }

    public void setLastPauseTime(long time) {
        DateStorage.prefs().edit().putLong(KEY, time).apply();
    }

    public long getSessionInterval() {
        return SESSION_INTERVAL;
    }
}
