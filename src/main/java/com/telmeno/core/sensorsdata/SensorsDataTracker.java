/*
 * One shared instance wraps each event in a body and posts it to PATH_TRACK through NetWorker. The
 * reply only produces a log line, so the caller never learns whether the send worked.
 */
package com.telmeno.core.sensorsdata;

import com.telmeno.core.base.net.NetWorker;
import com.telmeno.core.base.utils.log.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppEnv;

/**
 * Sends analytics events to the backend as JSON posts.
 */
public class SensorsDataTracker {

    public static final String PATH_TRACK = "/api/sensors/track";
    private static final String TAG = "xmscenesdk_INNER_SENSORS_DATA";
    /**
     * Created eagerly, so getInstance always returns this same object.
     */
    private static final SensorsDataTracker INSTANCE = new SensorsDataTracker();

    public static SensorsDataTracker getInstance() {
        return INSTANCE;
    }

    /** Sends the event, unless the SDK is in restrict mode (before the privacy policy is agreed). */
    public void track(String event, JSONObject properties) throws JSONException {
        if (AppEnv.isRestrictMode()) {
            return;
        }
        // The caller's properties are wrapped as given, next to the event name and a client-side
        // millisecond timestamp; e.g. event "click" becomes {event: "click", properties: {...},
        // time: now}.
        JSONObject body = new JSONObject();
        body.put("event", event);
        body.put("properties", properties);
        body.put("time", System.currentTimeMillis());
        LogUtils.logd(TAG, "track " + event + ": " + properties);
        // The post is asynchronous: track returns before any reply, and success or failure only
        // reaches the log.
        NetWorker.postJson(AppEnv.getContext(), PATH_TRACK, body,
                response -> LogUtils.logd(TAG, event + " sent"),
                error -> LogUtils.logw(TAG, event + " not sent: " + error));
    }
}
