/*
 * Holds an IPv4 address and a prefix length, taking the prefix either as a number or from a dotted
 * mask; normalize clears the host bits and toString prints address/prefix.
 */
package de.blinkt.openvpn.core;

import java.util.Locale;

final class CIDRIP {

    String address;
    int prefixLength;

    public CIDRIP(String addr, int prefix) {
        prefixLength = prefix;
        address = addr;
    }

    public CIDRIP(String addr, String mask) {
        address = addr;

        long ip = ipToLong(mask) + 0x100000000L;

        int trailingzeros = 0;

        while ((ip & 0x1) == 0) {
            ip = ip >> 1;
            trailingzeros++;
        }

        if (ip != (0x1FFFFFFFFL >> trailingzeros)) {
            prefixLength = 32;
        } else {
            prefixLength = 32 - trailingzeros;
        }
    }

    static long ipToLong(String addr) {
        String[] ipp = addr.split("\\.");
        // The first octet is parsed as a long, so shifting it by 24 cannot turn the result
        // negative.
        long ip = Long.parseLong(ipp[0]) << 24;
        ip += Integer.parseInt(ipp[1]) << 16;
        ip += Integer.parseInt(ipp[2]) << 8;
        ip += Integer.parseInt(ipp[3]);
        return ip;
    }


    /**
     * Normalize CIDR IP
     * <p/>
     * e.g. 10.0.0.1/8 is converted into 10.0.0.0/8
     */
    public final boolean normalize() {
        long ip = ipToLong(address);

        long cidr = 0xFFFFFFFFL << (32 - prefixLength);

        long resip = ip & cidr;

        if (resip != ip) {
            address = String.format(Locale.ENGLISH, "%d.%d.%d.%d",
                    (resip & 0xFF000000) >> 24,
                    (resip & 0x00FF0000) >> 16,
                    (resip & 0x0000FF00) >> 8,
                    (resip & 0x000000FF)
            );

            return true;
        }

        return false;
    }

    @Override
    public final String toString() {
        return String.format(Locale.ENGLISH, "%s/%d", address, prefixLength);
    }
}
