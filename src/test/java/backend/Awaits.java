/*
 * Checks the condition, and while it fails and time remains, runs the main looper's due tasks and
 * sleeps 10 ms; the final assertTrue turns a timeout into a test failure.
 */
package backend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper (where Volley delivers) until a condition holds, for at most 10 s. */
public final class Awaits {

    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
