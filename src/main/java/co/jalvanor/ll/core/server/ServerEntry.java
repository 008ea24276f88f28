/*
 * Holds one server's fields, loaded from a server-table cursor or built from parsed page data,
 * with its downloaded config kept alongside.
 */
package co.jalvanor.ll.core.server;

import android.database.Cursor;

public final class ServerEntry {

    public static final String[] FULL_PROJECTION = new String[]{
            "_id",
            "country",
            "ip",
            "port",
            "proto",
            "score",
            "flag",
            "ovpn"
    };

    /**
     * Same columns as FULL_PROJECTION minus ovpn; fromCursor reads indexes 0 to 6, which both
     * projections share in this order.
     */
    public static final String[] SHORT_PROJECTION = new String[]{
            "_id",
            "country",
            "ip",
            "port",
            "proto",
            "score",
            "flag"
    };

    /**
     * Placeholder entry with score -1 and empty ip and ovpnData.
     */
    public static final ServerEntry AUTO_SERVER = new ServerEntry("AUTO", "", 0, 0, -1, "");

    public long id;
    public String country;
    public String ip;
    public int port;
    public int score;
    public int proto;
    public String ovpnData;
    /**
     * Null until a config download stores the fetched text here.
     */
    public String config;
    public int flag;

    public ServerEntry(String country, String ip, int port, int proto, int score, String ovpnData) {
        this.country = country;
        this.ip = ip;
        this.port = port;
        this.score = score;
        this.proto = proto;
        this.ovpnData = ovpnData;
        this.config = null;
        this.flag = 0;
    }

    /**
     * Reads by column position, so the cursor must use FULL_PROJECTION or SHORT_PROJECTION order.
     * The ovpn column is not read, so ovpnData stays null even with the full projection.
     */
    public static ServerEntry fromCursor(Cursor cursor) {
        ServerEntry entry = new ServerEntry(
                cursor.getString(1),        // country
                cursor.getString(2),        // ip
                cursor.getInt(3),           // port
                cursor.getInt(4),           // protocol
                cursor.getInt(5),           // score
                null);
        entry.id = cursor.getLong(0);       // id
        entry.flag = cursor.getInt(6);      // flag
        return entry;
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("country: ").append(country).append(", ip: ").append(ip);
        sb.append(", port: ").append(port).append(", data: ").append(ovpnData);
        return sb.toString();
    }
}
