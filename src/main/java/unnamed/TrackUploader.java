/*
 * Every public method funnels into upload, which turns the payload into JSON with fastjson,
 * re-reads it as an org.json object, adds the event name and posts it to one path through
 * NetWorker. The post is asynchronous and its outcome is only logged, so callers get nothing back
 * and never learn whether it arrived.
 */
package unnamed;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.telmeno.core.adcore.core.bean.StatisticsAdBean;
import com.telmeno.core.base.net.NetWorker;
import com.telmeno.core.base.utils.log.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Uploads the ad events to the backend as JSON posts: the M-track events of a position
 * (M_prepare, M_get, M_show, with its TrackInfo), the behaviours of shown ads, and the show limits
 * that stopped a show.
 */
public class TrackUploader {

    /**
     * AppTest filters the backend's recorded calls by this path to find the M-track events.
     */
    public static final String PATH_AD_TRACK = "/api/track/ad";
    private static final String TAG = "M_track";

    public static void uploadMPrepare(TrackInfo trackInfo) {
        upload("M_prepare", trackInfo);
    }

    public static void uploadMGet(TrackInfo trackInfo) {
        upload("M_get", trackInfo);
    }

    public static void uploadMShow(TrackInfo trackInfo) {
        upload("M_show", trackInfo);
    }

    /** One shown ad's behaviour (its point code) with the value it reports. */
    public static void uploadBehavior(int type, String value) {
        Map<String, Object> data = new HashMap<>();
        data.put("type", type);
        data.put("value", value);
        upload("behavior", data);
    }

    /** A show that a show limit stopped, with the ad's statistics. */
    public static void uploadShowLimit(StatisticsAdBean bean, int count) {
        Map<String, Object> data = new HashMap<>();
        data.put("ad", bean);
        data.put("count", count);
        upload("show_limit", data);
    }

    private static void upload(String event, Object data) {
        Context context = AppEnv.getContext();
        JSONObject body;
        try {
            // The fastjson string is parsed back into an org.json object because
            // NetWorker.postJson takes one; the event key then overwrites any field of the same
            // name from the data.
            body = new JSONObject(JSON.toJSONString(data));
            body.put("event", event);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        NetWorker.postJson(context, PATH_AD_TRACK, body,
                response -> LogUtils.logd(TAG, event + " sent"),
                error -> LogUtils.logw(TAG, event + " not sent: " + error));
    }
}
