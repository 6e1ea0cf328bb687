/*
 * Subclasses ErrorInfo, passing code and message straight to its constructor and adding no state.
 */
package com.telmeno.core.base.services.function.common;

import com.telmeno.core.adcore.core.bean.ErrorInfo;

/**
 * A failed call's code and message.
 */
public class CommonResp extends ErrorInfo {

    public CommonResp(int code, String message) {
        super(code, message);
    }
}
