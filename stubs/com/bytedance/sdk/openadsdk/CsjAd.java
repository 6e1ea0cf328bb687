/*
 * Stand-in for the CSJ (Pangle) ad SDK: the part every loaded ad shares. The ad's data is a JSON
 * object held in the private field "bn" (an SDK-internal name the app's loaders read by
 * reflection, calling its iz()).
 */
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public abstract class CsjAd {

    /** What a load takes, like a network round trip. */
    static final long LOAD_MILLIS = 100;

    final Handler handler = new Handler(Looper.getMainLooper());
    private final Material bn;

    CsjAd(AdSlot slot, String kind) {
        bn = new Material(slot, kind);
    }

    Material material() {
        return bn;
    }

    JSONObject json() {
        return bn.iz();
    }

    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("request_id", json().optString("requestId"));
        return info;
    }

    /**
     * The listener is dropped in this stub, while the SDK reports an app download's progress to
     * it.
     */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }

    /** The ad's data as the ad server sent it. */
    public static final class Material {
        private final JSONObject json = new JSONObject();

        Material(AdSlot slot, String kind) {
            try {
                json.put("codeId", slot.getCodeId()).put("requestId", UUID.randomUUID().toString())
                        .put("adType", kind).put("title", "CSJ " + kind + " " + slot.getCodeId())
                        .put("description", "Stand-in " + kind + " ad").put("buttonText", "Open")
                        .putOpt("bidAdm", slot.getBidAdm());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        public JSONObject iz() {
            return json;
        }
    }
}
