/*
 * Loads and shows one position's ad for a caller. load() fetches the position's config
 * asynchronously, then serves a cached ad through a CacheGroup or starts a waterfall group, and
 * the group reports back through workerListener. Every event reaches the caller's listener only
 * after WorkerListener has given it to the position's shared M-track reporter and the logs, and
 * for shows to the display limits and behaviours. The group field is the only handle on the
 * current ad: show(), close() and getLoader() read it, while load() and destroy() hand its unshown
 * ad to the cache pool before releasing it. After destroy(), nothing brings the worker back.
 */
package com.telmeno.core.adcore.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.telmeno.core.adcore.ad.data.PositionConfigBean;
import com.telmeno.core.adcore.ad.loader.AdLoader;
import com.telmeno.core.adcore.ad.loader.cache.AdCachePool;
import com.telmeno.core.adcore.ad.loader.config.AdLoaderConfig;
import com.telmeno.core.adcore.core.bean.ErrorInfo;
import com.telmeno.core.base.common.ad.SceneAdRequest;
import com.telmeno.core.base.utils.SceneUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.AdBehavior;
import unnamed.AdCacheSelector;
import unnamed.AdConfig;
import unnamed.AdConfigManager;
import unnamed.AdContext;
import unnamed.AdEventListener;
import unnamed.AdLogger;
import unnamed.AdMTrackReporter;
import unnamed.CacheGroup;
import unnamed.DisplayLimitUtils;
import unnamed.ErrorAdListener;
import unnamed.LoadItem;
import unnamed.StratifyGroup;
import unnamed.WaterfallStratifyGroup;

/**
 * Loads and shows the ad of one position for a caller: load() fetches the position's config and
 * runs its groups, whose result reaches the listener; show() shows the loaded ad on an activity
 * (or, for a native ad, in the AdConfig's container); close() closes an ad shown in the SDK's view.
 */
public class AdWorker {

    private final Context context;
    private final SceneAdRequest request;
    private final AdConfig adConfig;
    private final AdEventListener listener;
    private final String logTag;
    /**
     * Final and returned as the same object each time. It is reset to false at the start of every
     * load.
     */
    private final RewardState rewardState = new RewardState();
    private StratifyGroup group;
    private PositionConfigBean positionConfig;
    /**
     * Once true, it is never cleared. load() and the pending config callbacks check it.
     */
    private boolean destroyed;
    // The position's M-track reporter, the loads' records, and the listener the SDK calls
    private static final Map<String, AdMTrackReporter> M_TRACKS = new ConcurrentHashMap<>();
    private final AdMTrackReporter mTrack;
    /**
     * Keyed by load id; each load() adds one record, and findLoadItem looks records up.
     */
    private final Map<String, LoadItem> loadItems = new ConcurrentHashMap<>();
    private LoadItem loadItem;
    /**
     * Made once per worker. isBoundTo compares loaders' listeners to it by identity, so it must
     * remain this same object.
     */
    private final ErrorAdListener workerListener = new WorkerListener();

    public AdWorker(Context context, SceneAdRequest request) {
        this(context, request, null, null);
    }

    public AdWorker(Context context, SceneAdRequest request, AdConfig adConfig, AdEventListener listener) {
        this.context = context;
        this.request = request;
        this.adConfig = adConfig;
        this.listener = listener;
        // For example, position "100" gives the tag "xmscenesdk_AdWorker_100".
        logTag = "xmscenesdk_AdWorker_" + request.getPositionId();
        // The reporter is made from the position id on first use. computeIfAbsent on a
        // ConcurrentHashMap is atomic, so two workers created at the same time still share one
        // reporter.
        mTrack = M_TRACKS.computeIfAbsent(request.getPositionId(), AdMTrackReporter::new);
    }

    /** Loads the position's ad anew; the listener hears onAdLoaded or onAdFailed. */
    public void load() {
        // A destroyed worker ignores load, and its listener hears nothing.
        if (destroyed) {
            return;
        }
        // Cleared so that a reward from the previous show is not read as belonging to this load.
        rewardState.setRewarded(false);
        // The previous group's unshown ad goes to the pool first, so the pool can still serve it
        // after that group is released.
        if (group != null) {
            cacheUnshown();
            group.release();
            group = null;
        }
        // Each load gets a fresh session id. The record is stored before the fetch, so
        // findLoadItem resolves it while the config is still loading.
        loadItem = new LoadItem(SceneUtil.newSessionId());
        putLoadItem(loadItem);
        // The reporter is shared per position, so this holds the id of the latest load by any
        // worker of the position.
        mTrack.getTrackInfo().setCurrentLoadId(loadItem.getId());
        AdConfigManager.fetchPositionConfig(context, request.getPositionId(), config -> {
            // destroy() may run while the fetch is pending. The late callback is then dropped, and
            // no group is made.
            if (destroyed) {
                return;
            }
            // Set before any group starts, so getAdType, isSharedVirtual and getBackupPositionId
            // already see it while the group runs.
            positionConfig = config;
            mTrack.bindPositionConfig(config, loadItem.getId());
            AdContext adContext = new AdContext(this, config);
            // A usable cached ad of the position is served by a CacheGroup
            AdLoader cached = AdCacheSelector.findCachedAd(request.getPositionId(), this, null, false);
            // On a hit, the cached loader is wrapped and announced as ready instead of running a
            // new load.
            if (cached != null) {
                group = CacheGroup.create(adContext, cached);
                group.notifyCacheReady();
            } else {
                group = new WaterfallStratifyGroup(adContext);
                group.load();
            }
        }, message -> {
            if (!destroyed) {
                // Going through workerListener means M-track and the logs record a fill failure
                // before the caller hears onAdFailed.
                workerListener.onAdFailed(message);
            }
        });
    }

    /** Shows the loaded ad; without one the listener hears that the show failed. */
    public void show(Activity activity) {
        // Recorded even when nothing is loaded. Both onAdShowed and the show-failure path reset it
        // afterwards.
        mTrack.recordFirstShow(this, getAdPositionId(), mTrack.getSessionId());
        if (group != null) {
            group.show(activity, 0);
        } else {
            // There is no group before a load completes or after destroy(). The caller hears
            // onAdShowFailedWithError if its listener is an ErrorAdListener, else onAdShowFailed,
            // with code -500.
            workerListener.onAdShowFailedWithError(new ErrorInfo(-500, "广告未加载"));
        }
    }

    /** Closes the shown ad when the SDK shows it in a view of its own. */
    public void close() {
        AdLoader loader = getLoader();
        // Null before a load completes or after destroy(), in which case close does nothing.
        if (loader != null) {
            loader.close();
        }
    }

    public void destroy() {
        // Set first so that a config callback still pending drops out. The unshown ad then goes to
        // the pool before the group is released.
        destroyed = true;
        if (group != null) {
            cacheUnshown();
            group.release();
            group = null;
        }
    }

    /** The reward of the last show. */
    public RewardState getRewardState() {
        return rewardState;
    }

    /** The loaded ad's loader, or null. */
    public AdLoader getLoader() {
        // Asks the current group on every call rather than keeping the loader.
        return group == null ? null : group.fetchLoader(false);
    }

    /** The caller's ad config, or null. */
    public AdConfig getAdConfig() {
        return adConfig;
    }

    /** The group of the last load (level 0), or null. */
    public StratifyGroup getGroup() {
        return group;
    }

    public Context getContext() {
        return context;
    }

    public SceneAdRequest getRequest() {
        return request;
    }

    /** The listener the SDK's parts call: the caller's, heard first by M-track, logs and behaviours. */
    public AdEventListener getListener() {
        return workerListener;
    }

    public String getAdPositionId() {
        return request.getPositionId();
    }

    public String getLogTag() {
        return logTag;
    }

    /** The position's type once its config is known, else 0. */
    public int getAdType() {
        return positionConfig == null ? 0 : positionConfig.getAdPositionType();
    }

    /** The debug source filter applies; the AdConfig's source id, if any, is the only source. */
    public AdLoaderConfig getLoaderConfig() {
        // A new config on each call. Without an AdConfig, the source flag is null.
        return new AdLoaderConfig(true, adConfig == null ? null : adConfig.getSourceId());
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /** Whether the position shares a virtual position's ads (its config names one). */
    public boolean isSharedVirtual() {
        // TextUtils.isEmpty counts both null and "" as no virtual position. Gives false before the
        // config arrives.
        return positionConfig != null && !TextUtils.isEmpty(positionConfig.getVAdPosId());
    }

    /** Whether the loader is bound to the listener, or with null, to this worker's. */
    public boolean isBoundTo(AdEventListener adListener, AdLoader adLoader) {
        // Compares by identity, not equals. adLoader must not be null.
        return adLoader.getListener() == (adListener != null ? adListener : workerListener);
    }

    /** Keeps a load's record. */
    public void putLoadItem(LoadItem item) {
        // A record with the same id replaces the earlier one.
        loadItems.put(item.getId(), item);
    }

    /** The record of the load with that id, or null. */
    public LoadItem findLoadItem(String loadId) {
        // A null id returns null without a lookup, because ConcurrentHashMap.get throws on a null
        // key.
        return loadId == null ? null : loadItems.get(loadId);
    }

    public LoadItem getLoadItem() {
        return loadItem;
    }

    public String getHighPricePositionId() {
        return getAdPositionId();
    }

    /** The share pool keeps ads per ad type. */
    public String getSharePositionId() {
        // Before the config arrives, getAdType gives 0, so every such worker gets the share id
        // "0".
        return String.valueOf(getAdType());
    }

    public String getBackupPositionId() {
        return positionConfig == null ? null : positionConfig.getBackupPositionId();
    }

    /** The loaded ad, not shown, goes to its pool, out of the group that is let go. */
    private void cacheUnshown() {
        AdLoader adLoader = getLoader();
        // The loader is taken out of its group only when putUnshown returns true and the loader
        // has a group. That happens before load() or destroy() releases the group.
        if (AdCachePool.putUnshown(this, adLoader, positionConfig) && adLoader.getGroup() != null) {
            adLoader.getGroup().removeAdLoader(adLoader, false);
        }
    }

    /**
     * The caller's listener as the SDK calls it: M-track reporting, the logs, the show limits and
     * the behaviours hear each result first.
     */
    private class WorkerListener implements ErrorAdListener {

        @Override
        public void onAdLoaded() {
            // The loader is read from the group at event time. It is null if the group has gone.
            AdLoader adLoader = getLoader();
            mTrack.trackMGet(adLoader, adConfig);
            AdLogger.logFillSuccess(getAdPositionId(), adLoader);
            if (listener != null) {
                listener.onAdLoaded();
            }
        }

        @Override
        public void onAdFailed(String msg) {
            // A fill failure is tracked with a null loader.
            mTrack.trackMGet(null, adConfig);
            AdLogger.logFillFailure(getAdPositionId(), msg);
            if (listener != null) {
                listener.onAdFailed(msg);
            }
        }

        @Override
        public void onAdShowed() {
            AdLoader adLoader = getLoader();
            mTrack.trackShow(AdWorker.this, adLoader);
            // Clears the first-show time that show() recorded, on success as on failure.
            mTrack.resetFirstShowTime();
            AdLogger.logShowSuccess(getAdPositionId());
            // With no loader, the show limits and behaviours are skipped, but the caller still
            // hears onAdShowed.
            if (adLoader != null) {
                DisplayLimitUtils.recordShow(adLoader);
                AdBehavior.runOnAdShown(adLoader);
            }
            if (listener != null) {
                listener.onAdShowed();
            }
        }

        private void showFailed(ErrorInfo errorInfo) {
            mTrack.trackShowFail(AdWorker.this, getLoader(), errorInfo);
            mTrack.resetFirstShowTime();
            AdLogger.logShowFailure(getAdPositionId(), errorInfo);
        }

        @Override
        public void onAdShowFailed() {
            showFailed(null);
            if (listener != null) {
                listener.onAdShowFailed();
            }
        }

        @Override
        public void onAdShowFailedWithError(ErrorInfo errorInfo) {
            showFailed(errorInfo);
            // instanceof is false for null, so a null listener falls to the null check and hears
            // nothing.
            if (listener instanceof ErrorAdListener) {
                ((ErrorAdListener) listener).onAdShowFailedWithError(errorInfo);
            } else if (listener != null) {
                listener.onAdShowFailed();
            }
        }

        @Override
        public void onRewardVerifyFailed(ErrorInfo errorInfo) {
            // Only ErrorAdListener callers hear reward-verify failures. Nothing is tracked or
            // logged here, and rewardState is left as it is.
            if (listener instanceof ErrorAdListener) {
                ((ErrorAdListener) listener).onRewardVerifyFailed(errorInfo);
            }
        }

        @Override
        public void onAdClicked() {
            // This and the events below pass straight to the caller with no tracking.
            if (listener != null) {
                listener.onAdClicked();
            }
        }

        @Override
        public void onAdClosed() {
            if (listener != null) {
                listener.onAdClosed();
            }
        }

        @Override
        public void onAdSkipped() {
            if (listener != null) {
                listener.onAdSkipped();
            }
        }

        @Override
        public void onVideoFinish() {
            if (listener != null) {
                listener.onVideoFinish();
            }
        }

        @Override
        public void onSkippedVideo() {
            if (listener != null) {
                listener.onSkippedVideo();
            }
        }

        @Override
        public void onRewardFinish() {
            if (listener != null) {
                listener.onRewardFinish();
            }
        }

        @Override
        public void onStimulateSuccess() {
            if (listener != null) {
                listener.onStimulateSuccess();
            }
        }
    }

    /**
     * Whether the reward of the last show was verified.
     */
    public static class RewardState {
        /**
         * Volatile, so a value set on one thread is read on another.
         */
        private volatile boolean rewarded;

        public boolean isRewarded() {
            return rewarded;
        }

        public void setRewarded(boolean rewarded) {
            this.rewarded = rewarded;
        }
    }
}
