package co.jalvanor.ll.core;

/**
 * Defers RpcService.requestServerList so it can be posted and run later.
 */
final class RequestServerListRunnable implements Runnable {

    private final RpcService service;

    private RequestServerListRunnable(RpcService service) {
        this.service = service;
    }

    public static Runnable create(RpcService service) {
        return new RequestServerListRunnable(service);
    }

    @Override
    public final void run() {
        // Runs on whichever thread executes this Runnable, using the service held since create.
        RpcService.requestServerList(service);
    }

}
