/*
 * Stores string values under string keys in one SQLite table whose two TEXT columns have no
 * uniqueness constraint. The constructor opens a writable database through the inner helper, which
 * creates the table on first open, and every query then reuses that handle until close() is
 * called. getData looks up one key, and updateData acts as an upsert: it counts the matching rows
 * and then either updates them or falls back to insertData. Because insertData never checks for an
 * existing key, calling it directly can leave duplicate rows.
 */
package com.evvolia.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MxGameDB {

	// Name of game databaase
	private static final String DATABASE_NAME = "MxGameDB.db";
	/**
	 * Passed to SQLiteOpenHelper; when an existing database file has a lower stored version,
	 * onUpgrade runs on the next open.
	 */
	private static final int DATABASE_VERSION = 1;

	// Database tables
	private static final String DB_TABLE_NAME = "mxgamedata";

	static final String DB_KEY_COL = "dataKey";
	static final String DB_VALUE_COL = "dataValue";

	/**
	 * Column order matters: index 0 is the key and index 1 is the value, which getData reads by
	 * position.
	 */
	private static final String[] DB_COLUMNS = new String[] { DB_KEY_COL, DB_VALUE_COL };

	// Class variables
	private SQLiteDatabase mDb;
	private DatabaseHelper mDatabaseHelper;

	private static final String TAG = "MxGameDB";
	private static final boolean DEBUG_ON = false;
	
	public MxGameDB(Context ctx) {
		mDatabaseHelper = new DatabaseHelper(ctx, DATABASE_NAME);

		// Opening here runs onCreate on first use, so the table exists before any query method
		// runs.
		mDb = mDatabaseHelper.getWritableDatabase();
	}

	public void close() {
		mDatabaseHelper.close();
	}

	/** Returns the value stored under the given key, or null if there is none */
	public String getData(String dataKey) {
		// String.valueOf on a null key gives the text "null", so a null key matches rows stored
		// under that literal text.
		Cursor cursor = mDb.query(DB_TABLE_NAME, DB_COLUMNS, DB_KEY_COL + "=?", new String[] { String.valueOf(dataKey) },
				null, null, null, null);
		cursor.moveToFirst();

		String resultData = null;

		// A value comes back only when exactly one row matches; zero rows or duplicate rows both
		// yield null.
		if (cursor.getCount() != 0) {
			if (cursor.getCount() == 1)
				resultData = cursor.getString(1);
		}

		cursor.close();
		return resultData;
	}

	public synchronized void insertData(String idStr, String valData) {
		ContentValues tempData = new ContentValues();
		tempData.put(DB_KEY_COL, idStr);
		tempData.put(DB_VALUE_COL, valData);

		// Adds a row even if the key already exists, and a second row for a key makes getData
		// return null for it.
		mDb.insert(DB_TABLE_NAME, null, tempData);
	}

	public Cursor queryOrder() {
		// The limit "1" with no ORDER BY returns at most one row in whatever order SQLite picks;
		// the caller owns the cursor and must close it.
		return mDb.query(DB_TABLE_NAME, DB_COLUMNS, null, null, null, null, null, "1");
	}

	public synchronized void removeData(String pid) {
		mDb.delete(DB_TABLE_NAME, DB_KEY_COL + "=?", new String[] { String.valueOf(pid) });
	}

	public synchronized void updateData(String idStr, String val) {
		// Counts first so an existing key is rewritten in place, and a new key goes through
		// insertData instead.
		if (DatabaseUtils.queryNumEntries(mDb, DB_TABLE_NAME, DB_KEY_COL + "=?", new String[] { String.valueOf(idStr) }) > 0) {
			ContentValues args = new ContentValues();
			args.put(DB_VALUE_COL, val);
			mDb.update(DB_TABLE_NAME, args, DB_KEY_COL + "=?", new String[] { String.valueOf(idStr) });
		} else
			insertData(idStr, val);
	}

	private class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context, String name) {
			super(context, name, null, DATABASE_VERSION);
		}

		/** Creates the data table */
		private void createDataTable(SQLiteDatabase db) {
			String qData = "CREATE TABLE " + DB_TABLE_NAME + "(" + DB_KEY_COL + " TEXT, " + DB_VALUE_COL
					+ " TEXT) ";
			db.execSQL(qData);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			createDataTable(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			if (newVersion != DATABASE_VERSION) {
				// Dropping the table discards every stored pair before it is recreated empty.
				db.execSQL("DROP TABLE IF EXISTS " + DB_TABLE_NAME);
				createDataTable(db);
			}
		}
	}
}
