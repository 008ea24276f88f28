// Stand-in for the ics-openvpn profile manager (not served): it would keep the profile to start
// for the engine's own screens; the starter (k) is handed the profile itself, so none is kept.
package de.blinkt.openvpn.core;

public class i {

    public static void a(de.blinkt.openvpn.b_2 p) {
    }
}
