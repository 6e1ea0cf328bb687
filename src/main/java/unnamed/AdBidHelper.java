/*
 * Reads the auto strategy that AdConfigManager keeps. isBidEnabled combines it with the position's
 * bidding flag, and getInterval scans its ecpm intervals for one that fits a bid. BidInfo records
 * one platform's bid for a position.
 */
package unnamed;

import com.telmeno.core.adcore.ad.data.AutoStrategyConfig;

/**
 * Bids of the bidding waterfall and the ecpm interval a code position falls in.
 */
public class AdBidHelper {

    /** Whether the position runs the bidding strategy and the auto strategy is on. */
    public static boolean isBidEnabled(AdContext context) {
        AutoStrategyConfig config = AdConfigManager.getAutoStrategyConfig();
        // The position's flag is checked first; while no strategy has been fetched, bidding counts
        // as off.
        return context.getPositionConfig().isBidding() && config != null && config.isEnabled();
    }

    /**
     * The auto strategy's interval that holds ecpm and reaches above the bid, or null (also when
     * there is no auto strategy yet).
     */
    public static AutoStrategyConfig.EcpmInterval getInterval(double ecpm, BidInfo bidInfo) {
        AutoStrategyConfig config = AdConfigManager.getAutoStrategyConfig();
        if (config == null) {
            return null;
        }
        // The first match in list order wins; e.g. for ecpm 12 and a bid of 10, an interval
        // holding 12 with a high gap of 15 is returned, while one holding 12 with a high gap of 10
        // is skipped because 10 is not above 10.
        for (AutoStrategyConfig.EcpmInterval interval : config.getIntervals()) {
            if (interval.contains(ecpm) && interval.getEcpmGapHigh() > bidInfo.ecpm) {
                return interval;
            }
        }
        return null;
    }

    /**
     * A platform's bid: its ecpm, and the lowest ecpm a code position of it must have to load.
     */
    public static class BidInfo {
        public final String positionId;
        public final String platform;
        public final double ecpm;
        public final double minEcpm;

        /**
         * Private, so instances come only from create, which takes the position id from the
         * context.
         */
        private BidInfo(String positionId, String platform, double ecpm, double minEcpm) {
            this.positionId = positionId;
            this.platform = platform;
            this.ecpm = ecpm;
            this.minEcpm = minEcpm;
        }

        public static BidInfo create(AdContext context, double ecpm, double minEcpm, String platform) {
            return new BidInfo(context.getPositionId(), platform, ecpm, minEcpm);
        }

        @Override
        public String toString() {
            // e.g. platform "A" with ecpm 12.5 prints A[12.5]; the position and minEcpm are left
            // out.
            return platform + "[" + ecpm + "]";
        }
    }
}
