/*
 * A plain mutable holder: three fields, each with a getter and setter, no validation, and null
 * until set.
 */
package unnamed;

import android.view.ViewGroup;

/**
 * A caller's settings for one ad: the container to show a native ad in, the only source to load
 * from (empty for any), and the caller's ad id.
 */
public class AdConfig {

    /**
     * Holds a reference to the caller's view, so a config kept longer also keeps that view alive.
     */
    private ViewGroup container;
    private String sourceId;
    private String adId;

    public ViewGroup getContainer() {
        return container;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }
}
