package app.ixrivan;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import f.a.e.a.a_2;
import f.a.e.a.b_2;
import f.a.e.a.i_2;
import f.a.e.a.j_2;
import f.a.e.a.m;

import java.util.ArrayList;

public class HwObjectPlugin implements j_2.c_2 {

    public HwObjectPlugin(b_2 messenger, Context context) {
        channel = new a_2<>(messenger, "ixriVan_to_flutter", m.a);
        this.context = context;
        this.uploader = new FileUploader(this);
    }

    public static void register(b_2 messenger, Context context) {
        j_2 channel = new j_2(messenger, "ixriVan_to_native");
        channel.a(new HwObjectPlugin(messenger, context));
    }

    public a_2 channel;
    public Context context;
    public FileUploader uploader;

    @Override
    public void a(@NonNull i_2 call, @NonNull j_2.d_2 result) {
        // Positional arguments: taskId, filePath, url, contentType, filename, fieldName,
        // authorization. The order differs from uploadLog.
        if (call.a.equals("uploadFile")) {
            ArrayList arguments = (ArrayList) call.a();
            String taskId = (String) arguments.get(0);
            String filePath = (String) arguments.get(1);
            String url = (String) arguments.get(2);
            String contentType = (String) arguments.get(3);
            String filename = (String) arguments.get(4);
            String fieldName = (String) arguments.get(5);
            String authorization = (String) arguments.get(6);
            uploader.uploadFileAsync(taskId, filePath, url, contentType, filename, fieldName, authorization);
            // Replies true at once. The upload outcome arrives later through notifyUploadResult.
            result.a(true);
        } else if (call.a.equals("uploadLog")) {
            // Positional arguments: taskId, filename, filePath, url, contentType, fieldName,
            // authorization, then the count of remaining log files as a decimal string.
            ArrayList arguments = (ArrayList) call.a();
            String taskId = (String) arguments.get(0);
            String filename = (String) arguments.get(1);
            String filePath = (String) arguments.get(2);
            String url = (String) arguments.get(3);
            String contentType = (String) arguments.get(4);
            String fieldName = (String) arguments.get(5);
            String authorization = (String) arguments.get(6);
            int logfileLeftCount = Integer.parseInt((String) arguments.get(7));
            uploader.uploadLogFile(taskId, filename, filePath, url, contentType, fieldName, authorization, logfileLeftCount);
            result.a(true);
        } else {
            result.a();
        }
    }

    /**
     * Called from upload threads, and Flutter channel messages must be sent on the main thread.
     * The context must therefore be an Activity, or the cast throws. An empty message means
     * success.
     */
    public void notifyUploadResult(String taskId, String remoteFilename, String message) {
        ((Activity) context).runOnUiThread(() -> {
            ArrayList result = new ArrayList();
            result.add(taskId);
            result.add(remoteFilename);
            result.add(message);
            channel.a(result);
        });
    }
}
