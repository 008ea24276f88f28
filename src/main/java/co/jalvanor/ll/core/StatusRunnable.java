package co.jalvanor.ll.core;

import de.blinkt.openvpn.VpnProfile;

/**
 * Defers status handling so it can be posted to another thread or handler.
 */
final class StatusRunnable implements Runnable {

    private final RpcService service;
    private final VpnProfile status;

    private StatusRunnable(RpcService service, VpnProfile status) {
        this.service = service;
        this.status = status;
    }

    public static Runnable create(RpcService service, VpnProfile status) {
        return new StatusRunnable(service, status);
    }

    @Override
    public final void run() {
        RpcService.launchProfile(service, status);
    }

}
