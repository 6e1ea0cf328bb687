/*
 * Stand-in for the CSJ (Pangle) ad SDK's express (interstitial) ad: rendering succeeds, showing
 * reports the show, and the ad stays shown until destroy() dismisses it. Its data is also held in
 * the private field "cu".
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

public class TTNativeExpressAd extends CsjAd {

    private final Material cu;
    private AdInteractionListener listener;
    private boolean showing;

    TTNativeExpressAd(AdSlot slot) {
        super(slot, "express");
        cu = material();
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        // The view passed is null in this stub, while the SDK hands over the express ad view it
        // rendered.
        handler.post(() -> listener.onRenderSuccess(null, 350, 0));
    }

    public void showInteractionExpressAd(Activity activity) {
        handler.post(() -> listener.onAdShow(null, 3));
        showing = true;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (showing) {
            showing = false;
            handler.post(listener::onAdDismiss);
        }
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);

        void onAdDismiss();
    }
}
