// Stand-in for the ics-openvpn starter (not served): a VPN tunnel is a device, so this only
// reaches the profile's remote and reports what it found. One VPN runs at a time: starting a
// profile replaces the one before it, whose probe then reports nothing more.
package de.blinkt.openvpn.core;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;

public class k {
    private static final String TAG = "VpnStarter";
    private static final int TIMEOUT_MILLIS = 2000;
    private static volatile de.blinkt.openvpn.b_2 started;

    public static void a(final de.blinkt.openvpn.b_2 profile, Context context) {
        started = profile;
        new Thread(() -> {
            VpnStatus.updateStateString("WAIT", profile.a());
            String state = reach(profile) ? "CONNECTED" : "DISCONNECTED";
            if (started == profile) {
                VpnStatus.updateStateString(state, profile.a());
            }
        }, "vpnStarter").start();
    }

    /**
     * TCP: the connect succeeds. UDP: a datagram sent comes back in time.
     */
    private static boolean reach(de.blinkt.openvpn.b_2 profile) {
        InetSocketAddress remote = new InetSocketAddress(profile.host, profile.port);
        if (remote.isUnresolved()) {
            Log.w(TAG, "unresolved " + profile.host);
            return false;
        }
        try {
            if (profile.udp) {
                try (DatagramSocket socket = new DatagramSocket()) {
                    socket.setSoTimeout(TIMEOUT_MILLIS);
                    byte[] probe = "ping".getBytes();
                    socket.send(new DatagramPacket(probe, probe.length, remote));
                    socket.receive(new DatagramPacket(new byte[1500], 1500));
                }
            } else {
                try (Socket socket = new Socket()) {
                    socket.connect(remote, TIMEOUT_MILLIS);
                }
            }
            return true;
        } catch (IOException e) {
            Log.w(TAG, profile.host + ":" + profile.port + " " + e);
            return false;
        }
    }
}
