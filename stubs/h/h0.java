// Stand-in for the HTTP client's response, handing on to OkHttp's Response.
package h;

import java.io.Closeable;

import okhttp3.Response;

public final class h0 implements Closeable {
    private final Response response;

    h0(Response response) {
        this.response = response;
    }

    /** The status code. */
    public int j() {
        return response.code();
    }

    @Override
    public void close() {
        response.close();
    }
}
