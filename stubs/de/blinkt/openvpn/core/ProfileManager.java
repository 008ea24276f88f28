// Stand-in for the ics-openvpn profile manager (not served): it would keep the profile to start
// for the engine's own screens; the starter (VPNLaunchHelper) is handed the profile itself, so
// none is kept.
package de.blinkt.openvpn.core;

import de.blinkt.openvpn.VpnProfile;

public class ProfileManager {

    public static void setTemporaryProfile(VpnProfile profile) {
    }
}
