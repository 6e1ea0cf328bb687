/*
 * Stand-in for the CSJ (Pangle) ad SDK's entry class (the SDK is not served by any registry):
 * gives the one ad manager.
 */
package com.bytedance.sdk.openadsdk;

public final class TTAdSdk {

    private static final TTAdManager MANAGER = new TTAdManager();

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
