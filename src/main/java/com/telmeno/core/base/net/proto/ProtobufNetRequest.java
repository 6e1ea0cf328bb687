/*
 * Sends Volley requests whose body is a serialized protobuf message and decodes each reply into a
 * caller-supplied message type. A ProtobufBuilder collects the request message, the response
 * default instance and the custom-response flag, and build() produces a ProtobufNetRequest. Its
 * createRequest wraps those values in a ProtobufRequest and attaches logging callbacks that
 * forward to the base class's listeners. The inner request either parses the reply bytes straight
 * into the response type or first unwraps a NetProtobuf.Response envelope and checks its code.
 */
package com.telmeno.core.base.net.proto;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageLite;
import com.googlecode.protobuf.format.JsonFormat;
import com.telmeno.core.base.net.AbstractNetRequest;
import com.telmeno.core.base.net.NetWorker;
import com.telmeno.core.base.net.StarbabaServerError;
import com.telmeno.core.base.net.proto.bean.NetProtobuf;
import com.telmeno.core.base.utils.log.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProtobufNetRequest<T extends Message> extends AbstractNetRequest<ProtobufNetRequest<T>, T> {

    /**
     * Serialized as the HTTP body; when null, getBody returns null and no body is sent.
     */
    public final Message protoRequest;

    /**
     * Default instance used only as a prototype: each decoded response is built from its
     * newBuilderForType().
     */
    public final T responseProto;

    /**
     * True parses reply bytes directly into the response type; false reads them as a
     * NetProtobuf.Response envelope whose code decides success or error.
     */
    public boolean customResponse;

    /**
     * Typed on raw bytes so parseNetworkResponse only keeps the body and all protobuf decoding
     * happens in deliverResponse, where decode failures are delivered as ParseError.
     */
    public static class ProtobufRequest<T extends Message> extends Request<byte[]> {
        /**
         * 加锁发放消息
         */
        public final Object lock = new Object();

        /**
         * When non-empty it is sent as the whole header map under Authorization; when empty
         * Volley's default headers are used.
         */
        public final String authToken;
        public final MessageLite requestBody;
        public final Response.Listener<T> responseListener;
        public final T responsePrototype;
        public final boolean rawResponse;
        /**
         * Envelope code meaning success; the outer request also copies it into mSuccessCode.
         */
        public static final int STATUS_SUCCESS = 0;

        /**
         * Creates a new protobuf request.
         * 
         * @param url URL of the request to make
         * @param errorListener Error listener, or null to ignore errors.
         */
        public ProtobufRequest(int method, String url, String authToken, MessageLite requestBody, T responsePrototype,
                boolean rawResponse, Response.Listener<T> listener, @Nullable Response.ErrorListener errorListener) {
            super(method, url, errorListener);

            this.authToken = authToken;
            this.requestBody = requestBody;
            this.responseListener = listener;
            this.responsePrototype = responsePrototype;
            this.rawResponse = rawResponse;

        }

        /**
         * @return 未设置请求体时为空
         */
        @Override
        public byte[] getBody() {
            return requestBody != null ? requestBody.toByteArray() : null;
        }

        @Override
        public String getBodyContentType() {
            return "application/x-protobuf;charset=UTF-8";
        }

        /**
         * @return 头信息里面只有自定义的信息
         */
        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            if (!TextUtils.isEmpty(authToken)) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("Authorization", authToken);
                return map;
            }
            return super.getHeaders();
        }

        /**
         * Called from deliverResponse, which turns the InvalidProtocolBufferException this may
         * throw into a ParseError. With a null listener the bytes are not parsed at all.
         */
        public final void deliverMessage(ByteString bytes) throws InvalidProtocolBufferException {
            if (responseListener != null) {
                Response.Listener<T> listener;
                synchronized (lock) {
                    listener = responseListener;
                }

                // Merging into a fresh builder means an empty ByteString yields a message with
                // every field at its default.
                T message = (T) responsePrototype.newBuilderForType().mergeFrom(bytes).build();
                listener.onResponse(message);
            }
        }

        @Override
        public Response<byte[]> parseNetworkResponse(NetworkResponse response) {
            try {
                // The body is passed through untouched; only cache headers are derived here.
                return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
            } catch (Exception e) {
                return Response.error(new ParseError(e));
            }
        }

        /**
         * Delivers a response to the listener.
         */
        @Override
        public void deliverResponse(byte[] respData) {
            try {
                if (rawResponse) {
                    deliverMessage(ByteString.copyFrom(respData));
                } else {
                    NetProtobuf.Response netResponse = NetProtobuf.Response.parseFrom(respData);
                    if (LogUtils.isLogEnable()) {
                        // Data length in KB by integer division: 7999 bytes gives 7, so the whole
                        // envelope is printed as JSON; 8000 bytes gives 8 and only the size is
                        // logged.
                        int size = netResponse.getData().size() / 1000;
                        if (size <= 7) {
                            LogUtils.logi("xmscenesdk_NET_REQUEST", "NetResponse : " + JsonFormat.printToString(netResponse));
                        } else {
                            LogUtils.logi("xmscenesdk_NET_REQUEST", "NetResponse : " + "数据长度为：" + size + "KB，过长不打印");
                        }
                    }
                    // On any non-zero code the data field is ignored and the code and msg go to
                    // the error listener as a StarbabaServerError.
                    if (netResponse.getCode() == STATUS_SUCCESS) {
                        deliverMessage(netResponse.getData());
                    } else {
                        StarbabaServerError starbabaServerError = new StarbabaServerError();
                        starbabaServerError.setErrorCode(netResponse.getCode());
                        starbabaServerError.setMessage(netResponse.getMsg());
                        deliverError(starbabaServerError);
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                if (LogUtils.isLogEnable()) {
                    e.printStackTrace();
                }
                ParseError parseError = new ParseError(e);
                // Keeps the parse exception's stack trace on the ParseError so logs point at the
                // decode site.
                parseError.setStackTrace(e.getStackTrace());
                deliverError(parseError);
            }

        }
    }

    /**
     * Fluent builder; obtain it through requestBuilder so the queue and response prototype are
     * set.
     */
    public static class ProtobufBuilder<T extends Message>
            extends AbstractNetRequest.AbstractNetRequestBuilder<ProtobufNetRequest<T>, T> {

        public Message protoRequest;

        public T responseProto;

        /**
         * 缺省protobuf不作处理
         */
        public boolean customResponse = false;

        private ProtobufBuilder(Context context, RequestQueue requestQueue) {
            super(context, requestQueue);
        }

        /**
         * Accepts any message type, independent of T, since only the request bytes are needed.
         */
        @SuppressWarnings("unchecked")
        public <M extends Message> ProtobufBuilder<T> RequestProtobuf(M requestProto) {
            this.protoRequest = requestProto;
            return this;
        }

        public final ProtobufBuilder<T> setResponseProto(T defaultInstance) {
            this.responseProto = defaultInstance;
            return this;
        }

        public ProtobufBuilder<T> customResponse() {
            this.customResponse = true;
            return this;
        }

        @Override
        public ProtobufNetRequest<T> build() {
            // The request URL is required, while the JSON request data falls back to an empty
            // object.
            if (mRequestData == null) {
                mRequestData = new JSONObject();
            }
            if (this.mRequestUrl == null) {
                throw new IllegalArgumentException("Net request argument is null");
            }
            return new ProtobufNetRequest<T>(this);
        }
    }

    public ProtobufNetRequest(ProtobufBuilder<T> builder) {
        super(builder);
        this.protoRequest = builder.protoRequest;
        this.responseProto = builder.responseProto;
        this.customResponse = builder.customResponse;
        // Success code is fixed at 0 to match the envelope's STATUS_SUCCESS.
        this.mSuccessCode = ProtobufRequest.STATUS_SUCCESS;
    }

    /**
     * Uses NetWorker's shared queue for the given context and sets the response prototype before
     * any other builder call.
     */
    public static <T extends Message> ProtobufBuilder<T> requestBuilder(Context context, T
            responseDefaultInstance) {
        return new ProtobufBuilder<T>(context, NetWorker.getRequestQueue(context))
                .setResponseProto(responseDefaultInstance);
    }

    @Override
    public Request<?> createRequest(final String headerStr, final JSONObject allPramsObj) {
        // Both lambdas capture headerStr so the result logs show the same header that was sent.
        Response.Listener<T> responseListener = response -> {
            logAndDeliverResponse(headerStr, response);
        };
        Response.ErrorListener errorListener = error -> {
            logAndDeliverError(headerStr, error);
        };
        // headerStr becomes the authToken and thus the Authorization header whenever it is
        // non-empty.
        Request<byte[]> request = new ProtobufRequest<T>(mMethod, mRequestUrl, headerStr,
                protoRequest, responseProto,
                customResponse, responseListener, errorListener);
        if (mDefaultRetryPolicy != null) {
            request.setRetryPolicy(mDefaultRetryPolicy);
        } else {
            // Used only when no default policy was set.
            request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1));
        }

        if (LogUtils.isLogEnable()) {
            LogUtils.logv("xmscenesdk_NET_REQUEST", "============================");
            LogUtils.logv("xmscenesdk_NET_REQUEST", "发起请求");
            LogUtils.logv("xmscenesdk_NET_REQUEST", "Method:" + mMethod);
            LogUtils.logv("xmscenesdk_NET_REQUEST", "RequestUrl:" + mRequestUrl);
            // When mRequestArray is set it is logged instead of the protobuf request body.
            if (mRequestArray != null) {
                LogUtils.logv("xmscenesdk_NET_REQUEST", "RequestArray:" + mRequestArray.toString());
            } else {
                LogUtils.logv("xmscenesdk_NET_REQUEST", "RequestData:" + (protoRequest != null
                        ? JsonFormat.printToString(protoRequest) : ""));
            }
            LogUtils.logv("xmscenesdk_NET_REQUEST", "hearerStr:" + headerStr);
            LogUtils.logv("xmscenesdk_NET_REQUEST", "============================");
        }
        return request;
    }

    private void logAndDeliverError(String headerStr, VolleyError error) {
        if (LogUtils.isLogEnable()) {
            LogUtils.logv("xmscenesdk_NET_REQUEST", "============================");
            LogUtils.logv("xmscenesdk_NET_REQUEST", "拿到结果");
            LogUtils.logv("xmscenesdk_NET_REQUEST", "Method:" + mMethod);
            LogUtils.logv("xmscenesdk_NET_REQUEST", "RequestUrl:" + mRequestUrl);
            LogUtils.logv("xmscenesdk_NET_REQUEST", "RequestData:" + (protoRequest != null
                    ? JsonFormat.printToString(protoRequest) : ""));
            LogUtils.logv("xmscenesdk_NET_REQUEST", "hearerStr:" + headerStr);
            LogUtils.logv("xmscenesdk_NET_REQUEST", "Response:" + (error != null
                    ? error.getMessage() : ""));
            LogUtils.logv("xmscenesdk_NET_REQUEST", "============================");
        }
        // Logging happens first; delivery is skipped when no error listener was given.
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }

    private void logAndDeliverResponse(String headerStr, T response) {
        if (LogUtils.isLogEnable()) {
            LogUtils.logv("xmscenesdk_NET_REQUEST", "============================");
            LogUtils.logv("xmscenesdk_NET_REQUEST", "拿到结果");
            LogUtils.logv("xmscenesdk_NET_REQUEST", "Method:" + mMethod);
            LogUtils.logv("xmscenesdk_NET_REQUEST", "RequestUrl:" + mRequestUrl);
            LogUtils.logv("xmscenesdk_NET_REQUEST", "RequestData:" + (protoRequest != null
                    ? JsonFormat.printToString(protoRequest) : ""));
            LogUtils.logv("xmscenesdk_NET_REQUEST", "hearerStr:" + headerStr);
            if (response != null) {
                // Responses whose class simple name is AdAutoStrategyResponse are never printed,
                // whatever their size.
                if (!response.getClass().getSimpleName().equals("AdAutoStrategyResponse")) {
                    LogUtils.logv("xmscenesdk_NET_REQUEST", "Response:" + JsonFormat.printToString(response));
                }
            }
            LogUtils.logv("xmscenesdk_NET_REQUEST", "============================");
        }
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

}
