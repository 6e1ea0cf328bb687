/*
 * Callback that hands a single CueResult to its implementer.
 */
package unnamed;

public interface ResultCallback {
    void onResult(CueResult result);
}
