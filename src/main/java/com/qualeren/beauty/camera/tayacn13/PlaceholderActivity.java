/*
 * Android activity that shows one layout resource in onCreate and has no fields. Its other methods
 * each work alone: several compare clock readings and print which of three cases they saw, several
 * always throw a RuntimeException wrapping a checked "Failed" Exception, some print "Hello" and
 * ignore their arguments, some return a Date for the current time, and one loops ten times with an
 * empty body. Since none shares state with another, they can run in any order.
 */
package com.qualeren.beauty.camera.tayacn13;

import android.app.Activity;
import android.os.Bundle;

import java.util.Date;

public class PlaceholderActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Required before any other work in onCreate; leaving it out stops the activity from
        // starting.
        super.onCreate(savedInstanceState);
        // The integer is a layout resource ID from the generated resource table and has to match
        // the intended layout there.
        setContentView(2131427620);
    }

    /**
     * Takes one clock reading, then reads again inside each test; the "<" branch needs the wall
     * clock set back between reads, and before=300 with reads 301 and 301 prints "moving forward".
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
     * Always throws: catching the checked Exception and rethrowing it as a RuntimeException's
     * cause removes the need for a throws clause.
     */
    public void failWithRuntime() {
        try {
            throw new Exception("Failed");
        } catch (Exception cause) {
            throw new RuntimeException(cause);
        }
    }

    public void wrapFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns a new Date carrying the millisecond time of the call.
     */
    public Date currentDate() {
        return new Date();
    }

    public void rethrowFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception error) {
            throw new RuntimeException(error);
        }
    }

    /**
     * Static; it prints "Hello" whatever args holds, including null.
     */
    public static void sayHello(String[] args) {
        System.out.println("Hello");
    }

    public void raiseError() {
        try {
            throw new Exception("Failed");
        } catch (Exception error) {
            throw new RuntimeException(error);
        }
    }

    /**
     * Runs i from 0 to 9 with an empty body and returns nothing.
     */
    public void spinWait() {
        for (int i = 0; i < 10; i++) {
        }
    }

    public static void greet(String[] args) {
        System.out.println("Hello");
    }

    public Date createDate() {
        return new Date();
    }

    /**
     * Same three-read pattern: before=400, then 400, then 400 prints "stood still"; a clock step
     * between the last two reads changes the outcome.
     */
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

    public void throwWrappedFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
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
}
