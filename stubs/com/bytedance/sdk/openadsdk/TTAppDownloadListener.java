/*
 * Stand-in for the CSJ (Pangle) ad SDK's app-download listener type (the stand-in ads download
 * nothing, so it is never called here).
 */
package com.bytedance.sdk.openadsdk;

public interface TTAppDownloadListener {

    void onDownloadFinished(long totalBytes, String fileName, String appName);

    void onInstalled(String fileName, String appName);
}
