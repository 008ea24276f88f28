/*
 * Builds the ordered host list used to fetch server data: gate hosts come from OTA settings, or
 * from the remote config key gate when those are empty, are split on | and are shuffled. The
 * default host goes first until enableFallback is called, and last after that. The fallback flag
 * is static and is never cleared here.
 */
package co.jalvanor.ll.core;

import android.text.TextUtils;

import co.jalvanor.ll.EasyApp;
import co.jalvanor.ll.net.RandomUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class DomainPool {
    private static String[] gateHosts;
    private static final String TAG = DomainPool.class.getSimpleName();
    private static boolean fallbackEnabled = false;

    private DomainPool(){

    }

    public static void enableFallback(){
        fallbackEnabled = true;
    }

    public static String[] getHosts() {
        String gate = OtaHelper.getGate(EasyApp.getAppContext());
        if (TextUtils.isEmpty(gate)) {
            gate = FirebaseRemoteConfig.getInstance().getString("gate");
        }

        gateHosts = gate.split("\\|");
        int[] indices = RandomUtils.shuffledIndices(gateHosts.length);
        String[] allHosts = new String[indices.length + 1];
        int start;
        // For a gate of a|b the result is [default, b, a], or [b, a, default] with fallback on;
        // the order of the gate hosts changes on each call.
        if (fallbackEnabled) {
            start = 0;
            allHosts[allHosts.length - 1] = getDefaultHost();
        } else {
            start = 1;
            allHosts[0] = getDefaultHost();
        }
        for (int i = 0; i < indices.length; i++) {
            allHosts[i + start] = gateHosts[indices[i]];
        }

        return allHosts;
    }

    public static String getDefaultHost() {
        return "www.vpngate.net";
    }
}
