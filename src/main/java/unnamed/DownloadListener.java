/*
 * Implements the CSJ download listener by logging finished downloads and installs with the
 * loader's ad id and the app's name.
 */
package unnamed;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.telmeno.core.adcore.ad.loader.AdLoader;
import com.telmeno.core.base.utils.log.LogUtils;

/**
 * Logs the app downloads a CSJ ad starts, under its loader's code position.
 */
public class DownloadListener implements TTAppDownloadListener {

    private final AdLoader adLoader;

    /**
     * The loader only supplies the ad id for the log lines.
     */
    public DownloadListener(AdLoader adLoader) {
        this.adLoader = adLoader;
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        LogUtils.logi("xmscenesdk_DOWNLOAD", "代码位[" + adLoader.getAdId() + "]下载完成：" + appName);
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        LogUtils.logi("xmscenesdk_DOWNLOAD", "代码位[" + adLoader.getAdId() + "]安装完成：" + appName);
    }
}
