// Stand-in for the ics-openvpn profile manager (not served): keeps the profile to start.
package de.blinkt.openvpn.core;

public class i {
    private static de.blinkt.openvpn.b_2 profile;

    public static void a(de.blinkt.openvpn.b_2 p) {
        profile = p;
    }
}
