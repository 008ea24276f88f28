/*
 * Exposes the server SQLite table from DatabaseHelper as a content provider under the
 * co.jalvanor.lling authority, with two URI forms: server for the whole table and server/# for one
 * row by _id. Delete and query accept both forms, insert accepts only the table form and update
 * only the row form; any other URI throws IllegalArgumentException. Writes call notifyChange on
 * the URI, delete even when no row matched, so observers of query cursors see the change.
 */
package co.jalvanor.ll.model;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;

import co.jalvanor.ll.TitleFormatter;

import java.util.List;

public class LlProvider extends ContentProvider {
    private static final String TAG = LlProvider.class.getSimpleName();

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    private static final int SERVER_LIST   = 100;
    private static final int SERVER_ITEM   = 101;

    static {
        URI_MATCHER.addURI("co.jalvanor.lling", "server", SERVER_LIST);
        URI_MATCHER.addURI("co.jalvanor.lling", "server/#", SERVER_ITEM);
    }

    private SQLiteOpenHelper dbHelper;

    private void notifyChange(Uri uri) {
        // getContext can be null before the provider is attached, in which case no notification is
        // sent.
        final Context context = getContext();
        if (context != null) {
            final ContentResolver contentResolver = context.getContentResolver();
            contentResolver.notifyChange(uri, null);
        }
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        int retValue = 0;
        switch (URI_MATCHER.match(uri)) {
            case SERVER_LIST:
                retValue = dbHelper.getWritableDatabase().delete("server",
                        where, whereArgs);
                notifyChange(uri);
                break;
            case SERVER_ITEM:
                // For server/7 with where score>3, the selection becomes (score>3) AND _id=7. The
                // parentheses keep an OR in the caller's clause from escaping the id check, and
                // parseId yields a number.
                retValue = dbHelper.getWritableDatabase().delete("server",
                        (where != null ? "(" + where + ") AND " : "") + "_id" + '=' +
                                ContentUris.parseId(uri), whereArgs);
                notifyChange(uri);
                break;
            default:
                throw new IllegalArgumentException("Invalid request: " + uri);
        }
        return retValue;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for either URI form.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri retValue = null;
        switch (URI_MATCHER.match(uri)) {
            case SERVER_LIST:
                long id = dbHelper.getWritableDatabase().insert("server",
                        null, values);
                // SQLiteDatabase.insert returns -1 on error, so a non-positive id is treated as
                // failure: null is returned and no change is notified.
                if (id <= 0) {
                    TitleFormatter.formatTitle(TAG, "INSERT: failed! " + values);
                } else {
                    // On success the row URI is returned, for example server/12 for new id 12.
                    retValue = ContentUris.withAppendedId(uri, id);
                    notifyChange(uri);
                }
                break;
            default:
                throw new IllegalArgumentException(
                        "Invalid insert: " + uri);
        }
        return retValue;
    }

    @Override
    public boolean onCreate() {
        dbHelper = DatabaseHelper.getInstance(getContext());
        // A false result tells the system the provider failed to start.
        return (dbHelper != null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final List<String> pathSegments = uri.getPathSegments();
        final SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        switch (URI_MATCHER.match(uri)) {
            case SERVER_LIST:
                builder.setTables("server");
                break;
            case SERVER_ITEM:
                builder.setTables("server");
                // For server/7 the segments are [server, 7], so index 1 is the id; appendWhere is
                // ANDed with any caller selection.
                builder.appendWhere("_id" + '=' + pathSegments.get(1));
                break;
            default:
                throw new IllegalArgumentException("Invalid request: " + uri);
        }

        final SQLiteDatabase database = dbHelper.getReadableDatabase();

        final Cursor cursor = builder.query(database, projection, selection,
                selectionArgs, null, null, sortOrder);

        // Cursors are re-queried when notifyChange fires for this URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final int matchCode = URI_MATCHER.match(uri);
        int retValue = 0;
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch (matchCode) {
            case SERVER_ITEM:
                // Only the row form is supported: the id from the last segment is bound as the
                // sole argument, and the caller's selection and selectionArgs are ignored.
                retValue = db.update("server", values, BaseColumns._ID + "=?",
                        new String[]{uri.getLastPathSegment()});
                // Notifies only when at least one row changed.
                if (retValue > 0) {
                    notifyChange(uri);
                }
                break;
            default:
                throw new IllegalArgumentException("Invalid request: " + uri);
        }
        return retValue;
    }
}
