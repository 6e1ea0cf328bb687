/*
 * Checks are looked up in one static set shared by all callers; ConcurrentHashMap's key set lets
 * any thread ask without locking.
 */
package unnamed;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The compliance checks the app has made (0: the app-unusable check, out of service or account
 * cancelled).
 */
public class UnusableChecks {

    private static final Set<Integer> CHECKED = ConcurrentHashMap.newKeySet();

    public static boolean isChecked(int check) {
        return CHECKED.contains(check);
    }
}
