/*
 * Immutable description of the ad source a loader targets, set once at construction. BaseAdLoader
 * reads getSourceType to decide whether an ad's request id goes to the statistics.
 */
package unnamed;

/**
 * The ad source a loader requests from: its type (as configured and as served) and its SDK version.
 */
public class AdRequestInfo {

    private final String sourceType;
    private final String realSourceType;
    private final String versionName;

    public AdRequestInfo(String sourceType, String realSourceType, String versionName) {
        this.sourceType = sourceType;
        this.realSourceType = realSourceType;
        this.versionName = versionName;
    }

    public String getSourceType() {
        return sourceType;
    }

    public String getRealSourceType() {
        return realSourceType;
    }

    public String getVersionName() {
        return versionName;
    }
}
