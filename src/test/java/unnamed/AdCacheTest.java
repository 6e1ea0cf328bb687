/*
 * Tests the ad caching on reward position 20001. It covers the four static cache pools, the reuse
 * of an unshown ad left by a destroyed worker through a CacheGroup, the swap of shown or expired
 * ads, the show-interval limit, the selector that compares pools by ecpm, and the bottom pool's
 * order and expiry. Every test starts the backend, reinitialises AppEnv and empties all pools
 * first, because the pools are static and would otherwise carry ads between tests. Workers are
 * loaded and awaited through Heard, whose list records callbacks in order. The helper ad builds
 * loaders with a chosen ecpm without loading them.
 */
package unnamed;

import static com.telmeno.core.adcore.AdLoadingTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.telmeno.core.adcore.AdLoadingTest;
import com.telmeno.core.adcore.ad.data.PositionConfigBean;
import com.telmeno.core.adcore.ad.loader.AdLoader;
import com.telmeno.core.adcore.ad.loader.cache.AdCachePool;
import com.telmeno.core.adcore.core.AdWorker;
import com.telmeno.core.adcore.core.bean.ErrorInfo;
import com.telmeno.core.base.common.ad.SceneAdRequest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import backend.BackendServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The ad pools, the cache selection and the cache group, on reward position 20001. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdCacheTest {

    private Activity activity;

    /** What a caller hears, with the code of a failed show. */
    public static class Heard extends AdLoadingTest.Events {
        /**
         * The error code is appended to the event, so tests can tell failures with 503 from those
         * with -500.
         */
        @Override public void onAdShowFailedWithError(ErrorInfo e) { list.add("showFailed:" + e.getCode()); }
    }

    /**
     * Public so that other tests can start from empty pools too. Clearing every set that a pool's
     * cache exposes empties it while keeping the same pool objects.
     */
    public static void clearPools() {
        for (AdCachePool pool : Arrays.asList(AdCachePool.normalPool(), AdCachePool.highPricePool(), AdCachePool.sharePool(), AdCachePool.backupPool())) {
            pool.cache.getAllPools().forEach(Set::clear);
        }
    }

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        AppEnv.init(RuntimeEnvironment.getApplication(), TrackSettings.builder().productId("p1").build());
        activity = Robolectric.setupActivity(Activity.class);
        clearPools();
    }

    private AdWorker load(Heard heard) throws InterruptedException {
        AdWorker worker = new AdWorker(activity, new SceneAdRequest("20001"), null, heard);
        worker.load();
        // Waits for the first callback of any kind, so the worker has settled before the test uses
        // it.
        await(() -> !heard.list.isEmpty());
        return worker;
    }

    /** Ads loaded by workers that are let go without a show: they go to the normal pool. */
    private List<AdLoader> cacheAds(int count) throws InterruptedException {
        List<AdWorker> workers = new ArrayList<>();
        List<AdLoader> ads = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            workers.add(load(new Heard()));
            ads.add(workers.get(i).getLoader());
        }
        // Workers are destroyed only after every load. Destroying one inside the loop would put
        // its ad in the cache, where the next worker would be served it, so the list would hold
        // one loader twice instead of count distinct ads.
        workers.forEach(AdWorker::destroy);
        return ads;
    }

    private AdLoader ad(int ecpm) {
        // Takes the position's first configured item so the hand-built loader matches the config.
        // Its ecpm is then set directly and it is never loaded.
        PositionConfigBean.PositionConfigItem item = AdConfigManager.getPositionConfig("20001").getAdConfig().get(0);
        AdLoader loader = new CsjRewardVideoLoader(activity, new AdRequestInfo("CSJ", "CSJ", "1"), item, null, null, "20001");
        loader.updateEcpm(ecpm, null);
        return loader;
    }

    @Test
    public void unshownAdIsServedByTheNextWorkerThroughCacheGroup() throws Exception {
        AdLoader cached = cacheAds(1).get(0);
        assertEquals(1, AdCachePool.normalPool().cache.getCount("20001", true));
        Heard heard = new Heard();
        AdWorker worker = load(heard);
        // A worker that finds a cached ad gets a CacheGroup, and the group hands out exactly that
        // cached loader.
        CacheGroup group = (CacheGroup) worker.getGroup();
        assertTrue(group.isReady());
        assertSame(cached, group.fetchLoader(false));
        worker.show(activity);
        await(() -> heard.has("closed"));
        // Only the first two events are compared, since the close callback and any later ones
        // follow them.
        assertEquals(Arrays.asList("loaded", "showed"), heard.list.subList(0, 2));
        assertTrue(cached.isShown());
        worker.show(activity);
        // A second show on the same worker fails at once with 503, because its only ad has already
        // been shown.
        assertEquals("showFailed:503", heard.list.get(heard.list.size() - 1));
    }

    @Test
    public void shownOrExpiredAdIsSwappedForAnotherCachedOne() throws Exception {
        List<AdLoader> cached = cacheAds(3);
        Heard heard = new Heard();
        AdWorker worker = load(heard);
        // After the first ad closes, the second show swaps in another cached ad, so two of the
        // three cached loaders end up shown.
        worker.show(activity);
        await(() -> heard.has("closed"));
        worker.show(activity);
        await(() -> heard.list.lastIndexOf("closed") > heard.list.indexOf("closed"));
        assertEquals(2, cached.stream().filter(AdLoader::isShown).count());

        Heard second = new Heard();
        AdWorker expiring = load(second);
        // Main-looper time jumps 31 minutes so that the cached ad this worker was given expires
        // before its show. The show then fails with 503.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        expiring.show(activity);
        assertEquals(Arrays.asList("loaded", "showFailed:503"), second.list);
    }

    @Test
    public void showLimitWithNothingBetterFailsWithMinus500() throws Exception {
        AdWorker first = load(new Heard());
        cacheAds(1);
        PositionConfigBean.PositionConfigItem item = AdConfigManager.getPositionConfig("20001").getAdConfig().get(0);
        // An interval of 60 makes the next show come too soon after the first. The config item is
        // shared by all tests, so finally puts it back to 0.
        item.setShowInterval(60);
        try {
            first.show(activity);
            Heard heard = new Heard();
            AdWorker worker = load(heard);
            worker.show(activity);
            // The limited show fails with -500, and a show_limit event is uploaded to the ad-track
            // path.
            assertEquals(Arrays.asList("loaded", "showFailed:-500"), heard.list);
            await(() -> BackendServer.calls(TrackUploader.PATH_AD_TRACK).stream()
                    .anyMatch(call -> "show_limit".equals(call.json().getString("event"))));
        } finally {
            item.setShowInterval(0);
        }
    }

    @Test
    public void selectorPicksTheBestPaidAdOfTheFourPools() throws Exception {
        AdWorker worker = load(new Heard());
        AdLoader current = worker.getLoader();
        // The global config arrives asynchronously, and its sharePool switch is set just below.
        await(() -> AdConfigManager.getGlobalConfig() != null);
        PositionConfigBean bean = AdConfigManager.getPositionConfig("20001");
        // A high-price threshold of 1 and the share-pool switch bring the high-price and share
        // pools into the selection. Both are reset in finally.
        bean.setHighPriceEcpm(1);
        AdConfigManager.getGlobalConfig().sharePool = true;
        try {
            AdLoader normal = ad(40), high = ad(45), share = ad(50), backup = ad(30);
            AdCachePool.normalPool().cache.put("20001", normal);
            AdCachePool.highPricePool().cache.put("20001", high);
            high.setHighPriceCache(true);
            // The share ad is stored under key "2" but is still found for 20001. Each cached
            // loader is flagged with the pool it sits in.
            AdCachePool.sharePool().cache.put("2", share);
            share.setShareCache(true);
            AdCachePool.backupPool().cache.put("20001", backup);
            // Of the ecpms 40, 45, 50 and 30, the share ad's 50 is the highest, so it is chosen
            // and marked in use.
            assertSame(share, AdCacheSelector.findCachedAd("20001", worker, current, false));
            assertTrue(share.isInUse());

            current.updateEcpm(60, null);
            // At 60 the current ad beats every cached one, so null means it is kept.
            assertNull(AdCacheSelector.findCachedAd("20001", worker, current, false));
            // equal ecpm: a fresh ad (priority 10) stays; a share-cached one (7) gives way to high-price (8)
            current.updateEcpm(45, null);
            assertNull(AdCacheSelector.findCachedAd("20001", worker, current, false));
            // The share ad, already in use since the first pick, is not offered again. That leaves
            // the high-price ad as the only one at 45 to replace the current ad.
            current.markCached();
            current.setShareCache(true);
            assertSame(high, AdCacheSelector.findCachedAd("20001", worker, current, false));
        } finally {
            bean.setHighPriceEcpm(0);
            AdConfigManager.getGlobalConfig().sharePool = false;
        }
    }

    @Test
    public void bottomPoolPutsGetsObtainsCountsAndRefillsAfterExpiry() throws Exception {
        AdLoader loaded = load(new Heard()).getLoader();
        BottomAdPoolCache pool = new BottomAdPoolCache();
        AdLoader low = ad(30), high = ad(50);
        pool.put("p", low);
        pool.put("p", high);
        assertTrue(low.isCache());
        // obtain returns the higher-ecpm ad but leaves it in the pool; get removes it. The counts
        // 2 and then 1 show the difference.
        assertSame(high, pool.obtain("p"));
        assertEquals(2, pool.getCount("p", false));
        assertSame(high, pool.get("p"));
        assertEquals(1, pool.getCount("p", false));

        pool.put("q", loaded);
        // After 31 minutes the expired loader is gone from key q. A refill for position 20001 then
        // arrives in the backup pool, which the await waits for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        assertEquals(0, pool.getCount("q", true));
        await(() -> AdCachePool.backupPool().cache.getCount("20001", false) == 1);
    }
}
