/*
 * Turns the backend's auto-strategy response into an on/off flag and a list of ecpm intervals,
 * copying each EcpmGap's low and high in the response's order. Callers test an ecpm against the
 * intervals with EcpmInterval.contains.
 */
package com.telmeno.core.adcore.ad.data;

import com.telmeno.core.adcore.ad.data.proto.AdAutoStrategyResponse;
import com.telmeno.core.adcore.ad.data.proto.EcpmGap;

import java.util.ArrayList;
import java.util.List;

/**
 * The auto strategy of the bidding waterfall: whether it is on, and the ecpm intervals a code
 * position must fall in to be loaded.
 */
public class AutoStrategyConfig {

    private final boolean enabled;
    private final List<EcpmInterval> intervals = new ArrayList<>();

    public AutoStrategyConfig(AdAutoStrategyResponse response) {
        enabled = response.getEnabled();
        for (EcpmGap gap : response.getIntervalsList()) {
            intervals.add(new EcpmInterval(gap.getLow(), gap.getHigh()));
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public List<EcpmInterval> getIntervals() {
        // Returns the live list, not a copy, so a caller that changes it changes this config.
        return intervals;
    }

    /**
     * An ecpm interval, low included, high excluded.
     */
    public static class EcpmInterval {
        private final double ecpmGapLow;
        private final double ecpmGapHigh;

        public EcpmInterval(double ecpmGapLow, double ecpmGapHigh) {
            this.ecpmGapLow = ecpmGapLow;
            this.ecpmGapHigh = ecpmGapHigh;
        }

        public double getEcpmGapLow() {
            return ecpmGapLow;
        }

        public double getEcpmGapHigh() {
            return ecpmGapHigh;
        }

        public boolean contains(double ecpm) {
            // Half-open test: for the interval [10, 20), 10 and 19.99 are in and 20 is not, so the
            // adjacent intervals [10, 20) and [20, 30) never both hold the same ecpm.
            return ecpm >= ecpmGapLow && ecpm < ecpmGapHigh;
        }
    }
}
