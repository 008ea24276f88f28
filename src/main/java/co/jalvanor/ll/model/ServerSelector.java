/*
 * Picks one config string from a list and copies its protocol and port onto the server entry.
 */
package co.jalvanor.ll.model;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import co.jalvanor.ll.core.server.ServerEntry;

public class ServerSelector {

    private static final String TAG = ServerSelector.class.getSimpleName();

    private static int parsePort(String cfg) {
        // Because the first .* is greedy, this takes the last port= that still has ovpn somewhere
        // after it. No match, or a number too big for an int, gives 0.
        Pattern pattern = Pattern.compile("sid=.*port=(\\d+).*ovpn", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(cfg);

        if (matcher.find()) {
            try {
                return Integer.parseInt(matcher.group(1));
            } catch (Exception e) {}
        }

        return 0;
    }

    private static boolean isTcpCfg(String cfg) {
        // The text tcp anywhere in the string, in any case, marks the config as TCP.
        return cfg.toLowerCase(Locale.ENGLISH).contains("tcp");
    }

    public static String[] selectConfigs(ServerEntry entry, String[] cfgList, boolean tcpOnly) {
        // Picks the first config that has a host; with tcpOnly only TCP configs qualify.
        ArrayList<String> selected = new ArrayList<String>(1);

        for (String cfg : cfgList) {
            // A config is usable only if sid= is followed by host= with digits and dots, and then
            // by ovpn.
            Pattern pattern = Pattern.compile("sid=.*host=([\\d\\.]+).*ovpn", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(cfg);

            String ip = matcher.find() ? matcher.group(1) : "";

            if (ip.isEmpty()) {
                continue;
            }

            boolean isTcp = isTcpCfg(cfg);

            // For example, with tcpOnly set and two usable configs where only the second contains
            // tcp, the first is skipped and the second is chosen with proto 1.
            if (tcpOnly) {
                if (!isTcp) {
                    continue;
                }
            }

            // The entry changes only for the chosen config. With no match it is left as it is and
            // an empty array is returned.
            entry.proto = isTcp ? 1 : 0;
            entry.port = parsePort(cfg);

            selected.add(cfg);

            break;
        }

        return selected.toArray(new String[selected.size()]);
    }
}
