/*
 * Exposes the core server-list request in this package, passing the URL and both listeners
 * straight through to it.
 */
package co.jalvanor.ll.net;

public final class ServerListRequest extends co.jalvanor.ll.core.ServerListRequest {
    public ServerListRequest(String baseUrl, com.android.volley.Response.Listener<co.jalvanor.ll.model.ServerList> listener,
            com.android.volley.Response.ErrorListener errorListener) {
        super(baseUrl, listener, errorListener);
    }
}
