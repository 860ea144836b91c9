// Stand-in for Flutter's standard message codec: no Flutter engine runs here, so messages pass as Java objects.
package io.flutter.plugin.common;

public final class StandardMessageCodec {
    /**
     * No encode or decode, unlike Flutter's codec.
     */
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
