/*
 * Two separate outcomes: onFailed, which carries no detail, or onResult, which carries the pass
 * verdict.
 */
package unnamed;

/**
 * Answer of AppEnv.checkAdStatus: whether the device passes the backend's ad check.
 */
public interface AdCallback {
    void onFailed();

    void onResult(boolean isPass);
}
