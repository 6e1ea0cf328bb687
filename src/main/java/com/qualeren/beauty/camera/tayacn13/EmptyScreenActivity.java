/*
 * Android activity whose onCreate shows one layout resource. The other methods share no fields and
 * none depends on another having run: they throw a wrapped exception, compare successive clock
 * readings and print the outcome, print "Hello", return a new Date for the current moment, or loop
 * ten times doing nothing.
 */
package com.qualeren.beauty.camera.tayacn13;

import android.app.Activity;
import android.os.Bundle;

import java.util.Date;

public class EmptyScreenActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Required first step of onCreate; the activity cannot start if it is left out.
        super.onCreate(savedInstanceState);
        // Numeric layout resource ID; a stale value makes inflation fail with a resource-not-found
        // error.
        setContentView(2131427619);
    }

    public void spinWait() {
        for (int i = 0; i < 10; i++) {
        }
    }

    /**
     * Compares a stored reading with two later, separate reads, so which message prints depends on
     * the moment of each read, not on one snapshot.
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

    /**
     * Cannot return normally: the checked Exception is wrapped in a RuntimeException and thrown,
     * so the compiler demands no throws clause.
     */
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
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void sayHello(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Builds a Date from the current wall-clock time in milliseconds.
     */
    public Date timestampNow() {
        return new Date();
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

    public static void greet(String[] args) {
        System.out.println("Hello");
    }

    public Date currentDate() {
        return new Date();
    }

    public Date createDate() {
        return new Date();
    }

    public Date nowDate() {
        return new Date();
    }

    public void pauseLoop() {
        for (int i = 0; i < 10; i++) {
        }
    }

    public void idleLoop() {
        for (int i = 0; i < 10; i++) {
        }
    }

    public static void announce(String[] args) {
        System.out.println("Hello");
    }
}
