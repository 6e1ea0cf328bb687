package com.telmeno.core.sensorsdata;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.telmeno.core.base.net.AbstractNetRequest;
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
    private static final SensorsDataTracker INSTANCE = new SensorsDataTracker();

    public static SensorsDataTracker getInstance() {
        return INSTANCE;
    }

    public void track(String event, JSONObject properties) throws JSONException {
        Context context = AppEnv.getContext();
        JSONObject body = new JSONObject();
        body.put("event", event);
        body.put("properties", properties);
        body.put("time", System.currentTimeMillis());
        body.put("phead", AbstractNetRequest.buildHeader(context));
        LogUtils.logd(TAG, "track " + event + ": " + properties);
        NetWorker.getRequestQueue(context).add(new JsonObjectRequest(Request.Method.POST,
                NetWorker.getUrl(PATH_TRACK), body,
                response -> LogUtils.logd(TAG, event + " sent"),
                error -> LogUtils.logw(TAG, event + " not sent: " + error)));
    }
}
