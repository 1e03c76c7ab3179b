/*
 * Holds one writable connection, opened in the constructor, and offers subclasses row operations
 * keyed by _id on any table name. Each insert, delete and update runs in its own transaction while
 * holding DBHelper._writeLock; the reads take no lock. After close, open must be called before the
 * object is used again.
 */
package sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DBManager {
	private DBHelper.DatabaseHelper dbHelper;
	private SQLiteDatabase db;

	public DBManager(Context context) {
		dbHelper = new DBHelper.DatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
	}

	/**
	 * Closes the connection first and then the helper; any later call needs open() to obtain a new
	 * connection.
	 */
	public void close() {
		db.close();
		if (dbHelper != null)
			dbHelper.close();
	}

	public void open() {
		db = dbHelper.getWritableDatabase();
	}

	protected String getMainTablename() {
		return DBHelper.TABLE_MAIN;
	}

	protected String getBodyTablename() {
		return DBHelper.TABLE_BODY;
	}

	protected String getPlanTablename() {
		return DBHelper.TABLE_PLAN;
	}
	
	protected String getKvTablename() {
		return DBHelper.TABLE_KV_FIELD;
	}
	
	/**
	 * Queries every column of the row with this _id and returns true if at least one row comes
	 * back. The cursor is closed before returning.
	 */
	protected boolean exist(int recordId, String tableName) {
		boolean result = false;

		String where = "_id=?";
		String[] whereValue = { String.valueOf(recordId) };
		Cursor cursor = db.query(tableName, null, where, whereValue, null,
				null, null);
		if (cursor != null && cursor.moveToNext()) {
			result = true;
		}
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return result;
	}
	
	/**
	 * Returns the new row ID, or -1 when SQLiteDatabase.insert reports a failure. The transaction
	 * is kept only if setTransactionSuccessful runs; if insert throws, endTransaction rolls it
	 * back.
	 */
	protected long insert(ContentValues values, String tableName) {
		synchronized (DBHelper._writeLock) {
			long lRet = -1;
			db.beginTransaction();
			try {
				lRet = db.insert(tableName, null, values);
				this.db.setTransactionSuccessful();
			} finally {
				this.db.endTransaction();
			}
			return lRet;
		}
	}

	/**
	 * Returns nothing, so deleting an _id that does not exist changes no rows and gives no sign.
	 */
	protected void delete(int recordID, String tableName) {
		String where = "_id=?";
		String[] whereValues = { String.valueOf(recordID) };
		synchronized (DBHelper._writeLock) {
			db.beginTransaction();
			try {
				db.delete(tableName, where, whereValues);
				this.db.setTransactionSuccessful();
			} finally {
				this.db.endTransaction();
			}
		}
	}

	protected void update(ContentValues contentValues, int recordID,
			String tableName) {
		String where = "_id=?";
		String[] whereValues = { String.valueOf(recordID) };
		synchronized (DBHelper._writeLock) {
			db.beginTransaction();
			try {
				db.update(tableName, contentValues, where, whereValues);
				this.db.setTransactionSuccessful();
			} finally {
				this.db.endTransaction();
			}
		}
	}

	/**
	 * The caller owns the returned cursor and must close it.
	 */
	protected Cursor query(String tableName, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit) {
		return db.query(tableName, columns, selection, selectionArgs, groupBy,
				having, orderBy, limit);
	}

	/**
	 * Counts by loading every matching row into a cursor. "_id>0" matches all rows, because
	 * AUTOINCREMENT ids start at 1.
	 */
	protected int getCounts(String tableName) {
		int nCount = 0;
		String where = "_id>0";
		Cursor cursor = this.db.query(tableName, null, where, null, null, null,
				null);
		if (cursor != null) {
			nCount = cursor.getCount();
			cursor.close();
		}
		return nCount;
	}
}
