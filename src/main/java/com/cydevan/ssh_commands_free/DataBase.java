/*
 * Keeps every saved host as a row of one SQLite table whose id is the cid used elsewhere, next to
 * the text of its last ping status and its last run. The nested helper creates the table on first
 * open and recreates it empty when the schema version changes. Each public method opens the
 * readable or writable database itself, so callers only need to construct the helper. Whole-host
 * writes go through values(), which never touches status or last_run, so edits keep those two
 * columns. Single-column reads and writes go through get and set, keyed by id.
 */
package com.cydevan.ssh_commands_free;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.ArrayAdapter;

/**
 * The stored hosts: one row a host, its id being the cid that the list shows, with the status
 * of its last ping and the outcome of its last SSH run.
 */
public class DataBase {
	static final String TABLE = "hosts";

	public static class DBHelper extends SQLiteOpenHelper {

		public DBHelper(Context context) {
			super(context, "ssh_commands.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// AUTOINCREMENT keeps SQLite from reusing the id of a deleted row, so a cid never
			// comes back for a different host.
			db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, host TEXT, port TEXT, user TEXT,"
					+ " pass TEXT, commands TEXT, mac TEXT, status TEXT DEFAULT 'idle', last_run TEXT DEFAULT '')");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Dropping before onCreate means a version change loses every stored host, and the new
			// table starts empty.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE);
			onCreate(db);
		}

		private ContentValues values(String host, String port, String user, String pass, String commands, String mac) {
			ContentValues values = new ContentValues();
			values.put("host", host);
			values.put("port", port);
			values.put("user", user);
			values.put("pass", pass);
			values.put("commands", commands);
			values.put("mac", mac);
			return values;
		}

		/**
		 * Appends one Model per row, in id order, after whatever the adapter already holds; the
		 * seven columns are passed in projection order, with id first as text.
		 */
		public void getAllData(ArrayAdapter<MainActivity.Model> adapter) {
			try (Cursor c = getReadableDatabase().query(TABLE, new String[] {"id", "host", "port", "user", "pass", "commands", "mac"},
					null, null, null, null, "id")) {
				while (c.moveToNext()) {
					adapter.add(new MainActivity.Model(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
							c.getString(4), c.getString(5), c.getString(6)));
				}
			}
		}

		public long insertData(String host, String port, String user, String pass, String commands, String mac) {
			// Returns the new row id, or -1 when SQLite could not insert.
			return getWritableDatabase().insert(TABLE, null, values(host, port, user, pass, commands, mac));
		}

		public void updateDataByRowID(int id, String host, String port, String user, String pass, String commands, String mac) {
			// Updates no row when the id no longer exists.
			getWritableDatabase().update(TABLE, values(host, port, user, pass, commands, mac), "id = ?", new String[] {String.valueOf(id)});
		}

		public int _remove(String id) {
			// Returns how many rows were deleted: 0 or 1, since id is the key.
			return getWritableDatabase().delete(TABLE, "id = ?", new String[] {id});
		}

		/** Every id, each after a ':', e.g. ":3:7:9". */
		public String getAllCids() {
			StringBuilder ids = new StringBuilder();
			try (Cursor c = getReadableDatabase().query(TABLE, new String[] {"id"}, null, null, null, null, "id")) {
				while (c.moveToNext()) {
					// A table with no rows gives "", and splitting ":3:7" on ':' yields an empty
					// first element before "3" and "7".
					ids.append(':').append(c.getInt(0));
				}
			}
			return ids.toString();
		}

		/** The row as "pass::host::user::port::commands", or "" when no row has that id. */
		public String getAllbyID(int id) {
			try (Cursor c = getReadableDatabase().query(TABLE, new String[] {"pass", "host", "user", "port", "commands"},
					"id = ?", new String[] {String.valueOf(id)}, null, null, null)) {
				if (!c.moveToFirst()) {
					return "";
				}
				return c.getString(0) + "::" + c.getString(1) + "::" + c.getString(2) + "::" + c.getString(3) + "::" + c.getString(4);
			}
		}

		private void set(String id, String column, String value) {
			ContentValues values = new ContentValues();
			values.put(column, value);
			getWritableDatabase().update(TABLE, values, "id = ?", new String[] {id});
		}

		private String get(int id, String column) {
			try (Cursor c = getReadableDatabase().query(TABLE, new String[] {column}, "id = ?",
					new String[] {String.valueOf(id)}, null, null, null)) {
				// A missing row reads as "".
				return c.moveToFirst() ? c.getString(0) : "";
			}
		}

		public void updateStatus(int id, String status) {
			set(String.valueOf(id), "status", status);
		}

		public void removeStatus(String id) {
			set(id, "status", "idle");
		}

		public String getStatus(int id) {
			String status = get(id, "status");
			// Maps the "" of a missing row to "idle", the same value a fresh row holds.
			return status.isEmpty() ? "idle" : status;
		}

		public void updateLastRun(int id, String lastRun) {
			set(String.valueOf(id), "last_run", lastRun);
		}

		public String getLastRun(int id) {
			return get(id, "last_run");
		}
	}
}
