// Stand-in for Flutter's EventChannel (Flutter is a host program no registry serves): a named
// stream of events from the Android side to the Dart side's listener.
package io.flutter.plugin.common;

public class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        messenger.setStreamHandler(name, handler);
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        /**
         * This stub's sink has only success, while Flutter's EventSink also has error and
         * endOfStream.
         */
        void success(Object event);
    }
}
