/*
 * Stand-in for the CSJ (Pangle) ad SDK's manager: makes the ad loader and gives bidding tokens.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public final class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /** A token naming the slot it was made for (code id, express or not, ad type). */
    public String getBiddingToken(AdSlot adSlot, boolean express, int adType) {
        try {
            String json = new JSONObject().put("codeId", adSlot.getCodeId()).put("express", express)
                    .put("adType", adType).toString();
            return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A fixed string in this stub, while the SDK reports its own version.
     */
    public String getSDKVersion() {
        return "1.0-standin";
    }
}
