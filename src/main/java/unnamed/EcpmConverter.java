/*
 * Rounds an ecpm to two decimals and hands it back through a callback.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Turns an ad's ecpm into the decimal that behaviours report: two decimal places, rounded half up.
 */
public class EcpmConverter {

    private static final EcpmConverter INSTANCE = new EcpmConverter();

    public static EcpmConverter getInstance() {
        return INSTANCE;
    }

    public void convert(double ecpm, Callback callback) {
        // valueOf goes through the double's shortest decimal text, so 1.005 rounds to 1.01; the
        // callback runs before convert returns.
        callback.onConverted(BigDecimal.valueOf(ecpm).setScale(2, RoundingMode.HALF_UP));
    }

    public interface Callback {
        void onConverted(BigDecimal ecpm);
    }
}
