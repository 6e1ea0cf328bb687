/*
 * Every setting except the M-track switch is a final field that the private constructor copies
 * from a Builder. A built object therefore cannot change, and the Builder can be reused or changed
 * afterwards without affecting it. Builder fields that are never set keep Java's defaults (false,
 * 0 or null), and those pass straight through, so a netMode left at 0 selects the test server. The
 * M-track switch is not part of the Builder: it starts false and is flipped later through
 * setMTrackEnabled.
 */
package unnamed;

/**
 * The SDK's settings, built once by the app (see MainApplication) and read through
 * AppEnv.getTrackSettings(). Only the M-track switch changes after build.
 */
public class TrackSettings {

    private final boolean debug;
    private final int appType;
    private final String productId;
    private final String versionName;
    private final int versionCode;
    private final String appName;
    private final boolean enableActivate;
    private final boolean enableAttribution;
    private final boolean testMode;
    private final boolean enableLog;
    private final String channel;
    /** 1 is the formal server, anything else the test server. */
    private final int netMode;
    private final boolean subPackage;
    private final String trackUrl;
    /**
     * Volatile because it is written after construction: a call to setMTrackEnabled on one thread
     * is visible to any thread's next isMTrackEnabled without locking.
     */
    private volatile boolean mTrackEnabled;

    /**
     * Private, so build() is the only way in; because it copies field by field, later Builder
     * calls leave this object untouched.
     */
    private TrackSettings(Builder b) {
        debug = b.debug;
        appType = b.appType;
        productId = b.productId;
        versionName = b.versionName;
        versionCode = b.versionCode;
        appName = b.appName;
        enableActivate = b.enableActivate;
        enableAttribution = b.enableAttribution;
        testMode = b.testMode;
        enableLog = b.enableLog;
        channel = b.channel;
        netMode = b.netMode;
        subPackage = b.subPackage;
        trackUrl = b.trackUrl;
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean isDebug() { return debug; }
    public int getAppType() { return appType; }
    public String getProductId() { return productId; }
    public String getVersionName() { return versionName; }
    public int getVersionCode() { return versionCode; }
    public String getAppName() { return appName; }
    public boolean isEnableActivate() { return enableActivate; }
    public boolean isEnableAttribution() { return enableAttribution; }
    public boolean isTestMode() { return testMode; }
    public boolean isEnableLog() { return enableLog; }
    /** The channel set on the builder, or null when the app kept the default channel. */
    public String getChannel() { return channel; }
    public int getNetMode() { return netMode; }
    public boolean isSubPackage() { return subPackage; }
    public String getTrackUrl() { return trackUrl; }
    public boolean isMTrackEnabled() { return mTrackEnabled; }
    /**
     * The only setter on a built object; it makes no check and notifies no one, so readers see the
     * change on their next call.
     */
    public void setMTrackEnabled(boolean enabled) { mTrackEnabled = enabled; }

    /**
     * Mutable and not thread-safe; each setter stores its value and returns this so calls can be
     * chained, and a value set twice keeps the last one.
     */
    public static class Builder {
        private boolean debug;
        private int appType;
        private String productId;
        private String versionName;
        private int versionCode;
        private String appName;
        private boolean enableActivate;
        private boolean enableAttribution;
        private boolean testMode;
        private boolean enableLog;
        private String channel;
        private int netMode;
        private boolean subPackage;
        private String trackUrl;

        public Builder debug(boolean v) { debug = v; return this; }
        public Builder appType(int v) { appType = v; return this; }
        public Builder productId(String v) { productId = v; return this; }
        public Builder versionName(String v) { versionName = v; return this; }
        public Builder versionCode(int v) { versionCode = v; return this; }
        public Builder appName(String v) { appName = v; return this; }
        public Builder enableActivate(boolean v) { enableActivate = v; return this; }
        public Builder enableAttribution(boolean v) { enableAttribution = v; return this; }
        public Builder testMode(boolean v) { testMode = v; return this; }
        public Builder enableLog(boolean v) { enableLog = v; return this; }
        public Builder channel(String v) { channel = v; return this; }
        public Builder netMode(int v) { netMode = v; return this; }
        public Builder subPackage(boolean v) { subPackage = v; return this; }
        public Builder trackUrl(String v) { trackUrl = v; return this; }

        /**
         * Each call makes a new, separate settings object from the Builder's current values.
         */
        public TrackSettings build() {
            return new TrackSettings(this);
        }
    }
}
