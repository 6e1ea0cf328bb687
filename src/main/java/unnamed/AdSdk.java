/*
 * Process-wide singleton flag that AppEnv.preLoadAd raises before it fetches the global config;
 * the code here only ever moves it from false to true.
 */
package unnamed;

/**
 * The ad SDK's own state: whether the app has started its ad preload.
 */
public class AdSdk {

    private static final AdSdk INSTANCE = new AdSdk();
    /**
     * Volatile, so a reader on another thread sees the flag once the preload has started.
     */
    private volatile boolean preLoaded;

    public static AdSdk getInstance() {
        return INSTANCE;
    }

    public boolean isPreLoaded() {
        return preLoaded;
    }

    /** Marks the preload started and logs it; the app's preload calls this first. */
    public void onPreLoad() {
        preLoaded = true;
        AdLogger.logPreLoadStart();
    }
}
