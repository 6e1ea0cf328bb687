package com.telmeno.core.adcore.core;

import android.app.Activity;
import android.content.Context;

import com.telmeno.core.adcore.ad.data.PositionConfigBean;
import com.telmeno.core.adcore.ad.loader.AdLoader;
import com.telmeno.core.adcore.ad.loader.config.AdLoaderConfig;
import com.telmeno.core.adcore.core.bean.ErrorInfo;
import com.telmeno.core.base.common.ad.SceneAdRequest;

import unnamed.AdConfig;
import unnamed.AdConfigManager;
import unnamed.AdContext;
import unnamed.AdEventListener;
import unnamed.ErrorAdListener;
import unnamed.StratifyGroup;
import unnamed.WaterfallStratifyGroup;

/**
 * Loads and shows the ad of one position for a caller: load() fetches the position's config and
 * runs its groups, whose result reaches the listener; show() shows the loaded ad on an activity
 * (or, for a native ad, in the AdConfig's container); W() closes an ad shown in the SDK's view.
 */
public class AdWorker {

    private final Context context;
    private final SceneAdRequest request;
    private final AdConfig adConfig;
    private final AdEventListener listener;
    private final String logTag;
    private final RewardState rewardState = new RewardState();
    private StratifyGroup group;
    private PositionConfigBean positionConfig;
    private boolean destroyed;

    public AdWorker(Context context, SceneAdRequest request) {
        this(context, request, null, null);
    }

    public AdWorker(Context context, SceneAdRequest request, AdConfig adConfig, AdEventListener listener) {
        this.context = context;
        this.request = request;
        this.adConfig = adConfig;
        this.listener = listener;
        logTag = "xmscenesdk_AdWorker_" + request.getPositionId();
    }

    /** Loads the position's ad anew; the listener hears onAdLoaded or onAdFailed. */
    public void load() {
        if (destroyed) {
            return;
        }
        rewardState.setRewarded(false);
        if (group != null) {
            group.release();
            group = null;
        }
        AdConfigManager.fetchPositionConfig(context, request.getPositionId(), config -> {
            if (destroyed) {
                return;
            }
            positionConfig = config;
            group = new WaterfallStratifyGroup(new AdContext(this, config));
            group.load();
        }, message -> {
            if (listener != null && !destroyed) {
                listener.onAdFailed(message);
            }
        });
    }

    /** Shows the loaded ad; without one the listener hears that the show failed. */
    public void show(Activity activity) {
        if (group != null) {
            group.show(activity, 0);
        } else if (listener instanceof ErrorAdListener) {
            ((ErrorAdListener) listener).onAdShowFailedWithError(new ErrorInfo(-500, "广告未加载"));
        } else if (listener != null) {
            listener.onAdShowFailed();
        }
    }

    /** Closes the shown ad when the SDK shows it in a view of its own. */
    public void W() {
        AdLoader loader = D0();
        if (loader != null) {
            loader.close();
        }
    }

    public void destroy() {
        destroyed = true;
        if (group != null) {
            group.release();
            group = null;
        }
    }

    /** The reward of the last show. */
    public RewardState j0() {
        return rewardState;
    }

    /** The loaded ad's loader, or null. */
    public AdLoader D0() {
        return group == null ? null : group.fetchLoader(false);
    }

    /** The caller's ad config, or null. */
    public AdConfig y0() {
        return adConfig;
    }

    /** The group of the last load (level 0), or null. */
    public StratifyGroup k0() {
        return group;
    }

    public Context getContext() {
        return context;
    }

    public SceneAdRequest getRequest() {
        return request;
    }

    public AdEventListener getListener() {
        return listener;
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
        return new AdLoaderConfig(true, adConfig == null ? null : adConfig.getSourceId());
    }

    /**
     * Whether the reward of the last show was verified.
     */
    public static class RewardState {
        private volatile boolean rewarded;

        public boolean d() {
            return rewarded;
        }

        public void setRewarded(boolean rewarded) {
            this.rewarded = rewarded;
        }
    }
}
