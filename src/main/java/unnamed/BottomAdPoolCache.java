/*
 * Adapts the inherited BaseAdCachePool to the AdPoolCache interface as a non-persistent pool,
 * turning each position id into a prefixed key and routing calls to the base class's query, add,
 * remove and pick methods. Loaders enter through addLoader, which marks them cached first, and
 * leave through acquire or acquireAll with takeOut true, while obtain builds the same kind of
 * query with takeOut false. When a cache expires, the pool asks BackupPoolSwitch to trigger a
 * fill.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.telmeno.core.adcore.ad.loader.AdLoader;
import com.telmeno.core.adcore.ad.loader.cache.BaseAdCachePool;
import com.telmeno.core.adcore.ad.loader.cache.ICacheOperate;
import com.telmeno.core.base.utils.log.LogUtils;

import java.util.Collection;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * Every operation keys the inherited pools by "AD_POOL_BOTTOM_" plus the position id.
 */
public final class BottomAdPoolCache extends BaseAdCachePool implements AdPoolCache {

    public BottomAdPoolCache() {
        super();
        // Only this constructor appends the suffix to TAG; the one taking a pool name does not.
        TAG += "$兜底广告池";
    }

    public BottomAdPoolCache(String poolName) {
        super(poolName);
    }


    @Override
    public boolean isPersistent() {
        return false;
    }

    @Override
    public void onCacheExpired(int interval) {
        LogUtils.logd(TAG, "缓存过期后，对应类型的池子为空，补充兜底池填充时机");
        BackupPoolSwitch.getInstance().triggerFill();
    }

    @Override
    public int getCount(String positionId, boolean autoRemoveExpired) {

        return countAvailable("AD_POOL_BOTTOM_" + positionId, autoRemoveExpired);
    }

    @Override
    public String describe(String positionId) {
        String key = "AD_POOL_BOTTOM_" + positionId;
        StringBuilder sb = new StringBuilder();
        sb.append("兜底广告池");
        // With no set under the key the result is just the label; otherwise two loaders under
        // AD_POOL_BOTTOM_p1 give the label, then key:AD_POOL_BOTTOM_p1, then each summary, every
        // part followed by a comma.
        ConcurrentSkipListSet<CachedAd> ads = poolMap.get(key);
        if (ads != null) {
            sb.append("key:").append(key).append(",");
            for (CachedAd ad : ads) {
                sb.append(ad.adLoader.getSummary()).append(",");
            }
        }
        return sb.toString();
    }

    @Override
    public AdLoader get(String positionId) {
        // Passes the raw position id because acquire adds the prefix itself; no fallback is given
        // and expired entries are not auto-removed.
        return acquire(positionId, null, false);
    }

    @Override
    public void put(String positionId, AdLoader adLoader) {
        addLoader(positionId, adLoader);
    }

    @Override
    public AdLoader obtain(String positionId) {
        CacheQuery request = CacheQuery.Builder.forKey("AD_POOL_BOTTOM_" + positionId).takeOut(false).build();
        return obtain(request);
    }

    public void addLoader(String positionId, AdLoader adLoader) {
        adLoader.markCached();
        addToPool("AD_POOL_BOTTOM_" + positionId, adLoader);
    }
    @Override
    public void fillPool(String positionId, ICacheOperate operate) {
        // Copies whatever the given ICacheOperate holds for the same position id into this pool
        // under the prefixed key.
        putAll("AD_POOL_BOTTOM_" + positionId, operate.getCachedItems(positionId));

    }
    @Override
    public Set<CachedAd> getCachedItems(String positionId) {
        return getEntries("AD_POOL_BOTTOM_" + positionId);
    }

    @Override
    public void remove(String positionId, AdLoader adLoader) {
        removeFromPool("AD_POOL_BOTTOM_" + positionId, adLoader);

    }

    /**
     * Takes a loader for the position out of the bottom pool.
     */
    @Override
    public AdLoader acquire(String positionId, @Nullable AdLoader def, boolean autoRemoveExpired) {
        CacheQuery request = CacheQuery.Builder.forKey("AD_POOL_BOTTOM_" + positionId).takeOut(true).fallback(def).autoRemoveExpired(autoRemoveExpired).build();
        return obtain(request);
    }

    /**
     * Takes all matching loaders for the position out of the bottom pool.
     */
    @Override
    public AdLoader[] acquireAll(String positionId, @Nullable AdLoader def, boolean autoRemoveExpired) {
        // Null filter and exclude with returnAll true make obtainAll receive a query for every
        // entry under the key rather than one, with def as the fallback.
        CacheQuery request = CacheQuery.Builder.forKey("AD_POOL_BOTTOM_" + positionId).takeOut(true).filter(null).exclude(null).fallback(def).autoRemoveExpired(autoRemoveExpired).returnAll(true).build();
        return obtainAll(request);
    }

    @Override
    public AdLoader load(String positionId, String groupId, int loadId) {
        return pickLoader("AD_POOL_BOTTOM_" + positionId, groupId, loadId);
    }


    @Override
    public Collection<? extends SortedSet<CachedAd>> getAllPools() {
        return allPools();
    }

}
