/*
 * Answers Android version queries from Flutter on the city_pickers method channel, registered
 * through a plugin Registrar.
 */
package app.platform;

import android.os.Build;

import androidx.annotation.NonNull;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class PlatformVersionPlugin implements MethodChannel.MethodCallHandler {
    /**
     * Each registration attaches a new handler with no state, so nothing is shared between them.
     */
    public static void registerChannel(PluginRegistry.Registrar registrar) {
        MethodChannel channel = new MethodChannel(registrar.messenger(), "city_pickers");
        channel.setMethodCallHandler(new PlatformVersionPlugin());
    }
    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Only "getPlatformVersion" is answered, with text such as "Android 13". Any other method
        // name gets result.notImplemented().
        if (call.method.equals("getPlatformVersion")) {
            result.success("Android " + Build.VERSION.RELEASE);
        } else {
            result.notImplemented();
        }
    }
}
