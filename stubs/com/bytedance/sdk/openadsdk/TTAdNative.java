/*
 * Stand-in for the CSJ (Pangle) ad SDK's ad loader: after a short wait, like a network round trip,
 * it fills any non-empty code id with one ad and fails an empty one.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

public final class TTAdNative {

    private final Handler handler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
    }

    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        deliver(slot, listener, () -> listener.onFeedAdLoad(Collections.singletonList(new TTFeedAd(slot))));
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        deliver(slot, listener, () -> listener.onNativeExpressAdLoad(Collections.singletonList(new TTNativeExpressAd(slot))));
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        deliver(slot, listener, () -> {
            TTRewardVideoAd ad = new TTRewardVideoAd(slot);
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached(ad);
        });
    }

    /**
     * Unlike the real SDK, which asks its server, this stub decides only on whether the code id is
     * empty; it waits a fixed CsjAd.LOAD_MILLIS and fills with one ad.
     */
    private void deliver(AdSlot slot, CommonListener listener, Runnable fill) {
        handler.postDelayed(() -> {
            if (TextUtils.isEmpty(slot.getCodeId())) {
                listener.onError(40006, "code id is empty");
            } else {
                fill.run();
            }
        }, CsjAd.LOAD_MILLIS);
    }

    public interface CommonListener {
        void onError(int code, String message);
    }

    public interface FeedAdListener extends CommonListener {
        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface NativeExpressAdListener extends CommonListener {
        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener extends CommonListener {
        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }
}
