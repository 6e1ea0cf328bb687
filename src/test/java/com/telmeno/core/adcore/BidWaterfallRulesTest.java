/*
 * Tests BidWaterfallUnit's rules for layering, drop range, early win and timeout directly: units
 * are built from synthetic interstitial configs of "CSJ" items, and loader flags are set by hand.
 * End-to-end timeouts and per-loader error messages are also checked. setUp first fetches the
 * config of a bidding position, because the auto strategy config arrives with it. unit() builds a
 * config, binds a bid ecpm to "CSJ" and builds the waterfall items and their loaders. answer()
 * marks an item as started and sets whether its loader answered and filled, which is the state
 * findDropRange and checkEarlyWin react to.
 */
package com.telmeno.core.adcore;

import static com.telmeno.core.adcore.AdLoadingTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.telmeno.core.adcore.ad.data.PositionConfigBean;
import com.telmeno.core.adcore.ad.loader.AdLoader;
import com.telmeno.core.adcore.ad.loader.AdSourceRegistry;
import com.telmeno.core.adcore.core.AdWorker;
import com.telmeno.core.base.common.ad.SceneAdRequest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import unnamed.AdConfigManager;
import unnamed.AdContext;
import unnamed.AdRequestInfo;
import unnamed.AppEnv;
import unnamed.BidWaterfallUnit;
import unnamed.BidWaterfallUnit.WaterfallItem;
import unnamed.GdtInterstitialLoader;
import unnamed.StratifyGroup;
import unnamed.TrackSettings;
import unnamed.WaterfallStratifyGroup;

/** The rules the bidding waterfall rests on, and the loaders' error paths. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BidWaterfallRulesTest {

    private Activity activity;
    private final AdLoadingTest.Events events = new AdLoadingTest.Events();

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        AppEnv.init(RuntimeEnvironment.getApplication(), TrackSettings.builder().productId("p1").build());
        activity = Robolectric.setupActivity(Activity.class);
        // the auto strategy comes with the first position that bids
        AdConfigManager.fetchPositionConfig(activity, "40001", config -> { }, msg -> { });
        // The callbacks are empty; only the strategy the manager keeps matters here.
        await(() -> AdConfigManager.getAutoStrategyConfig() != null);
    }

    /**
     * Every item is an interstitial at the given ecpm, and its id is what tests read back through
     * the loader.
     */
    private static PositionConfigBean.PositionConfigItem item(String adId, String source, double ecpm) {
        PositionConfigBean.PositionConfigItem item = new PositionConfigBean.PositionConfigItem();
        item.setAdId(adId);
        item.setAdPlatform(source);
        item.setAdPositionType(AdSourceRegistry.TYPE_INTERSTITIAL);
        item.setRevealEcpm(ecpm);
        return item;
    }

    /** A unit of CSJ code positions at these ecpms, bid at bidEcpm, with its loaders built. */
    private BidWaterfallUnit unit(double bidEcpm, double... ecpms) {
        PositionConfigBean config = new PositionConfigBean();
        config.setBidding(true);
        config.setAdPositionType(AdSourceRegistry.TYPE_INTERSTITIAL);
        config.setAdConfig(new ArrayList<>());
        for (int i = 0; i < ecpms.length; i++) {
            config.getAdConfig().add(item("csj-" + i, "CSJ", ecpms[i]));
        }
        AdWorker worker = new AdWorker(activity, new SceneAdRequest("rules"), null, events);
        // The unit is built directly rather than through a load, so the test holds it and can call
        // its rule methods; the worker only supplies the AdContext and the events.
        BidWaterfallUnit unit = new BidWaterfallUnit(new AdContext(worker, config), config) { };
        // The bid for "CSJ" is bidEcpm, and items priced below it are dropped when the items are
        // built.
        StratifyGroup.bindBidMap(Collections.singletonMap("CSJ", bidEcpm), unit);
        // Items are built first, then buildLoaders links their loaders into the chain that starts
        // at headLoader.
        unit.buildLoaders(unit.buildWaterfallItems());
        return unit;
    }

    private static void answer(WaterfallItem item, boolean answered, boolean filled) {
        // The loading flag marks the item as started; requested says whether its loader answered,
        // and filled whether that answer was a fill.
        WaterfallItem.getLoadingFlag(item).set(true);
        item.loader.requested = answered;
        item.loader.filled = filled;
    }

    @Test
    public void itemsAreLayeredByEcpmAndDroppedBelowTheBidOrOutsideTheIntervals() {
        // Ecpms 90, 100, 90, 70, 50 and 2000 give ids csj-0 to csj-5. Once csj-4 and csj-5 are
        // dropped, ordering from highest gives csj-1 in layer 1, the two 90s sharing layer 2, and
        // csj-3 in layer 3.
        BidWaterfallUnit unit = unit(65, 90, 100, 90, 70, 50, 2000);
        List<Integer> layers = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        for (WaterfallItem item : unit.waterfallItems) {
            layers.add(item.index);
            ids.add(item.loader.getAdId());
        }
        // 50 lies below the bid of 65, 2000 in no ecpm interval
        assertEquals(Arrays.asList(1, 2, 2, 3), layers);
        assertEquals("csj-1", ids.get(0));
        assertEquals("csj-3", ids.get(3));
        // The highest-priced item's loader heads the chain.
        assertSame(unit.waterfallItems.get(0).loader, unit.headLoader);
    }

    @Test
    public void dropRangeProbesDownFromThePendingLayerAndUpToTheBestFill() {
        // Ecpms 100, 90, 90, 70 and 50 put items 0 to 4 in layers 1, 2, 2, 3 and 4.
        BidWaterfallUnit unit = unit(0, 100, 90, 90, 70, 50);
        List<WaterfallItem> items = unit.waterfallItems;
        // nothing asked yet: the first pending layer and three below it
        assertArrayEquals(new int[]{1, 4}, unit.findDropRange());
        // layer 1 failed, layer 3 filled, layer 2 still loading: only layers up to the fill
        answer(items.get(0), true, false);
        // Items 1 and 2 are marked started but have not answered yet.
        answer(items.get(1), false, false);
        answer(items.get(2), false, false);
        answer(items.get(3), true, true);
        assertArrayEquals(new int[]{2, 3}, unit.findDropRange());
        // a fill on a timed-out channel does not count
        unit.onLoadTimeout(items.get(3).loader);
        // The range now runs from pending layer 2 only to layer 4, the last there is, since 2 plus
        // three would go past it.
        assertArrayEquals(new int[]{2, 4}, unit.findDropRange());
        // all answered, none filled: nothing left to probe
        answer(items.get(1), true, false);
        answer(items.get(2), true, false);
        answer(items.get(4), true, false);
        assertNull(unit.findDropRange());
        // a result that comes while a check runs is kept for one replay, even with no id to log
        unit.checkRunning.set(true);
        // null and -1 pass no loader and no index, and the call must not throw while a check is
        // running.
        unit.checkNextLayer(null, -1);
        assertTrue(unit.pendingRecheck.get());
    }

    @Test
    public void earlyWinWaitsForHigherLayersAndDropsWhatHasNotStarted() {
        // Ecpms 100, 70 and 50 give one item per layer.
        BidWaterfallUnit unit = unit(0, 100, 70, 50);
        List<WaterfallItem> items = unit.waterfallItems;
        // Only items 0 and 1 start loading, so item 2 stays unstarted.
        items.get(0).loader.load();
        items.get(1).loader.load();
        answer(items.get(0), false, false);
        answer(items.get(1), true, true);
        // layer 1 may still fill with a higher ecpm
        assertFalse(unit.checkEarlyWin(items.get(1).loader));
        answer(items.get(0), true, false);
        // Once layer 1 has answered without a fill, nothing above the layer 2 fill remains, so it
        // wins early.
        assertTrue(unit.checkEarlyWin(items.get(1).loader));
        assertTrue(unit.biddingWon.get());
        // The winner directly follows headLoader and has no next loader, so the unstarted item 2
        // is no longer reachable from the chain.
        assertSame(items.get(1).loader, unit.headLoader.getNextLoader());
        assertNull(items.get(1).loader.getNextLoader());
        unit.release();

        // a late fill on a timed-out channel wins nothing
        BidWaterfallUnit late = unit(0, 100, 70);
        WaterfallItem.getLoadingFlag(late.waterfallItems.get(0)).set(true);
        // The timeout is marked before the fill is set, the order in which a late answer arrives.
        late.onLoadTimeout(late.waterfallItems.get(0).loader);
        late.waterfallItems.get(0).loader.filled = true;
        assertFalse(late.checkEarlyWin(late.waterfallItems.get(0).loader));
    }

    @Test
    public void codePositionsThatTimeOutFailTheLoadAndTheirLateFillsAreIgnored() throws Exception {
        PositionConfigBean config = AdConfigManager.getPositionConfig("40001");
        // This is the config object the manager keeps, so the 50 ms timeout is set back to 5000 in
        // finally.
        config.setLoadTimeout(50);
        try {
            AdWorker worker = new AdWorker(activity, new SceneAdRequest("40001"), null, events);
            worker.load();
            await(() -> !events.list.isEmpty());
            // Extra looper time lets the late fills arrive after the failure; the events must
            // still show only the failure.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertEquals(Arrays.asList("failed:无广告"), events.list);
            AdLoader head = ((WaterfallStratifyGroup) worker.getGroup()).getFirstGroup().headLoader;
            assertTrue(head.isChannelTimeout());
            assertTrue(head.filled);
            // No loader is chosen even though the head filled, because its fill came after its
            // timeout.
            assertNull(worker.getLoader());
        } finally {
            config.setLoadTimeout(5000);
        }
    }

    @Test
    public void aSerialLoadGoesOnAfterALateFill() throws Exception {
        // Bidding is left unset and the items are loaded through a plain StratifyGroup, ecpm 10
        // before 5.
        PositionConfigBean config = new PositionConfigBean();
        config.setAdPositionType(AdSourceRegistry.TYPE_INTERSTITIAL);
        config.setLoadTimeout(50);
        config.setAdConfig(new ArrayList<>(Arrays.asList(item("csj-0", "CSJ", 10), item("csj-1", "CSJ", 5))));
        AdWorker worker = new AdWorker(activity, new SceneAdRequest("serial"), null, events);
        StratifyGroup group = new StratifyGroup(new AdContext(worker, config));
        group.load();
        await(() -> !events.list.isEmpty());
        assertEquals(Arrays.asList("failed:无广告"), events.list);
        assertTrue(group.headLoader.filled);
        // The head filled only after its 50 ms timeout, and the next loader was still started; the
        // group still fails once no loader filled in time.
        assertTrue(group.headLoader.getNextLoader().isStarted());
    }

    /**
     * Builds a loader straight from the registry for the given platform and ad type, priced at 10
     * and reporting to this test's Events.
     */
    private AdLoader loader(String source, int adType, String adId, android.content.Context context) {
        PositionConfigBean.PositionConfigItem item = item(adId, source, 10);
        return AdSourceRegistry.getSourceInfo(source).getLoader(adType)
                .create(context, new AdRequestInfo(source, source, "1"), item, events, null, "errors");
    }

    @Test
    public void loadersReportTheirErrors() throws Exception {
        // Each of the four loaders fails for one reason: an empty GDT id, GDT with the application
        // context, and empty CSJ ids for reward video and for interstitial.
        AdLoader gdt = loader("GDT", AdSourceRegistry.TYPE_INTERSTITIAL, "", activity);
        AdLoader noActivity = loader("GDT", AdSourceRegistry.TYPE_INTERSTITIAL, "gdt-1", RuntimeEnvironment.getApplication());
        AdLoader reward = loader("CSJ", AdSourceRegistry.TYPE_REWARD_VIDEO, "", activity);
        AdLoader express = loader("CSJ", AdSourceRegistry.TYPE_INTERSTITIAL, "", activity);
        for (AdLoader loader : Arrays.asList(gdt, noActivity, reward, express)) {
            loader.load();
        }
        // All four load at once, and the wait holds until each one reports a failed fill.
        await(() -> gdt.isFailedFill() && noActivity.isFailedFill() && reward.isFailedFill() && express.isFailedFill());
        assertEquals("4001-position id is empty", gdt.getLoadFailMessage());
        // the empty bid closes GDT's bidding round
        assertEquals("0,1,", ((GdtInterstitialLoader) gdt).gdtAd.loss);
        assertEquals("GDT 插屏 不支持使用非Activity类型的context！", noActivity.getLoadFailMessage());
        assertEquals("40006-code id is empty", reward.getLoadFailMessage());
        assertEquals("40006-code id is empty", express.getLoadFailMessage());

        // a native ad with nowhere to show, and a worker shown before it loaded
        AdLoader feed = loader("CSJ", AdSourceRegistry.TYPE_SPLASH, "feed-1", activity);
        feed.show(activity);
        new AdWorker(activity, new SceneAdRequest("20"), null, events).show(activity);
        assertEquals(Arrays.asList("showFailed", "showFailed"), events.list);
    }
}
