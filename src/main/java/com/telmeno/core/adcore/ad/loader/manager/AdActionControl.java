/*
 * Provides one shared instance that keeps, per key, the class-name prefixes to watch for, per
 * source the last resource id, and the page on top when watching last started. A show calls
 * startMonitor, which records the current top page. Later, stopMonitor checks the top page against
 * the prefixes, and isClickSame checks it against that recorded page. Every method is synchronized
 * because the plain HashMaps and showPage are shared across callers.
 */
package com.telmeno.core.adcore.ad.loader.manager;

import android.app.Activity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppEnv;

/**
 * Watches what happens around a show: whether a source's own ad page is on top when the show is
 * reported, whether a source serves the same creative again, and whether a click comes on the page
 * the show started on.
 */
public class AdActionControl {

    private static final AdActionControl INSTANCE = new AdActionControl();
    private final Map<String, List<String>> monitored = new HashMap<>();
    private final Map<String, String> lastResourceIds = new HashMap<>();
    /**
     * Only one start page is kept, so the latest startMonitor under any key overwrites it.
     */
    private String showPage;

    public static AdActionControl getInstance() {
        return INSTANCE;
    }

    /** Starts watching, under key, for a page whose class name starts with one of the prefixes. */
    public synchronized void startMonitor(String key, List<String> activityPrefixes) {
        monitored.put(key, activityPrefixes);
        showPage = topPage();
    }

    /** Stops watching under key; gives whether such a page is on top now. */
    public synchronized boolean stopMonitor(String key) {
        // Removing the key means a second stop under the same key finds no prefixes and gives
        // false.
        List<String> prefixes = monitored.remove(key);
        String top = topPage();
        if (prefixes != null && top != null) {
            for (String prefix : prefixes) {
                // A prefix match is enough. For example, the prefix "a.b.Ad" matches the top page
                // "a.b.AdActivity".
                if (top.startsWith(prefix)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Keeps the source's resource id; gives whether it is the same as the one kept before. */
    public synchronized boolean saveResuourceId(String source, String resourceId) {
        // Map.put returns the previous value, so the first id seen for a source always gives
        // false. A null id gives false but is still stored, which replaces the earlier id.
        String last = lastResourceIds.put(source, resourceId);
        return resourceId != null && resourceId.equals(last);
    }

    /** Whether the page on top is the one the last watched show started on. */
    public synchronized boolean isClickSame() {
        String top = topPage();
        // False when no activity is on top or when startMonitor has never run.
        return top != null && top.equals(showPage);
    }

    private static String topPage() {
        Activity top = AppEnv.getTopActivity();
        // Pages are compared by the activity's fully qualified class name.
        return top == null ? null : top.getClass().getName();
    }
}
