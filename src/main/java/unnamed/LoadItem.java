/*
 * Holds, for one load id, the key of the loader it produced and whether its show report is
 * deferred.
 */
package unnamed;

/**
 * One load of an ad worker, under its id: the loader it gave, and whether its M_show was held
 * back (a timed-out load reports its first show later).
 */
public class LoadItem {

    private final String id;
    /**
     * Volatile, so a flag set on one thread is seen by another thread reading it later.
     */
    private volatile boolean showReportDelayed;
    /** The key of the loader the load gave (AdLoader.getKey). */
    private String loaderKey;

    public LoadItem(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getLoaderKey() {
        // Null until setLoaderKey is called.
        return loaderKey;
    }

    public void setLoaderKey(String loaderKey) {
        this.loaderKey = loaderKey;
    }

    public boolean isShowReportDelayed() {
        return showReportDelayed;
    }

    public void setShowReportDelayed(boolean showReportDelayed) {
        this.showReportDelayed = showReportDelayed;
    }
}
