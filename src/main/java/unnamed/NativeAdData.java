/*
 * Wraps a source's native ad together with the listener and the loader that subclasses need, and
 * leaves the texts and view registration to each source.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.telmeno.core.adcore.ad.loader.AdLoader;

/**
 * A source's native ad as the SDK's views show it: its texts, and the views that report its
 * showing and clicks to the listener.
 *
 * @param <T> the source's ad type
 */
public abstract class NativeAdData<T> {

    /**
     * Held for subclasses, which read the source's ad from here and report through the listener
     * and the loader.
     */
    protected final T ad;
    protected final AdEventListener adListener;
    protected final AdLoader adLoader;

    public NativeAdData(T ad, AdEventListener adListener, AdLoader adLoader) {
        this.ad = ad;
        this.adListener = adListener;
        this.adLoader = adLoader;
    }

    public AdEventListener getAdListener() {
        return adListener;
    }

    /**
     * These are the texts the SDK's views fill in; each source maps them from its own ad.
     */
    public abstract String getTitle();

    public abstract String getDescription();

    public abstract String getButtonText();

    /** Hands the shown views to the source, which reports the show and the clicks on clickView. */
    public abstract void registerView(ViewGroup container, View clickView);
}
