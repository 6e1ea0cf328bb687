package unnamed;

/**
 * Base of the SDK's ad objects.
 */
public abstract class AdBase {
}
