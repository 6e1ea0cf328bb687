/*
 * Lazily created singleton that logs per-position load statistics and times video playback.
 * Request counts build up in a map for the life of the process. onVideoShow records the source and
 * the start time, and a later onVideoStop logs the elapsed time and clears the start. A stop with
 * no show before it logs nothing.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;

import com.telmeno.core.base.utils.log.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts what the ad loads do per position (requests, loaders, bidding and its result) and times
 * video plays, and logs each.
 */
public class AdStatsReporter {

    private static final String TAG = "xmscenesdk_STATS";
    private static AdStatsReporter instance;
    private final Map<String, Integer> requests = new HashMap<>();
    private String videoSource;
    private long videoStart;

    private AdStatsReporter(Context context) {
    }

    /**
     * Synchronized so that two threads racing on first use cannot create two reporters; only the
     * first call's context reaches the constructor.
     */
    public static synchronized AdStatsReporter getInstance(Context context) {
        if (instance == null) {
            instance = new AdStatsReporter(context);
        }
        return instance;
    }

    private int getRequestCount(String positionId) {
        Integer count = requests.get(positionId);
        return count == null ? 0 : count;
    }

    /**
     * Synchronized because it reads the count and then writes it back; the first request for an id
     * logs a count of 1.
     */
    public synchronized void onRequestStart(String positionId) {
        requests.put(positionId, getRequestCount(positionId) + 1);
        LogUtils.logd(TAG, "广告位[" + positionId + "]第" + requests.get(positionId) + "次请求代码位");
    }

    public void onLoaderCount(String positionId, int count) {
        LogUtils.logd(TAG, "广告位[" + positionId + "]可加载代码位数：" + count);
    }

    public void setBidEnabled(String positionId, boolean enabled) {
        LogUtils.logd(TAG, "广告位[" + positionId + "]Bidding" + (enabled ? "开启" : "关闭"));
    }

    public void setBidResult(String positionId, AdBidHelper.BidInfo bidInfo) {
        LogUtils.logd(TAG, "广告位[" + positionId + "]Bid结果：" + bidInfo);
    }

    public synchronized void onVideoShow(String sourceId) {
        videoSource = sourceId;
        videoStart = SystemClock.uptimeMillis();
    }

    /** Logs how long the video shown last played. */
    public synchronized void onVideoStop() {
        // A start of zero means there was no show since the last stop, so a second stop logs
        // nothing. For example, a show at 10,000 ms and a stop at 25,000 ms logs 15000ms.
        if (videoStart > 0) {
            LogUtils.logd(TAG, "视频[" + videoSource + "]播放" + (SystemClock.uptimeMillis() - videoStart) + "ms");
            videoStart = 0;
        }
    }
}
