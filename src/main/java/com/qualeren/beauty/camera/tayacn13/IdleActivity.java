/*
 * Android activity that inflates one layout when created and holds no fields. The rest of its
 * methods are independent: they print "Hello", run empty ten-step loops, return a new Date for the
 * current time, throw a RuntimeException built around a checked Exception, or take clock readings
 * and print whether time went back, stayed or moved on. No method changes anything another reads,
 * so call order does not matter.
 */
package com.qualeren.beauty.camera.tayacn13;

import android.app.Activity;
import android.os.Bundle;

import java.util.Date;

public class IdleActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView; the framework rejects an onCreate that skips it.
        super.onCreate(savedInstanceState);
        // Hard-coded layout ID; if resources are regenerated with a different numbering, this
        // points at the wrong layout or none.
        setContentView(2131427622);
    }

    public static void greet(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Throws on every call, turning the checked Exception into an unchecked one so callers need
     * not declare it.
     */
    public void rethrowFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Counts i from 0 to 9; the body is empty, so it leaves no trace.
     */
    public void idleLoop() {
        for (int i = 0; i < 10; i++) {
        }
    }

    public void pauseLoop() {
        for (int i = 0; i < 10; i++) {
        }
    }

    /**
     * Captures the current time in a new Date on every call.
     */
    public Date nowDate() {
        return new Date();
    }

    public static void sayHello(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Because the tests read the clock again instead of reusing one value, before=900 with reads
     * 900 and 901 skips both tests and prints "moving forward".
     */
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

    public Date createDate() {
        return new Date();
    }

    public void throwWrappedFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void failWithRuntime() {
        try {
            throw new Exception("Failed");
        } catch (Exception cause) {
            throw new RuntimeException(cause);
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

    public void spinWait() {
        for (int i = 0; i < 10; i++) {
        }
    }

    public Date currentDate() {
        return new Date();
    }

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
}
