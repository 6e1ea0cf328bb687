/*
 * Runs ConsoleSession as a JUnit class through JUnitCore, prints each failure's trace to stderr,
 * flushes stdout and exits with 0 on success or 1 otherwise.
 */
package com.qualeren.beauty.camera.console;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The app's start: runs ConsoleSession (the app under Robolectric, with the console as the Dart
 * side) outside surefire, then exits.
 */
public final class ConsoleMain {
    public static void main(String[] args) {
        // Only a default: a value given with -D on the command line is kept.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        Result result = new JUnitCore().run(ConsoleSession.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Flushed before System.exit so that everything the session printed reaches the console.
        System.out.flush();
        // Robolectric leaves non-daemon threads behind: exec:java would wait for them forever
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
