/*
 * Keeps loaded ads in one concurrent sorted set per key, in CachedAd's order. addToPool replaces
 * any earlier entry of the same loader and adds a new one; obtain and obtainAll walk a key's set
 * in order, collecting usable ads that the query accepts, and take them out when the query says
 * so. Before a search, removeExpired can prune shown and expired ads and call the subclass's
 * onCacheExpired when a key is left with nothing usable. The concurrent collections let loads,
 * shows and searches on different threads use the pools without locks, though each step runs on
 * its own.
 */
package com.telmeno.core.adcore.ad.loader.cache;

import com.telmeno.core.adcore.ad.loader.AdLoader;
import com.telmeno.core.base.utils.log.LogUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

import unnamed.AdExpiry;
import unnamed.CacheQuery;
import unnamed.CachedAd;

/**
 * Pools of loaded ads under keys, each sorted best first (CachedAd). An ad is usable while it is
 * not shown, not expired and not in use by a group (AdLoader.markUsed); searches pass over the
 * others and, when asked, drop the expired and shown ones first.
 */
public abstract class BaseAdCachePool {

    protected String TAG;
    /**
     * Iteration over these sets does not fail on concurrent changes; it may or may not see ads
     * added meanwhile.
     */
    protected final Map<String, ConcurrentSkipListSet<CachedAd>> poolMap = new ConcurrentHashMap<>();

    public BaseAdCachePool() {
        TAG = "xmscenesdk_AD_CACHE_POOL";
    }

    public BaseAdCachePool(String poolName) {
        TAG = "xmscenesdk_AD_CACHE_POOL$" + poolName;
    }

    /** Told when dropping expired ads left a key without a usable ad. */
    public abstract void onCacheExpired(int interval);

    public static boolean isUsable(AdLoader adLoader) {
        return !adLoader.isShown() && !AdExpiry.isExpired(adLoader) && !adLoader.isInUse();
    }

    private ConcurrentSkipListSet<CachedAd> pool(String key) {
        // Only pool() creates a key's set, so the other methods use poolMap.get and must allow
        // null.
        return poolMap.computeIfAbsent(key, k -> new ConcurrentSkipListSet<>());
    }

    protected void addToPool(String key, AdLoader adLoader) {
        // The old entry is removed by identity first, so one loader has at most one entry per key,
        // whatever CachedAd's ordering makes of two wrappers of it.
        removeFromPool(key, adLoader);
        pool(key).add(new CachedAd(adLoader));
        LogUtils.logd(TAG, "缓存广告 " + key + ": " + adLoader.getSummary());
    }

    protected void putAll(String key, Set<CachedAd> items) {
        if (items != null) {
            for (CachedAd item : items) {
                addToPool(key, item.adLoader);
            }
        }
    }

    protected Set<CachedAd> getEntries(String key) {
        // The live set, or null for a key never used.
        return poolMap.get(key);
    }

    protected void removeFromPool(String key, AdLoader adLoader) {
        ConcurrentSkipListSet<CachedAd> ads = poolMap.get(key);
        if (ads != null) {
            ads.removeIf(ad -> ad.adLoader == adLoader);
        }
    }

    /**
     * Drops the shown and expired ads of the key; tells onCacheExpired when expired ones went and
     * none usable is left.
     */
    private void removeExpired(String key) {
        ConcurrentSkipListSet<CachedAd> ads = poolMap.get(key);
        if (ads == null) {
            return;
        }
        // Shown ads are dropped silently; only removing expired ads can lead to onCacheExpired.
        ads.removeIf(ad -> ad.adLoader.isShown());
        // If no expired ad was removed, it returns without telling anyone.
        if (!ads.removeIf(ad -> AdExpiry.isExpired(ad.adLoader))) {
            return;
        }
        LogUtils.logd(TAG, "清除过期广告 " + key);
        if (ads.stream().noneMatch(ad -> isUsable(ad.adLoader))) {
            // The interval is the expiry in whole seconds, the division dropping the rest: 90500
            // ms would give 90.
            onCacheExpired((int) (AdExpiry.EXPIRE_MILLIS / 1000));
        }
    }

    protected int countAvailable(String key, boolean autoRemoveExpired) {
        if (autoRemoveExpired) {
            removeExpired(key);
        }
        ConcurrentSkipListSet<CachedAd> ads = poolMap.get(key);
        // Counts only ads usable now, not every ad present.
        return ads == null ? 0 : (int) ads.stream().filter(ad -> isUsable(ad.adLoader)).count();
    }

    /** The best qualifying ad of the query's key (taken out when asked), else the fallback. */
    public AdLoader obtain(CacheQuery query) {
        List<AdLoader> found = find(query, false);
        // The first match is the best, since the walk follows the set's order.
        return found.isEmpty() ? query.fallback : found.get(0);
    }

    /** All qualifying ads, best first (taken out when asked); else the fallback alone, or null. */
    public AdLoader[] obtainAll(CacheQuery query) {
        List<AdLoader> found = find(query, true);
        if (found.isEmpty()) {
            // With no match and no fallback this gives null, not an empty array.
            return query.fallback == null ? null : new AdLoader[]{query.fallback};
        }
        return found.toArray(new AdLoader[0]);
    }

    private List<AdLoader> find(CacheQuery query, boolean all) {
        if (query.autoRemoveExpired) {
            removeExpired(query.key);
        }
        List<AdLoader> found = new ArrayList<>();
        ConcurrentSkipListSet<CachedAd> ads = poolMap.get(query.key);
        if (ads == null) {
            return found;
        }
        // The walk stops after the first match unless all or returnAll is set; with either set it
        // goes through the whole set.
        for (Iterator<CachedAd> it = ads.iterator(); it.hasNext() && (all || query.returnAll || found.isEmpty()); ) {
            CachedAd ad = it.next();
            if (isUsable(ad.adLoader) && query.accepts(ad.adLoader)) {
                found.add(ad.adLoader);
                if (query.takeOut) {
                    // Removal goes through the iterator, which this set supports during iteration;
                    // the loader leaves this key only.
                    it.remove();
                }
            }
        }
        return found;
    }

    /** Takes the best ad of the key out for one load of a group. */
    protected AdLoader pickLoader(String key, String groupId, int loadId) {
        // Takes the ad out after dropping expired ones; gives null when the key has no usable ad,
        // as no fallback is set.
        AdLoader adLoader = obtain(CacheQuery.Builder.forKey(key).takeOut(true).autoRemoveExpired(true).build());
        if (adLoader != null) {
            LogUtils.logd(TAG, "分组[" + groupId + "]第" + loadId + "次加载取出缓存 " + adLoader.getSummary());
        }
        return adLoader;
    }

    protected Collection<? extends SortedSet<CachedAd>> allPools() {
        // The live sets, not copies; changes to them change the pools.
        return poolMap.values();
    }
}
