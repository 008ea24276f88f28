/*
 * A single shared Volley error listener whose only reaction to any request error is to clear
 * RpcService's cache; the error itself is ignored.
 */
package co.jalvanor.ll.core;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class RpcErrorListener implements Response.ErrorListener {

    private static final RpcErrorListener INSTANCE = new RpcErrorListener();

    private RpcErrorListener() {
    }

    public static Response.ErrorListener getInstance() {
        return INSTANCE;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        RpcService.clearCache();
    }

}
