/*
 * Lombok's @Data generates getters, setters, equals and toString for every field, and the two
 * getters written out below derive preTake values from the stored stamps. TrackUploader hands the
 * whole object to fastjson, which serialises through getters, so those two derived values go out
 * with each M-track event too.
 */
package unnamed;

import lombok.Data;

/**
 * What one ad position's M-track events (M_prepare, M_get, M_show) carry, kept and updated by its
 * AdMTrackReporter; times are uptime milliseconds.
 */
@Data
public class TrackInfo {

    private String sessionId;
    private String configSessionId;
    private String adPosId;
    private String adPosName;
    private int adPositionType;
    private String adPositionTypeName;
    private String vAdPosId;
    private String vAdPosName;
    private String stgId;
    private String stgName;
    private String crowdId;
    private int priorityS;
    private String adId;
    /** -1 after an automatic M_prepare, 1 once enabled. */
    private int trackState;
    private long prepareTime;
    private long mGetTime;
    /**
     * Boxed so that null can mean no first M_get is recorded, which getActualPreTake checks.
     */
    private Long firstMGetTime;
    private Long firstPreTake;
    private long preTakeTime;
    private boolean hasAd;
    private double adEcpm;
    private double adEcpmReveal;
    private boolean showSuccess;
    private int showResult;
    private int showCode;
    private int errorCode;
    private String errorMessage;
    /** The load's result code; 500 is a timeout failure. */
    private int resultCode;
    private String currentLoadId;
    private int requestingStgLevel;
    private int fillStgLevel;

    /** Milliseconds from M_prepare to this M_get. */
    public long getPreTake() {
        // Example: prepareTime 1000 and mGetTime 1450 give 450; while mGetTime is still 0 the
        // result is negative.
        return mGetTime - prepareTime;
    }

    /** Milliseconds from M_prepare to the first M_get after it. */
    public long getActualPreTake() {
        // Example: prepareTime 1000 and firstMGetTime 1200 give 200, however late the latest M_get
        // was.
        return firstMGetTime == null ? getPreTake() : firstMGetTime - prepareTime;
    }
}
