package com.qualeren.beauty.camera.util;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

/**
 * The app's one method channel to the Dart side. Every call goes to the registered handler, whose
 * return value is the reply; a window change reported by Dart goes to the window listener.
 */
public class ChannelMsgUtil {
    /** The method the Dart side calls to report a change of its window (page). */
    public static final String METHOD_WINDOW_CHANGE = "onFlutterWindowChange";

    private static final ChannelMsgUtil INSTANCE = new ChannelMsgUtil();

    private MethodChannel methodChannel;
    private OnMessageListener messageListener;
    private OnFlutterWindowChangeListener windowChangeListener;
    private String fromWindow;
    private String toWindow;

    public static ChannelMsgUtil getInstance() {
        return INSTANCE;
    }

    public void onCreate(BinaryMessenger messenger, String channelName) {
        methodChannel = new MethodChannel(messenger, channelName);
        methodChannel.setMethodCallHandler((call, result) -> {
            if (METHOD_WINDOW_CHANGE.equals(call.method)) {
                onWindowChange(call.arguments);
                result.success(null);
                return;
            }
            OnMessageListener listener = messageListener;
            if (listener == null) {
                result.notImplemented();
                return;
            }
            result.success(listener.onMessage(call.method, call.arguments));
        });
    }

    public void register(OnMessageListener listener) {
        messageListener = listener;
    }

    /**
     * Listens to the window changes from {@code fromWindow} to {@code toWindow}; an empty name
     * matches any window.
     */
    public void setOnFlutterWindowChangeListener(String fromWindow, String toWindow, OnFlutterWindowChangeListener listener) {
        this.fromWindow = fromWindow;
        this.toWindow = toWindow;
        this.windowChangeListener = listener;
    }

    private void onWindowChange(Object arguments) {
        if (windowChangeListener == null || !(arguments instanceof java.util.Map)) {
            return;
        }
        java.util.Map<?, ?> change = (java.util.Map<?, ?>) arguments;
        if (matches(fromWindow, change.get("from")) && matches(toWindow, change.get("to"))) {
            windowChangeListener.onWindowChange(change);
        }
    }

    private static boolean matches(String wanted, Object window) {
        return wanted == null || wanted.isEmpty() || wanted.equals(window);
    }

    public MethodChannel getMethodChannel() {
        return methodChannel;
    }

    public void setMethodChannel(MethodChannel methodChannel) {
        this.methodChannel = methodChannel;
    }

    public interface OnMessageListener {
        /** Returns the reply to the Dart side's call. */
        Object onMessage(String method, Object data);
    }

    public interface OnFlutterWindowChangeListener {
        void onWindowChange(java.util.Map<?, ?> change);
    }
}
