/*
 * Connects a Flutter app to Android code over two channels: register attaches a new instance as
 * the handler for calls on flutter_to_native, and each instance opens native_to_flutter for
 * pushing events back. The constructor stores itself in the static instance field, which init,
 * logWithTag and handleIntent read, so a plugin must exist before any of them runs. Calls carry
 * their arguments as a positional list and cover APK install, RSA encryption, version, channel and
 * storage queries, and logging. Invite codes travel from handleIntent through pendingInviteCode to
 * a single getFromWebCode reply.
 */
package app.bridge;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import app.logging.LogRelay;
import app.setup.AppInitializer;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import javax.crypto.Cipher;

import org.apache.log4j.Logger;

public class NativeBridgePlugin implements MethodChannel.MethodCallHandler {

    /**
     * Static and shared by all instances; it stays null until init runs, so logInfo and logError
     * skip logging before then.
     */
    public static Logger logger;

    /**
     * Each call builds a new plugin, and its constructor replaces the static instance, so the
     * latest registration is the one the static helpers use.
     */
    public static void register(BinaryMessenger messenger, Context context) {
        MethodChannel channel = new MethodChannel(messenger, "flutter_to_native");
        channel.setMethodCallHandler(new NativeBridgePlugin(messenger, context));
    }

    public NativeBridgePlugin(BinaryMessenger messenger, Context ctx) {
        instance = this;
        channel = new BasicMessageChannel<>(messenger, "native_to_flutter", StandardMessageCodec.INSTANCE);
        this.context = ctx;
        // Must come after instance and context are set, because init reaches the context through
        // the static instance.
        init();
        // Routes every tag and message that LogRelay delivers into logWithTag, so they land in the
        // same logger as Flutter's log calls.
        LogRelay.setListener((String s, String s1) -> logWithTag(s, s1));
    }

    public BasicMessageChannel channel;
    public Context context;
    /**
     * Holds the code from the latest checkUserInvite link until getFromWebCode hands it out; it
     * becomes null if that link carries no code parameter.
     */
    public String pendingInviteCode = "";

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Each branch reads its arguments by position from a list; a short list or a non-String
        // entry throws before the result is answered.
        if (call.method.equals("openApkInstall")) {
            ArrayList arguments = (ArrayList) call.arguments();
            installApk((String) arguments.get(0));
            // Replies true at once, and also when the file is missing, since installApk then just
            // returns.
            result.success(true);
        } else if (call.method.equals("encryptedRSA")) {
            ArrayList arguments = (ArrayList) call.arguments();
            result.success(encryptRsa((String) arguments.get(0), (String) arguments.get(1)));
        } else if (call.method.equals("getAndroidVer")) {
            result.success(Build.VERSION.SDK_INT);
        } else if (call.method.equals("getAppChannel")) {
            result.success(getAppChannel());
        } else if (call.method.equals("checkCanWriteSystemFolder")) {
            ArrayList arguments = (ArrayList) call.arguments();
            // The needed size arrives as a decimal string, and a non-numeric value throws
            // NumberFormatException; with 500000000 needed and 4096000000 free, the reply is true.
            long useSize = Long.parseLong((String) arguments.get(0));
            long totalSize = StorageUtil.getDataAvailableSize();
            logInfo(String.format("checkCanWriteSystemFolder: use size: %s, totalSize: %s", useSize, totalSize));
            result.success(totalSize >= useSize);
        } else if (call.method.equals("loggerInfo")) {
            ArrayList arguments = (ArrayList) call.arguments();
            logInfo((String) arguments.get(0));
            result.success(true);
        } else if (call.method.equals("loggerError")) {
            ArrayList arguments = (ArrayList) call.arguments();
            logError((String) arguments.get(0));
            result.success(true);
        } else if (call.method.equals("getFromWebCode")) {
            result.success(pendingInviteCode);
            // Cleared after replying so each code is delivered once; later calls get an empty
            // string until another link arrives.
            pendingInviteCode = "";
        } else {
            result.notImplemented();
        }
    }

    /**
     * Parses the key, encrypts the UTF-8 bytes in key-sized chunks, then returns URL-safe Base64
     * on one line; any failure is rethrown as a RuntimeException wrapping the cause.
     */
    public final String encryptRsa(String publicKeyStr, String content) {
        try {
            RSAPublicKey publicKey = parsePublicKey(publicKeyStr);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // The modulus bit length, for example 2048, sets the chunk size used by
            // rsaDoFinalChunked.
            byte[] encryptedData = rsaDoFinalChunked(cipher, Cipher.ENCRYPT_MODE, content.getBytes("UTF-8"), publicKey.getModulus().bitLength());
            String ret = new String(Base64.encode(encryptedData, Base64.URL_SAFE));
            // Android Base64 without the NO_WRAP flag inserts line breaks, which are removed here
            // so the result is a single line.
            ret = ret.replaceAll("\n", "");
            return ret;
        } catch (Exception e) {
            throw new RuntimeException("加密字符串[" + content + "]时遇到异常", e);
        }
    }

    public final RSAPublicKey parsePublicKey(String publicKey) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Strips the PEM header, footer and newlines so only the Base64 body of the X.509
        // SubjectPublicKeyInfo is decoded.
        publicKey = publicKey.replace("-----BEGIN PUBLIC KEY-----", "").replaceAll("\n", "").replace("-----END PUBLIC KEY-----", "");
        byte[] buffer = Base64.decode(publicKey, Base64.DEFAULT);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
        return (RSAPublicKey) keyFactory.generatePublic(keySpec);
    }

    /**
     * Splits inputData into pieces a single RSA operation can take and concatenates each doFinal
     * output. With a 2048-bit key the block is 256 bytes, or 245 when encrypting, so 600 bytes
     * encrypt as 245, 245 and 110 and yield 3 × 256 = 768 bytes. Empty input runs no pass and
     * returns an empty array.
     */
    public static byte[] rsaDoFinalChunked(Cipher cipher, int opmode, byte[] inputData, int keySize) {
        int blockSize = keySize / 8;
        if (opmode == Cipher.ENCRYPT_MODE) {
            // PKCS#1 v1.5 padding takes at least 11 bytes of each encrypted block.
            blockSize = blockSize - 11;
        }

        try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
            int index = 0;
            // pos is recomputed from the chunk index, so each pass starts exactly one block after
            // the previous one.
            for (int pos = 0; pos < inputData.length; pos = index * blockSize) {
                byte[] temp;
                if (inputData.length - pos > blockSize) {
                    temp = cipher.doFinal(inputData, pos, blockSize);
                } else {
                    temp = cipher.doFinal(inputData, pos, inputData.length - pos);
                }
                bos.write(temp, 0, temp.length);
                index++;
            }
            return bos.toByteArray();
        } catch (Exception e) {
            throw new RuntimeException("加解密阀值为[" + blockSize + "]的数据时发生异常", e);
        }
    }

    /**
     * Runs AppInitializer with the current plugin's context, then fetches the shared logger; it
     * needs instance to be set and can be run again to reinitialize.
     */
    public static void init() {
        new AppInitializer().init(instance.context);
        logger = Logger.getLogger("FlutterCommonBridge");
    }

    public void logError(String message) {
        if (logger != null) {
            logger.error(message);
        }
    }

    public void logInfo(String message) {
        if (logger != null) {
            logger.info(message);
        }
    }

    public static NativeBridgePlugin instance;

    /**
     * Static entry point for callers without a plugin reference; it needs instance to be set.
     */
    public static void logWithTag(String tag, String message) {
        instance.logInfo(tag + "   " + message);
    }

    /**
     * Sends a two-element list, event name then info, over native_to_flutter.
     */
    public void sendEventToFlutter(String eventName, String info) {
        ArrayList result = new ArrayList();

        result.add(eventName);
        result.add(info);

        channel.send(result);
    }


    /**
     * Reads APP_CHANNEL from the application's meta-data; the fixed default survives only when the
     * package lookup throws, and a missing key yields null.
     */
    public final String getAppChannel() {
        String appChannel = "acme";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            appChannel = appInfo.metaData.getString("APP_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appChannel;
    }

    public final void installApk(String filePath) {
        File file = new File(filePath);
        // A missing file returns silently, with no intent started.
        if (!file.exists()) return;
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri;
        // FileProvider适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N, file URIs handed to other apps throw FileUriExposedException, so a
            // content URI from FileProvider is used with a read grant; the authority must match
            // the provider declared in the manifest. setFlags replaces any earlier flags.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
        } else {
            uri = Uri.fromFile(file);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        String type = "application/vnd.android.package-archive";
        intent.setDataAndType(uri, type);
        context.startActivity(intent);
    }

    /**
     * Logs each part of the intent's URI and, for host checkUserInvite, stores the code parameter
     * in pendingInviteCode; intents without data are ignored. It needs instance to be set.
     */
    public static void handleIntent(Intent intent, boolean isNew) {
        final Uri uri = intent.getData();
        if (uri != null) {
            logWithTag("onNewIntent", "url: " + uri);
            String scheme = uri.getScheme();
            logWithTag("onNewIntent", "scheme: " + scheme);
            String host = uri.getHost();
            logWithTag("onNewIntent", "host: " + host);
            // Uri.getPort returns -1 when the URI names no port.
            int port = uri.getPort();
            logWithTag("onNewIntent", "port: " + port);
            String path = uri.getPath();
            logWithTag("onNewIntent", "path: " + path);
            String query = uri.getQuery();
            logWithTag("onNewIntent", "query: " + query);
            String code = uri.getQueryParameter("code");
            logWithTag("onNewIntent", "code: " + code);
            if ("checkUserInvite".equals(host)) {
                instance.pendingInviteCode = code;
                String origin = "";
                // Only when isNew is true is Flutter notified, with a checkUserInvite event and
                // empty info; otherwise the code just waits for a getFromWebCode call.
                if (isNew) {
                    instance.sendEventToFlutter("checkUserInvite", "");
                    origin = "来自onNewIntent";
                } else {
                    origin = "来自onCreate";
                }
                logWithTag("onNewIntent", origin);
            }
        }
    }
}
