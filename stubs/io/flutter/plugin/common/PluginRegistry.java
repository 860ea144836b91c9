// Stand-in for Flutter's plugin registry: its Registrar gives the messenger.
package io.flutter.plugin.common;

public interface PluginRegistry {
    /**
     * Only messenger(), of Flutter's many Registrar methods.
     */
    interface Registrar {
        BinaryMessenger messenger();
    }
}
