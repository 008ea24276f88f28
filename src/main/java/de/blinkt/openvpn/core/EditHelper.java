/*
 * Static getters that return fixed values: a signature, a version code and name, a package name,
 * ad identifiers, two boolean constants and an interval. Each getter returns the same literal on
 * every call and reads no state.
 */
package de.blinkt.openvpn.core;

public class EditHelper {
    public static byte[] getSignatureBytes() {
        // DER-encoded signing certificate; placeholder value
        return new byte[0];
    }

    public static int getVersionCode() {
        return 2018103003;
    }

    public static String getVersionName() {
        return "1.32";
    }

    public static String getPackageName() {
        return "co.solovpn";
    }

    public static String getAdmobAppId() {
        return "YOUR_ADMOB_APP_ID";
    }

    public static String getAdmobInterstitialId() {
        return "YOUR_INTERSTITIAL_AD_UNIT_ID";
    }

    public static String getAdmobBannerId() {
        return "YOUR_BANNER_AD_UNIT_ID";
    }

    public static boolean getTrue() {
        return true;
    }

    public static boolean getFalse() {
        return false;
    }

    public static long getNewUserInterval() {
        return 0L;
    }
}
