/*
 * Decides from an AdLoader's result time whether a filled ad has gone stale before it is shown.
 */
package unnamed;

import android.os.SystemClock;

import com.telmeno.core.adcore.ad.loader.AdLoader;

/**
 * How long a loaded ad may wait to be shown: 30 minutes from its fill.
 */
public class AdExpiry {

    /**
     * Thirty minutes in milliseconds, 1,800,000.
     */
    public static final long EXPIRE_MILLIS = 30 * 60 * 1000;

    /** Whether the filled ad waited past its time; an ad without a fill has nothing to expire. */
    public static boolean isExpired(AdLoader adLoader) {
        long loadedTime = adLoader.getResultTime();
        // Compares against SystemClock.uptimeMillis, so the result time must be on that clock; a
        // result time of zero is never expired. For example, an ad loaded at 1,000 ms and checked
        // at 1,801,001 ms has waited 1,800,001 ms, which is more than 1,800,000, so it is expired.
        return adLoader.filled && loadedTime > 0 && SystemClock.uptimeMillis() - loadedTime > EXPIRE_MILLIS;
    }
}
