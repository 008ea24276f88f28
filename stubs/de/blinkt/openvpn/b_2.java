// Stand-in for the ics-openvpn profile (not served): the name, and the remote the config parser
// read, which the starter (core.k) reaches.
package de.blinkt.openvpn;

public class b_2 {
    private String name;
    public String host;
    public int port;
    public boolean udp;

    public String a() {
        return name;
    }

    public void b(String name) {
        this.name = name;
    }
}
