/*
 * Wraps an AdLoader so candidates sort by ecpm, then by the selector's priority.
 */
package unnamed;

import com.telmeno.core.adcore.ad.loader.AdLoader;

/**
 * A candidate of AdCacheSelector's ranking: higher ecpm first, then the higher cache priority
 * (AdCacheSelector.loaderPriority). Two candidates equal in both compare equal.
 */
public class CachedLoaderItem implements Comparable<CachedLoaderItem> {

    public final AdLoader loader;

    public CachedLoaderItem(AdLoader loader) {
        this.loader = loader;
    }

    @Override
    public int compareTo(CachedLoaderItem other) {
        // Other before this: for ecpm 5 against 3 the result is negative, so the 5 sorts first;
        // equal ecpm and priority give 0.
        int byEcpm = Double.compare(other.loader.getEcpm(), loader.getEcpm());
        return byEcpm != 0 ? byEcpm
                : Integer.compare(AdCacheSelector.loaderPriority(other.loader), AdCacheSelector.loaderPriority(loader));
    }
}
