/*
 * Four fixed pools, each a BottomAdPoolCache. putUnshown picks the one pool an unshown filled ad
 * goes into, by its position's config, and removeEverywhere drops a loader from all four. The
 * search methods build a CacheQuery on the key KEY_PREFIX plus the position id, with an optional
 * display-limit filter and a fallback, and pass it to the pool's cache. Which pool is searched
 * depends only on the instance the method is called on.
 */
package com.telmeno.core.adcore.ad.loader.cache;

import com.telmeno.core.adcore.ad.data.PositionConfigBean;
import com.telmeno.core.adcore.ad.loader.AdLoader;
import com.telmeno.core.adcore.ad.loader.config.AdLoaderConfig;
import com.telmeno.core.adcore.core.AdWorker;
import com.telmeno.core.base.utils.log.LogUtils;

import java.util.SortedSet;
import java.util.function.Predicate;

import unnamed.AdExpiry;
import unnamed.BottomAdPoolCache;
import unnamed.CacheQuery;
import unnamed.CachedAd;
import unnamed.DisplayLimitUtils;
import unnamed.HighPriceCacheSwitch;

/**
 * The SDK's four pools of loaded, unshown ads: normal (a position's own ads), high-price (a
 * position's ads from its high-price ecpm up), share (ads of one ad type, for any position of that
 * type) and backup (filled by BackupPoolSwitch). Searches leave the ads in the pool; a chosen ad
 * is marked used (AdLoader.markUsed). With fill set, ads under a display limit are passed over.
 */
public class AdCachePool {

    private static final String TAG = "xmscenesdk_AD_CACHE_POOL";
    /** The key prefix of BottomAdPoolCache, which all four pools are. */
    private static final String KEY_PREFIX = "AD_POOL_BOTTOM_";
    private static final AdCachePool NORMAL = new AdCachePool(new BottomAdPoolCache("普通广告池"));
    private static final AdCachePool HIGH_PRICE = new AdCachePool(new BottomAdPoolCache("高价广告池"));
    private static final AdCachePool SHARE = new AdCachePool(new BottomAdPoolCache("共享广告池"));
    private static final AdCachePool BACKUP = new AdCachePool(new BottomAdPoolCache());

    public final BottomAdPoolCache cache;

    private AdCachePool(BottomAdPoolCache cache) {
        this.cache = cache;
    }

    public static AdCachePool normalPool() {
        return NORMAL;
    }

    public static AdCachePool highPricePool() {
        return HIGH_PRICE;
    }

    public static AdCachePool sharePool() {
        return SHARE;
    }

    public static AdCachePool backupPool() {
        return BACKUP;
    }

    /**
     * Keeps a filled ad that was not shown in the pool its position's config allows: the
     * high-price pool from the high-price ecpm up, else the normal pool when caching is on, else
     * the share pool when sharing is on. Gives whether it was kept.
     */
    public static boolean putUnshown(AdWorker adWorker, AdLoader adLoader, PositionConfigBean bean) {
        // Nothing is kept for a null loader or config, an unfilled ad, an ad already shown or an
        // expired one.
        if (adLoader == null || bean == null || !adLoader.filled || adLoader.isShown() || AdExpiry.isExpired(adLoader)) {
            return false;
        }
        // The high-price pool is checked first, so with a high-price ecpm of 100 an ad at 120 goes
        // there even when enableCache is on; an ad at 80 goes to the normal pool with enableCache,
        // else to the share pool if sharing is on. Each ad enters at most one pool, each under its
        // own position id from the worker.
        if (HighPriceCacheSwitch.getInstance().isSupported(adWorker.getAdPositionId(), bean) && adLoader.getEcpm() >= bean.getHighPriceEcpm()) {
            HIGH_PRICE.cache.put(adWorker.getHighPricePositionId(), adLoader);
            // Only the high-price and share pools mark the loader; the normal pool sets no flag.
            adLoader.setHighPriceCache(true);
        } else if (bean.isEnableCache()) {
            NORMAL.cache.put(adWorker.getAdPositionId(), adLoader);
        } else if (AdLoaderConfig.isSharePoolEnabled()) {
            SHARE.cache.put(adWorker.getSharePositionId(), adLoader);
            adLoader.setShareCache(true);
        } else {
            return false;
        }
        LogUtils.logd(TAG, "未展示的广告放入缓存池 " + adLoader.getSummary());
        return true;
    }

    /** Drops the ad from every pool. */
    public static void removeEverywhere(AdLoader adLoader) {
        // Compares by identity and drops every entry of the loader under every key of every pool.
        for (AdCachePool pool : new AdCachePool[]{NORMAL, HIGH_PRICE, SHARE, BACKUP}) {
            for (SortedSet<CachedAd> ads : pool.cache.getAllPools()) {
                ads.removeIf(ad -> ad.adLoader == adLoader);
            }
        }
    }

    private static Predicate<AdLoader> fillFilter(boolean fill) {
        // With fill unset, the query gets null as its filter.
        return fill ? adLoader -> !DisplayLimitUtils.isDisplayLimited(adLoader) : null;
    }

    private AdLoader find(String positionId, Predicate<AdLoader> filter, AdLoader def, boolean autoRemoveExpired) {
        // The caller passes the plain id: "p1" is searched as "AD_POOL_BOTTOM_p1".
        return cache.obtain(CacheQuery.Builder.forKey(KEY_PREFIX + positionId).filter(filter).fallback(def)
                .autoRemoveExpired(autoRemoveExpired).build());
    }

    private AdLoader[] findAll(String positionId, Predicate<AdLoader> filter, AdLoader def) {
        // The all-ads search always drops expired ads first and asks for every match.
        return cache.obtainAll(CacheQuery.Builder.forKey(KEY_PREFIX + positionId).filter(filter).fallback(def)
                .autoRemoveExpired(true).returnAll(true).build());
    }

    /**
     * The normal and high-price searches build the same query; the instance decides the pool, as
     * in highPricePool().getHighPriceCache(...).
     */
    public AdLoader getNormalCache(String positionId, AdLoader def, boolean fill, boolean autoRemoveExpired) {
        return find(positionId, fillFilter(fill), def, autoRemoveExpired);
    }

    public AdLoader[] getNormalCaches(String positionId, AdLoader def, boolean fill) {
        return findAll(positionId, fillFilter(fill), def);
    }

    public AdLoader getHighPriceCache(String positionId, AdLoader def, boolean fill, boolean autoRemoveExpired) {
        return find(positionId, fillFilter(fill), def, autoRemoveExpired);
    }

    public AdLoader[] getHighPriceCaches(String positionId, AdLoader def, boolean fill) {
        return findAll(positionId, fillFilter(fill), def);
    }

    private static Predicate<AdLoader> shareFilter(String adSource, int adType, boolean fill) {
        // The share pool holds ads for any position of a type, so only ads of the asked ad type
        // match.
        Predicate<AdLoader> ofType = adLoader -> adLoader.getAdType() == adType;
        // Logged each time a share filter is built, for single and all-ads searches alike.
        LogUtils.logd(TAG, "广告位[" + adSource + "]查询共享广告池，广告类型" + adType);
        // With fill set, an ad must be of the type and not under a display limit.
        return fill ? ofType.and(fillFilter(true)) : ofType;
    }

    public AdLoader getShareCache(String positionId, String adSource, int adType, AdLoader def, boolean fill, boolean autoRemoveExpired) {
        return find(positionId, shareFilter(adSource, adType, fill), def, autoRemoveExpired);
    }

    public AdLoader[] getShareCaches(String positionId, String adSource, int adType, AdLoader def, boolean fill) {
        return findAll(positionId, shareFilter(adSource, adType, fill), def);
    }

    public AdLoader getBackupCache(String positionId, AdLoader def, boolean fill) {
        // The single backup search always drops expired ads first; the caller cannot turn that
        // off.
        return find(positionId, fillFilter(fill), def, true);
    }

    public AdLoader[] getBackupCaches(String positionId, AdLoader def, boolean fill) {
        return findAll(positionId, fillFilter(fill), def);
    }
}
