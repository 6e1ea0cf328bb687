/*
 * A static table from source type ("CSJ", "GDT") to the source's SDK version and, per ad position
 * type, a factory that builds its AdLoader. The table is filled once in the static initializer,
 * which also asks each SDK for its version when the class loads. Lookups return null for an
 * unknown source or a type the source has no loader for. Each factory is a constructor reference,
 * so every loader class needs a constructor taking LoaderFactory's six parameters in that order.
 */
package com.telmeno.core.adcore.ad.loader;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.qq.e.comm.managers.status.SDKStatus;
import com.telmeno.core.adcore.ad.data.PositionConfigBean;

import java.util.HashMap;
import java.util.Map;

import unnamed.AdConfig;
import unnamed.AdEventListener;
import unnamed.AdRequestInfo;
import unnamed.CsjFeedLoader;
import unnamed.CsjRewardVideoLoader;
import unnamed.ExpressNativeAd;
import unnamed.GdtInterstitialLoader;

/**
 * The ad sources the SDK loads from: for each source type, its SDK version and the loader of each
 * ad position type.
 */
public class AdSourceRegistry {

    public static final int TYPE_REWARD_VIDEO = 2;
    public static final int TYPE_INTERSTITIAL = 3;
    public static final int TYPE_SPLASH = 5;

    /**
     * A plain HashMap written only during class initialization, which finishes before any thread
     * can call getSourceInfo, so readers see the full table.
     */
    private static final Map<String, SourceInfo> SOURCES = new HashMap<>();

    static {
        SourceInfo csj = register("CSJ", TTAdSdk.getAdManager().getSDKVersion());
        csj.loaders.put(TYPE_SPLASH, CsjFeedLoader::new);
        csj.loaders.put(TYPE_REWARD_VIDEO, CsjRewardVideoLoader::new);
        csj.loaders.put(TYPE_INTERSTITIAL, ExpressNativeAd::new);
        // GDT gets only an interstitial loader, so a GDT splash or reward video position finds no
        // factory (getLoader gives null).
        register("GDT", SDKStatus.getIntegrationSDKVersion()).loaders.put(TYPE_INTERSTITIAL, GdtInterstitialLoader::new);
    }

    private static SourceInfo register(String sourceType, String version) {
        SourceInfo info = new SourceInfo(version);
        // Registering the same type again replaces the earlier entry.
        SOURCES.put(sourceType, info);
        return info;
    }

    /** The source of that type, or null for an unknown one. */
    public static SourceInfo getSourceInfo(String sourceType) {
        return SOURCES.get(sourceType);
    }

    /** Makes the loader of one code position. */
    public interface LoaderFactory {
        AdLoader create(Context context, AdRequestInfo requestInfo, PositionConfigBean.PositionConfigItem item,
                        AdEventListener listener, AdConfig adConfig, String sceneAdId);
    }

    public static class SourceInfo {
        private final String version;
        /**
         * Keyed by the ad position type, one of the TYPE_ constants.
         */
        private final Map<Integer, LoaderFactory> loaders = new HashMap<>();

        SourceInfo(String version) {
            this.version = version;
        }

        public String getVersion() {
            return version;
        }

        /** The loader factory of an ad position type, or null when the source has none. */
        public LoaderFactory getLoader(int adType) {
            return loaders.get(adType);
        }
    }
}
