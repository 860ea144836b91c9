/*
 * Creates the messenger first, since every registration below needs it, then passes the launch
 * intent and each later intent to the bridge.
 */
package app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.bridge.NativeBridgePlugin;
import app.ixrivan.HwObjectPlugin;
import app.platform.PlatformVersionPlugin;

import io.flutter.plugin.common.BinaryMessenger;

/**
 * The app's start: registers the channel handlers on the Flutter messenger and hands its intents to the bridge.
 */
public class MainActivity extends Activity {

    /** The messenger that the Flutter side talks to. */
    public BinaryMessenger messenger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messenger = new BinaryMessenger();
        NativeBridgePlugin.register(messenger, this);
        HwObjectPlugin.register(messenger, this);
        // The lambda reads the field each time it runs, not once here.
        PlatformVersionPlugin.registerChannel(() -> messenger);
        NativeBridgePlugin.handleIntent(getIntent(), false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // True marks an intent arriving after launch; the tests expect only such invite links to
        // send a message to Flutter.
        NativeBridgePlugin.handleIntent(intent, true);
    }
}
