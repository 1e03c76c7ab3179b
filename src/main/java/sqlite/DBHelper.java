/*
 * Defines the names of six tables, a shared write-lock object and a nested SQLiteOpenHelper that
 * creates all six tables in the database file "msmdata" at schema version 5. Creating an outer
 * instance builds a helper without touching the file. OpenDB builds a fresh helper and obtains a
 * writable database, and CloseDB closes the helper and then the database. On the first open of a
 * missing file, onCreate runs the six table-creating methods in turn. DBManager's write methods
 * synchronize on _writeLock.
 */
package sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper {
	/**
	 * The CREATE statements below spell these table names out literally, so renaming a constant
	 * requires changing the matching SQL text as well.
	 */
	public final static String TABLE_MAIN = "tab_main";
	public final static String TABLE_BODY = "tab_body";
	public final static String TABLE_PLAN = "tab_plan";
	public final static String TABLE_RESOURCE = "tab_resource";
	public final static String TABLE_KV_FIELD = "tab_kvfield";
	public final static String TABLE_FOOD_CUST = "tab_foodcst";
	
	// database name
	public final static String MSM_DB_FILE_NAME = "msmdata";
	/**
	 * A zero-length array used only as a monitor. DBManager's insert, delete and update each
	 * synchronize on this one static object, so writes from separate DBManager instances run one
	 * at a time.
	 */
	public final static byte[] _writeLock = new byte[0];
	/**
	 * Stays null until OpenDB runs, which is why CloseDB checks it.
	 */
	private SQLiteDatabase db;
	private DatabaseHelper dbHelper;
	
	/**
	 * Only builds the helper; no database file is opened or created until OpenDB calls
	 * getWritableDatabase.
	 */
	public DBHelper(Context context) {
		dbHelper = new DatabaseHelper(context);
	}

	/**
	 * Replaces the helper from the constructor with one for the given context, then opens
	 * read-write; if the file does not exist yet, this call runs onCreate.
	 */
	public void OpenDB(Context context) {
		dbHelper = new DatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
	}

	/**
	 * db is still null if OpenDB was never called, hence the null check after closing the helper.
	 */
	public void CloseDB() {
		dbHelper.close();
		if (db != null)
			db.close();
	}

	/**
	 * SQLiteOpenHelper compares DB_VERSION with the version stored in the file: it calls onCreate
	 * when the file is new and onUpgrade when the stored version is lower.
	 */
	public static class DatabaseHelper extends SQLiteOpenHelper {
		/**
		 * Existing installs reach new schema only through onUpgrade, so tables or columns added to
		 * the create methods below appear only in newly created files unless onUpgrade adds them
		 * too.
		 */
		private final static int DB_VERSION = 5;
		public DatabaseHelper(Context context) {
			super(context, DBHelper.MSM_DB_FILE_NAME, null, DB_VERSION);
		}

		@Override
		public void onOpen(SQLiteDatabase db) {
			super.onOpen(db);
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

		/**
		 * SQLiteOpenHelper runs this inside a transaction, so if any of the six CREATE statements
		 * fails, none of the tables are kept and the open fails.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// create main table
			CreateMainDb(db);
			// create plan table
			CreatePlanDb(db);
			// create weight/measurement table
			CreateWeightDataDb(db);
			// create resource table
			CreateResourceDb(db);
			// create custom field table
			CreateCustomFieldDb(db);
			//create custom food lib
			CreateCustFoodLib(db);
		}

		/**
		 * In tab_main, cstype is the only column besides _id that is NOT NULL without a default,
		 * so every insert must supply it. Dates are integers defaulting to 0, while times and
		 * numeric readings such as weight and calorie are stored as text defaulting to ''.
		 */
		private void CreateMainDb(SQLiteDatabase db) {
			StringBuilder builder = new StringBuilder();
			// The square brackets quote identifiers in SQLite, so names such as [number] are read
			// as plain column names.
			builder.append("CREATE TABLE [tab_main] (")
			.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ")
			.append("[uid] NVARCHAR(10) DEFAULT (''), ")
			.append("[serverid] NVARCHAR(10) DEFAULT (''), ")
			.append("[savedate] INTEGER DEFAULT (0), ")
			.append("[savetime] NVARCHAR(8) DEFAULT (''), ")
			.append("[ctimestamp] TIMESTAMP, ")
			.append("[csncnum] INTEGER DEFAULT (0), ")
			.append("[cstype] INTEGER NOT NULL, ")
			.append("[marker] INTEGER DEFAULT (0), ")
			.append("[memo] NVARCHAR(140) DEFAULT (''), ")
			.append("[weight] NVARCHAR(8) DEFAULT (''), ")
			.append("[number] INTEGER DEFAULT(0), ")
			.append("[calorie] NVARCHAR(10) DEFAULT (''), ")
			.append("[cfname] NVARCHAR(50) DEFAULT (''), ")
			.append("[isopened] INTEGER DEFAULT (0), ")
			.append("[isattach] INTEGER DEFAULT (0), ")
			.append("[mbackup1] NVARCHAR(16) DEFAULT (''), ")
			.append("[mbackup2] NVARCHAR(16) DEFAULT (''), ")
			.append("[mbackup3] NVARCHAR(16) DEFAULT (''), ")
			.append("[mbackup4] NVARCHAR(16) DEFAULT (''), ")
			.append("[mbackup5] NVARCHAR(16) DEFAULT (''), ")
			.append("[mbackup6] NVARCHAR(16) DEFAULT (''))");
			// The statement has no IF NOT EXISTS; it runs only from onCreate, when the file has
			// just been created.
			db.execSQL(builder.toString());
		}

		/**
		 * Both ptype and pstatus are NOT NULL without defaults, so an insert into tab_plan that
		 * omits either one fails.
		 */
		private void CreatePlanDb(SQLiteDatabase db) {
			StringBuilder builder = new StringBuilder();
			builder.append("CREATE TABLE [tab_plan] (")
			.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ")
			.append("[uid] NVARCHAR(10) DEFAULT (''), ")
			.append("[serverid] NVARCHAR(10) DEFAULT (''), ")
			.append("[savetime] TIMESTAMP, ")
			.append("[plansync] INTEGER DEFAULT (0), ")
			.append("[startdate] INTEGER DEFAULT (0), ")
			.append("[enddate] INTEGER DEFAULT (0), ")
			.append("[ptype] INTEGER NOT NULL, ")
			.append("[pstatus] INTEGER NOT NULL, ")
			.append("[remswitch] INTEGER DEFAULT (0), ")
			.append("[remtype] INTEGER DEFAULT (0), ")
			.append("[remtime] NVARCHAR(8) DEFAULT (''), ")
			.append("[startweight] NVARCHAR(8) DEFAULT (''), ")
			.append("[endweight] NVARCHAR(8) DEFAULT (''), ")
			.append("[marker] INTEGER DEFAULT (0), ")
			.append("[isopened] INTEGER DEFAULT (0), ")
			.append("[targetdesc] NVARCHAR(140) DEFAULT (''), ")
			.append("[preason] NVARCHAR(140) DEFAULT (''), ")
			.append("[startphoto] NVARCHAR(255) DEFAULT (''), ")
			.append("[endphoto] NVARCHAR(255) DEFAULT (''), ")
			.append("[pbackup1] NVARCHAR(16) DEFAULT (''), ")
			.append("[pbackup2] NVARCHAR(16) DEFAULT (''), ")
			.append("[pbackup3] NVARCHAR(16) DEFAULT (''), ")
			.append("[pbackup4] NVARCHAR(16) DEFAULT (''), ")
			.append("[pbackup5] NVARCHAR(16) DEFAULT (''), ")
			.append("[pbackup6] NVARCHAR(16) DEFAULT (''))");
			db.execSQL(builder.toString());
		}
		
		/**
		 * Builds tab_body, the table named by TABLE_BODY. No column except _id is NOT NULL, so an
		 * insert with a single value succeeds and every other measurement becomes '' or 0.
		 */
		private void CreateWeightDataDb(SQLiteDatabase db) {
			StringBuilder builder = new StringBuilder();
			// Only height and the m-prefixed age, sex and spec columns are integers; the other
			// body readings are stored as text of up to 8 characters.
			builder.append("CREATE TABLE [tab_body] (")
			.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ")
			.append("[uid] NVARCHAR(10) DEFAULT (''), ")
			.append("[serverid] NVARCHAR(10) DEFAULT (''), ")
			.append("[savedate] INTEGER DEFAULT (0), ")
			.append("[btimestamp] TIMESTAMP, ")
			.append("[marker] INTEGER DEFAULT (0), ")
			.append("[bsyncnum] INTEGER DEFAULT (0), ")
			.append("[weight] NVARCHAR(8) DEFAULT (''), ")
			.append("[height] INTEGER DEFAULT (0), ")
			.append("[neck] NVARCHAR(8) DEFAULT (''), ")
			.append("[cheek] NVARCHAR(8) DEFAULT (''), ")
			.append("[shoulder] NVARCHAR(8) DEFAULT (''), ")
			.append("[upperarm] NVARCHAR(8) DEFAULT (''), ")
			.append("[elbow] NVARCHAR(8) DEFAULT (''), ")
			.append("[artifice] NVARCHAR(8) DEFAULT (''), ")
			.append("[breast] NVARCHAR(8) DEFAULT (''), ")
			.append("[waist] NVARCHAR(8) DEFAULT (''), ")
			.append("[perimeter] NVARCHAR(8) DEFAULT (''), ")
			.append("[hip] NVARCHAR(8) DEFAULT(''), ")
			.append("[thighs] NVARCHAR(8) DEFAULT (''), ")
			.append("[knee] NVARCHAR(8) DEFAULT (''), ")
			.append("[shank] NVARCHAR(8) DEFAULT (''), ")
			.append("[ankle] NVARCHAR(8) DEFAULT (''), ")
			.append("[sidelength] NVARCHAR(8) DEFAULT (''), ")
			.append("[temperature] NVARCHAR(8) DEFAULT (''), ")
			.append("[bloodpre] NVARCHAR(8) DEFAULT (''), ")
			.append("[bloodprelow] NVARCHAR(8) DEFAULT (''), ")
			.append("[bloodfat] NVARCHAR(8) DEFAULT (''), ")
			.append("[heartbeat] NVARCHAR(8) DEFAULT (''), ")
			.append("[photo] NVARCHAR(255) DEFAULT (''), ")
			.append("[mage] INTEGER DEFAULT (0), ")
			.append("[msex] INTEGER DEFAULT (0), ")
			.append("[mlabour] NVARCHAR(8) DEFAULT (''), ")
			.append("[mspec] INTEGER DEFAULT (0), ")
			.append("[d1] NVARCHAR(16) DEFAULT (''), ")
			.append("[d2] NVARCHAR(16) DEFAULT (''), ")
			.append("[d3] NVARCHAR(16) DEFAULT (''), ")
			.append("[d4] NVARCHAR(16) DEFAULT (''), ")
			.append("[d5] NVARCHAR(16) DEFAULT(''), ")
			.append("[d6] NVARCHAR(16) DEFAULT(''))");
			db.execSQL(builder.toString());
		}
		
		/**
		 * In tab_resource, tableid and linkid default to 0 and restype has no default, so a row
		 * needs at least restype.
		 */
		private void CreateResourceDb(SQLiteDatabase db) {
			StringBuilder builder = new StringBuilder();
			builder.append("CREATE TABLE [tab_resource] (")
			.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ")
			.append("[tableid] INTEGER NOT NULL DEFAULT (0), ")
			.append("[linkid] INTEGER NOT NULL DEFAULT (0), ")
			.append("[uid] NVARCHAR(10) DEFAULT (''), ")
			.append("[savedate] INTEGER DEFAULT (0), ")
			.append("[synctime] TIMESTAMP, ")
			.append("[restype] INTEGER NOT NULL, ")
			.append("[resvalue] NVARCHAR(16) DEFAULT (''), ")
			.append("[filesize] NVARCHAR(16) DEFAULT (''), ")
			.append("[description] NVARCHAR(120) DEFAULT (''), ")
			.append("[vthumbnail] NVARCHAR(255) DEFAULT (''), ")
			.append("[locpath] NVARCHAR(255) DEFAULT (''), ")
			.append("[webpath] NVARCHAR(255) DEFAULT (''))");
			db.execSQL(builder.toString());
		}
		
		/**
		 * The type column is NOT NULL without a default; KVController always puts type, so its
		 * inserts satisfy this.
		 */
		private void CreateCustomFieldDb(SQLiteDatabase db) {
			StringBuilder builder = new StringBuilder();
			builder.append("CREATE TABLE [tab_kvfield] (")
			.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ")
			.append("[uid] NVARCHAR(10) DEFAULT (''), ")
			.append("[key] NVARCHAR(16) DEFAULT (''), ")
			.append("[value] NVARCHAR(32) DEFAULT (''), ")
			.append("[kvdate] INTEGER DEFAULT (0), ")
			.append("[ktimestamp] TIMESTAMP, ")
			.append("[serverid] NVARCHAR(10) DEFAULT (''), ")
			.append("[marker] INTEGER DEFAULT (0), ")
			.append("[type] INTEGER NOT NULL )");
			db.execSQL(builder.toString());
		}
		
		/**
		 * In tab_foodcst, custtype combines DEFAULT 0 with NOT NULL: leaving it out of an insert
		 * stores 0, but an explicit null is rejected.
		 */
		private void CreateCustFoodLib(SQLiteDatabase db) {
			StringBuilder builder = new StringBuilder();
			builder.append("CREATE TABLE [tab_foodcst] (")
			.append("[_id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ")
			.append("[uid] NVARCHAR(10) DEFAULT (''), ")
			.append("[serverid] NVARCHAR(10) DEFAULT (''), ")
			.append("[savedate] INTEGER DEFAULT (0), ")
			.append("[csyntime] TIMESTAMP, ")
			.append("[marker] INTEGER DEFAULT (0), ")
			.append("[custname] NVARCHAR(50) DEFAULT (''), ")
			.append("[custnumber] NVARCHAR(10) DEFAULT (''), ")
			.append("[custcalorie] NVARCHAR(10) DEFAULT (''), ")
			.append("[custfrequece] INTEGER DEFAULT (0), ")
			.append("[custtype] INTEGER DEFAULT (0) NOT NULL )");
			db.execSQL(builder.toString());
		}
		
	}
}
