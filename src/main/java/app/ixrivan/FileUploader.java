/*
 * Sends files to a server as HTTP PUT requests with OkHttp and reports each outcome to the owning
 * HwObjectPlugin through notifyUploadResult, keyed by taskId. uploadFile does the blocking
 * request; uploadFileAsync and uploadLogFile each start a new thread for the work, so callers on
 * the main thread are not blocked. After a successful log upload the local file is deleted and,
 * when no log files remain, recreated empty before logging is reinitialized.
 */
package app.ixrivan;

import app.bridge.NativeBridgePlugin;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FileUploader {
    public FileUploader(HwObjectPlugin callback) {
        this.callback = callback;
    }

    public HwObjectPlugin callback;

    /**
     * Blocks until the response arrives, so call it off the main thread. Only status 200 counts as
     * success, reported with fieldName as the remote name and an empty message; any other status,
     * 201 included, and any IOException are reported with an empty name and a message.
     */
    public final void uploadFile(String taskId, File file, String url, String contentType, String filename, String fieldName, String authorization) {
        Request.Builder builder = new Request.Builder();
        builder.url(authorization);
        RequestBody body = RequestBody.create(file, MediaType.parse(contentType));
        builder.put(body);
        Request request = builder.build();
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // Redirects and caching are turned off, so a 3xx reply is reported as a failure with its
        // code.
        clientBuilder.followRedirects(false);
        clientBuilder.followSslRedirects(false);
        clientBuilder.cache(null);
        OkHttpClient httpClient = clientBuilder.build();
        Call call = httpClient.newCall(request);
        try (Response response = call.execute()) {
            if (response.code() == HttpURLConnection.HTTP_OK) {
                callback.notifyUploadResult(taskId, fieldName, "");
            } else {
                callback.notifyUploadResult(taskId, "", "上传失败错误码：" + response.code());
            }
        } catch (IOException e) {
            callback.notifyUploadResult(taskId, "", e.getMessage());
        }
    }

    public void uploadLogFile(String taskId, String filename, String filePath, String url, String contentType, String fieldName, String authorization, int logfileLeftCount) {
        new Thread(() -> {
            File file = new File(filePath);
            Request.Builder builder = new Request.Builder();
            builder.url(authorization);
            RequestBody body = RequestBody.create(file, MediaType.parse(contentType));
            builder.put(body);
            Request request = builder.build();
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            clientBuilder.followRedirects(false);
            clientBuilder.followSslRedirects(false);
            clientBuilder.cache(null);
            OkHttpClient httpClient = clientBuilder.build();
            Call call = httpClient.newCall(request);
            try (Response response = call.execute()) {
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    callback.notifyUploadResult(taskId, filename, "");
                    file.delete();
                    // When no log files remain, an empty file is recreated at the same path and
                    // NativeBridgePlugin.init runs again.
                    if (logfileLeftCount <= 0) {
                        file.createNewFile();
                        NativeBridgePlugin.init();
                    }
                } else {
                    callback.notifyUploadResult(taskId, "", "日志上传失败错误码：" + response.code());
                }
            } catch (IOException e) {
                callback.notifyUploadResult(taskId, "", e.getMessage());
            }
        }).start();
    }

    public void uploadFileAsync(String taskId, String filePath, String url, String contentType, String filename, String fieldName, String authorization) {
        new Thread(() -> {
            File file = new File(filePath);
            this.uploadFile(taskId, file, url, contentType, filename, fieldName, authorization);
        }).start();
    }

}
