/*
 * Runs MainActivity under Robolectric and calls its channels as Flutter would; each test gets a
 * freshly set-up activity whose messenger records in heard every message sent to Flutter, as
 * channel, space and message, e.g. "native_to_flutter [checkUserInvite, ]". Upload results come
 * later, so awaitHeard keeps the main looper running until the message shows.
 */
package app;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import app.logging.LogRelay;

import io.flutter.plugin.common.BinaryMessenger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.crypto.Cipher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final List<String> heard = Collections.synchronizedList(new ArrayList<>());
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        // Each test starts from a launcher intent; a test needing a launch link calls start again.
        start(new Intent(Intent.ACTION_MAIN));
    }

    private void start(Intent launch) {
        // setup runs the activity to resumed, so the listener below misses anything sent during
        // launch.
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        activity = controller.get();
        activity.messenger.setListener((channel, message) -> heard.add(channel + " " + message));
    }

    private Object call(String channel, String method, Object... arguments) {
        return activity.messenger.invoke(channel, method, Arrays.asList(arguments));
    }

    private Object bridge(String method, Object... arguments) {
        return call("flutter_to_native", method, arguments);
    }

    private File logFile() {
        return new File(activity.getFilesDir(), "logs/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".log");
    }

    private String log() throws Exception {
        return new String(Files.readAllBytes(logFile().toPath()), UTF_8);
    }

    private void awaitHeard(String message) throws InterruptedException {
        // Gives up after 10 s; the assertion then fails listing what was heard.
        UploadServer.await(() -> heard.contains(message));
        assertTrue(heard + " lacks " + message, heard.contains(message));
    }

    @Test
    public void encryptedRsaDecryptsInBlocks() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A 2048-bit key gives 256-byte blocks; PKCS#1 v1.5 padding leaves 256 − 11 = 245 bytes of
        // text per block.
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        // PEM armour with 64-character lines, which the bridge is expected to accept as given.
        String pem = "-----BEGIN PUBLIC KEY-----\n"
                + Base64.getMimeEncoder(64, new byte[]{'\n'}).encodeToString(pair.getPublic().getEncoded())
                + "\n-----END PUBLIC KEY-----\n";
        // Each repeat is 17 UTF-8 bytes, three 3-byte characters and 8 ASCII, so 30 repeats make
        // 510.
        String text = "邀请码-invite ".repeat(30);

        String answer = (String) bridge("encryptedRSA", pem, text);

        // One line of URL-safe Base64 is expected; the URL decoder rejects the + and / of plain
        // Base64.
        assertFalse(answer.contains("\n"));
        byte[] data = Base64.getUrlDecoder().decode(answer);
        assertEquals(3 * 256, data.length); // 510 bytes: blocks of 245, 245 and 20
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += 256) {
            plain.write(cipher.doFinal(data, i, 256));
        }
        assertEquals(text, plain.toString(UTF_8));
    }

    @Test
    public void answersPlatformFactsAndNotImplemented() {
        assertEquals(35, bridge("getAndroidVer"));
        assertEquals("official", bridge("getAppChannel"));
        assertEquals("Android " + Build.VERSION.RELEASE, call("city_pickers", "getPlatformVersion"));
        // An unknown method is expected to answer notImplemented on all three channels, not throw.
        for (String channel : new String[]{"flutter_to_native", "ixriVan_to_native", "city_pickers"}) {
            assertEquals(BinaryMessenger.NOT_IMPLEMENTED, call(channel, "noSuchMethod"));
        }
    }

    @Test
    public void checkCanWriteSystemFolderComparesFreeBytesOfData() {
        // /data with 100 blocks, 10 free and 10 available, each ShadowStatFs.BLOCK_SIZE bytes.
        ShadowStatFs.registerStats("/data", 100, 10, 10);
        long free = 10L * ShadowStatFs.BLOCK_SIZE;
        // Asking for exactly the free bytes is expected to pass and one byte more to fail; sizes
        // go as strings.
        assertEquals(true, bridge("checkCanWriteSystemFolder", String.valueOf(free)));
        assertEquals(false, bridge("checkCanWriteSystemFolder", String.valueOf(free + 1)));
    }

    @Test
    public void loggerAndLogRelayWriteTheLogFile() throws Exception {
        assertEquals(true, bridge("loggerInfo", "info line"));
        assertEquals(true, bridge("loggerError", "error line"));
        LogRelay.log("Relay", "relayed line");

        String log = log();
        // %-5p pads INFO to five characters, hence two spaces; ERROR fills all five.
        assertTrue(log, log.contains("INFO  FlutterCommonBridge - info line"));
        assertTrue(log, log.contains("ERROR FlutterCommonBridge - error line"));
        // Relayed lines are expected in their own form: tag, three spaces, message.
        assertTrue(log, log.contains("Relay   relayed line"));
    }

    @Test
    public void inviteLinkCodeIsHandedOutOnceAndNewLinksTellFlutter() throws Exception {
        heard.clear();
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("app://checkUserInvite?code=first")));
        assertEquals("first", bridge("getFromWebCode"));
        // The code is handed out once, so this second read gets "".
        assertEquals("", bridge("getFromWebCode"));
        assertTrue(heard.isEmpty());

        // A later invite link is expected to tell Flutter the method name with an empty second
        // item and to store the new code.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("app://checkUserInvite?code=second")));
        assertEquals(List.of("native_to_flutter [checkUserInvite, ]"), heard);
        assertEquals("second", bridge("getFromWebCode"));

        // app:/ has one slash, so checkUserInvite is the path, not the host; such a link is
        // expected not to set a code.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("app:/checkUserInvite?code=third")));
        assertEquals("", bridge("getFromWebCode"));
    }

    @Test
    public void openApkInstallStartsViewThroughFileProvider() throws Exception {
        File apk = new File(activity.getFilesDir(), "update.apk");
        Files.write(apk.toPath(), new byte[]{1});

        assertEquals(true, bridge("openApkInstall", apk.getPath()));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // Expected URI: the provider authority, then files/ and the name relative to getFilesDir.
        assertEquals(Uri.parse("content://app.android.fileProvider/files/update.apk"), started.getData());
        assertEquals("application/vnd.android.package-archive", started.getType());

        assertEquals(true, bridge("openApkInstall", apk.getPath() + ".missing"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void uploadFileReportsFieldNameOrStatus() throws Exception {
        File file = new File(activity.getFilesDir(), "photo.jpg");
        Files.write(file.toPath(), "picture".getBytes(UTF_8));
        try (UploadServer server = new UploadServer()) {
            String fail = server.url + "fail";
            // Arguments: an id, the file path, the server URL, a content type, a file name, a
            // field name and the URL again.
            assertEquals(true, call("ixriVan_to_native", "uploadFile",
                    "t1", file.getPath(), server.url, "image/jpeg", "photo.jpg", "avatar", server.url));
            awaitHeard("ixriVan_to_flutter [t1, avatar, ]");
            // The body is exactly the file's content, so the upload sends it unwrapped.
            assertEquals(List.of("picture"), server.bodies);

            call("ixriVan_to_native", "uploadFile", "t2", file.getPath(), fail, "image/jpeg", "photo.jpg", "avatar", fail);
            // Failure leaves the second item empty and puts a message ending in status 500 third.
            awaitHeard("ixriVan_to_flutter [t2, , 上传失败错误码：500]");
        }
    }

    @Test
    public void uploadLogDeletesTheLogAndRecreatesTheLast() throws Exception {
        bridge("loggerInfo", "before upload");
        String path = logFile().getPath();
        try (UploadServer server = new UploadServer()) {
            String fail = server.url + "fail";
            // The last argument is "0" here and "1" in t3, where the log is expected to stay
            // deleted.
            call("ixriVan_to_native", "uploadLog", "t1", "day.log", path, fail, "text/plain", "log", fail, "0");
            awaitHeard("ixriVan_to_flutter [t1, , 日志上传失败错误码：500]");
            assertTrue(logFile().exists());

            assertEquals(true, call("ixriVan_to_native", "uploadLog",
                    "t2", "day.log", path, server.url, "text/plain", "log", server.url, "0"));
            awaitHeard("ixriVan_to_flutter [t2, day.log, ]");
            assertTrue(server.bodies.get(1).contains("before upload"));
            // The file is deleted, recreated and logged to again after the result is sent.
            UploadServer.await(() -> bridge("loggerInfo", "after upload") != null && logFile().length() > 0);
            assertFalse(log().contains("before upload"));
            assertTrue(log().contains("after upload"));

            call("ixriVan_to_native", "uploadLog", "t3", "day.log", path, server.url, "text/plain", "log", server.url, "1");
            awaitHeard("ixriVan_to_flutter [t3, day.log, ]");
            UploadServer.await(() -> !logFile().exists());
            assertFalse(logFile().exists());
        }
    }
}
