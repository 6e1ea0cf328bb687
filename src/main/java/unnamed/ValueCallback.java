/*
 * Generic in T, so each caller chooses the type its result arrives as.
 */
package unnamed;

/**
 * Single-method callback for a result; usable as a lambda target.
 */
public interface ValueCallback<T> {
    void onResult(T result);
}
