/*
 * Reads the left-out source names once when built and answers whether a source is among them.
 */
package unnamed;

import android.content.Context;

import java.util.Collections;
import java.util.Set;

/**
 * The debug filter of ad sources: the sources a tester left out (kept in the SDK's preferences).
 */
public class FilterConfig {

    public static final String PREFS = "xmscenesdk_source_filter";
    public static final String KEY_SOURCES = "sources";
    private final Set<String> sources;

    public FilterConfig() {
        Context context = AppEnv.getContext();
        // Without an app context nothing is filtered; the stored set is read only here, at
        // construction.
        sources = context == null ? Collections.emptySet()
                : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getStringSet(KEY_SOURCES, Collections.emptySet());
    }

    public boolean isFiltered(String source) {
        return sources.contains(source);
    }
}
