/*
 * Returns a replaced ad to the shared pool when another ad is shown in its place, then logs the
 * show and the next candidate, if any.
 */
package unnamed;

import com.telmeno.core.adcore.ad.loader.AdLoader;
import com.telmeno.core.adcore.ad.loader.cache.AdCachePool;
import com.telmeno.core.base.utils.log.LogUtils;

/**
 * Binds a shared virtual position's show: the ad it replaces, when still unshown and unexpired,
 * goes back to the share pool of its ad type for other positions.
 */
public class SharedLoaderBinder {

    private static final String TAG = "xmscenesdk_SHARED_LOADER";

    public static void bind(AdLoader shown, AdLoader replaced, AdLoader next) {
        // Skips a null ad, the shown ad itself, an ad already shown and an expired ad; any other
        // ad goes into the share pool keyed by its ad type as text and is flagged as share cache.
        if (replaced != null && replaced != shown && !replaced.isShown() && !AdExpiry.isExpired(replaced)) {
            AdCachePool.sharePool().cache.put(String.valueOf(replaced.getAdType()), replaced);
            replaced.setShareCache(true);
        }
        LogUtils.logd(TAG, "共享虚拟位展示 " + shown.getSummary() + (next != null ? "，下一个候选 " + next.getSummary() : ""));
    }
}
