/*
 * Pairs an error code with its message, both fixed at construction. toString joins them with a
 * dash, so code -500 and message "m" give "-500-m".
 */
package com.telmeno.core.adcore.core.bean;

/**
 * An ad error: a code and a message.
 */
public class ErrorInfo {

    private final int code;
    private final String message;

    public ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return code + "-" + message;
    }
}
