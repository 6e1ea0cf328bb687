package unnamed;

/**
 * Single-method callback for a result; usable as a lambda target.
 */
public interface ResultCallback2<T> {
    void onResult(T result);
}
