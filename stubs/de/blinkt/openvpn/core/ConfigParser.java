// Stand-in for the ics-openvpn config parser (not served): reads the remote (host, port, proto)
// of an .ovpn text; the rest of the options are skipped.
package de.blinkt.openvpn.core;

import de.blinkt.openvpn.VpnProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

public class ConfigParser {
    private String host;
    private Integer port;
    private int defaultPort = 1194;
    private String proto;
    private String defaultProto = "udp";

    public static class ConfigParseError extends Exception {
        public ConfigParseError(String message) {
            super(message);
        }
    }

    public void parseConfig(Reader reader) throws IOException, ConfigParseError {
        BufferedReader in = new BufferedReader(reader);
        String inlineTag = null;
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            // <ca>...</ca> and the like hold certificates and keys, not options
            if (inlineTag != null) {
                if (line.equals("</" + inlineTag + ">")) {
                    inlineTag = null;
                }
                continue;
            }
            if (line.startsWith("<") && line.endsWith(">") && !line.startsWith("</")) {
                inlineTag = line.substring(1, line.length() - 1);
                continue;
            }
            if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) {
                continue;
            }
            String[] args = line.split("\\s+");
            // Only the first remote is kept, and only host, port and proto are read; the real
            // ics-openvpn parser keeps each remote as a connection and reads the other options
            // too, so here ciphers, keys and inline certificates never reach the profile.
            if (args[0].equals("remote") && host == null) {
                if (args.length < 2) {
                    throw new ConfigParseError("remote without a host: " + line);
                }
                host = args[1];
                if (args.length > 2) {
                    port = parsePort(args[2], line);
                }
                if (args.length > 3) {
                    proto = args[3];
                }
            } else if (args[0].equals("proto") && args.length > 1) {
                defaultProto = args[1];
            } else if (args[0].equals("port") && args.length > 1) {
                defaultPort = parsePort(args[1], line);
            }
        }
    }

    public VpnProfile convertProfile() throws ConfigParseError {
        if (host == null) {
            throw new ConfigParseError("no remote in the config");
        }
        VpnProfile profile = new VpnProfile();
        profile.host = host;
        profile.port = port != null ? port : defaultPort;
        profile.udp = !(proto != null ? proto : defaultProto).startsWith("tcp");
        return profile;
    }

    private static int parsePort(String value, String line) throws ConfigParseError {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new ConfigParseError("bad port: " + line);
        }
    }
}
