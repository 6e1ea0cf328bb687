/*
 * Sends a StringValue protobuf through ProtobufNetRequest to routes that setUp registers on the
 * in-process backend, and checks how each reply is decoded. The Success and Fail callbacks store
 * into two AtomicReferences, and send() blocks until either one is set, so each test reads a
 * single outcome. The routes cover a code-zero envelope echoing the body, a non-zero code, bytes
 * that are not protobuf, and a bare message for customResponse.
 */
package com.telmeno.core.base.net.proto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;


import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.google.protobuf.StringValue;
import com.telmeno.core.base.net.NetWorker;
import com.telmeno.core.base.net.StarbabaServerError;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import backend.Awaits;
import backend.BackendServer;
import backend.BackendServer.Answer;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProtobufNetRequestTest {

    /**
     * Held in atomic references, since the callbacks may run on a different thread from the one
     * waiting in send().
     */
    private final AtomicReference<StringValue> reply = new AtomicReference<>();
    private final AtomicReference<VolleyError> error = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        // the backend echoes the request body's text, so the reply shows what arrived
        BackendServer.answer("/test/echo", call -> Answer.envelope(0, "",
                StringValue.of("echo " + StringValue.parseFrom(call.body).getValue())));
        // A non-zero envelope code with its message and no payload.
        BackendServer.answer("/test/refuse", call -> Answer.envelope(40001, "no such user", null));
        BackendServer.answer("/test/garbage", call -> new Answer(200, "application/x-protobuf",
                "not protobuf".getBytes(StandardCharsets.UTF_8)));
        // A bare message with no envelope around it, for the customResponse path.
        BackendServer.answer("/test/raw", call -> new Answer(200, "application/x-protobuf",
                StringValue.of("raw").toByteArray()));
    }

    private void send(String path, boolean custom) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ProtobufNetRequest.ProtobufBuilder<StringValue> builder = ProtobufNetRequest
                .requestBuilder(context, StringValue.getDefaultInstance())
                .RequestProtobuf(StringValue.of("hello"));
        // customResponse is set before build(), so the raw body is decoded as the message itself.
        if (custom) {
            builder.customResponse();
        }
        builder.Url(NetWorker.getUrl(path)).Success(reply::set).Fail(error::set);
        builder.build().request();
        // Returns once either callback fires. send() never clears the references, so a second send
        // in the same test needs them reset first.
        Awaits.until(() -> reply.get() != null || error.get() != null);
    }

    @Test
    public void codeZeroDeliversDecodedMessageAfterBodyAndAuthorizationArrive() throws Exception {
        send("/test/echo", false);
        assertEquals("echo hello", reply.get().getValue());
        BackendServer.Call call = BackendServer.calls("/test/echo").get(0);
        assertEquals("application/x-protobuf;charset=UTF-8", call.header("Content-Type"));
        JSONObject auth = new JSONObject(call.header("Authorization"));
        // Only the presence of deviceId and timestamp is checked, since their values change from
        // run to run.
        assertTrue(auth.has("deviceId") && auth.has("timestamp"));
    }

    @Test
    public void nonZeroCodeGivesServerErrorAndBadBytesParseError() throws Exception {
        send("/test/refuse", false);
        StarbabaServerError serverError = (StarbabaServerError) error.get();
        // The envelope's code and message reach the caller as the StarbabaServerError's code and
        // message.
        assertEquals(40001, serverError.getErrorCode());
        assertEquals("no such user", serverError.getMessage());

        // Cleared so that the next send waits for this call's error instead of returning at once.
        error.set(null);
        send("/test/garbage", false);
        assertTrue(error.get() instanceof ParseError);
    }

    @Test
    public void customResponseDecodesRawBody() throws Exception {
        send("/test/raw", true);
        assertEquals("raw", reply.get().getValue());
    }
}
