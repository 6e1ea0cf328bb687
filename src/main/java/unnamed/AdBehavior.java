/*
 * Each behaviour has a type code, can be reset, and reports a string for a shown ad through
 * Callback. runOnAdShown hands every behaviour in SDK_BEHAVIORS a callback that uploads its report
 * through TrackUploader under that behaviour's type.
 */
package unnamed;

import com.telmeno.core.adcore.ad.loader.AdLoader;

import java.util.Collections;
import java.util.List;

/**
 * A behaviour the SDK reports back when an ad is shown (its type is the behaviour's point code);
 * the SDK runs its behaviours on each shown ad and uploads what they report.
 */
public interface AdBehavior {

    /**
     * singletonList is immutable, so adding a behaviour means changing this line.
     */
    List<AdBehavior> SDK_BEHAVIORS = Collections.singletonList(new SplashEcpmBehavior());

    void reset(Callback behaviorCallBack);

    int getType();

    void onAdShown(AdLoader adLoader, Callback behaviorCallBack);

    /** Runs the SDK's behaviours on a shown ad. */
    static void runOnAdShown(AdLoader adLoader) {
        for (AdBehavior behavior : SDK_BEHAVIORS) {
            // Each callback captures its own behaviour, so a reported value is uploaded under that
            // behaviour's type.
            behavior.onAdShown(adLoader, value -> TrackUploader.uploadBehavior(behavior.getType(), value));
        }
    }

    interface Callback {
        void onResult(String value);
    }
}
