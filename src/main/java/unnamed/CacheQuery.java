/*
 * Holds the settings of one pool search as public final fields, set through Builder: forKey fixes
 * the key, the chained setters fill the rest, and build copies them over. Flags left unset stay
 * false, and a filter, excluded loader or fallback left unset stays null. accepts combines the
 * excluded loader and the filter into the one test applied to each pooled ad.
 */
package unnamed;

import com.telmeno.core.adcore.ad.loader.AdLoader;

import java.util.function.Predicate;

/**
 * A search of one pool key: whether the found ads leave the pool, which ads qualify (filter, and
 * not the excluded one), what to give when none does, whether expired ads are dropped first, and
 * whether all qualifying ads are wanted or the best one.
 */
public class CacheQuery {

    public final String key;
    public final boolean takeOut;
    public final Predicate<AdLoader> filter;
    public final AdLoader exclude;
    public final AdLoader fallback;
    public final boolean autoRemoveExpired;
    public final boolean returnAll;

    /**
     * Copies the builder field by field, so later changes to the builder leave a built query as it
     * was.
     */
    private CacheQuery(Builder builder) {
        key = builder.key;
        takeOut = builder.takeOut;
        filter = builder.filter;
        exclude = builder.exclude;
        fallback = builder.fallback;
        autoRemoveExpired = builder.autoRemoveExpired;
        returnAll = builder.returnAll;
    }

    /** Whether a pool's ad qualifies for this search. */
    public boolean accepts(AdLoader adLoader) {
        // The exclude test is by identity, and a null exclude rules out no real loader; a null
        // filter lets every other loader through, so a query with neither accepts every ad.
        return adLoader != exclude && (filter == null || filter.test(adLoader));
    }

    public static class Builder {
        private final String key;
        private boolean takeOut;
        private Predicate<AdLoader> filter;
        private AdLoader exclude;
        private AdLoader fallback;
        private boolean autoRemoveExpired;
        private boolean returnAll;

        private Builder(String key) {
            this.key = key;
        }

        /**
         * The only way to get a builder; the key is fixed here and has no setter.
         */
        public static Builder forKey(String key) {
            return new Builder(key);
        }

        public Builder takeOut(boolean takeOut) {
            this.takeOut = takeOut;
            return this;
        }

        public Builder filter(Predicate<AdLoader> filter) {
            this.filter = filter;
            return this;
        }

        public Builder exclude(AdLoader exclude) {
            this.exclude = exclude;
            return this;
        }

        public Builder fallback(AdLoader fallback) {
            this.fallback = fallback;
            return this;
        }

        public Builder autoRemoveExpired(boolean autoRemoveExpired) {
            this.autoRemoveExpired = autoRemoveExpired;
            return this;
        }

        public Builder returnAll(boolean returnAll) {
            this.returnAll = returnAll;
            return this;
        }

        public CacheQuery build() {
            return new CacheQuery(this);
        }
    }
}
