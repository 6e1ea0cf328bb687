/*
 * Plain class, not an Activity, with no fields and only the default constructor. Its static
 * methods print "Hello" and ignore their arguments; its instance methods compare successive clock
 * readings and print one of three messages, throw a RuntimeException wrapping a checked Exception,
 * or return a new Date for now. No method relies on another or on object state, so an instance can
 * be shared or recreated freely.
 */
package com.qualeren.beauty.camera.tayacn13;

import java.util.Date;

public class GreetingHelper {
    /**
     * Stores one reading, then reads the clock again for each test; before=700 followed by 699
     * prints "time travelling", which needs the wall clock to be adjusted backward.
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

    /**
     * Static and stateless; args may be null or empty since it is never read.
     */
    public static void sayHello(String[] args) {
        System.out.println("Hello");
    }

    public static void printHello(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Every call throws; the original Exception and its "Failed" message stay reachable as the
     * cause.
     */
    public void rethrowFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception cause) {
            throw new RuntimeException(cause);
        }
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

    /**
     * Each call yields a distinct Date for the current time, so callers may modify it without
     * affecting others.
     */
    public Date timestampNow() {
        return new Date();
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

    public void throwWrappedFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void greet(String[] args) {
        System.out.println("Hello");
    }

    public Date createDate() {
        return new Date();
    }

    public Date currentDate() {
        return new Date();
    }

    public void failWithRuntime() {
        try {
            throw new Exception("Failed");
        } catch (Exception error) {
            throw new RuntimeException(error);
        }
    }

    public static void announce(String[] args) {
        System.out.println("Hello");
    }

    public Date nowDate() {
        return new Date();
    }
}
