/*
 * Builds one JSON body per page event, naming the activity's class and the current time, and posts
 * it to the fixed URL through NetWorker's Volley queue; the replies are only logged.
 */
package unnamed;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.telmeno.core.base.net.NetWorker;
import com.telmeno.core.base.utils.log.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends page events (create, start, stop) to the track URL as JSON posts.
 */
public class PageTracker {

    private static final String TAG = "PageTracker";
    private final String url;

    public PageTracker(String url) {
        this.url = url;
    }

    public void onCreate(Activity activity) {
        // Passing -1 keeps startedCount out of the body, because a create has no count; any
        // negative count is left out the same way.
        send("page_create", activity, -1);
    }

    public void onStart(Activity activity, int startedCount) {
        send("page_start", activity, startedCount);
    }

    public void onStop(Activity activity, int startedCount) {
        send("page_stop", activity, startedCount);
    }

    private void send(String event, Activity activity, int startedCount) {
        JSONObject body = new JSONObject();
        try {
            body.put("event", event);
            body.put("page", activity.getClass().getName());
            if (startedCount >= 0) {
                body.put("startedCount", startedCount);
            }
            body.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            return;
        }
        // Nothing waits on the request: success and failure only log, and no retry is made here.
        NetWorker.getRequestQueue(activity).add(new JsonObjectRequest(Request.Method.POST, url, body,
                response -> LogUtils.logd(TAG, event + " sent"),
                error -> LogUtils.logw(TAG, event + " failed: " + error)));
    }
}
