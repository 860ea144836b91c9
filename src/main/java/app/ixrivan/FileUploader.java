package app.ixrivan;

import app.bridge.NativeBridgePlugin;

import h.b0;
import h.c0;
import h.f0;
import h.g0;
import h.h0;
import h.h_2;
import h.j_2;

import java.io.File;
import java.io.IOException;

public class FileUploader {
    public FileUploader(HwObjectPlugin callback) {
        this.callback = callback;
    }

    public HwObjectPlugin callback;

    /**
     * Blocks the calling thread until the response arrives. Status 200 reports fieldName as the
     * remote name. Any other status reports the code, and an IOException reports its message.
     */
    public final void uploadFile(String taskId, File file, String url, String contentType, String filename, String fieldName, String auth) {
        f0.a_2 builder = new f0.a_2();
        builder.b(auth);
        g0 body = g0.a(b0.b(contentType), file);
        builder.b(body);
        f0 request = builder.a();
        c0.b_2 ClientBuilder = new c0.b_2();
        ClientBuilder.a(false);
        ClientBuilder.b(false);
        ClientBuilder.a((h_2) null);
        c0 httpClient = ClientBuilder.a();
        j_2 call = httpClient.a(request);
        try (h0 response = call.d()) {
            if (response.j() == 200) {
                callback.notifyUploadResult(taskId, fieldName, "");
            } else {
                callback.notifyUploadResult(taskId, "", "上传失败错误码：" + response.j());
            }
        } catch (IOException e) {
            callback.notifyUploadResult(taskId, "", e.getMessage());
        }
    }

    public void uploadLogFile(String taskId, String filename, String filePath, String url, String contentType, String fieldName, String authorization, int logfileLeftCount) {
        // Each log upload runs on a new thread of its own.
        new Thread(() -> {
            File file = new File(filePath);
            f0.a_2 builder = new f0.a_2();
            builder.b(authorization);
            g0 body = g0.a(b0.b(contentType), file);
            builder.b(body);
            f0 request = builder.a();
            c0.b_2 ClientBuilder = new c0.b_2();
            ClientBuilder.a(false);
            ClientBuilder.b(false);
            ClientBuilder.a((h_2) null);
            c0 httpClient = ClientBuilder.a();
            j_2 call = httpClient.a(request);
            try (h0 response = call.d()) {
                if (response.j() == 200) {
                    callback.notifyUploadResult(taskId, filename, "");
                    // After a successful upload the local log is deleted. When logfileLeftCount is
                    // 0 or less, an empty file is created at the same path and
                    // NativeBridgePlugin.init() runs again.
                    file.delete();
                    if (logfileLeftCount <= 0) {
                        file.createNewFile();
                        NativeBridgePlugin.init();
                    }
                } else {
                    callback.notifyUploadResult(taskId, "", "日志上传失败错误码：" + response.j());
                }
            } catch (IOException e) {
                callback.notifyUploadResult(taskId, "", e.getMessage());
            }
        }).start();
    }

    public void uploadFileAsync(String taskId, String filePath, String url, String contentType, String filename, String fieldName, String authorization) {
        // Starts one new thread per upload, with no limit on how many run at once.
        new Thread(() -> {
            File file = new File(filePath);
            this.uploadFile(taskId, file, url, contentType, filename, fieldName, authorization);
        }).start();
    }

}
