/*
 * Reads the server table through a content provider. It counts the rows for a country, finds a row
 * id by address, port and protocol, and loads the first server for a country. Every query sorts by
 * ascending _id, so the first row is the one with the lowest id, and each cursor is closed before
 * returning.
 */
package co.jalvanor.ll.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import co.jalvanor.ll.core.server.ServerEntry;

/**
 * This DAO supports accessing the server.
 */
public final class ServerDao {

    /**
     * Semantic constants for server table URIs.
     */
    public static final class ServerUri implements BaseColumns {

        /**
         * Base URI for all server rows. getServerUri appends a numeric id to it.
         */
        private final static Uri CONTENT_URI = Uri.parse("content://co.jalvanor.lling/server/");

        /**
         * Gets the server URI for query all.
         */
        public static Uri getContentUri() {
            return CONTENT_URI;
        }

        /**
         * Gets the URI for a given server id.
         *
         * @param serverId
         *            the server id.
         */
        public static Uri getServerUri(long serverId) {
            return CONTENT_URI.buildUpon()
                    .appendEncodedPath(String.valueOf(serverId)).build();
        }
    }

    /**
     * An empty or null country gives a null selection, which a content query treats as no filter,
     * so every row matches.
     */
    private static String buildCountryWhere(String country) {
        return TextUtils.isEmpty(country) ? null : "country=?";
    }

    /**
     * Count the server numbers with specified country
     * 
     * @param c The context
     * @param country The country code
     * @return The counts of currently available servers.
     */
    public static int countServers(Context c, String country) {
        final String where = buildCountryWhere(country);
        final String[] whereArgs = where == null ? null : new String[] {country};

        Cursor cursor = c.getContentResolver().query(ServerUri.getContentUri(),
                new String[] {
                    "_id"
                }, where, whereArgs, "_id ASC");

        int count = 0;

        // A null cursor from the provider counts as zero servers.
        if (cursor != null) {
            try {
                count = cursor.getCount();
            } finally {
                cursor.close();
                cursor = null;
            }
        }

        return count;
    }

    public static long findServerId(ContentResolver cr, ServerEntry server) {
        // The ip is bound as an argument, while port and proto are written into the selection
        // text. The loop returns the first _id, and -1 means there was no match or no cursor.
        Cursor cursor = cr.query(ServerUri.getContentUri(),
                                 new String[]{"_id"},
                                 "ip=? AND "
                                         + "port=" + server.port + " AND "
                                         + "proto=" + server.proto,
                                 new String[]{String.valueOf(server.ip)},
                                 "_id ASC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    return cursor.getLong(0);
                }
            } finally {
                cursor.close();
                cursor = null;
            }
        }

        return -1;
    }

    public static ServerEntry findServer(Context c, String country) {
        ServerEntry server = null;

        final String where = buildCountryWhere(country);
        final String[] whereArgs = where == null ? null : new String[] {country};
        final Cursor cursor = c.getContentResolver().query(ServerUri.getContentUri(),
                                                    ServerEntry.FULL_PROJECTION,
                                                    where,
                                                    whereArgs,
                                                    "_id ASC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    server = ServerEntry.fromCursor(cursor);
                    // Only the first row is read, and index 7 of ServerEntry.FULL_PROJECTION
                    // becomes config after fromCursor builds the entry. Null is returned when
                    // nothing matches.
                    server.config = cursor.getString(7);
                    break;
                }
            } finally {
                cursor.close();
            }
        }


        return server;
    }
}
