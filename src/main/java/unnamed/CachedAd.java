/*
 * Wraps a pooled AdLoader with an order that puts higher ecpm first and ties in creation order.
 */
package unnamed;

import com.telmeno.core.adcore.ad.loader.AdLoader;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A loader held in a pool. Pools sort their ads best first: higher ecpm, then the one cached
 * earlier.
 */
public class CachedAd implements Comparable<CachedAd> {

    private static final AtomicLong SEQUENCE = new AtomicLong();

    public final AdLoader adLoader;
    /**
     * Drawn from one shared atomic counter when the wrapper is made, so two distinct wrappers
     * never compare equal.
     */
    private final long sequence = SEQUENCE.incrementAndGet();

    public CachedAd(AdLoader adLoader) {
        this.adLoader = adLoader;
    }

    @Override
    public int compareTo(CachedAd other) {
        int byEcpm = Double.compare(other.adLoader.getEcpm(), adLoader.getEcpm());
        return byEcpm != 0 ? byEcpm : Long.compare(sequence, other.sequence);
    }
}
