/*
 * Logs caught throwables at WARNING through java.util.logging.
 */
package unnamed;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Where caught exceptions go: they are logged and not thrown on.
 */
public final class ExceptionHandler {

    private static final Logger LOGGER = Logger.getLogger("unnamed");

    private ExceptionHandler() {
    }

    public static void handle(Throwable e) {
        // String.valueOf turns a null message into "null".
        LOGGER.log(Level.WARNING, String.valueOf(e.getMessage()), e);
    }
}
