// Stand-in for the HTTP client's request, handing on to OkHttp's Request.
package h;

import okhttp3.Request;

public final class f0 {
    final Request request;

    private f0(Request request) {
        this.request = request;
    }

    public static final class a_2 {
        private final Request.Builder builder = new Request.Builder();

        /** The request's address. */
        public a_2 b(String url) {
            builder.url(url);
            return this;
        }

        /** A PUT of the body. */
        public a_2 b(g0 body) {
            builder.put(body.body);
            return this;
        }

        public f0 a() {
            return new f0(builder.build());
        }
    }
}
