/*
 * Opens the app's SQLite database through one shared helper and creates its server table.
 */
package co.jalvanor.ll.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import co.jalvanor.ll.TitleFormatter;

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String TAG = DatabaseHelper.class.getSimpleName();
	
	private static final String DATABASE_NAME = "ll.db";
	
	// This version should be incremented as we construct newer version.
	private static final int DATABASE_VERSION = 1;

	/**
	 * The instance is built on the first getInstance call, and the context passed on later calls
	 * is ignored.
	 */
	private static DatabaseHelper instance = null;

	private DatabaseHelper(Context c) {
		super(c, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static synchronized DatabaseHelper getInstance(Context c) {
		if (instance == null) {
			TitleFormatter.formatTitle(TAG, "Create Database helper instance!");
			instance = new DatabaseHelper(c);
		}

		return instance;
	}

	/**
	 * SQLiteOpenHelper calls this when the database is first created. New rows get a flag of 0
	 * unless one is given.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		TitleFormatter.formatTitle(TAG, "Create Database tables!");
		// Table server
		db.execSQL("CREATE TABLE server (_id INTEGER PRIMARY KEY,score INTEGER,country TEXT,ip INTEGER,port INTEGER,proto TEXT,ovpn TEXT,flag INTEGER DEFAULT 0);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		TitleFormatter.formatTitle(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion);

		// From version 1 to a higher version, the transaction below commits and control then falls
		// through to drop and recreate the table, so stored rows are removed. From 1 to 1 or lower
		// it returns with the data kept. Any other old version goes straight to the drop.
		switch (oldVersion) {
			case 1:
				if (newVersion > 1) {
					// Begin transaction.
					db.beginTransaction();

					try {
						TitleFormatter.formatTitle(TAG, "Upgrade database to version 2.");

						// Commit all the changes.
						db.setTransactionSuccessful();
					} catch (Throwable t) {
						TitleFormatter.formatTitle(TAG, t.getMessage());
					} finally {
						db.endTransaction();
					}

				}else {
					return;
				}
		}

		// The database is too old, we destroy all the tables and reconstruct them.
		TitleFormatter.formatTitle(TAG, "Destroying all old data.");
		db.execSQL("DROP TABLE IF EXISTS server");
		onCreate(db);
	}

}
