// Stand-in for the HTTP client's call, handing on to OkHttp's Call.
package h;

import java.io.IOException;

import okhttp3.Call;

public final class j_2 {
    private final Call call;

    j_2(Call call) {
        this.call = call;
    }

    /** Sends the request and waits for the response. */
    public h0 d() throws IOException {
        return new h0(call.execute());
    }
}
