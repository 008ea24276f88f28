// Stand-in for the VPN Gate web site (server list, per-server OpenVPN pages, .ovpn downloads),
// the maker's OTA endpoints, and the VPN servers they list (not served here): one HTTPS server
// on loopback port 443 built from a data file of servers and OTA values, plus a TCP or UDP
// listener for each server of that file. Run: java stubs/loopback/LoopbackServer.java [dataFile]
package loopback;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class LoopbackServer {
    static final String KEY_STORE = "stubs/loopback/loopback.p12";
    static final char[] PASSWORD = "loopback".toCharArray();

    /** One line of the data file. */
    static final class Server {
        final int sid;
        final String country;
        final String address;
        final int port;
        final boolean tcp;
        final boolean down;

        Server(int sid, String country, String address, int port, boolean tcp, boolean down) {
            this.sid = sid;
            this.country = country;
            this.address = address;
            this.port = port;
            this.tcp = tcp;
            this.down = down;
        }
    }

    private final List<Server> servers;
    private final Map<String, String> settings;
    private final String updateTime;
    private final String caPem;
    private final List<Closeable> sockets = new ArrayList<>();
    private final List<Thread> loops = new ArrayList<>();
    private boolean stopped;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "loopback-https");
        t.setDaemon(true);
        return t;
    });

    private LoopbackServer(List<Server> servers, Map<String, String> settings, String updateTime, String caPem) {
        this.servers = servers;
        this.settings = settings;
        this.updateTime = updateTime;
        this.caPem = caPem;
    }

    public static void main(String[] args) throws Exception {
        File dataFile = new File(args.length > 0 ? args[0] : "stubs/loopback/servers.txt");
        start(null, dataFile);
        new CountDownLatch(1).await();
    }

    /**
     * Starts the HTTPS server on bindAddress:443 (null binds all addresses) and the VPN servers
     * of dataFile that are not marked down.
     */
    public static LoopbackServer start(String bindAddress, File dataFile) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEY_STORE)) {
            ks.load(in, PASSWORD);
        }
        Certificate cert = ks.getCertificate(ks.aliases().nextElement());
        String caPem = "-----BEGIN CERTIFICATE-----\n"
                + Base64.getMimeEncoder(64, "\n".getBytes(StandardCharsets.US_ASCII)).encodeToString(cert.getEncoded())
                + "\n-----END CERTIFICATE-----\n";
        Map<String, String> settings = new HashMap<>();
        LoopbackServer server = new LoopbackServer(readServers(dataFile, settings), settings,
                String.valueOf(dataFile.lastModified()), caPem);
        try {
            server.startVpnServers();
            server.startHttps(bindAddress, ks);
        } catch (Exception e) {
            server.stop();
            throw e;
        }
        System.out.println("loopback: https on " + (bindAddress == null ? "*" : bindAddress) + ":443, "
                + server.servers.size() + " servers from " + dataFile);
        return server;
    }

    private void startHttps(String bindAddress, KeyStore ks) throws Exception {
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        InetSocketAddress address = bindAddress == null
                ? new InetSocketAddress(443) : new InetSocketAddress(bindAddress, 443);
        ServerSocket https = ssl.getServerSocketFactory().createServerSocket();
        https.setReuseAddress(true);
        https.bind(address);
        keep(https);
        spawn(() -> serve(https), "loopback-https-accept");
    }

    /** Closes every socket and waits for the listening ones to be released, so a new start can bind. */
    public void stop() {
        synchronized (sockets) {
            stopped = true;
            for (Closeable c : sockets) {
                close(c);
            }
            sockets.clear();
        }
        for (Thread t : loops) {
            try {
                t.join(5000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        executor.shutdownNow();
    }

    private static void close(Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    private void spawn(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        loops.add(t);
        t.start();
    }

    /** Reads the servers; a line of two fields is a setting (gate, check_interval) instead. */
    static List<Server> readServers(File dataFile, Map<String, String> settings) throws IOException {
        List<Server> list = new ArrayList<>();
        for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
            int hash = line.indexOf('#');
            if (hash >= 0) {
                line = line.substring(0, hash);
            }
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            String[] f = line.split("[,\\s]+");
            if (f.length == 2) {
                settings.put(f[0], f[1]);
                continue;
            }
            boolean down = f.length > 4 && f[4].equalsIgnoreCase("down");
            list.add(new Server(list.size() + 1, f[0].toUpperCase(), f[1], Integer.parseInt(f[2]),
                    f[3].equalsIgnoreCase("tcp"), down));
        }
        return list;
    }

    private void keep(Closeable c) {
        synchronized (sockets) {
            if (stopped) {
                close(c);
            } else {
                sockets.add(c);
            }
        }
    }

    private void drop(Closeable c) {
        synchronized (sockets) {
            sockets.remove(c);
        }
        close(c);
    }

    private void startVpnServers() throws IOException {
        for (Server s : servers) {
            if (s.down) {
                continue;
            }
            InetSocketAddress at = new InetSocketAddress(InetAddress.getByName(s.address), s.port);
            if (s.tcp) {
                ServerSocket ss = new ServerSocket();
                ss.setReuseAddress(true);
                ss.bind(at);
                keep(ss);
                spawn(() -> acceptLoop(ss), "loopback-tcp-" + s.port);
            } else {
                DatagramSocket ds = new DatagramSocket(at);
                keep(ds);
                spawn(() -> echoLoop(ds), "loopback-udp-" + s.port);
            }
        }
    }

    /** Accepts connections and keeps each open, reading and dropping its bytes, until the peer closes it. */
    private void acceptLoop(ServerSocket ss) {
        try {
            while (true) {
                Socket socket = ss.accept();
                keep(socket);
                Thread t = new Thread(() -> {
                    try (InputStream in = socket.getInputStream()) {
                        byte[] buf = new byte[4096];
                        // Nothing is ever sent back, unlike a real OpenVPN server, which runs a
                        // TLS handshake over the connection; a client learns only that the connect
                        // succeeded.
                        while (in.read(buf) >= 0) {
                        }
                    } catch (IOException ignored) {
                    }
                    drop(socket);
                }, "loopback-tcp-conn");
                t.setDaemon(true);
                t.start();
            }
        } catch (IOException closed) {
        }
    }

    /** Sends every datagram back to where it came from. */
    private static void echoLoop(DatagramSocket ds) {
        byte[] buf = new byte[65535];
        try {
            while (true) {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                ds.receive(p);
                // A real OpenVPN server answers with its own protocol packets, never with the
                // bytes it received; this echo only gives a reachability probe a reply to wait
                // for.
                ds.send(new DatagramPacket(p.getData(), p.getLength(), p.getSocketAddress()));
            }
        } catch (IOException closed) {
        }
    }

    /**
     * Accepts TLS connections; each carries one request and is closed after the response. The JDK's
     * own HttpServer answers 400 to targets that start with "//", which the app sends, hence this.
     */
    private void serve(ServerSocket https) {
        try {
            while (true) {
                Socket socket = https.accept();
                keep(socket);
                executor.execute(() -> {
                    try {
                        socket.setSoTimeout(20000);
                        handle(socket);
                    } catch (IOException ignored) {
                    }
                    drop(socket);
                });
            }
        } catch (IOException closed) {
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        return c < 0 && sb.length() == 0 ? null : sb.toString();
    }

    private void handle(Socket socket) throws IOException {
        InputStream in = new BufferedInputStream(socket.getInputStream());
        String requestLine = readLine(in);
        if (requestLine == null) {
            return;
        }
        String host = null;
        String header;
        while ((header = readLine(in)) != null && !header.isEmpty()) {
            if (header.regionMatches(true, 0, "Host:", 0, 5)) {
                host = header.substring(5).trim();
            }
        }
        String[] parts = requestLine.split(" ");
        // The request target is taken as sent, repeated slashes and "&amp;" included.
        String raw = parts.length > 1 ? parts[1] : "";
        int q = raw.indexOf('?');
        String path = (q >= 0 ? raw.substring(0, q) : raw).replaceAll("/+", "/");
        Map<String, String> query = parseQuery(q >= 0 ? raw.substring(q + 1) : "");

        int status = 200;
        String type = "text/html; charset=utf-8";
        String body;
        Server s;
        switch (path) {
            case "/en/":
                body = listPage();
                break;
            case "/en/do_openvpn.aspx":
                s = find(query);
                body = s == null ? null : serverPage(s);
                break;
            case "/common/openvpn_download.aspx":
                s = find(query);
                body = s == null ? null : ovpn(s);
                type = "application/x-openvpn-profile; charset=utf-8";
                break;
            case "/ota/config":
                body = "{\"o_l_u_t\":\"" + updateTime + "\",\"o_c_i\":\"" + settings.get("check_interval") + "\"}";
                type = "application/json; charset=utf-8";
                break;
            case "/ota/params":
                body = "{\"gate\":\"" + settings.get("gate") + "\"}";
                type = "application/json; charset=utf-8";
                break;
            default:
                body = null;
        }
        if (body == null) {
            status = 404;
            body = "<html><body><h1>404 Not Found</h1></body></html>\n";
            type = "text/html; charset=utf-8";
        }
        System.out.println(host + " \"" + requestLine + "\" " + status);
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\n"
                + "Content-Type: " + type + "\r\n"
                + "Content-Length: " + bytes.length + "\r\n"
                + "Connection: close\r\n\r\n";
        OutputStream out = socket.getOutputStream();
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(bytes);
        out.flush();
    }

    /** Splits on '&', reading "&amp;" as a separator too, since links are used as they appear in HTML. */
    static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new HashMap<>();
        for (String part : query.split("&")) {
            while (part.startsWith("amp;")) {
                part = part.substring(4);
            }
            int eq = part.indexOf('=');
            if (eq > 0) {
                map.put(part.substring(0, eq), part.substring(eq + 1));
            }
        }
        return map;
    }

    private Server find(Map<String, String> query) {
        String sid = query.get("sid");
        for (Server s : servers) {
            if (String.valueOf(s.sid).equals(sid)) {
                return s;
            }
        }
        return null;
    }

    /** One table row per line, as the list pattern does not read across lines. */
    private String listPage() {
        StringBuilder sb = new StringBuilder();
        sb.append("<html><head><title>Public VPN Relay Servers (loopback)</title></head><body>\n");
        sb.append("<table id='vg_hosts_table_id'>\n");
        // The real VPN Gate table has more columns, such as sessions, line quality, other VPN
        // protocols and score; only Country, IP Address and OpenVPN are produced here.
        sb.append("<tr><td class='vg_table_header'>Country</td><td class='vg_table_header'>IP Address</td>"
                + "<td class='vg_table_header'>OpenVPN</td></tr>\n");
        for (Server s : servers) {
            sb.append("<tr><td class='vg_table_row_").append(s.sid % 2).append("' style='text-align: center;'>")
                    .append("<img src='../images/flags/").append(s.country).append(".png' width='32' height='32' />")
                    .append("<br>").append(s.country).append("</td>")
                    .append("<td class='vg_table_row_").append(s.sid % 2).append("'>")
                    .append("<span style='font-size: 10pt;'>").append(s.address).append("</span></td>")
                    .append("<td class='vg_table_row_").append(s.sid % 2).append("'>")
                    .append("<a href='do_openvpn.aspx?sid=").append(s.sid).append("&amp;ip=").append(s.address)
                    .append("&amp;port=").append(s.port).append("'><img src='../images/openvpn.png' border='0' />")
                    .append("<br><b>OpenVPN</b></a></td></tr>\n");
        }
        sb.append("</table>\n</body></html>\n");
        return sb.toString();
    }

    /** The per-server page: one download link, for the server's own proto ("tcp" only in TCP links). */
    private String serverPage(Server s) {
        String proto = s.tcp ? "tcp" : "udp";
        return "<html><head><title>OpenVPN " + s.address + "</title></head><body>\n"
                + "<h1>OpenVPN configuration for " + s.country + " " + s.address + "</h1>\n"
                + "<ul><li><a href=\"/common/openvpn_download.aspx?sid=" + s.sid + "&amp;" + proto + "=1&amp;host="
                + s.address + "&amp;port=" + s.port + "&amp;hid=" + s.sid + "&amp;/loopback_" + s.address + "_"
                + proto + "_" + s.port + ".ovpn\">" + proto.toUpperCase() + " " + s.port + "</a></li></ul>\n"
                + "</body></html>\n";
    }

    private String ovpn(Server s) {
        return "# OpenVPN config of loopback server " + s.country + " " + s.address + ":" + s.port + "\n"
                + "client\n"
                + "dev tun\n"
                + "proto " + (s.tcp ? "tcp" : "udp") + "\n"
                + "remote " + s.address + " " + s.port + "\n"
                + "cipher AES-128-CBC\n"
                + "auth SHA1\n"
                + "resolv-retry infinite\n"
                + "nobind\n"
                + "persist-key\n"
                + "persist-tun\n"
                + "verb 3\n"
                + "<ca>\n" + caPem + "</ca>\n";
    }
}
