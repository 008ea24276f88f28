// Stand-in for the ics-openvpn profile (not served): the name, and the remote the config parser
// read, which the starter (core.VPNLaunchHelper) reaches.
package de.blinkt.openvpn;

public class VpnProfile {
    private String name;
    public String host;
    public int port;
    public boolean udp;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
