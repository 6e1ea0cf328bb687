/*
 * Contract for pools of loaded, unshown ads keyed by position id. get, acquire, acquireAll and
 * load take ads out, while obtain leaves the ad in, so a caller that only peeks must use obtain.
 * The autoRemoveExpired flag on the counting and acquiring calls decides whether stale ads are
 * pruned before the answer. fillPool copies another ICacheOperate's ads for the id into this pool.
 */
package unnamed;

import com.telmeno.core.adcore.ad.loader.AdLoader;
import com.telmeno.core.adcore.ad.loader.cache.ICacheOperate;

import java.util.Collection;
import java.util.SortedSet;

/**
 * A pool of loaded, unshown ads, kept per position id.
 */
public interface AdPoolCache extends ICacheOperate {

    /** Whether the pool outlives the process. */
    boolean isPersistent();

    /** Told when expired ads were dropped and left the pool empty for their id. */
    void onCacheExpired(int interval);

    /** The usable ads for the id; expired ones are dropped first when asked. */
    int getCount(String positionId, boolean autoRemoveExpired);

    String describe(String positionId);

    /** Takes the best ad for the id out of the pool. */
    AdLoader get(String positionId);

    void put(String positionId, AdLoader adLoader);

    /** The best ad for the id, left in the pool. */
    AdLoader obtain(String positionId);

    /** Copies the other cache's ads for the id into this pool. */
    void fillPool(String positionId, ICacheOperate operate);

    void remove(String positionId, AdLoader adLoader);

    /** Takes the best ad for the id out, or gives def when there is none. */
    AdLoader acquire(String positionId, AdLoader def, boolean autoRemoveExpired);

    /** Takes all usable ads for the id out, best first, or gives def alone (or null) when none. */
    AdLoader[] acquireAll(String positionId, AdLoader def, boolean autoRemoveExpired);

    /** Takes the best ad for the id out for one load of a group. */
    AdLoader load(String positionId, String groupId, int loadId);

    /**
     * Returns every per-id pool as a SortedSet of CachedAd. Each pool therefore keeps its ads in
     * CachedAd order and holds no two ads that this order treats as equal.
     */
    Collection<? extends SortedSet<CachedAd>> getAllPools();
}
