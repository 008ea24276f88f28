package co.jalvanor.ll.core;

/**
 * Defers status handling so it can be posted to another thread or handler.
 */
final class StatusRunnable implements Runnable {

    private final RpcService service;
    private final de.blinkt.openvpn.b_2 status;

    private StatusRunnable(RpcService service, de.blinkt.openvpn.b_2 status) {
        this.service = service;
        this.status = status;
    }

    public static Runnable create(RpcService service, de.blinkt.openvpn.b_2 status) {
        return new StatusRunnable(service, status);
    }

    @Override
    public final void run() {
        RpcService.launchProfile(service, status);
    }

}
