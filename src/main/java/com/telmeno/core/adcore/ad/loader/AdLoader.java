/*
 * Base of every source loader. load records the start and runs the subclass's loadAd on the UI
 * thread; the source answers through adListener, and the first result, a fill through onAdLoaded
 * or a failure through handleLoadFailure, is final and goes to the StratifyGroup set by setGroup.
 * Loaders are chained by nextLoader, and the group, the pools and the bidding code read the public
 * flags. bind and handOverTo can rebind context, listener and config, so a loaded ad can be shown
 * for another worker. The cache fields record which pool holds the loader and how many groups are
 * using it.
 */
package com.telmeno.core.adcore.ad.loader;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.telmeno.core.adcore.ad.data.AutoStrategyConfig;
import com.telmeno.core.adcore.ad.data.PositionConfigBean;
import com.telmeno.core.adcore.core.AdWorker;
import com.telmeno.core.adcore.core.bean.ErrorInfo;
import com.telmeno.core.adcore.core.bean.StatisticsAdBean;
import com.telmeno.core.base.utils.log.LogUtils;
import com.telmeno.core.base.utils.thread.ThreadUtils;

import java.util.concurrent.atomic.AtomicInteger;

import unnamed.AdBidHelper;
import unnamed.AdConfig;
import unnamed.AdContext;
import unnamed.AdEventListener;
import unnamed.AdRequestInfo;
import unnamed.BidWaterfallUnit;
import unnamed.ErrorAdListener;
import unnamed.StratifyGroup;

/**
 * Loads and shows one code position's ad from its source, as one link of its group's chain. The
 * source's callbacks go to adListener: a load result reaches the group (onLoadSuccess or, through
 * handleLoadFailure, onLoadFailed); everything else is passed on to the caller's listener.
 */
public abstract class AdLoader {

    /** The layer of the waterfall (1 is the highest ecpm). */
    public int index;
    /** The group has this loader's result: filled, failed, or timed out on its channel. */
    public volatile boolean requested;
    /**
     * Set once by onAdLoaded; together with failed it makes the result final, so later success or
     * failure callbacks are ignored.
     */
    public volatile boolean filled;
    /** Set by a source loader when its SDK hands over an ad. */
    public volatile boolean adLoaded;
    public boolean biddingEnabled;
    /** The price a won bid is reported with. */
    public int winPrice;
    /** 0 keeps the source's video default, 1 mutes, other values play with sound. */
    public int videoMuteMode;
    public AdBidHelper.BidInfo bidInfo;
    public AutoStrategyConfig.EcpmInterval ecpmInterval;

    protected final AdRequestInfo adRequestInfo;
    protected final PositionConfigBean.PositionConfigItem positionConfigItem;
    /**
     * Collects this loader's ecpm, path and failure messages for reporting; it is made with the
     * loader and never replaced.
     */
    protected final StatisticsAdBean statisticsAdBean = new StatisticsAdBean();
    /**
     * The listener subclasses hand to the source SDK. As an inner class it reads group and
     * outerListener when each callback comes, so a rebind through bind or handOverTo redirects the
     * callbacks that follow.
     */
    protected final ErrorAdListener adListener = new LoaderListener();
    protected final String sceneAdId;
    /** The code position's id on its source. */
    protected String positionId;
    protected String logTag;
    protected Context context;
    protected Context application;
    protected AdConfig adConfig;
    protected AdEventListener outerListener;
    /**
     * Starts as BidWaterfallUnit.getEffectiveEcpm of the item and is replaced by updateEcpm when
     * the source gives a positive price.
     */
    protected double ecpm;

    private volatile boolean started;
    private volatile boolean failed;
    private volatile boolean channelTimeout;
    private boolean shown;
    /**
     * Guards reportBidResult so a win or a loss is sent at most once.
     */
    private boolean bidReported;
    private long startTime;
    /**
     * 0 until onResult sets it; getLoadMillis treats 0 as no result yet.
     */
    private long resultTime;
    private AdLoader nextLoader;
    private StratifyGroup group;

    protected AdLoader(Context context, AdRequestInfo adRequestInfo, PositionConfigBean.PositionConfigItem positionConfigItem,
                       AdEventListener listener, AdConfig adConfig, String sceneAdId) {
        this.adRequestInfo = adRequestInfo;
        this.positionConfigItem = positionConfigItem;
        this.sceneAdId = sceneAdId;
        positionId = positionConfigItem.getAdId();
        // For example source "CSJ" and scene ad id "12" give the tag "xmscenesdk_CSJ_12".
        logTag = "xmscenesdk_" + adRequestInfo.getSourceType() + "_" + sceneAdId;
        ecpm = BidWaterfallUnit.getEffectiveEcpm(positionConfigItem);
        // The statistics keep both the effective ecpm and the configured one, so reports can tell
        // them apart.
        statisticsAdBean.setAdEcpm(ecpm);
        statisticsAdBean.setAdEcpmReveal(positionConfigItem.getRevealEcpm());
        bind(context, listener, adConfig);
    }

    private void bind(Context context, AdEventListener listener, AdConfig adConfig) {
        this.context = context;
        // A null context leaves the application context null too, instead of throwing.
        this.application = context == null ? null : context.getApplicationContext();
        this.outerListener = listener;
        this.adConfig = adConfig;
    }

    /** Binds the loader to the worker of the load: its context, listener and ad config. */
    public void bind(AdContext adContext) {
        bind(adContext.getContext(), adContext.getListener(), adContext.getAdConfig());
        // The ad path comes from the new worker's context, so statistics follow whoever now owns
        // the load.
        statisticsAdBean.setAdPath(adContext.getAdPath());
    }

    /** Requests the ad from the source (on the UI thread). */
    public abstract void loadAd();

    /** Shows the loaded ad; a source loader shows it in its own way. */
    public abstract void doShow(Activity activity);

    public final void load() {
        started = true;
        // Uptime does not jump when the wall clock is changed, so the load time stays correct.
        startTime = SystemClock.uptimeMillis();
        // startTime is set before loadAd is posted, so the measured load time includes the wait
        // for the UI thread.
        ThreadUtils.runInUIThread(this::loadAd);
    }

    public void show(Activity activity) {
        doShow(activity);
    }

    /** Closes the shown ad where the SDK lets the app close it; other ads close themselves. */
    public void close() {
    }

    public void destroy() {
        // With the group cleared, later load results no longer reach it, since onAdLoaded and
        // handleLoadFailure check for null.
        group = null;
    }

    /** A failed load: the group hears of it once, and the next loader may start. */
    public void handleLoadFailure() {
        // A loader that already filled or failed stops here, so a late failure after a fill, or a
        // second failure, never reaches the group again.
        if (filled || failed) {
            return;
        }
        failed = true;
        // onResult runs before the group is told, so the group already sees requested true and
        // resultTime set.
        onResult();
        if (group != null) {
            group.onLoadFailed(this);
        }
    }

    /** Records why the load failed, as "code-message". */
    public void reportLoadFailure(String message) {
        LogUtils.logw(logTag, "代码位[" + positionId + "]加载失败：" + message);
        statisticsAdBean.setLoadFailMessage(message);
    }

    /** Records why the show failed. */
    public void reportShowError(String message) {
        LogUtils.logw(logTag, "代码位[" + positionId + "]展示失败：" + message);
        statisticsAdBean.setShowErrorMessage(message);
    }

    /** A real-time price from the source replaces the configured ecpm. */
    public void updateEcpm(int price, String level) {
        // A price of 0 or less keeps the earlier ecpm; a positive int such as 350 becomes the ecpm
        // 350.0.
        if (price > 0) {
            ecpm = price;
            statisticsAdBean.setAdEcpm(price);
        }
    }

    /**
     * The bidding hooks default to no support, no token and no-op win and loss; a source loader
     * that bids overrides them.
     */
    public boolean isBiddingSupported() {
        return false;
    }

    /** The source's token for a server-side bid, or null for a source that has none. */
    public String getBiddingToken() {
        return null;
    }

    public void sendBiddingWin() {
    }

    public void sendBiddingLoss(String advertiser, int ecpm) {
    }

    /**
     * Closes this loader's bidding round once: reason 1 reports the win, any other reason a loss
     * to the advertiser at the price.
     */
    public void reportBidResult(String advertiser, int price, int reason) {
        if (bidReported) {
            return;
        }
        bidReported = true;
        // For example reportBidResult("x", 500, 2) sends a loss at 500; any later call returns
        // early, whatever its reason.
        if (reason == 1) {
            sendBiddingWin();
        } else {
            sendBiddingLoss(advertiser, price);
        }
    }

    public boolean isRewardVideoAd() {
        return false;
    }

    /** On a timeout the loader leaves its channel: it counts as answered, but may still fill. */
    public void markChannelTimeout() {
        // resultTime is left unset, so getLoadMillis keeps counting until a real result; filled
        // and failed are untouched, so a later fill still reaches the group through onAdLoaded.
        channelTimeout = true;
        requested = true;
    }

    public void setRequestParams(AdBidHelper.BidInfo bidInfo, AutoStrategyConfig.EcpmInterval ecpmInterval) {
        this.bidInfo = bidInfo;
        this.ecpmInterval = ecpmInterval;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isFailedFill() {
        return failed;
    }

    public boolean isChannelTimeout() {
        return channelTimeout;
    }

    /** Milliseconds from the start to the result (or until now while loading); 0 before the start. */
    public long getLoadMillis() {
        if (!started) {
            return 0;
        }
        // For a start at 1000, a result at 1800 gives 800; with no result yet, at uptime 1500 it
        // gives 500.
        return (resultTime > 0 ? resultTime : SystemClock.uptimeMillis()) - startTime;
    }

    /** Whether the ad was shown. */
    public boolean isShown() {
        return shown;
    }

    public void markShown() {
        shown = true;
    }

    public String getAdId() {
        return positionId;
    }

    public String getKey() {
        // For example source "CSJ" and code position "123" give "CSJ_123"; two loaders of the same
        // source and code position share a key.
        return adRequestInfo.getSourceType() + "_" + positionId;
    }

    public double getEcpm() {
        return ecpm;
    }

    public AdRequestInfo getAdRequestInfo() {
        return adRequestInfo;
    }

    public StatisticsAdBean getStatisticsAdBean() {
        return statisticsAdBean;
    }

    public String getLoadFailMessage() {
        return statisticsAdBean.getLoadFailMessage();
    }

    public AdLoader getNextLoader() {
        return nextLoader;
    }

    public void setNextLoader(AdLoader nextLoader) {
        this.nextLoader = nextLoader;
    }

    /** Binds the loader to the group that serves it. */
    public void setGroup(StratifyGroup group) {
        this.group = group;
    }

    // The ad pools' and cache groups' view of a loader

    private volatile boolean cache;
    /**
     * Set by AdCachePool.putUnshown when the ad goes into the high-price pool; shareCache likewise
     * for the share pool.
     */
    private volatile boolean highPriceCache;
    private volatile boolean shareCache;
    private volatile boolean fromCache;
    /**
     * How many groups hold the pooled ad; any count above 0 makes BaseAdCachePool.isUsable pass
     * over it.
     */
    private final AtomicInteger useCount = new AtomicInteger();

    public boolean isCache() {
        return cache;
    }

    public boolean isHighPriceCache() {
        return highPriceCache;
    }

    public boolean isShareCache() {
        return shareCache;
    }

    /** Loaded by a pool's own fill rather than for a caller. */
    public boolean isFromCache() {
        return fromCache;
    }

    /** The loader enters a pool, free for any group. */
    public void markCached() {
        cache = true;
        // Entering a pool resets the count, so the loader is free again even if earlier uses were
        // never released.
        useCount.set(0);
    }

    public void setHighPriceCache(boolean highPriceCache) {
        this.highPriceCache = highPriceCache;
    }

    public void setShareCache(boolean shareCache) {
        this.shareCache = shareCache;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    /** A group takes the cached ad: pool searches pass over it until it is let go (releaseUse). */
    public void markUsed() {
        useCount.incrementAndGet();
    }

    /** Lets go of one use taken by markUsed. */
    public void releaseUse() {
        // Clamped at 0, so an extra releaseUse cannot push the count negative, where a later
        // markUsed would still leave it not in use.
        useCount.updateAndGet(count -> Math.max(0, count - 1));
    }

    public boolean isInUse() {
        return useCount.get() > 0;
    }

    /** The loader behind this one; a plain loader is its own. */
    public AdLoader getInnerLoader() {
        // A loader that wraps another overrides this to return the wrapped one.
        return this;
    }

    /** The position (SDK ad position) the loader was made for. */
    public String getSceneAdId() {
        return sceneAdId;
    }

    /** The ad type of the code position (5 splash, 2 reward video, 3 interstitial). */
    public int getAdType() {
        return positionConfigItem.getAdPositionType();
    }

    public String getSource() {
        return adRequestInfo.getSourceType();
    }

    public String getSummary() {
        return getSource() + "-" + positionId + "-" + ecpm;
    }

    /** Uptime in milliseconds of the load's result, or 0 before it. */
    public long getResultTime() {
        return resultTime;
    }

    public PositionConfigBean.PositionConfigItem getPositionConfigItem() {
        return positionConfigItem;
    }

    public AdEventListener getListener() {
        return outerListener;
    }

    /** The group that serves the loader. */
    public StratifyGroup getGroup() {
        return group;
    }

    /** Shows the ad for a group (viewType as the group's show gives it): marks it shown, then shows it. */
    public void showAd(Activity activity, int viewType) {
        // Marked shown before showing, so pool searches already pass over it while the show runs.
        markShown();
        show(activity);
    }

    /** Hands the loaded ad to a worker that shows it for the position: its context, listener and ad config. */
    public AdLoader handOverTo(Context context, AdWorker adWorker, String position, AdConfig adConfig, AdEventListener listener) {
        // Only context, listener, config and ad path change; the group stays, so load results
        // still go to the original group.
        bind(context, listener, adConfig);
        statisticsAdBean.setAdPath(adWorker.getRequest().getAdPath());
        LogUtils.logd(logTag, "代码位[" + positionId + "]交给广告位[" + position + "]展示");
        return this;
    }

    private void onResult() {
        // Sets requested together with resultTime, for both a fill and a failure.
        requested = true;
        resultTime = SystemClock.uptimeMillis();
    }

    /**
     * The source's callbacks: a fill goes to the group; the rest to the caller's listener. A
     * verified reward is also kept by the worker.
     */
    private final class LoaderListener implements ErrorAdListener {

        @Override
        public void onAdLoaded() {
            // The same guard as handleLoadFailure: the first result wins.
            if (filled || failed) {
                return;
            }
            filled = true;
            // adLoaded is also set here, so it holds after a fill even if the source loader did
            // not set it.
            adLoaded = true;
            onResult();
            if (group != null) {
                group.onLoadSuccess(AdLoader.this);
            }
        }

        @Override
        public void onAdFailed(String msg) {
            // Only the caller hears of this; the group learns of a failed load only through
            // handleLoadFailure.
            if (outerListener != null) {
                outerListener.onAdFailed(msg);
            }
        }

        @Override
        public void onAdShowed() {
            if (outerListener != null) {
                outerListener.onAdShowed();
            }
        }

        @Override
        public void onAdShowFailed() {
            if (outerListener != null) {
                outerListener.onAdShowFailed();
            }
        }

        @Override
        public void onAdClicked() {
            if (outerListener != null) {
                outerListener.onAdClicked();
            }
        }

        @Override
        public void onAdClosed() {
            if (outerListener != null) {
                outerListener.onAdClosed();
            }
        }

        @Override
        public void onAdSkipped() {
            if (outerListener != null) {
                outerListener.onAdSkipped();
            }
        }

        @Override
        public void onVideoFinish() {
            if (outerListener != null) {
                outerListener.onVideoFinish();
            }
        }

        @Override
        public void onSkippedVideo() {
            if (outerListener != null) {
                outerListener.onSkippedVideo();
            }
        }

        @Override
        public void onRewardFinish() {
            // The group is read once into a local, since destroy may clear it meanwhile.
            StratifyGroup owner = group;
            if (owner != null && owner.adWorker != null) {
                // The worker's reward state is set before the caller hears onRewardFinish, so its
                // handler can already read it.
                owner.adWorker.getRewardState().setRewarded(true);
            }
            if (outerListener != null) {
                outerListener.onRewardFinish();
            }
        }

        @Override
        public void onStimulateSuccess() {
            if (outerListener != null) {
                outerListener.onStimulateSuccess();
            }
        }

        @Override
        public void onRewardVerifyFailed(ErrorInfo errorInfo) {
            // Only a listener that is an ErrorAdListener hears the error; a plain listener hears
            // nothing.
            if (outerListener instanceof ErrorAdListener) {
                ((ErrorAdListener) outerListener).onRewardVerifyFailed(errorInfo);
            }
        }

        @Override
        public void onAdShowFailedWithError(ErrorInfo errorInfo) {
            // A plain listener still hears of the failed show, without the error details.
            if (outerListener instanceof ErrorAdListener) {
                ((ErrorAdListener) outerListener).onAdShowFailedWithError(errorInfo);
            } else if (outerListener != null) {
                outerListener.onAdShowFailed();
            }
        }
    }
}
