package co.jalvanor.ll.core;

import co.jalvanor.ll.core.server.ServerEntry;

import com.android.volley.Response;

/**
 * On a successful config download it saves the server from the entry, which now holds its
 * config, and schedules the connect; the response value itself is ignored.
 */
final class ServerResponseListener implements Response.Listener {

    private final RpcService service;
    private final ServerEntry entry;

    ServerResponseListener(RpcService service, ServerEntry entry) {
        this.service = service;
        this.entry = entry;
    }

    @Override
    public final void onResponse(Object s) {
        RpcService.saveServer(service, entry);
    }
}
