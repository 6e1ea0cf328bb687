/*
 * Immutable EventBus message that carries one of two state codes; subscribers compare getState
 * with the constants.
 */
package unnamed;

/**
 * Posted on the EventBus when the app goes to the foreground (STATE_FOREGROUND, the first started
 * activity) or to the background (STATE_BACKGROUND, the last stopped one).
 */
public class AppStateEvent {

    /**
     * These values are only ever compared, so only their being distinct matters.
     */
    public static final int STATE_FOREGROUND = 1;
    public static final int STATE_BACKGROUND = 2;

    private final int state;

    public AppStateEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
