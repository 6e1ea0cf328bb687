/*
 * Stand-in for the SDK's backend (no public server can be had): a small HTTP server bound to
 * 127.0.0.1 on a free port. start() runs it once per process and points the SDK's one
 * server-address setting (the system property NetWorker.SERVER_PROPERTY) at it.
 *
 * Each request path has a Handler in HANDLERS; a new backend answer is one answer(path, handler)
 * line in the static block below (or a call from another stubs/backend file). Handlers answer from
 * what the request carries and from the data file of ad positions beside this file
 * (ad-positions.json, read by adPositions()). Every call is recorded, so a run can see what reached
 * the backend (calls(path)).
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.telmeno.core.base.net.NetWorker;
import com.telmeno.core.base.net.proto.bean.NetProtobuf;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class BackendServer {

    /** Answers one request path. */
    public interface Handler {
        Answer handle(Call call) throws Exception;
    }

    /** A request as it reached the backend. */
    public static final class Call {
        public final String method;
        public final String path;
        public final Map<String, String> headers = new ConcurrentHashMap<>();
        public final byte[] body;

        Call(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            body = exchange.getRequestBody().readAllBytes();
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }

        /** The body as a JSON object (an empty body gives an empty object). */
        public JSONObject json() {
            JSONObject json = body.length == 0 ? null : JSON.parseObject(new String(body, StandardCharsets.UTF_8));
            return json == null ? new JSONObject() : json;
        }
    }

    /** A reply: status, content type and bytes. */
    public static final class Answer {
        final int status;
        final String contentType;
        final byte[] body;

        public Answer(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Answer json(Object value) {
            return new Answer(200, "application/json;charset=UTF-8", JSON.toJSONString(value).getBytes(StandardCharsets.UTF_8));
        }

        /** A protobuf reply in the SDK's envelope (code 0 is success). */
        public static Answer envelope(int code, String msg, MessageLite data) {
            NetProtobuf.Response.Builder response = NetProtobuf.Response.newBuilder().setCode(code).setMsg(msg);
            if (data != null) {
                response.setData(ByteString.copyFrom(data.toByteArray()));
            }
            return new Answer(200, "application/x-protobuf", response.build().toByteArray());
        }
    }

    private static final Map<String, Handler> HANDLERS = new ConcurrentHashMap<>();
    private static final List<Call> CALLS = new CopyOnWriteArrayList<>();
    private static final Map<String, JSONObject> USERS = new ConcurrentHashMap<>();
    /** The attribution of each activated device, by device id. */
    private static final Map<String, JSONObject> ACTIVATIONS = new ConcurrentHashMap<>();
    /** The devices whose attribution was given to the app. */
    private static final Set<String> ATTRIBUTED = ConcurrentHashMap.newKeySet();
    private static final AtomicInteger USER_IDS = new AtomicInteger();
    private static final AtomicInteger ORDERS = new AtomicInteger();
    private static HttpServer server;
    private static JSONObject adPositions;

    static {
        answer("/api/user/info", BackendServer::user);
        answer("/api/user/balance", BackendServer::user);
        answer("/api/user/update", BackendServer::user);
        answer("/api/sensors/track", BackendServer::accept);
        answer("/api/track/page", BackendServer::accept);
        answer("/api/device/activate", BackendServer::activate);
        answer("/api/device/activate/query", BackendServer::attribution);
        answer("/api/ad/status", BackendServer::adStatus);
        answer("/api/behavior", BackendServer::behavior);
        answer("/api/order/create", BackendServer::order);
        answer("/api/user/logout", call -> Answer.json(USERS.remove(String.valueOf(deviceId(call))) == null ? code(1) : code(0)));
        answer("/api/feedback", BackendServer::accept);
        answer("/api/track/ad", BackendServer::accept);
        answer("/api/coin/double", BackendServer::doubleCoin);
        answer("/api/ad/position", AdBackend::position);
        answer("/api/ad/global", AdBackend::global);
        answer("/api/ad/strategy", AdBackend::strategy);
    }

    /** Sets the handler of a path; gives the one it replaces, or null. */
    public static Handler answer(String path, Handler handler) {
        return HANDLERS.put(path, handler);
    }

    /** Starts the server once and points the SDK at it; gives its base URL. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", BackendServer::serve);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "backend-stand-in");
                thread.setDaemon(true);
                return thread;
            }));
            server.start();
        }
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty(NetWorker.SERVER_PROPERTY, base);
        return base;
    }

    /** The calls that reached a path so far, oldest first. */
    public static List<Call> calls(String path) {
        List<Call> list = new ArrayList<>();
        for (Call call : CALLS) {
            if (call.path.equals(path)) {
                list.add(call);
            }
        }
        return list;
    }

    /** The ad positions of the data file beside this one (ad-positions.json), read once. */
    public static synchronized JSONObject adPositions() throws IOException {
        if (adPositions == null) {
            File file = new File(System.getProperty("user.dir"), "stubs/backend/ad-positions.json");
            adPositions = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        return adPositions;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            Call call = new Call(exchange);
            CALLS.add(call);
            Handler handler = HANDLERS.get(call.path);
            answer = handler == null
                    ? new Answer(404, "text/plain", ("no answer for " + call.path).getBytes(StandardCharsets.UTF_8))
                    : handler.handle(call);
        } catch (Exception e) {
            answer = new Answer(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", answer.contentType);
        exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.body);
        }
    }

    /** The user of the device named in the request's common header, made on first sight. */
    private static Answer user(Call call) {
        JSONObject phead = call.json().getJSONObject("phead");
        String deviceId = phead == null ? null : phead.getString("deviceId");
        if (deviceId == null) {
            return new Answer(400, "text/plain", "no device id".getBytes(StandardCharsets.UTF_8));
        }
        JSONObject user = USERS.computeIfAbsent(deviceId, id -> {
            JSONObject made = new JSONObject();
            made.put("userId", "u" + USER_IDS.incrementAndGet());
            made.put("cdid", "cd-" + id);
            return made;
        });
        return Answer.json(user);
    }

    /**
     * Doubles the coins of the coin detail the request names: the reply gives it with the multiple
     * its coins were raised by; a request naming none is refused (code 400).
     */
    private static Answer doubleCoin(Call call) {
        String coinDetailId = call.json().getString("coinDetailId");
        JSONObject reply = new JSONObject();
        if (coinDetailId == null || coinDetailId.isEmpty()) {
            reply.put("code", 400);
            reply.put("msg", "no coin detail");
            return Answer.json(reply);
        }
        JSONObject data = new JSONObject();
        data.put("coinDetailId", coinDetailId);
        data.put("multiple", 2);
        reply.put("code", 0);
        reply.put("data", data);
        return Answer.json(reply);
    }

    /** Takes an event (tracking) and confirms it. */
    private static Answer accept(Call call) {
        JSONObject reply = new JSONObject();
        reply.put("code", 0);
        reply.put("event", call.json().getString("event"));
        return Answer.json(reply);
    }

    private static String deviceId(Call call) {
        JSONObject phead = call.json().getJSONObject("phead");
        return phead == null ? null : phead.getString("deviceId");
    }

    private static JSONObject code(int code) {
        JSONObject reply = new JSONObject();
        reply.put("code", code);
        return reply;
    }

    /** Activates the device: its attribution is the channel it came from ("0" is the natural one). */
    private static Answer activate(Call call) {
        JSONObject phead = call.json().getJSONObject("phead");
        String channel = phead.getString("channel");
        JSONObject bean = new JSONObject();
        bean.put("activityChannel", channel);
        bean.put("isNatureChannel", "0".equals(channel));
        bean.put("attributionType", "0".equals(channel) ? 0 : 1);
        bean.put("winningIdea", "0".equals(channel) ? "" : "idea-" + channel);
        ACTIVATIONS.put(phead.getString("deviceId"), bean);
        return Answer.json(code(0));
    }

    /** The device's attribution, or an empty answer before it is activated. */
    private static Answer attribution(Call call) {
        String deviceId = String.valueOf(deviceId(call));
        JSONObject bean = ACTIVATIONS.get(deviceId);
        if (bean == null) {
            return Answer.json(new JSONObject());
        }
        ATTRIBUTED.add(deviceId);
        return Answer.json(bean);
    }

    /** A device passes the ad check once its attribution was given to the app. */
    private static Answer adStatus(Call call) {
        JSONObject reply = code(0);
        reply.put("pass", ATTRIBUTED.contains(String.valueOf(deviceId(call))));
        return Answer.json(reply);
    }

    /** A behaviour of a device without attribution is snapped (not reported on); others happen. */
    private static Answer behavior(Call call) {
        boolean snapped = !ACTIVATIONS.containsKey(String.valueOf(deviceId(call)));
        JSONObject reply = code(0);
        reply.put("pointId", call.json().getIntValue("pointId"));
        reply.put("isSnapped", snapped);
        reply.put("isHappen", !snapped);
        return Answer.json(reply);
    }

    /** Places an order; no payment reaches this stand-in, so every order stays unpaid. */
    private static Answer order(Call call) {
        JSONObject body = call.json();
        if (body.getString("commodityId") == null) {
            JSONObject reply = code(183002);
            reply.put("msg", "no such commodity");
            return Answer.json(reply);
        }
        JSONObject reply = code(0);
        reply.put("orderId", "o" + ORDERS.incrementAndGet());
        reply.put("paid", false);
        return Answer.json(reply);
    }
}
