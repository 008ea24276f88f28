// Stand-in for the ics-openvpn starter (not served): a VPN tunnel is a device, so this only
// reaches the profile's remote and reports what it found. One VPN runs at a time: starting a
// profile replaces the one before it, whose probe then reports nothing more.
package de.blinkt.openvpn.core;

import android.content.Context;
import android.util.Log;

import de.blinkt.openvpn.VpnProfile;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.Socket;

public class VPNLaunchHelper {
    private static final String TAG = "VpnStarter";
    private static final int TIMEOUT_MILLIS = 2000;
    private static volatile VpnProfile started;

    public static void startOpenVpn(final VpnProfile profile, Context context) {
        started = profile;
        new Thread(() -> {
            VpnStatus.updateStateString("WAIT", profile.getName());
            String state = reach(profile) ? "CONNECTED" : "DISCONNECTED";
            if (started == profile) {
                VpnStatus.updateStateString(state, profile.getName());
            }
        }, "vpnStarter").start();
    }

    /**
     * TCP: the connect succeeds. UDP: a datagram sent comes back in time.
     */
    private static boolean reach(VpnProfile profile) {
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
