/*
 * Adapts a CSJ TTFeedAd to NativeAdData: the text getters read straight from the feed ad, and
 * registerView hands the container and the one clickable view to the SDK, forwarding its click and
 * show callbacks to the ad's listener.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.telmeno.core.adcore.ad.loader.AdLoader;

import java.util.Collections;

/**
 * A CSJ feed ad as a native ad.
 */
public class CsjNativeAdData extends NativeAdData<TTFeedAd> {

    public CsjNativeAdData(TTFeedAd ad, AdEventListener adListener, AdLoader adLoader) {
        super(ad, adListener, adLoader);
    }

    @Override
    public String getTitle() {
        return ad.getTitle();
    }

    @Override
    public String getDescription() {
        return ad.getDescription();
    }

    @Override
    public String getButtonText() {
        return ad.getButtonText();
    }

    @Override
    public void registerView(ViewGroup container, View clickView) {
        // Only clickView is registered as clickable within the container.
        ad.registerViewForInteraction(container, Collections.singletonList(clickView), new TTFeedAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTFeedAd feedAd) {
                adListener.onAdClicked();
            }

            @Override
            public void onAdShow(TTFeedAd feedAd) {
                adListener.onAdShowed();
            }
        });
    }
}
