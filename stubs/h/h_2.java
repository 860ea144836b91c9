// Stand-in for the HTTP client's response cache, handing on to OkHttp's Cache.
package h;

import okhttp3.Cache;

public final class h_2 {
    Cache cache;
}
