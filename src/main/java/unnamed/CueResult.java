package unnamed;

/**
 * The result a {@link ResultCallback} is given.
 */
public final class CueResult {
}
