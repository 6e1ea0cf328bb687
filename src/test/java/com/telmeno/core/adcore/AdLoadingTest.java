/*
 * Runs whole ad loads against the in-process backend and records every callback a caller receives
 * in Events, in order, so tests can compare exact event sequences. setUp starts the backend,
 * initialises AppEnv and builds a blank Activity. loaded() creates an AdWorker for a position id
 * and waits for the first event. The other helpers reach into the loaded state: token() decodes a
 * loader's bidding token, item() finds a position's config item by platform, and gdtLoader() walks
 * the first group's loader chain. Tests that change shared position config put the old value back
 * in finally, so later tests see it unchanged.
 */
package com.telmeno.core.adcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.util.Base64;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telmeno.core.R;
import com.telmeno.core.adcore.ad.data.PositionConfigBean;
import com.telmeno.core.adcore.ad.loader.AdLoader;
import com.telmeno.core.adcore.core.AdWorker;
import com.telmeno.core.adcore.core.bean.ErrorInfo;
import com.telmeno.core.base.common.ad.SceneAdRequest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import unnamed.AdConfig;
import unnamed.AdConfigManager;
import unnamed.AppEnv;
import unnamed.BaseAdLoader;
import unnamed.CsjRewardVideoLoader;
import unnamed.DialogAdCallback;
import unnamed.ExpressNativeAd;
import unnamed.GdtInterstitialLoader;
import unnamed.StratifyGroup;
import unnamed.TrackSettings;
import unnamed.UserInfoManager;
import unnamed.WaterfallStratifyGroup;

/** The ad jobs, from AdWorker through the groups, the loaders and the stand-ins to the backend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdLoadingTest {

    private Activity activity;
    /**
     * JUnit creates a new instance for each test, so every test starts with an empty list.
     */
    private final Events events = new Events();

    /** Records what a caller hears. */
    public static class Events extends DialogAdCallback {
        /**
         * Entries are kept in arrival order, and tests compare the whole list with assertEquals,
         * so both order and duplicates matter.
         */
        public final List<String> list = new ArrayList<>();

        @Override public void onAdLoaded() { list.add("loaded"); }
        @Override public void onAdFailed(String msg) { list.add("failed:" + msg); }
        @Override public void onAdShowed() { list.add("showed"); }
        @Override public void onAdShowFailed() { list.add("showFailed"); }
        @Override public void onAdClosed() { list.add("closed"); }
        @Override public void onAdSkipped() { list.add("skipped"); }
        @Override public void onVideoFinish() { list.add("video"); }
        @Override public void onRewardFinish() { list.add("reward"); }
        @Override public void onStimulateSuccess() { list.add("stimulate"); }
        /**
         * Only the code is kept, as in "verifyFailed:60007", so assertions don't depend on the
         * message text.
         */
        @Override public void onRewardVerifyFailed(ErrorInfo e) { list.add("verifyFailed:" + e.getCode()); }

        /**
         * Matches whole entries only, so has("failed") does not find "failed:40006-code id is
         * empty".
         */
        public boolean has(String event) {
            return list.contains(event);
        }
    }

    /** Runs the main looper, its clock going on, until the condition holds (at most 10 s). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time, not looper time. Each round advances the looper by 10
        // ms and sleeps 5 ms so replies from other threads can arrive, which means looper time
        // runs about twice as fast as real time.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        // Checking once more after the loop lets a condition that became true in the last round
        // pass, and makes a timeout fail with "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        AppEnv.init(RuntimeEnvironment.getApplication(), TrackSettings.builder().productId("p1").enableLog(true).build());
        // A real Activity is used as the load context, because the fallback test shows that the
        // application context makes the GDT interstitial fail.
        activity = Robolectric.setupActivity(Activity.class);
    }

    private AdWorker loaded(String positionId, AdConfig config) throws InterruptedException {
        AdWorker worker = new AdWorker(activity, new SceneAdRequest(positionId), config, events);
        worker.load();
        // Returns after the first event, whether it is loaded or failed, so callers read
        // events.list to learn which.
        await(() -> !events.list.isEmpty());
        return worker;
    }

    private static String token(AdLoader loader) throws Exception {
        // The bidding token is Base64 of a JSON object; only its codeId is returned, to compare
        // with the configured code position.
        return new JSONObject(new String(Base64.decode(loader.getBiddingToken(), Base64.DEFAULT))).getString("codeId");
    }

    private static PositionConfigBean.PositionConfigItem item(String positionId, String source) {
        // Returns the config object the manager holds, so setters on the result change what later
        // loads read; callers must restore any change.
        for (PositionConfigBean.PositionConfigItem item : AdConfigManager.getPositionConfig(positionId).getAdConfig()) {
            if (item.getAdPlatform().equals(source)) {
                return item;
            }
        }
        // The message is the platform that had no item.
        throw new AssertionError(source);
    }

    private static GdtInterstitialLoader gdtLoader(AdWorker worker) {
        // Only the first stratify group is searched, and a group that is not a
        // WaterfallStratifyGroup makes the cast throw ClassCastException.
        StratifyGroup unit = ((WaterfallStratifyGroup) worker.getGroup()).getFirstGroup();
        // Walks the singly linked chain from headLoader through getNextLoader until null.
        for (AdLoader loader = unit.headLoader; loader != null; loader = loader.getNextLoader()) {
            if (loader instanceof GdtInterstitialLoader) {
                return (GdtInterstitialLoader) loader;
            }
        }
        throw new AssertionError("no GDT loader");
    }

    @Test
    public void rewardVideoIsShownAndRewardedOnlyForAKnownUser() throws Exception {
        // With no user info the ad still loads and shows, but reward verification fails with
        // 60007. stimulate and closed still follow, and isRewarded stays false.
        UserInfoManager.getInstance(activity).userInfo = null;
        AdWorker worker = loaded("20001", null);
        worker.show(activity);
        await(() -> events.has("closed"));
        assertEquals(Arrays.asList("loaded", "showed", "video", "verifyFailed:60007", "stimulate", "closed"), events.list);
        assertFalse(worker.getRewardState().isRewarded());

        // Once user info is fetched from the backend, reloading the same worker gives reward in
        // place of the verify failure.
        UserInfoManager.getInstance(activity).refreshUserInfo();
        await(() -> AppEnv.getUserInfo() != null);
        events.list.clear();
        worker.load();
        await(() -> events.has("loaded"));
        worker.show(activity);
        await(() -> events.has("closed"));
        assertEquals(Arrays.asList("loaded", "showed", "video", "reward", "stimulate", "closed"), events.list);
        assertTrue(worker.getRewardState().isRewarded());
        // the position's config was fetched once and kept
        assertEquals(1, BackendServer.calls("/api/ad/position").stream()
                .filter(call -> "20001".equals(call.json().getString("positionId"))).count());

        // The shown loader's raw JSON, its statistics request id and its bidding token all carry
        // the same code position and request.
        CsjRewardVideoLoader loader = (CsjRewardVideoLoader) worker.getLoader();
        JSONObject json = loader.getRawJson();
        assertEquals("csj-reward-20001", json.getString("codeId"));
        assertEquals(json.getString("requestId"), loader.getStatisticsAdBean().getCsjRequestId());
        assertEquals("csj-reward-20001", token(loader));
    }

    @Test
    public void interstitialBidsGdtAgainstCsjAndShowsTheBetterEcpm() throws Exception {
        // With the shipped config GDT is chosen and records a winPrice of 60, while the CSJ
        // express ad behind it has also filled.
        AdWorker worker = loaded("40001", null);
        assertEquals(Arrays.asList("loaded"), events.list);
        GdtInterstitialLoader gdt = (GdtInterstitialLoader) worker.getLoader();
        assertEquals(60, gdt.gdtAd.winPrice);
        assertEquals("gdt-interstitial-40001", gdt.getRawJson().getString("posId"));
        ExpressNativeAd csj = (ExpressNativeAd) gdt.getNextLoader();
        assertTrue(csj.filled);
        assertEquals("csj-express-40001", csj.getRawJson().getString("codeId"));
        assertEquals("csj-express-40001", token(csj));
        worker.show(activity);
        await(() -> events.has("showed"));
        // The interstitial stays until close() is called, which produces the closed event.
        worker.close();
        await(() -> events.has("closed"));
        assertEquals(Arrays.asList("loaded", "showed", "closed"), events.list);

        // CSJ priced above GDT: CSJ wins and GDT hears of its loss
        PositionConfigBean.PositionConfigItem csjItem = item("40001", "CSJ");
        // At 80, CSJ outbids GDT. GDT's loss string then starts with the winning price, 80, and
        // ends with the winner's platform, and its winPrice is -1.
        csjItem.setRevealEcpm(80);
        try {
            events.list.clear();
            AdWorker second = loaded("40001", null);
            assertTrue(second.getLoader() instanceof ExpressNativeAd);
            assertEquals("80,1,CSJ", gdtLoader(second).gdtAd.loss);
            assertEquals(-1, gdtLoader(second).gdtAd.winPrice);
        } finally {
            // Set back to 40, which is what the first half of this test ran with; the item is
            // shared config, so leaving 80 would make CSJ win in later loads.
            csjItem.setRevealEcpm(40);
        }
    }

    @Test
    public void interstitialFallsBackToCsjWhenGdtFails() throws Exception {
        // GDT's interstitial needs an activity: with the application context it fails
        AdWorker worker = new AdWorker(RuntimeEnvironment.getApplication(), new SceneAdRequest("40001"), null, events);
        worker.load();
        await(() -> !events.list.isEmpty());
        assertEquals(Arrays.asList("loaded"), events.list);
        // A failed first loader does not fail the worker: the CSJ express loader further down the
        // chain becomes the one shown.
        assertTrue(worker.getLoader() instanceof ExpressNativeAd);
        GdtInterstitialLoader gdt = gdtLoader(worker);
        assertTrue(gdt.isFailedFill());
        // A GDT load that failed leaves no gdtAd, unlike the bidding case, where the win or loss
        // is recorded on it.
        assertNull(gdt.gdtAd);
        worker.show(activity);
        await(() -> events.has("showed"));
        worker.close();
        await(() -> events.has("closed"));
        assertEquals(Arrays.asList("loaded", "showed", "closed"), events.list);
    }

    @Test
    public void splashShowsInTheContainerUntilClosedOrSkipped() throws Exception {
        // The container is made the activity's content, so the ad view is attached to a window
        // when it is added.
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        AdConfig config = new AdConfig();
        config.setContainer(container);
        AdWorker worker = loaded("20", config);
        worker.show(activity);
        await(() -> events.has("showed"));
        assertEquals(1, container.getChildCount());
        TextView title = container.findViewById(R.id.sceneadsdk_default_ad_title);
        // The default ad view's title is the raw JSON's title, which here holds the platform, the
        // format and the code id.
        assertEquals("CSJ feed csj-feed-20", title.getText().toString());
        assertEquals(((BaseAdLoader) worker.getLoader()).getRawJson().getString("title"), title.getText().toString());
        assertEquals("csj-feed-20", token(worker.getLoader()));
        // Five seconds of looper time with no input make the splash close itself: closed is
        // reported and the container is emptied.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Arrays.asList("loaded", "showed", "closed"), events.list);
        assertEquals(0, container.getChildCount());

        events.list.clear();
        worker.load();
        await(() -> events.has("loaded"));
        worker.show(activity);
        await(() -> events.has("showed"));
        // Clicking the close button reports skipped, not closed, and empties the container at
        // once, without idling.
        container.findViewById(R.id.close_btn).performClick();
        assertEquals(Arrays.asList("loaded", "showed", "skipped"), events.list);
        assertEquals(0, container.getChildCount());

        PositionConfigBean.PositionConfigItem feed = item("20", "CSJ");
        // The change is made on the shared config item, so it is undone in finally even if the
        // assertion fails.
        feed.setAdId("");
        try {
            events.list.clear();
            loaded("20", config);
            assertEquals(Arrays.asList("failed:40006-code id is empty"), events.list);
        } finally {
            feed.setAdId("csj-feed-20");
        }
    }
}
