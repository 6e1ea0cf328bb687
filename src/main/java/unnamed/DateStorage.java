/*
 * Stores and reads the first-open date string in a private preferences file.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's first open date ("yyyy-MM-dd"), kept in SharedPreferences.
 */
public class DateStorage {

    /**
     * FlagStorage uses the same file through prefs().
     */
    static final String PREFS = "xmscenesdk_sensors";
    private static final String KEY = "first_open_date";

    static SharedPreferences prefs() {
        return AppEnv.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getDate() {
        // Null until setDate has been called.
        return prefs().getString(KEY, null);
    }

    public void setDate(String date) {
        prefs().edit().putString(KEY, date).apply();
    }
}
