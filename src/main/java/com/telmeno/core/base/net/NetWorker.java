/*
 * Holds one lazily created, already started Volley queue for the whole process. It also builds
 * backend URLs from a system property read on every call, and offers a JSON POST helper that adds
 * the common header.
 */
package com.telmeno.core.base.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NoCache;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's one Volley queue, and the backend's address.
 */
public class NetWorker {

    /**
     * The one server-address setting: a system property holding the backend's base URL, such as
     * "http://127.0.0.1:8080" (no trailing slash). Request paths are appended to it.
     */
    public static final String SERVER_PROPERTY = "telmeno.server";

    /**
     * Volatile, so the unlocked read in getRequestQueue sees a queue only after it is fully built.
     */
    private static volatile RequestQueue requestQueue;

    public static RequestQueue getRequestQueue(Context context) {
        // Double-checked locking: the lock is taken only while no queue exists, and the second
        // check stops two threads from each building one.
        if (requestQueue == null) {
            synchronized (NetWorker.class) {
                if (requestQueue == null) {
                    // NoCache keeps no responses. BasicNetwork over HurlStack sends requests with
                    // HttpURLConnection.
                    RequestQueue queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
                    // Started before it is published, so no caller ever gets a queue that is not
                    // running.
                    queue.start();
                    requestQueue = queue;
                }
            }
        }
        return requestQueue;
    }

    /**
     * The backend's URL for a path such as "/api/user/info"; the base comes from SERVER_PROPERTY.
     */
    public static String getUrl(String path) {
        // Read on every call, so setting the property later applies to the next request.
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            throw new IllegalStateException("No server address: set the system property " + SERVER_PROPERTY);
        }
        // Plain concatenation with no separator added, so the path must begin with "/".
        return server + path;
    }

    /**
     * Posts the params, with the common header under "phead", to a backend path as JSON.
     */
    public static void postJson(Context context, String path, JSONObject params,
            Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        try {
            // Adds the header to the caller's own params object, unlike
            // AbstractNetRequest.request, which copies. An existing "phead" key is replaced.
            params.put("phead", AbstractNetRequest.buildHeader(context));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // getUrl can throw here after params already holds the header; in that case nothing is
        // queued.
        getRequestQueue(context).add(new JsonObjectRequest(Request.Method.POST, getUrl(path), params,
                listener, errorListener));
    }
}
