/*
 * Carries the two settings a worker's loaders are built with, fixed at construction. It also reads
 * the share-pool switch from the global config, which holds no value until GlobalConfigHolder is
 * given one.
 */
package com.telmeno.core.adcore.ad.loader.config;

/**
 * How one worker's loaders are built: whether the debug source filter applies, and the only source
 * to load from (empty for any).
 */
public class AdLoaderConfig {

    private final boolean filterFlag;
    private final String sourceFlag;

    public AdLoaderConfig(boolean filterFlag, String sourceFlag) {
        this.filterFlag = filterFlag;
        this.sourceFlag = sourceFlag;
    }

    /** Whether the global config turns on the share pool. */
    public static boolean isSharePoolEnabled() {
        // Before the global config arrives this gives false, so the share pool stays off.
        GlobalConfigBean config = GlobalConfigHolder.getInstance().getConfig();
        return config != null && config.sharePool;
    }

    public boolean getFilterFlag() {
        return filterFlag;
    }

    public String getSourceFlag() {
        return sourceFlag;
    }
}
