/*
 * Abstract ad with a retry count, a start time, a refresh hook and a typed ready callback.
 */
package unnamed;

public abstract class BaseAd extends AdBase {

    public int retryCount;
    public long startTime;

    public abstract void refresh();

    public interface Callback<S extends BaseAd> {
        void onReady(S ad);
    }
}
