// Stand-in for the HTTP client's request body, handing on to OkHttp's RequestBody.
package h;

import java.io.File;

import okhttp3.RequestBody;

public final class g0 {
    final RequestBody body;

    private g0(RequestBody body) {
        this.body = body;
    }

    /** A body holding the file's content, of the given media type (none when null). */
    public static g0 a(b0 type, File file) {
        return new g0(RequestBody.create(type == null ? null : type.type, file));
    }
}
