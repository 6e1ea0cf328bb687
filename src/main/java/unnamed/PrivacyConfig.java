/*
 * A single process-wide instance holds whether the Android id may be read.
 */
package unnamed;

/**
 * What the user's privacy choice allows the SDK to read; the Android id only once allowed.
 */
public class PrivacyConfig {

    private static final PrivacyConfig INSTANCE = new PrivacyConfig();
    /**
     * Volatile so that a change made on one thread is seen by readers on others; it stays false
     * until set.
     */
    private volatile boolean androidIdAllowed;

    public static PrivacyConfig getInstance() {
        return INSTANCE;
    }

    public boolean isAndroidIdAllowed() {
        return androidIdAllowed;
    }

    public void setAndroidIdAllowed(boolean allowed) {
        androidIdAllowed = allowed;
    }
}
