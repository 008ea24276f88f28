/*
 * Checks that CIDRIP.normalize clears the bits below the prefix, reports whether that changed the
 * address, and prints a plain dotted address even under a Persian default locale.
 */
package de.blinkt.openvpn.core;

import java.util.Locale;

import org.junit.Test;

import static org.junit.Assert.*;

public class CIDRIPTest {

    private static void check(CIDRIP ip, boolean changed, String normal) {
        assertEquals(changed, ip.normalize());
        assertEquals(normal, ip.toString());
    }

    @Test
    public void normalizeClearsHostBits() {
        check(new CIDRIP("10.0.0.1", 8), true, "10.0.0.0/8");
        check(new CIDRIP("192.168.1.0", 24), false, "192.168.1.0/24");
        check(new CIDRIP("200.100.5.4", 16), true, "200.100.0.0/16");
        check(new CIDRIP("255.255.255.255", 32), false, "255.255.255.255/32");
        check(new CIDRIP("8.8.8.8", 0), true, "0.0.0.0/0");
        check(new CIDRIP("172.16.5.4", "255.240.0.0"), true, "172.16.0.0/12");
        // a mask that is no prefix counts as /32
        check(new CIDRIP("172.16.5.4", "255.0.255.0"), false, "172.16.5.4/32");
        // a device language with its own digits still gives a plain address
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("fa"));
        try {
            check(new CIDRIP("10.0.0.1", 8), true, "10.0.0.0/8");
        } finally {
            // Restoring the default keeps the Persian locale out of tests that run later in the
            // same JVM.
            Locale.setDefault(locale);
        }
    }
}
