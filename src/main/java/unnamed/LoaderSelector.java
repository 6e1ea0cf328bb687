/*
 * Hands out one ChannelGate per ad source, created on first request, so that loaders of the same
 * source share its limit.
 */
package unnamed;

import com.telmeno.core.adcore.ad.loader.AdLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives each loader the channel of its source; a channel runs two loads at once.
 */
public class LoaderSelector {

    public static final int CHANNEL_LIMIT = 2;
    private final Map<String, ChannelGate> gates = new HashMap<>();

    /**
     * Synchronized so two first requests for the same source cannot make two gates; gates are
     * never removed.
     */
    public synchronized ChannelGate select(AdLoader adLoader) {
        String source = adLoader.getAdRequestInfo().getSourceType();
        ChannelGate gate = gates.get(source);
        if (gate == null) {
            gate = new ChannelGate(source, CHANNEL_LIMIT);
            gates.put(source, gate);
        }
        return gate;
    }
}
