/*
 * Receives upload requests from Flutter on ixriVan_to_native and reports results back on
 * ixriVan_to_flutter. onMethodCall unpacks positional arguments, starts a background upload
 * through the FileUploader it owns, and replies true at once, before the upload finishes. The
 * uploader later calls notifyUploadResult, which posts a list of taskId, remote file name and
 * message from the UI thread, where Flutter channels must be used.
 */
package app.ixrivan;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;

import java.util.ArrayList;

public class HwObjectPlugin implements MethodChannel.MethodCallHandler {

    public HwObjectPlugin(BinaryMessenger messenger, Context context) {
        channel = new BasicMessageChannel<>(messenger, "ixriVan_to_flutter", StandardMessageCodec.INSTANCE);
        this.context = context;
        this.uploader = new FileUploader(this);
    }

    public static void register(BinaryMessenger messenger, Context context) {
        MethodChannel channel = new MethodChannel(messenger, "ixriVan_to_native");
        channel.setMethodCallHandler(new HwObjectPlugin(messenger, context));
    }

    public BasicMessageChannel channel;
    public Context context;
    public FileUploader uploader;

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // The argument order differs between the two methods: here filePath is second and filename
        // fifth, while uploadLog takes filename second and filePath third.
        if (call.method.equals("uploadFile")) {
            ArrayList arguments = (ArrayList) call.arguments();
            String taskId = (String) arguments.get(0);
            String filePath = (String) arguments.get(1);
            String url = (String) arguments.get(2);
            String contentType = (String) arguments.get(3);
            String filename = (String) arguments.get(4);
            String fieldName = (String) arguments.get(5);
            String authorization = (String) arguments.get(6);
            uploader.uploadFileAsync(taskId, filePath, url, contentType, filename, fieldName, authorization);
            result.success(true);
        } else if (call.method.equals("uploadLog")) {
            ArrayList arguments = (ArrayList) call.arguments();
            String taskId = (String) arguments.get(0);
            String filename = (String) arguments.get(1);
            String filePath = (String) arguments.get(2);
            String url = (String) arguments.get(3);
            String contentType = (String) arguments.get(4);
            String fieldName = (String) arguments.get(5);
            String authorization = (String) arguments.get(6);
            // The remaining log-file count arrives as a decimal string; a non-numeric value throws
            // NumberFormatException.
            int logfileLeftCount = Integer.parseInt((String) arguments.get(7));
            uploader.uploadLogFile(taskId, filename, filePath, url, contentType, fieldName, authorization, logfileLeftCount);
            result.success(true);
        } else {
            result.notImplemented();
        }
    }

    /**
     * Requires context to be an Activity because of the cast; an empty remoteFilename with a
     * message marks a failure, a name with an empty message a success.
     */
    public void notifyUploadResult(String taskId, String remoteFilename, String message) {
        ((Activity) context).runOnUiThread(() -> {
            ArrayList result = new ArrayList();
            result.add(taskId);
            result.add(remoteFilename);
            result.add(message);
            channel.send(result);
        });
    }
}
