/*
 * Uploads one finished log file from a directory and prunes older ones. Files are named by date,
 * so sorting the names orders them by day; today's file is never uploaded, and the newest other
 * file is read, wrapped in JSON and passed to the collector. uploadAndPrune is synchronized so
 * overlapping runs on the same uploader do not delete files under each other.
 */
package app.logupload;

import app.datareport.service.LogCollectService;
import app.util.FileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志上传器
 */
public final class LogUploader {

    //日志目录
    public File logDir = null;
    //日志收集器
    public LogCollectService collector = null;

    /**
     * Wraps the text as {"type":"id","error":text}; returns an empty string if building the JSON
     * throws.
     */
    public static String toErrorJson(String error) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("type", "id");
            ret.put("error", error);
            return ret.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static void runUpload(LogUploader uploader) throws JSONException {
        uploader.uploadAndPrune();
    }

    public LogUploader(String path, LogCollectService collector) {
        this.logDir = new File(path);
        this.collector = collector;
    }


    public final void startUploadAsync() {
        new Thread(new LogUploadTask(this)).start();
    }


    /**
     * Returns without uploading when the directory is unset, missing, not a directory or empty, or
     * when today's log is the only file.
     */
    public final synchronized void uploadAndPrune() throws JSONException {
        if (null == logDir) {
            return;
        }
        if(!logDir.exists() || !logDir.isDirectory() || logDir.list().length==0){
            return;
        }
        //log文件列表
        List<String> logFileList = new ArrayList<>();

        int count = 0;
        for (String filename : logDir.list())
            logFileList.add(filename);
        //日志文件按照文件名(日期)排序
        Collections.sort(logFileList);
        //最后一个(不一定是当日日志)
        String lastFile = logFileList.get(logFileList.size() - 1);
        //最后一个文件为当日日志,只能选择倒数第二个上传
        int lastCount = logFileList.size();
        String todayStr = new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime());
        // Example: three sorted files whose last is today's log give lastFile = the second file
        // and lastCount = 2; if the last is not today's, it is uploaded and lastCount stays at 3.
        if (lastFile.equals(todayStr + ".log")) {
            if (logFileList.size() < 2)
                return;
            else {
                lastFile = logFileList.get(logFileList.size() - 2);
                lastCount--;
            }
        }
        //处理上传
        String errJson = toErrorJson(FileUtil.readFile(logDir.getAbsolutePath(), lastFile));
        //上传成功
        if (collector.logCollect(errJson)) {
            // On success every file before index lastCount is deleted, the uploaded one included;
            // on failure the uploaded one, at index lastCount − 1, is kept. In the example,
            // success deletes the first two files and failure only the first, while today's file
            // is never deleted.
            for (count = 0; count < lastCount; count++) {
                File file = new File(logDir, logFileList.get(count));
                file.delete();
            }
        } else {
            //上传出错,最后一个文件不删除
            for (count = 0; count < lastCount - 1; count++) {
                File file = new File(logDir, logFileList.get(count));
                file.delete();
            }
        }
    }
}
