/*
 * Bundles one load's AdWorker with its position config, so the groups of that load read everything
 * from one object. Apart from the config's own getters, every getter asks the worker on each call.
 * So the listener, context, ad config and ad path reflect the worker's current state, not a copy
 * taken when the context was built.
 */
package unnamed;

import android.content.Context;

import com.telmeno.core.adcore.ad.data.PositionConfigBean;
import com.telmeno.core.adcore.core.AdWorker;

/**
 * What the groups of one load share: the worker that loads and its position's config.
 */
public class AdContext {

    private final AdWorker adWorker;
    private final PositionConfigBean positionConfig;

    public AdContext(AdWorker adWorker, PositionConfigBean positionConfig) {
        this.adWorker = adWorker;
        this.positionConfig = positionConfig;
    }

    public AdWorker getAdWorker() {
        return adWorker;
    }

    public PositionConfigBean getPositionConfig() {
        return positionConfig;
    }

    /**
     * Read from the worker, not from positionConfig, so it is the id the worker was built for.
     */
    public String getPositionId() {
        return adWorker.getAdPositionId();
    }

    public String getStrategyId() {
        return positionConfig.getStgId();
    }

    /** The context the worker was made with (an activity for sources that need one). */
    public Context getContext() {
        return adWorker.getContext();
    }

    /** The caller's listener, or null. */
    public AdEventListener getListener() {
        return adWorker.getListener();
    }

    public AdConfig getAdConfig() {
        return adWorker.getAdConfig();
    }

    /**
     * Goes through the worker's request, so it needs a worker whose getRequest is non-null.
     */
    public String getAdPath() {
        return adWorker.getRequest().getAdPath();
    }
}
