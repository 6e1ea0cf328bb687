// Stand-in for the Flutter engine's binary messenger (Flutter is a host program no registry
// serves). It carries method calls and event streams between the Android side and the Dart side,
// which here is played by the console start or a test through the static calls below.
package io.flutter.plugin.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BinaryMessenger {
    /**
     * These maps are static, so all messengers share them and handlers outlive the engine that set
     * them, while each Flutter engine's messenger keeps its own.
     */
    private static final Map<String, MethodChannel.MethodCallHandler> methodHandlers = new ConcurrentHashMap<>();
    private static final Map<String, EventChannel.StreamHandler> streamHandlers = new ConcurrentHashMap<>();
    private static final Map<String, EventChannel.EventSink> dartListeners = new ConcurrentHashMap<>();

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            methodHandlers.remove(channel);
        } else {
            methodHandlers.put(channel, handler);
        }
    }

    void setStreamHandler(String channel, EventChannel.StreamHandler handler) {
        EventChannel.StreamHandler old = handler == null ? streamHandlers.remove(channel) : streamHandlers.put(channel, handler);
        EventChannel.EventSink sink = dartListeners.get(channel);
        if (old != null && old != handler && sink != null) {
            // Swapping handlers here cancels the old one and starts the new one at once, while
            // Flutter's EventChannel does neither.
            old.onCancel(null);
        }
        if (handler != null && sink != null) {
            handler.onListen(null, sink);
        }
    }

    /**
     * Dart side: calls a method on a channel; an unhandled call is answered notImplemented, and a
     * handler's exception becomes an error reply, as the engine does.
     */
    public static void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = methodHandlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            try {
                handler.onMethodCall(new MethodCall(method, arguments), result);
            } catch (RuntimeException e) {
                result.error("error", e.getMessage(), null);
            }
        }
    }

    /** Dart side: listens to an event channel, now or as soon as the Android side handles it. */
    public static void listen(String channel, EventChannel.EventSink sink) {
        dartListeners.put(channel, sink);
        EventChannel.StreamHandler handler = streamHandlers.get(channel);
        if (handler != null) {
            handler.onListen(null, sink);
        }
    }
}
