/*
 * A plain data holder for one ad position's config and its code positions. Lombok's @Data
 * generates the getters, setters, equals, hashCode and toString, which is how the loaders and
 * pools read it (getAdId, getRevealEcpm, isEnableCache, getHighPriceEcpm). Each item of adConfig
 * describes one code position that becomes one AdLoader.
 */
package com.telmeno.core.adcore.ad.data;

import java.util.ArrayList;

import lombok.Data;

/**
 * An ad position's config as the backend answers it: the position, its strategy, whether it runs
 * the bidding strategy, its load timeout, and the code positions (one per source ad) to load.
 */
@Data
public class PositionConfigBean {

    private String adPosName;
    /** 2 reward video, 3 interstitial, 5 splash. */
    private int adPositionType;
    private String adPositionTypeName;
    private String vAdPosId;
    private String vadPosName;
    private String stgId;
    private String stgName;
    private String crowdId;
    /**
     * When on, AdCachePool.putUnshown keeps an unshown ad in the normal pool, unless the ad
     * qualifies for the high-price pool first.
     */
    private boolean enableCache;
    /** Loads through the bidding waterfall (BidWaterfallUnit) instead of one by one. */
    private boolean bidding;
    /** Milliseconds a code position may take to load. */
    private long loadTimeout;
    /** Ads from this ecpm up are kept in the high-price pool (0: no high-price pool). */
    private double highPriceEcpm;
    /** The position whose ads the backup pool keeps for this one, if any. */
    private String backupPositionId;
    /**
     * The code positions; AdLoader takes each item's adId as its positionId.
     */
    private ArrayList<PositionConfigItem> adConfig;

    /**
     * One code position: the source ad's id on its platform, and its price.
     */
    @Data
    public static class PositionConfigItem {
        private String adId;
        /** The source: "CSJ" or "GDT". */
        private String adPlatform;
        /**
         * The value AdLoader.getAdType returns, and the key AdSourceRegistry picks the loader
         * factory by.
         */
        private int adPositionType;
        private int adStyle;
        private int priorityS;
        /** The configured ecpm. */
        private double revealEcpm;
        /** The ecpm the platform reported, if any; it wins over revealEcpm. */
        private Double thirdEcpm;
        /** Seconds between two shows of this code position (0: no display limit). */
        private int showInterval;
        /** Shows of this code position a day (0: no show limit). */
        private int showLimit;
    }
}
