/*
 * The dialog's buttons each call one of these methods; onAgreed is also called at once, with no
 * dialog, when an earlier agreement is stored.
 */
package unnamed;

/**
 * Answer of AppEnv.showPrivacyDialog: agreed, or an error code (AppEnv.PRIVACY_DISAGREED when the
 * user disagrees).
 */
public interface AgreementCallback {
    void onAgreed();

    void onError(int errNum);
}
