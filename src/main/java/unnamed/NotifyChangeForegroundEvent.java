package unnamed;

/**
 * Posted on the EventBus when the app comes to the foreground.
 */
public class NotifyChangeForegroundEvent {
}
