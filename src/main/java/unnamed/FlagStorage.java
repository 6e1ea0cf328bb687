/*
 * Reads and writes one boolean in DateStorage's preferences file; false until first set.
 */
package unnamed;

/**
 * A flag kept in SharedPreferences that a new session clears.
 */
public class FlagStorage {

    private static final String KEY = "session_flag";

    public boolean getFlag() {
        return DateStorage.prefs().getBoolean(KEY, false);
    }

    public void setFlag(boolean flag) {
        DateStorage.prefs().edit().putBoolean(KEY, flag).apply();
    }
}
