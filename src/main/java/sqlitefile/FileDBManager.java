/*
 * Opens an SQLite database file held in the app's database directory, copying it from a raw
 * resource the first time, and offers insert, delete, update, query and existence checks on it.
 * Construction decides everything: if the file is absent and the copy fails, db stays null and
 * isDatabaseOk() returns false, so callers must check it before any other call. Writes are
 * serialized through one static lock shared by every instance, and each write runs in its own
 * transaction. Reads go straight to the database without the lock. close() ends use of the
 * instance.
 */
package sqlitefile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Locale;

import util.FileUtil;
import util.IOUtil;

public class FileDBManager
{
	/**
	 * Static, so writes from all FileDBManager instances in the process take turns; the empty
	 * array is used only as a monitor.
	 */
	private static final byte[] _fileWriteLock = new byte[0];	//多线程互斥变量
	
	private SQLiteDatabase db;
		
	public FileDBManager(Context context, int dbResID, String dbFileName)
	{
		db = getDb(context, dbResID, dbFileName);		
	}
	
	private SQLiteDatabase getDb(Context context, int dbResID, String dbFileName)
	{
		SQLiteDatabase ret = null;
		String path = context.getDatabasePath(dbFileName).getAbsolutePath();
		// The || short-circuits, so the raw resource is copied only when the file is not already
		// present; if the copy also fails nothing is opened and null is returned.
		if( isDatabaseExist(context, dbFileName) || IOUtil.copyDbFromRaw(context,dbResID,path) )
		{
			//以不使用本地化排序规则的方式打开数据库
			db =  SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS );
			// The database is opened without localized collators, and the default locale is then
			// applied to it.
			db.setLocale(Locale.getDefault());
			ret = db;
		}
		return ret;
	}

	public boolean isDatabaseOk()
	{
		return db != null;
	}
	
	public static boolean isDatabaseExist(
			Context ctx,
			String name)
	{
		boolean bExist = false;
		try
		{
			// Any exception from the lookup counts as "not present", which leads getDb to try the
			// copy from the raw resource.
			bExist = FileUtil.dbFileExist(ctx, name);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return bExist;
	}
	//---------------------通用操作---------------------//
	/*******************************************************
	       DB操作
	 *******************************************************/
		
		protected long insert(ContentValues values, String tableName)
		{
			// The lock is held for the whole transaction, so another insert, delete or update
			// cannot interleave with this one.
			synchronized(_fileWriteLock)
			{
				long result = 0;
				db.beginTransaction();
				try
				{
					// SQLiteDatabase.insert returns the new row id, or -1 on error; the 0 above is
					// returned only if insert throws, and in that case the exception still
					// propagates after endTransaction.
					result = db.insert(tableName, null, values);
					db.setTransactionSuccessful();
				}
				finally
				{
					db.endTransaction();
				}
				return result;
			}
		}
		public void delete(int recordID,String tableName)
		{
			String where = "_id=?";
			String[] whereValue = {String.valueOf(recordID)};
			synchronized(_fileWriteLock)
			{
				db.beginTransaction();
				try
				{
					// Rows are matched only by the _id column; the deleted-row count is not
					// returned, so deleting a missing id passes silently.
					db.delete(tableName, where, whereValue);
					db.setTransactionSuccessful();
				}
				finally
				{
					db.endTransaction();
				}
			}		
		}
		public void update(ContentValues cv,int recordID,String tableName)
		{
			String where = "_id=?";
			String[] whereValue = {String.valueOf(recordID)};
			synchronized(_fileWriteLock)
			{
				db.beginTransaction();
				try
				{
					// Same _id match as delete; the count of updated rows is discarded.
					db.update(tableName, cv, where, whereValue);
					db.setTransactionSuccessful();
				}
				finally
				{
					db.endTransaction();
				}
			}
		}
		
	protected Cursor query(
			String table,
			String[] columns,
			String selection,
			String[] selectionArgs,
			String groupBy,
			String having,
			String orderBy,
			String limitPageSize)
	{
		// limitPageSize goes in as the LIMIT clause, for example "20" or "40,20" (offset 40, 20
		// rows).
		return db.query(
			table, //A String containing the name of the table
			columns, //the columns to return, null for all
			selection, //A String defining the record(s) to be returned
			selectionArgs,
			groupBy,
			having,
			orderBy,
			limitPageSize);
	}
	
	protected boolean exist(int recordId, String tableName)
	{
		boolean ret = false;
		String where = "_id=?";
		String[] whereValue = {String.valueOf(recordId)};
		Cursor cursor = db.query(tableName, null, where, whereValue, null, null, null);
		// True as soon as one row with this _id is found; all columns are fetched, but only the
		// presence of a row is checked.
		if( cursor != null && cursor.moveToNext() )
			ret = true;
		// The cursor is closed here whatever the result.
		if( cursor != null && !cursor.isClosed() )
			cursor.close();
		return ret;
	}
	
	public void close()
	{
		db.close();
	}
}
