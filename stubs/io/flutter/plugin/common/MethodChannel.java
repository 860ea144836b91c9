// Stand-in for Flutter's method channel: setMethodCallHandler registers the handler of the channel's name on the
// BinaryMessenger.
package io.flutter.plugin.common;

public final class MethodChannel {
    /** The handler of a channel's method calls. */
    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    /** The answer to a method call: success(value), or notImplemented(). */
    public interface Result {
        /**
         * Flutter's Result also has error(code, message, details); this one has none.
         */
        void success(Object value);

        void notImplemented();
    }

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setHandler(name, handler);
    }
}
