/*
 * Loads and saves the individuation choice in its own private preferences file.
 */
package unnamed;

import android.content.Context;

/**
 * The user's choice of personalised (individuated) content, kept on the device; on until the user
 * turns it off in the SDK's settings screen.
 */
public class IndividuationInfo {

    private static final String PREFS = "ssdk_individuation";
    private static final String KEY_ENABLED = "enabled";

    public static boolean load(Context context) {
        // True when nothing has been saved.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_ENABLED, true);
    }

    public static void save(Context context, boolean enabled) {
        // apply updates the in-memory value at once and writes to disk in the background.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_ENABLED, enabled).apply();
    }
}
