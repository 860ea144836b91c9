/*
 * Each test gets a fresh temporary folder as log directory, fills it with named logs, runs the
 * uploader or a task against a lambda rpc, and checks what was sent and which files remain.
 */
package app;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.datareport.DataReportService;
import app.datareport.DataReportTask;
import app.datareport.service.LogCollectService;
import app.logging.LogRelay;
import app.logupload.LogUploadTask;
import app.logupload.LogUploader;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The library calls, with lambdas standing in for the report server's rpc interfaces. */
public class LibraryTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final List<String> sent = new ArrayList<>();
    /**
     * Named like the app's daily log, so the uploader should treat it as the current one.
     */
    private final String today = new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log";

    /**
     * Records every content sent, in order; answer decides success, as only non-empty text counts.
     */
    private LogUploader uploader(String answer) {
        return new LogUploader(folder.getRoot().getPath(), new LogCollectService(content -> {
            sent.add(content);
            return answer;
        }));
    }

    private void logs(String... names) throws Exception {
        for (String name : names) {
            // Content is "log of " plus the name, so an upload body shows which file was sent.
            Files.write(new File(folder.getRoot(), name).toPath(), ("log of " + name).getBytes(UTF_8));
        }
    }

    private String[] left() {
        String[] names = folder.getRoot().list();
        Arrays.sort(names);
        return names;
    }

    @Test
    public void uploadsNewestLogBeforeTodayAndPrunes() throws Exception {
        // Two logs before today: only the newer, 20240102.log, is expected to go, wrapped in the
        // JSON body below, and after success only today's file remains.
        logs("20240101.log", "20240102.log", today);
        uploader("ok").uploadAndPrune();
        assertEquals(List.of("{\"type\":\"id\",\"error\":\"log of 20240102.log\"}"), sent);
        assertArrayEquals(new String[]{today}, left());
    }

    @Test
    public void failedUploadKeepsTheUploadedLog() throws Exception {
        logs("20240101.log", "20240102.log", today);
        // An empty answer is a failure: the sent log stays, yet the older 20240101.log is still
        // expected to go.
        uploader("").uploadAndPrune();
        assertEquals(1, sent.size());
        assertArrayEquals(new String[]{"20240102.log", today}, left());
    }

    @Test
    public void uploadsNothingWithoutAnOlderLog() throws Exception {
        // First on an empty folder, then with only today's file, which is expected to be neither
        // sent nor removed.
        uploader("ok").uploadAndPrune();
        logs(today);
        uploader("ok").uploadAndPrune();
        assertTrue(sent.isEmpty());
        assertArrayEquals(new String[]{today}, left());
    }

    @Test
    public void uploadTaskRelaysErrorsThroughErrorReporter() throws Exception {
        List<String> relayed = new ArrayList<>();
        // LogRelay's listener is static, so this one stays set after the test.
        LogRelay.setListener((tag, message) -> relayed.add(tag + " " + message));
        logs("20240101.log");
        // The rpc throws, LogCollectService passes it on, and the task is expected to hand it to
        // ErrorReporter.
        new LogUploadTask(new LogUploader(folder.getRoot().getPath(), new LogCollectService(content -> {
            throw new IllegalStateException("server down");
        }))).run();
        // The entry is the tag, a space and the stack trace, whose first line is the exception's
        // toString.
        assertTrue(relayed.toString(), relayed.get(0).startsWith("ErrorReporter java.lang.IllegalStateException: server down"));
    }

    @Test
    public void dataReportStoresTheResultOrTheCause() {
        DataReportResult result = new DataReportResult();
        // The lambda returns this very object, so assertSame checks it is stored, not copied.
        new DataReportTask(new DataReportService(request -> result), new DataReportRequest()).run();
        assertSame(result, DataReportService.getResult());

        // The result still holds the first run's object; a failing rpc must replace it with one
        // built from the cause.
        new DataReportTask(new DataReportService(request -> {
            throw new IllegalStateException("no route");
        }), new DataReportRequest()).run();
        assertFalse(DataReportService.getResult().success);
        assertTrue(DataReportService.getResult().resultCode
                .startsWith("static data rpc upload error, java.lang.IllegalStateException: no route"));
    }
}
