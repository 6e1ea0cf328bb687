/*
 * Serves as the base of the SDK's backend requests. Each is made by a subclass of
 * AbstractNetRequestBuilder, whose build() creates the request from the builder's settings. The
 * constructor copies those settings once. request() then builds the common header, puts it under
 * "phead" in a copy of the request data, lets the subclass make the Volley request from both, and
 * queues it. The self type R lets build() return the concrete request type.
 */
package com.telmeno.core.base.net;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

import unnamed.AppEnv;
import unnamed.TrackSettings;

/**
 * A backend request made by a builder; request() adds the Volley request that the subclass's
 * createRequest makes to the queue.
 *
 * @param <R> the request type itself
 * @param <T> the type the response listener receives
 */
public abstract class AbstractNetRequest<R extends AbstractNetRequest<R, T>, T> {

    protected final Context mContext;
    protected final RequestQueue mRequestQueue;
    protected final String mRequestUrl;
    protected final int mMethod;
    protected final JSONObject mRequestData;
    protected final JSONArray mRequestArray;
    protected final DefaultRetryPolicy mDefaultRetryPolicy;
    protected final Response.Listener<T> mListener;
    protected final Response.ErrorListener mErrorListener;
    /** The code a reply carries on success. */
    protected int mSuccessCode;

    /**
     * Takes the builder's values as they stand now; later builder calls change nothing here.
     * Values never set stay null, except the method, which defaults to POST.
     */
    protected AbstractNetRequest(AbstractNetRequestBuilder<R, T> builder) {
        mContext = builder.mContext;
        mRequestQueue = builder.mRequestQueue;
        mRequestUrl = builder.mRequestUrl;
        mMethod = builder.mMethod;
        mRequestData = builder.mRequestData;
        mRequestArray = builder.mRequestArray;
        mDefaultRetryPolicy = builder.mDefaultRetryPolicy;
        mListener = builder.mListener;
        mErrorListener = builder.mErrorListener;
    }

    /**
     * Makes the Volley request.
     *
     * @param headerStr the common header (JSON text) that identifies product, device and app
     * @param allPramsObj the request data with the common header under "phead"
     */
    public abstract Request<?> createRequest(String headerStr, JSONObject allPramsObj);

    /**
     * Sends the request: builds the common header, makes the Volley request and queues it.
     */
    public Request<?> request() {
        // The header is built once, so the header text and the "phead" entry carry the same
        // timestamp.
        JSONObject header = buildHeader(mContext);
        // A new object keeps mRequestData itself free of a "phead" key. Json() must have been
        // called, because its keys are iterated.
        JSONObject allParams = new JSONObject();
        try {
            // Keys are copied one by one; the values themselves are shared, not copied.
            for (Iterator<String> keys = mRequestData.keys(); keys.hasNext(); ) {
                String key = keys.next();
                allParams.put(key, mRequestData.get(key));
            }
            // Put after the copy, so a request-data key named "phead" is replaced by the header.
            allParams.put("phead", header);
        } catch (JSONException e) {
            // JSONObject.put declares the checked JSONException. It is rethrown unchecked, so
            // request() needs no throws clause.
            throw new IllegalStateException(e);
        }
        // The subclass gets the header twice: as text, and inside allParams.
        Request<?> request = createRequest(header.toString(), allParams);
        // Volley's RequestQueue.add returns the request it was given, so the caller can cancel it
        // later.
        return mRequestQueue.add(request);
    }

    /**
     * The common header every backend request carries: product, device, channel and app version.
     */
    public static JSONObject buildHeader(Context context) {
        JSONObject header = new JSONObject();
        TrackSettings settings = AppEnv.getTrackSettings();
        try {
            // The device id, channel and timestamp are always present.
            header.put("deviceId", AppEnv.getDeviceId(context));
            header.put("channel", AppEnv.getChannel());
            // Without track settings, the product and version fields are left out of the header.
            if (settings != null) {
                header.put("prdId", settings.getProductId());
                header.put("versionName", settings.getVersionName());
                header.put("versionCode", settings.getVersionCode());
                header.put("netMode", settings.getNetMode());
            }
            // Taken fresh on every call, so each request carries its own send time.
            header.put("timestamp", System.currentTimeMillis());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return header;
    }

    public abstract static class AbstractNetRequestBuilder<R extends AbstractNetRequest<R, T>, T> {

        protected final Context mContext;
        protected final RequestQueue mRequestQueue;
        protected String mRequestUrl;
        /**
         * Uses Volley's Request.Method constants and stays POST unless Method() changes it.
         */
        protected int mMethod = Request.Method.POST;
        protected JSONObject mRequestData;
        protected JSONArray mRequestArray;
        protected DefaultRetryPolicy mDefaultRetryPolicy;
        protected Response.Listener<T> mListener;
        protected Response.ErrorListener mErrorListener;

        protected AbstractNetRequestBuilder(Context context, RequestQueue requestQueue) {
            mContext = context;
            mRequestQueue = requestQueue;
        }

        /**
         * Each setter returns the builder so calls can be chained, in any order, before build().
         */
        public AbstractNetRequestBuilder<R, T> Url(String url) {
            mRequestUrl = url;
            return this;
        }

        public AbstractNetRequestBuilder<R, T> Method(int method) {
            mMethod = method;
            return this;
        }

        public AbstractNetRequestBuilder<R, T> Json(JSONObject requestData) {
            mRequestData = requestData;
            return this;
        }

        public AbstractNetRequestBuilder<R, T> JsonArray(JSONArray requestArray) {
            mRequestArray = requestArray;
            return this;
        }

        public AbstractNetRequestBuilder<R, T> RetryPolicy(DefaultRetryPolicy retryPolicy) {
            mDefaultRetryPolicy = retryPolicy;
            return this;
        }

        public AbstractNetRequestBuilder<R, T> Success(Response.Listener<T> listener) {
            mListener = listener;
            return this;
        }

        public AbstractNetRequestBuilder<R, T> Fail(Response.ErrorListener errorListener) {
            mErrorListener = errorListener;
            return this;
        }

        /**
         * Makes the concrete request; AbstractNetRequest's constructor reads this builder's
         * fields.
         */
        public abstract R build();
    }
}
