package co.jalvanor.ll.core;

import de.blinkt.openvpn.VpnProfile;

/**
 * Defers RpcService.launchProfile so it can run on its own thread.
 */
final class LaunchProfileRunnable implements Runnable {

    private final RpcService service;
    private final VpnProfile profile;

    /**
     * Private, so instances come only from create.
     */
    private LaunchProfileRunnable(RpcService service, VpnProfile profile) {
        this.service = service;
        this.profile = profile;
    }

    public static Runnable create(RpcService service, VpnProfile profile) {
        return new LaunchProfileRunnable(service, profile);
    }

    @Override
    public final void run() {
        // Runs on whichever thread executes this Runnable.
        RpcService.launchProfile(service, profile);
    }

}
