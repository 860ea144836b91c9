/*
 * Gives the upload code a real socket on the test machine; requests are handled off the test
 * thread, hence the synchronized bodies, while await lets main-looper callbacks run.
 */
package app;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** An HTTP server on loopback that takes the uploads: 500 on a path with "fail", else 200; it keeps the bodies. */
final class UploadServer implements AutoCloseable {
    /**
     * Each request's body in arrival order, whatever its method or path.
     */
    final List<String> bodies = Collections.synchronizedList(new ArrayList<>());
    final String url;
    private final HttpServer server;

    UploadServer() throws IOException {
        // Port 0 lets the system pick a free port; backlog 0 means the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            // -1 means no response body; url + "fail" gives 500.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().contains("fail") ? 500 : 200, -1);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Runs the main looper, where the upload results are posted, until the condition holds or 10 s pass. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        // Returns quietly on timeout; callers check the condition again themselves.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Override
    public void close() {
        // Delay 0 stops at once, without waiting for open exchanges.
        server.stop(0);
    }
}
