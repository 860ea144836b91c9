/*
 * setListener replaces any earlier listener, and setListener(null) turns relaying off.
 */
package app.logging;

/**
 * Relays tagged messages to the one listener that is set; without one they are dropped.
 */
public final class LogRelay {

    public interface Listener {
        void log(String tag, String message);
    }

    private static volatile Listener listener;

    public static void setListener(Listener listener) {
        LogRelay.listener = listener;
    }

    public static void log(String tag, String message) {
        // Read once, so a listener cleared by another thread between the check and the call can't
        // cause a null call.
        Listener current = listener;
        if (current != null) {
            current.log(tag, message);
        }
    }
}
