/*
 * Runnable that runs a LogUploader's upload on its own thread and hands any Exception to
 * ErrorReporter instead of letting it end the thread.
 */
package app.logupload;

public final class LogUploadTask implements Runnable {
    public LogUploadTask(LogUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public final void run() {
        try {
            LogUploader.runUpload(uploader);
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }

    public final LogUploader uploader;
}
