/*
 * A shared switch that says yes only for a position config whose high-price ecpm threshold is
 * above 0.
 */
package unnamed;

import com.telmeno.core.adcore.ad.data.PositionConfigBean;

/**
 * Whether a position keeps its high-priced ads in the high-price pool: its config sets the ecpm
 * from which an ad counts as high-priced (highPriceEcpm).
 */
public class HighPriceCacheSwitch {

    private static final HighPriceCacheSwitch INSTANCE = new HighPriceCacheSwitch();

    public static HighPriceCacheSwitch getInstance() {
        return INSTANCE;
    }

    public boolean isSupported(String adSource, PositionConfigBean bean) {
        // A null config counts as unsupported.
        return bean != null && bean.getHighPriceEcpm() > 0;
    }
}
