/*
 * Stand-in for the CSJ (Pangle) ad SDK's native feed ad: its texts, and a view registered for
 * interaction reports its showing and its clicks.
 */
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class TTFeedAd extends CsjAd {

    TTFeedAd(AdSlot slot) {
        super(slot, "feed");
    }

    public String getTitle() {
        return json().optString("title");
    }

    public String getDescription() {
        return json().optString("description");
    }

    public String getButtonText() {
        return json().optString("buttonText");
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, AdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> listener.onAdClicked(v, this));
        }
        handler.post(() -> listener.onAdShow(this));
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, TTFeedAd ad);

        void onAdShow(TTFeedAd ad);
    }
}
