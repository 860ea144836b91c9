// Stand-in for the HTTP client, handing on to OkHttp's OkHttpClient.
package h;

import okhttp3.OkHttpClient;

public final class c0 {
    private final OkHttpClient client;

    private c0(OkHttpClient client) {
        this.client = client;
    }

    /** Makes the call that sends the request. */
    public j_2 a(f0 request) {
        return new j_2(client.newCall(request.request));
    }

    public static final class b_2 {
        private final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        /** Whether redirects are followed. */
        public b_2 a(boolean follow) {
            builder.followRedirects(follow);
            return this;
        }

        /** Whether redirects between HTTP and HTTPS are followed. */
        public b_2 b(boolean follow) {
            builder.followSslRedirects(follow);
            return this;
        }

        /** The response cache; null for none. */
        public b_2 a(h_2 cache) {
            builder.cache(cache == null ? null : cache.cache);
            return this;
        }

        public c0 a() {
            return new c0(builder.build());
        }
    }
}
