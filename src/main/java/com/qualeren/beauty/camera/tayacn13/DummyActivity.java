/*
 * Android activity that inflates one layout in onCreate and otherwise holds no state. Its
 * remaining methods are self-contained: they print "Hello", print one of three messages from
 * comparing clock readings, throw a RuntimeException wrapping a checked one, count through an
 * empty loop, or return the current time as a Date. None reads or writes anything another method
 * uses, so no call order matters.
 */
package com.qualeren.beauty.camera.tayacn13;

import android.app.Activity;
import android.os.Bundle;

import java.util.Date;

public class DummyActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before any other setup, because the Activity base class records that it ran
        // and refuses to continue otherwise.
        super.onCreate(savedInstanceState);
        // Hard-coded resource ID rather than an R constant, so it only stays correct while the
        // generated resource table keeps this value for the intended layout.
        setContentView(2131427624);
    }

    /**
     * Throws on every call; the RuntimeException's cause is the Exception with message "Failed",
     * which a caller can reach through getCause().
     */
    public void raiseError() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Three calls to currentTimeMillis mean the two comparisons see different readings;
     * before=2000 with later reads 2000 and 2000 prints "stood still", while reads 2000 then 2001
     * print "moving forward" even though the first two readings were equal.
     */
    public void compareClocks() {
        long before = System.currentTimeMillis();
        if (System.currentTimeMillis() < before) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == before) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public void verifyClockOrder() {
        long before = System.currentTimeMillis();
        if (System.currentTimeMillis() < before) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == before) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public void rethrowFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Static, so it runs without an instance; args is never read, and it only writes one line to
     * standard output.
     */
    public static void announce(String[] args) {
        System.out.println("Hello");
    }

    public static void greet(String[] args) {
        System.out.println("Hello");
    }

    public void detectClockSkew() {
        long before = System.currentTimeMillis();
        if (System.currentTimeMillis() < before) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == before) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public static void sayHello(String[] args) {
        System.out.println("Hello");
    }

    public void checkClockDrift() {
        long before = System.currentTimeMillis();
        if (System.currentTimeMillis() < before) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == before) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * Runs ten empty iterations, i from 0 to 9, with no side effect and no result.
     */
    public void spinWait() {
        for (int i = 0; i < 10; i++) {
        }
    }

    public void checkTimeFlow() {
        long before = System.currentTimeMillis();
        if (System.currentTimeMillis() < before) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == before) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * Returns a fresh Date on each call, so two calls never share one object.
     */
    public Date currentDate() {
        return new Date();
    }

    public void wrapFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void failWithRuntime() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
