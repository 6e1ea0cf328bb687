package unnamed;

/**
 * One load of an ad worker, under its id: whether its M_show was held back (a timed-out load
 * reports its first show later).
 */
public class LoadItem {

    private final String id;
    private volatile boolean showReportDelayed;

    public LoadItem(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public boolean isShowReportDelayed() {
        return showReportDelayed;
    }

    public void setShowReportDelayed(boolean showReportDelayed) {
        this.showReportDelayed = showReportDelayed;
    }
}
