/*
 * Drives one layer of a position from config to shown ad: load() logs the start and builds the
 * chain through LoaderBuilder and LoaderChain. Each loader reports back through onLoadSuccess or
 * onLoadFailed, and those calls advance the chain and ask checkAllLoaded whether the result is
 * settled. finishLoad then fixes bestLoader and currentLoader, after which isReady, fetchLoader
 * and show serve the ad, with show swapping in a better-paid cached ad when AdCacheSelector finds
 * one. The chain from headLoader, each loader's index and the finished flag are the state all of
 * these share.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.telmeno.core.adcore.ad.data.PositionConfigBean;
import com.telmeno.core.adcore.ad.loader.AdLoader;
import com.telmeno.core.adcore.ad.loader.cache.AdCachePool;
import com.telmeno.core.adcore.ad.loader.config.AdLoaderConfig;
import com.telmeno.core.adcore.ad.loader.config.GlobalConfigHolder;
import com.telmeno.core.adcore.core.AdWorker;
import com.telmeno.core.adcore.core.bean.ErrorInfo;
import com.telmeno.core.base.utils.log.LogUtils;
import com.telmeno.core.base.utils.thread.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One layer of a position's load: a chain of loaders, one per code position. This base loads them
 * one by one, highest ecpm first, until one fills. The group is done once no loader that could
 * still win is pending; the best fill (highest ecpm, then the earlier in the chain) wins, bidding
 * sources hear of their win or loss, and the caller's listener hears loaded or failed. A failed
 * group hands the load on to the next group, if any.
 */
public class StratifyGroup {

    /**
     * Used when the position config gives no load timeout above zero.
     */
    public static final long DEFAULT_TIMEOUT_MS = 5000;

    public final AdContext context;
    public final AdWorker adWorker;
    public final String positionId;
    public final String adSource;
    public final int adType;
    public final String sdkTag;
    public final String unitTag;
    public final String logTag;
    public final String groupName;
    /**
     * Both are set from layerIndex in the constructor; assigning layerIndex later leaves them as
     * they were.
     */
    public String layerName;
    public String logPrefix;
    public final AdLoaderConfig cacheConfig;
    /** The caller's listener, or null. */
    public AdEventListener adListener;
    /** 0 for a group of groups, 1 for the first layer. */
    public int layerIndex = 1;
    /** What a code position may take to load; a later fill does not count. */
    public long timeoutMs;
    /**
     * The first loader of the chain; every walk follows getNextLoader from here, so a loader not
     * reachable from it takes no part in picking, bid reports or release.
     */
    public AdLoader headLoader;
    /**
     * Set only when checkAllLoaded ends the load; null after finishing means the layer failed.
     */
    public AdLoader bestLoader;
    /**
     * The loader that show serves; it starts as bestLoader and may be swapped for a cached ad
     * during show.
     */
    public AdLoader currentLoader;
    public boolean loaded;
    /**
     * Once true, checkAllLoaded, finishLoad and loadNextSerially stop acting, so results that
     * arrive later change nothing.
     */
    public boolean finished;
    public boolean bidDone;
    /**
     * Filled by bindBidMap; null or empty means there are no server-side bid prices.
     */
    public Map<String, AdBidHelper.BidInfo> bidInfoMap;
    public StratifyGroup nextGroup;
    public final StringBuilder traceLog = new StringBuilder();
    /** Loaders whose result arrived in this layer. */
    public final List<AdLoader> trackedLoaders = new ArrayList<>();
    public final Layer currentLayer = new Layer();
    /**
     * Set by startSerialLoad; only then does a failure start the next loader.
     */
    private boolean serial;
    private boolean unitReported;
    /**
     * Only failures set it, and it keeps the most recent one across results.
     */
    private AdLoader lastFailed;
    // What the cache groups and M-track reporting use
    public AdLoader initialLoader;
    public final boolean logFlag;
    /** The position shares a virtual position's ads (AdWorker.isSharedVirtual). */
    public final boolean sharedVirtualMode;
    /** The record of the worker's current load. */
    public final LoadItem loadRecord;
    /** Where a cached ad is shown for this group's worker: its context, position and ad config. */
    public final Context showContext;
    public final String showPosition;
    public final AdConfig showParams;

    /**
     * Copies the worker, the config values, the listener and the ad config from the context once;
     * adSource and sdkTag are both the position id.
     */
    public StratifyGroup(AdContext context) {
        this.context = context;
        adWorker = context.getAdWorker();
        positionId = context.getPositionId();
        adSource = positionId;
        PositionConfigBean config = context.getPositionConfig();
        adType = config.getAdPositionType();
        // A config timeout of 0 or less gives 5000 ms, and a config timeout of 3000 gives 3000 ms.
        timeoutMs = config.getLoadTimeout() > 0 ? config.getLoadTimeout() : DEFAULT_TIMEOUT_MS;
        sdkTag = positionId;
        unitTag = "xmscenesdk_STRATIFY_" + positionId;
        logTag = unitTag;
        groupName = config.getAdPosName();
        layerName = String.valueOf(layerIndex);
        // Every line logged by onStateChanged and reportUnitStatus starts with this prefix of
        // group name, strategy id and layer name.
        logPrefix = "广告组[" + groupName + "]，策略ID[" + context.getStrategyId() + "],分层[" + layerName + "]：";
        cacheConfig = adWorker.getLoaderConfig();
        adListener = context.getListener();
        logFlag = LogUtils.isLogEnable();
        sharedVirtualMode = adWorker.isSharedVirtual();
        loadRecord = adWorker.getLoadItem();
        showContext = context.getContext();
        showPosition = positionId;
        showParams = context.getAdConfig();
    }

    /**
     * Gives each platform of the map a bid at its ecpm, which is also the lowest ecpm its code
     * positions must have.
     */
    public static void bindBidMap(Map<String, Double> ecpmMap, StratifyGroup group) {
        // A new map replaces any earlier one, and an empty ecpmMap leaves isBiddingAvailable
        // false.
        Map<String, AdBidHelper.BidInfo> bids = new HashMap<>();
        for (Map.Entry<String, Double> entry : ecpmMap.entrySet()) {
            bids.put(entry.getKey(), AdBidHelper.BidInfo.create(group.context, entry.getValue(), entry.getValue(), entry.getKey()));
        }
        group.bidInfoMap = bids;
    }

    public void load() {
        onReset();
        onStateChanged(true);
        startSerialLoad();
    }

    /** Builds the chain, highest ecpm first, and starts its head. */
    public void startSerialLoad() {
        serial = true;
        PositionConfigBean config = context.getPositionConfig();
        // Sorts a copy so the config's own list keeps its order; a null list gives an empty chain.
        List<PositionConfigBean.PositionConfigItem> items = config.getAdConfig() == null
                ? new ArrayList<>() : new ArrayList<>(config.getAdConfig());
        // Descending by effective ecpm: items at 3, 8 and 5 become 8, 5 and 3 and get indexes 1, 2
        // and 3; List.sort is stable, so equal ecpms keep their config order.
        items.sort((a, b) -> Double.compare(BidWaterfallUnit.getEffectiveEcpm(b), BidWaterfallUnit.getEffectiveEcpm(a)));
        // The debug filter applies only when AppEnv enables it; a null filterConfig makes
        // LoaderBuilder skip the filter check.
        FilterConfig filterConfig = AppEnv.isFilterEnabled() ? new FilterConfig() : null;
        LoaderBuilder.BuildParams params = buildBidParams();
        LoaderChain chain = new LoaderChain(context);
        int index = 0;
        for (PositionConfigBean.PositionConfigItem item : items) {
            AdLoader adLoader = LoaderBuilder.build(params, item,
                    GlobalConfigHolder.getInstance().getConfigEntry(getConfigKey()), filterConfig).loader;
            if (adLoader != null) {
                // Indexes count only the loaders actually built, so they run 1 to n without gaps
                // even when items are skipped; checkAllLoaded and isBetterThan compare them.
                adLoader.index = ++index;
                chain.add(adLoader);
                // The chain binds and links the loader, and attachLoader then gives it this group
                // and makes the first one the head.
                attachLoader(adLoader);
            }
        }
        currentLayer.firstLoader = headLoader;
        // With no loader built the layer ends at once as failed, with the default no-ad message,
        // because lastFailed is still null.
        if (headLoader == null) {
            finishLoad();
        } else {
            // Only the head starts here; the rest start one by one as earlier loaders fail or time
            // out.
            headLoader.load();
        }
    }

    /**
     * The filter and only-source settings come from the worker's loader config.
     */
    public LoaderBuilder.BuildParams buildBidParams() {
        LoaderBuilder.BuildParams params = new LoaderBuilder.BuildParams();
        params.positionId = positionId;
        params.adType = adType;
        params.positionConfig = context.getPositionConfig();
        params.adSource = adSource;
        params.useSourceFilter = cacheConfig.getFilterFlag();
        params.onlySource = cacheConfig.getSourceFlag();
        return params;
    }

    /** A fill after the timeout does not count: serially, the next loader starts as on a failure. */
    public void onLoadSuccess(AdLoader adLoader) {
        // Every result is tracked, late ones included, for the count that reportUnitStatus logs.
        trackedLoaders.add(adLoader);
        // lastFailed is not set here, so the error text of a late fill is never used, and
        // checkAllLoaded still leaves this loader out of the best pick.
        if (isTimeout(adLoader)) {
            loadNextSerially(adLoader);
        }
        checkAllLoaded();
    }

    /** Serially, the next loader of the chain starts. */
    public void onLoadFailed(AdLoader adLoader) {
        trackedLoaders.add(adLoader);
        lastFailed = adLoader;
        loadNextSerially(adLoader);
        checkAllLoaded();
    }

    private void loadNextSerially(AdLoader adLoader) {
        AdLoader next = adLoader.getNextLoader();
        // Nothing starts when the load is not serial, at the end of the chain, when the next
        // loader already started, or once the group has finished.
        if (serial && next != null && !next.isStarted() && !isEarlyWinBlocked(adLoader)) {
            next.load();
        }
    }

    /**
     * Finishes the load once no loader is pending that could still win: a started loader without
     * a result, or one not started whose layer is not below the best fill.
     */
    public void checkAllLoaded() {
        if (finished) {
            return;
        }
        AdLoader best = null;
        // The first pass picks the best timely fill, and the second pass looks for any loader
        // still pending.
        for (AdLoader loader = headLoader; loader != null; loader = loader.getNextLoader()) {
            if (loader.filled && !isTimeout(loader) && (best == null || beats(loader, best))) {
                best = loader;
            }
        }
        for (AdLoader loader = headLoader; loader != null; loader = loader.getNextLoader()) {
            // Example with indexes 1, 2 and 3: loader 1 fails and 2 starts, and since 2 has no
            // requested flag yet the check returns. When 2 fills in time, best is 2; loader 3
            // never started and its index is above 2, so nothing is pending and the load ends with
            // 2. While best is null, any loader not yet started keeps the group waiting.
            boolean pending = loader.isStarted() ? !loader.requested : best == null || loader.index <= best.index;
            if (pending) {
                return;
            }
        }
        bestLoader = best;
        finishLoad();
    }

    /** Higher ecpm wins; on equal ecpm the one earlier in the waterfall. */
    private boolean beats(AdLoader adLoader, AdLoader other) {
        // Compares the raw ecpm doubles; on a tie, isBetterThan(other, adLoader) is true when
        // other has the higher index, so two fills at 10 with indexes 2 and 4 pick 2.
        if (adLoader.getEcpm() != other.getEcpm()) {
            return adLoader.getEcpm() > other.getEcpm();
        }
        return isBetterThan(other, adLoader);
    }

    /**
     * Ends the load with bestLoader: bidding sources hear of their win or loss, then the caller's
     * listener hears loaded, or failed with the last loader's error.
     */
    public void finishLoad() {
        if (finished) {
            return;
        }
        setFinished();
        finished = true;
        onStateChanged(false);
        // Bid results go out before the unit report and the listener calls, and both listener
        // calls are posted to the UI thread.
        reportBids(bestLoader);
        reportUnitStatus();
        if (bestLoader != null) {
            loaded = true;
            currentLoader = bestLoader;
            // The lambda reads adListener when it runs, so a listener set or cleared before then
            // is the one used.
            ThreadUtils.runInUIThread(() -> {
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }, false);
        } else {
            ThreadUtils.runInUIThread(() -> {
                if (adListener != null) {
                    AdLoader failed = lastFailed;
                    // Falls back to a fixed no-ad text when no loader failed or the failure
                    // carries no message.
                    String message = failed == null || failed.getLoadFailMessage() == null ? "无广告" : failed.getLoadFailMessage();
                    adListener.onAdFailed(message);
                }
            }, false);
        }
    }

    private void reportBids(AdLoader winner) {
        for (AdLoader loader = headLoader; loader != null; loader = loader.getNextLoader()) {
            // Only filled loaders that both enable and support bidding report, and a timed-out
            // fill still reports as a loser.
            if (!loader.biddingEnabled || !loader.isBiddingSupported() || !loader.filled) {
                continue;
            }
            if (loader == winner) {
                // The winner's price is its ecpm cut to an int, so 12.7 becomes 12.
                loader.winPrice = (int) winner.getEcpm();
                loader.reportBidResult(winner.getAdRequestInfo().getSourceType(), loader.winPrice, 1);
            } else {
                String advertiser = winner == null ? "" : winner.getAdRequestInfo().getSourceType();
                // Losers hear the winner's source and price, or an empty source and 0 when nothing
                // won; here 1 is passed for the win and 2 for a loss.
                loader.reportBidResult(advertiser, winner == null ? 0 : (int) winner.getEcpm(), 2);
            }
        }
    }

    public boolean isReady() {
        // This turns false after show, because show marks the loader shown before showing it.
        return loaded && currentLoader != null && !currentLoader.isShown();
    }

    /** The loaded ad's loader, or null. */
    public AdLoader fetchLoader(boolean fromCache) {
        return loaded ? currentLoader : null;
    }

    public void show(Activity activity, int viewType) {
        // When nothing has loaded, the show fails through notifyShowFailed instead of showing.
        if (!loaded || currentLoader == null) {
            notifyShowFailed(new ErrorInfo(-500, "加载失败"));
            return;
        }
        if (currentLoader.isShown()) {
            notifyShowFailed(new ErrorInfo(503, "该广告位已经展示过了"));
            return;
        }
        // A better-paid cached ad is shown instead; the fresh one goes to its pool
        AdLoader better = findBetterCacheLoader(currentLoader, DisplayLimitUtils.isFrequencyControlled(currentLoader));
        if (better != null) {
            deleteAdLoader(better);
            // The fresh ad leaves the chain only when the pool took it, and it is not destroyed
            // because the pool now holds it; otherwise it stays linked.
            if (AdCachePool.putUnshown(adWorker, currentLoader, context.getPositionConfig())) {
                removeAdLoader(currentLoader, false);
            }
            // From here currentLoader is whatever handOverTo returned, set up with this group's
            // show context, position, ad config and listener.
            currentLoader = better.handOverTo(showContext, adWorker, showPosition, showParams, adListener);
            better.setGroup(this);
        }
        // Marking it shown before showing makes a second show fail as already shown and makes
        // isReady return false.
        currentLoader.markShown();
        currentLoader.show(activity);
    }

    public AdLoader getCurrentLoader() {
        return currentLoader;
    }

    public void setCurrentLoader(AdLoader adLoader) {
        currentLoader = adLoader;
    }

    /** A group serving a cached ad tells its listener here; a loading group tells it when done. */
    public void notifyCacheReady() {
    }

    public boolean isDestroyed() {
        return adWorker.isDestroyed();
    }

    /** Drops the loader from the ad pools (it is this group's now, or spent). */
    public void deleteAdLoader(AdLoader adLoader) {
        AdCachePool.removeEverywhere(adLoader);
    }

    public AdLoader getCacheLoader(boolean highPrice) {
        return pollCacheLoader(highPrice, false);
    }

    /**
     * Takes a usable cached ad of this position: from the high-price pool when the one it replaces
     * came from there, else the best of all pools; fill passes over ads under a display limit.
     */
    public AdLoader pollCacheLoader(boolean highPrice, boolean fill) {
        // With highPrice set, the ad is taken from the high-price pool under the worker's
        // high-price position id; otherwise AdCacheSelector picks across the pools for adSource.
        AdLoader adLoader = highPrice
                ? AdCachePool.highPricePool().getHighPriceCache(adWorker.getHighPricePositionId(), null, fill, true)
                : AdCacheSelector.findBestCachedAd(adSource, adWorker, null, fill, true);
        if (adLoader != null) {
            adLoader.markUsed();
        }
        return adLoader;
    }

    /** A cached ad better paid than the loader, or null (AdCacheSelector). */
    public AdLoader findBetterCacheLoader(AdLoader adLoader, boolean frequencyControlled) {
        return AdCacheSelector.findCachedAd(adSource, adWorker, adLoader, frequencyControlled);
    }

    public AdLoader[] findSharedCacheLoaders(AdLoader adLoader, boolean frequencyControlled) {
        return AdCacheSelector.findBestCachedAds(adSource, adWorker, adLoader, frequencyControlled, false);
    }

    public void recordLoad(LoadItem loadItem, AdLoader adLoader) {
        // A null record is skipped; otherwise the record keeps the loader's key.
        if (loadItem != null) {
            loadItem.setLoaderKey(adLoader.getKey());
        }
    }

    /** Shows a loader already bound to this group's worker, on the worker's activity or the top one. */
    public void showPreparedLoader(AdLoader adLoader) {
        adLoader.showAd(showContext instanceof Activity ? (Activity) showContext : AppEnv.getTopActivity(), 0);
    }

    // The layer's state, for M-track reporting

    public int getLevel() {
        return layerIndex;
    }

    public StratifyGroup getNextGroup() {
        return nextGroup;
    }

    /** Whether a loader of this layer ran out of its time. */
    public boolean isTimeout() {
        for (AdLoader loader = headLoader; loader != null; loader = loader.getNextLoader()) {
            // A channel timeout counts even for a loader that never started, while a load-time
            // timeout counts only for a started one.
            if (loader.isChannelTimeout() || loader.isStarted() && isTimeout(loader)) {
                return true;
            }
        }
        return false;
    }

    public boolean isRequestEnded() {
        return finished;
    }

    public boolean isLoadDone() {
        // Both this and isLoadFailed are false while loading, and after finishing exactly one of
        // them holds.
        return finished && bestLoader != null;
    }

    public boolean isLoadFailed() {
        return finished && bestLoader == null;
    }

    public void notifyShowFailed(ErrorInfo errorInfo) {
        // An ErrorAdListener gets the error details, a plain listener hears only of the failure,
        // and with no listener nothing happens.
        if (adListener instanceof ErrorAdListener) {
            ((ErrorAdListener) adListener).onAdShowFailedWithError(errorInfo);
        } else if (adListener != null) {
            adListener.onAdShowFailed();
        }
    }

    public void attachLoader(AdLoader adLoader) {
        adLoader.setGroup(this);
        // Only the first loader attached becomes the head; the links themselves come from
        // LoaderChain.
        if (headLoader == null) {
            headLoader = adLoader;
        }
    }

    /** Unlinks the loader from the chain, destroying it when asked. */
    public void removeAdLoader(AdLoader adLoader, boolean destroy) {
        // Unlinks the loader by pointing the one before it past it; a loader not in the chain
        // leaves the chain as it was, and the removed loader keeps its own next link.
        if (headLoader == adLoader) {
            headLoader = adLoader.getNextLoader();
        } else {
            for (AdLoader loader = headLoader; loader != null; loader = loader.getNextLoader()) {
                if (loader.getNextLoader() == adLoader) {
                    loader.setNextLoader(adLoader.getNextLoader());
                    break;
                }
            }
        }
        if (destroy) {
            adLoader.destroy();
        }
    }

    public void release() {
        // Destroys every loader reachable from the head, then releases each following group in
        // turn.
        for (AdLoader loader = headLoader; loader != null; loader = loader.getNextLoader()) {
            loader.destroy();
        }
        if (nextGroup != null) {
            nextGroup.release();
        }
    }

    /** Whether adLoader1 stands after adLoader2 in the waterfall. */
    public boolean isBetterThan(AdLoader adLoader1, AdLoader adLoader2) {
        return adLoader1.index > adLoader2.index;
    }

    /** Whether the loader answered later than the timeout allows. */
    public boolean isTimeout(AdLoader adLoader) {
        // With a timeoutMs of 5000, a loader answering after 5200 ms is timed out, and one
        // answering at exactly 5000 ms is not.
        return adLoader.getLoadMillis() > timeoutMs;
    }

    /** Whether the group is decided, so a failure starts no further loader. */
    public boolean isEarlyWinBlocked(AdLoader adLoader) {
        return finished;
    }

    /** Whether bid prices for this load already came from a server-side bidding. */
    public boolean isBiddingAvailable() {
        return bidInfoMap != null && !bidInfoMap.isEmpty();
    }

    public boolean isExhausted() {
        // True when no loader was built or every loader has been removed.
        return headLoader == null;
    }

    public boolean isLastLayer() {
        return nextGroup == null;
    }

    public void setFinished() {
        finished = true;
    }

    public void onReset() {
        traceLog.setLength(0);
    }

    public void onStateChanged(boolean enabled) {
        LogUtils.logd(unitTag, logPrefix + (enabled ? "开始加载" : "加载结束"));
    }

    /** Reports the unit's result once it is finished, once. */
    public void reportUnitStatus() {
        // Logs once per group and only after finishing: the winner's code position and ecpm or no
        // fill, the number of results and the trace log.
        if (!finished || unitReported) {
            return;
        }
        unitReported = true;
        LogUtils.logi(unitTag, logPrefix + "结果：" + (bestLoader == null ? "无填充" : "代码位[" + bestLoader.getAdId()
                + "], ecpm[" + bestLoader.getEcpm() + "]") + "，已有结果" + trackedLoaders.size() + "个，" + traceLog);
    }

    public AdStatsReporter getStatusListener() {
        return AdStatsReporter.getInstance(context.getContext());
    }

    /**
     * The key that startSerialLoad uses to look up the global config entry.
     */
    public String getConfigKey() {
        return positionId;
    }

    public AdContext getContext() {
        return context;
    }

    public AdWorker getAdWorker() {
        return adWorker;
    }

    /**
     * A layer's first loader.
     */
    public static class Layer {
        public AdLoader firstLoader;
    }
}
