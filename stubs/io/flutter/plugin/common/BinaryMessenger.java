// Stand-in for Flutter's binary messenger, which joins the native side and the Flutter side. No Flutter engine
// runs here: the Flutter side (the example and the tests) calls invoke and hears the messages through setListener.
package io.flutter.plugin.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

public final class BinaryMessenger {
    /** The answer of a method that the channel's handler does not implement. */
    public static final Object NOT_IMPLEMENTED = "not implemented";

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new ConcurrentHashMap<>();
    private volatile BiConsumer<String, Object> listener = (channel, message) -> { };

    void setHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    void send(String channel, Object message) {
        listener.accept(channel, message);
    }

    /** Hears each message that the native side sends on a channel to Flutter. */
    public void setListener(BiConsumer<String, Object> listener) {
        this.listener = listener;
    }

    /** Calls a method on a channel, as Flutter does, and gives the handler's answer. */
    public Object invoke(String channel, String method, List<Object> arguments) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            // Flutter instead lets the Dart caller get a missing-plugin error.
            throw new IllegalStateException("no handler on channel " + channel);
        }
        Object[] answer = {null};
        // Flutter's codec hands lists over as ArrayList.
        handler.onMethodCall(new MethodCall(method, new ArrayList<>(arguments)), new MethodChannel.Result() {
            @Override
            public void success(Object value) {
                answer[0] = value;
            }

            @Override
            public void notImplemented() {
                answer[0] = NOT_IMPLEMENTED;
            }
        });
        // Only an answer given during onMethodCall returns; Flutter also delivers replies that
        // come later.
        return answer[0];
    }
}
