/*
 * Bridges Flutter method calls to one app-side listener. onCreate opens a MethodChannel on the
 * messenger and installs a handler that passes each call's method name and arguments to the
 * listener set by register, replying with what it returns. Because the instance is a single static
 * one, register may come before or after onCreate; a call that arrives while no listener is set is
 * answered with notImplemented. The window-change listener and its two window names are kept
 * alongside the channel.
 */
package com.qualeren.beauty.camera.util;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

/**
 * The app's one method channel to the Dart side. Every call goes to the registered handler, whose
 * return value is the reply.
 */
public class ChannelMsgUtil {
    private static final ChannelMsgUtil INSTANCE = new ChannelMsgUtil();

    private MethodChannel methodChannel;
    private OnMessageListener messageListener;
    private OnFlutterWindowChangeListener windowChangeListener;
    private String fromWindow;
    private String toWindow;

    public static ChannelMsgUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Each call builds a new channel and handler, replacing the earlier channel; setMethodChannel
     * swaps the channel without installing any handler on it.
     */
    public void onCreate(BinaryMessenger messenger, String channelName) {
        methodChannel = new MethodChannel(messenger, channelName);
        methodChannel.setMethodCallHandler((call, result) -> {
            // The listener is read once into a local, so the null check and the call use the same
            // one even if register replaces it in between.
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

    /** Keeps the listener for the window changes from {@code fromWindow} to {@code toWindow}. */
    public void setOnFlutterWindowChangeListener(String fromWindow, String toWindow, OnFlutterWindowChangeListener listener) {
        this.fromWindow = fromWindow;
        this.toWindow = toWindow;
        this.windowChangeListener = listener;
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
