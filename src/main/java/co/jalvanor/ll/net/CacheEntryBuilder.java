package co.jalvanor.ll.net;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * Cache entry of a response, from its HTTP cache headers.
 */
public final class CacheEntryBuilder {

    private CacheEntryBuilder() {
    }

    public static Cache.Entry buildCacheEntry(NetworkResponse response) {
        // Returns null when Cache-Control says no-cache or no-store, so callers must allow for
        // null.
        return HttpHeaderParser.parseCacheHeaders(response);
    }
}
