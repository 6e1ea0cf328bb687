/*
 * Stand-in for the GDT ad SDK's status class: the SDK's version.
 */
package com.qq.e.comm.managers.status;

public class SDKStatus {

    /**
     * A fixed string in this stub, not GDT's version.
     */
    public static String getIntegrationSDKVersion() {
        return "1.0-standin";
    }
}
