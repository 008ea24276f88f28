/*
 * Event carrying the VPN profile name, set once at construction.
 */
package co.jalvanor.ll.event;

/**
 * 更新VPN Title
 */
public final class VpnNameEvent {
    public final String name;

    public VpnNameEvent(String name) {
        this.name = name;
    }
}
