/*
 * Stand-in for the GDT ad SDK's interstitial ad: after a short wait, like a network round trip, it
 * fills any non-empty position id and fails an empty one; showing reports the exposure, and the ad
 * stays shown until close() closes it. It gives no real-time price (getECPM is -1, as for an ad
 * without a bid price), and keeps the bidding win or loss that the app reports (what GDT's ad
 * server would receive).
 */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.ads.LiteAbstractAD;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UnifiedInterstitialAD extends LiteAbstractAD.AbstractAD {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;
    private final String token;
    private final UnifiedInterstitialADListener listener;
    /** The last win price reported, or -1. */
    public int winPrice = -1;
    /** The last loss reported, as "price,reason,winner", or null. */
    public String loss;
    private boolean showing;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this(activity, posId, listener, null, null);
    }

    /**
     * The activity and params are unused in this stub, while GDT's ad loads with them.
     */
    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener,
                                 Map<String, String> params, String token) {
        this.posId = posId;
        this.listener = listener;
        this.token = token;
    }

    public void loadAD() {
        handler.postDelayed(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onNoAD(new AdError(4001, "position id is empty"));
                return;
            }
            try {
                keep(new JSONObject().put("posId", posId).put("requestId", UUID.randomUUID().toString())
                        .put("adType", "interstitial").putOpt("token", token));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            listener.onADReceive();
            listener.onRenderSuccess();
        }, 100);
    }

    public int getECPM() {
        return -1;
    }

    public String getECPMLevel() {
        return "";
    }

    public Map<String, Object> getExtraInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("request_id", kept() == null ? "" : kept().optString("requestId"));
        return info;
    }

    /**
     * Ignored in this stub, while GDT's ad applies the option to its video.
     */
    public void setVideoOption(VideoOption option) {
    }

    public void sendWinNotification(int price) {
        winPrice = price;
    }

    public void sendLossNotification(int price, int reason, String adnId) {
        loss = price + "," + reason + "," + adnId;
    }

    /**
     * Nothing is drawn in this stub and only the callbacks are posted, while GDT's ad shows itself
     * over the activity.
     */
    public void show(Activity activity) {
        handler.post(listener::onADOpened);
        handler.post(listener::onADExposure);
        showing = true;
    }

    public void close() {
        if (showing) {
            showing = false;
            handler.post(listener::onADClosed);
        }
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
