/*
 * Caps how many loaders of one channel load at once: canRequest admits and starts a loader while
 * the running set is below the limit, and onResult frees its place and logs whether it filled.
 * Both lock the gate, so admission and release never interleave.
 */
package unnamed;

import com.telmeno.core.adcore.ad.loader.AdLoader;
import com.telmeno.core.base.utils.log.LogUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * One source's request channel: it starts a loader while fewer than its limit are loading, and a
 * loader leaves it with its result.
 */
public class ChannelGate {

    private final String channelName;
    private final int limit;
    /**
     * Loaders admitted and not yet reported; one never reported keeps its place.
     */
    private final Set<AdLoader> running = new HashSet<>();

    public ChannelGate(String channelName, int limit) {
        this.channelName = channelName;
        this.limit = limit;
    }

    public String getChannelName() {
        return channelName;
    }

    /** Starts the loader and gives true, or gives false while the channel is full. */
    public synchronized boolean canRequest(AdLoader adLoader) {
        if (running.size() >= limit) {
            return false;
        }
        running.add(adLoader);
        // load() runs while the gate is still locked, after the loader is counted.
        adLoader.load();
        return true;
    }

    public synchronized void onResult(AdLoader adLoader, boolean filled) {
        running.remove(adLoader);
        LogUtils.logd("xmscenesdk_CHANNEL", "通道[" + channelName + "]，代码位[" + adLoader.getAdId() + "]" + (filled ? "填充成功" : "填充失败"));
    }
}
