// Stand-in for the HTTP client's media type, handing on to OkHttp's MediaType.
package h;

import okhttp3.MediaType;

public final class b0 {
    final MediaType type;

    private b0(MediaType type) {
        this.type = type;
    }

    /** Parses a media type; null when the text is none or not a media type. */
    public static b0 b(String text) {
        MediaType type = text == null ? null : MediaType.parse(text);
        return type == null ? null : new b0(type);
    }
}
