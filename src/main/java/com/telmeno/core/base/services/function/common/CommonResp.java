package com.telmeno.core.base.services.function.common;

/**
 * A failed call's code and message.
 */
public class CommonResp {
    private final int code;
    private final String message;

    public CommonResp(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
