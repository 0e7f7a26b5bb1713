/*
 * Keeps a local SQLite catalogue of media files in one table, whose rows hold a file's location
 * type, device mac, names, local and server paths, date, size and video flags. The first database
 * the helper opens is kept in the static DB field, and the query, insert, update and delete
 * methods work through that field, so a helper callback or CreateFileTableIfNotExists has to set
 * it before they run. Lookups build SQL text with string values passed through EscapeSql, then map
 * each result row into a FileTable with FillFileTable, which relies on the column order in
 * GetCreateTableSQLCmd. The bulk paths turn camera HttpFileInfo lists into rows through one
 * compiled statement inside a single transaction. UpdateBulkData then matches the stored camera
 * rows against a fresh listing by file name.
 */
package com.fenveno.playback;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.fenveno.SDK.aofcameralib.AofCamManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Instances share one connection through the static DB, so closing or replacing it through one
 * helper affects all of them.
 */
public class DBSQLiteHelper extends SQLiteOpenHelper {

	private final String LOG_TAG = "[CommonApp]" + DBSQLiteHelper.class.getName();

	// Database Version
	private static final int DATABASE_VERSION = 3;

	// Database Name
	private static final String DATABASE_NAME = "AOF_DB";

	// Table Name
	private static final String AOF_TABLE_NAME = "AofFileTable";

	// Table Column names
	private static final String FIELD_ID = "id";
	/**
	 * Values used in this class are 100 and 104, which are treated together as camera thm and scn
	 * rows, 102 in GetLocalRawFileTableOrderByTimeList, and anything from 200 up, which
	 * InsertBulkData stores with file_exist 0.
	 */
	private static final String FIELD_LOCATION_TYPE = "loc_type";
	// local + "_" +mac +"_"+filename
	private static final String FIELD_LOC_MAC_FILENAME = "loc_mac_filename";
	private static final String FIELD_FILE_TYPE = "file_type";
	private static final String FIELD_FILE_NAME = "file_name";
	private static final String FIELD_LOCAL_PATH = "local_path";
	private static final String FIELD_SERVER_PATH = "server_path";
	private static final String FIELD_RAW_LOCAL_PATH = "raw_local_path";
	private static final String FIELD_RAW_SERVER_PATH = "raw_server_path";
	/**
	 * Stored as TEXT, so ORDER BY date_time DESC compares strings, and newest-first order holds
	 * only while all values share one fixed-width format.
	 */
	private static final String FIELD_DATE_TIME = "date_time";
	private static final String FIELD_TIME_CODE = "time_code";
	private static final String FIELD_SIZE = "size";
	/**
	 * InsertBulkData sets 1 when HttpFileInfo.file_type is 4 and 0 otherwise, and several lookups,
	 * counts and deletes filter on it.
	 */
	private static final String FIELD_IS_VIDEO = "is_video";
	private static final String FIELD_VIDEO_TIME = "video_time";
	private static final String FIELD_DCF_INDEX = "dcf_index";
	/**
	 * Defaults to 1, and InsertBulkData writes 0 instead for location types of 200 and above.
	 */
	private static final String FIELD_FILE_EXIST = "file_exist";
	private static final String FIELD_UNFOLD_MODE = "unfold_mode";
	private static final String FIELD_ORIENTATION = "orientation";
	private static final String FIELD_PRODUCT_NAME = "product_name";
	private static final String FIELD_SSID = "ssid";
	private static final String FIELD_MAC = "mac";
	/**
	 * InsertBulkData writes 1 or 2 here, depending on the server path's extension, while the
	 * column default is 0.
	 */
	private static final String FIELD_VIDEO_TYPE = "video_type";
	/**
	 * Written by UpdateFileAction and UpdateFileActionAll and read back by GetFileActionList.
	 */
	private static final String FIELD_FILE_ACTION = "file_action";
	/**
	 * Static, so it is shared by every helper instance, and it stays null until onCreate,
	 * onUpgrade or CreateFileTableIfNotExists assigns it.
	 */
	private static SQLiteDatabase DB = null;
	/**
	 * Kept only so DeleteDataBaseFile can rebuild the same file name that the constructor passed
	 * to super.
	 */
	private String mDataBase_Path;
	private long mTimeStart = -1;
	private long mTimeEnd = -1;
	private long mTimeDiff = -1;
	private String MEASURETIME_TAG = "WWWW";
	private String MEASURETIME_IDENTIFY = "database ";
	/**
	 * DataBase_Path is joined straight onto AOF_DB with no separator, so it needs its trailing
	 * slash, for example /data/x/ gives /data/x/AOF_DB. The constructor does not open the
	 * database.
	 */
	public DBSQLiteHelper(Context context, String DataBase_Path) {
		super(context, DataBase_Path + DATABASE_NAME, null, DATABASE_VERSION);
		mDataBase_Path = DataBase_Path;
		// Logs where the Context would place a database named database.db, which is not the file
		// this helper opens.
		Log.i(LOG_TAG, context.getDatabasePath("database.db").getAbsolutePath());
		Log.i(LOG_TAG, "database path:" + DataBase_Path);
	}

	/**
	 * Removes the file by the same name given to super, but leaves the static DB pointing at the
	 * old connection.
	 */
	public void DeleteDataBaseFile(Context context) {
		context.deleteDatabase(mDataBase_Path + DATABASE_NAME);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the file is first created. DB is taken from it only if no earlier helper
		// has already set DB.
		String CREATE_AOF_TABLE = GetCreateTableSQLCmd();
		db.execSQL(CREATE_AOF_TABLE);

		if (DB == null) {
			DB = db;
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every upgrade, whatever oldVersion is, drops the table with all its rows and rebuilds
		// it, so no data is carried across versions.
		db.execSQL("DROP TABLE IF EXISTS " + AOF_TABLE_NAME);
		String CREATE_AOF_TABLE = GetCreateTableSQLCmd();
		db.execSQL(CREATE_AOF_TABLE);
		if (DB == null) {
			DB = db;
		}
	}

	public void CreateFileTableIfNotExists() {
		// getWritableDatabase may call onCreate or onUpgrade first. The CREATE uses IF NOT EXISTS,
		// so repeating it leaves an existing table alone. When the file already exists at the
		// current version neither callback runs, so this is where DB gets set.
		SQLiteDatabase db = getWritableDatabase();
		String CREATE_AOF_TABLE = GetCreateTableSQLCmd();
		db.execSQL(CREATE_AOF_TABLE);

		if (DB == null) {
			DB = db;
		}
	}

	public void BeginTransaction() {
		// Before DB is set this returns quietly, and so does WellEndTransaction, so a pair called
		// in that state stays balanced. The bulk methods open their own transactions, and inside
		// one begun here they nest and commit only when the outer one ends.
		if (DB == null) {
			return;
		}
		DB.beginTransaction();
	}

	// 标记当前事务成功并结束事务
	public void WellEndTransaction() {
		if (DB == null) {
			return;
		}
		// Marking success before endTransaction makes the work commit. Ending without the mark
		// rolls it back.
		DB.setTransactionSuccessful();
		DB.endTransaction();
	}

	// 转义 SQL 字符串常量中的单引号
	private static String EscapeSql(String value) {
		// Doubling each quote keeps a value inside its '...' literal, so it's becomes it''s.
		// String.valueOf turns null into the text null, so a null argument matches rows holding
		// that word, not SQL NULL.
		return String.valueOf(value).replace("'", "''");
	}

	// 插入Table的新行
	public void AddFileTable(FileTable fileTable) {
		// The values are built before the null check, so with no DB the method returns without
		// inserting. id is not put, so AUTOINCREMENT assigns it, and each call adds a new row even
		// when its loc_mac_filename is already stored.
		ContentValues values = new ContentValues();
		if (DB == null) {
			return;
		}
		values.put(FIELD_LOCATION_TYPE, fileTable.loc_type);
		values.put(FIELD_LOC_MAC_FILENAME, fileTable.loc_mac_filename);
		values.put(FIELD_FILE_TYPE, fileTable.file_type);
		values.put(FIELD_FILE_NAME, fileTable.file_name);
		values.put(FIELD_LOCAL_PATH, fileTable.local_path);
		values.put(FIELD_SERVER_PATH, fileTable.server_path);
		values.put(FIELD_RAW_LOCAL_PATH, fileTable.raw_local_path);
		values.put(FIELD_RAW_SERVER_PATH, fileTable.raw_server_path);
		values.put(FIELD_DATE_TIME, fileTable.date_time);
		values.put(FIELD_TIME_CODE, fileTable.time_code);
		values.put(FIELD_SIZE, fileTable.size);
		values.put(FIELD_IS_VIDEO, fileTable.is_video);
		values.put(FIELD_VIDEO_TIME, fileTable.video_time);
		values.put(FIELD_DCF_INDEX, fileTable.dcf_index);
		values.put(FIELD_FILE_EXIST, fileTable.file_exist);
		values.put(FIELD_UNFOLD_MODE, fileTable.unfold_mode);
		values.put(FIELD_ORIENTATION, fileTable.orientation);
		values.put(FIELD_PRODUCT_NAME, fileTable.product_name);
		values.put(FIELD_SSID, fileTable.ssid);
		values.put(FIELD_MAC, fileTable.mac);
		values.put(FIELD_VIDEO_TYPE, fileTable.video_type);
		values.put(FIELD_FILE_ACTION, fileTable.file_action);

		if (DB != null) {
			// insert returns -1 on failure instead of throwing. That is only logged, and the
			// method returns nothing either way.
			long nRtn = DB.insert(AOF_TABLE_NAME, null, values);
			Log.i(LOG_TAG, fileTable.toString());

			if (nRtn == -1) {
				Log.w(LOG_TAG, "... Failed to DB.insert() :" + fileTable.toString());
			}
		}
		return;
	}

	// 从相应Table中获取行信息
	public FileTable GetFileTable(String LocMacFilename) {
		// Select Query
		String WhereField = " WHERE " + FIELD_LOC_MAC_FILENAME + " ='" + EscapeSql(LocMacFilename) + "'";
		// Exact match on the key. When several rows share it, only the first row the cursor yields
		// is mapped, and null comes back when none match.
		String strsql = " SELECT * FROM " + AOF_TABLE_NAME + WhereField;

		// Unlike AddFileTable, the lookups read DB with no null check, so they throw
		// NullPointerException while it is unset.
		Cursor cursor = DB.rawQuery(strsql, null);

		int count = cursor.getCount();
		if (count <= 0) {
			Log.d(LOG_TAG, "count 0. ... strsql=" + strsql);
			cursor.close();
			return null;
		}

		// 移到第一行
		if (cursor != null) {
			cursor.moveToFirst();
		}

		FileTable fileTable = new FileTable();
		// Maps the row the cursor is on, which is the first row after moveToFirst.
		FillFileTable(fileTable, cursor);
		cursor.close();

		return fileTable;
	}

	// 从相应Table中获取行信息
	public ArrayList<FileTable> GetFileTable(int iLocType) {
		// Returns all rows of that location type in whatever order SQLite yields, since there is
		// no ORDER BY, or null rather than an empty list when none match.
		ArrayList<FileTable> fileTableList = new ArrayList<FileTable>();

		// Select Query
		String WhereField = " WHERE " + FIELD_LOCATION_TYPE + " =" + iLocType;
		String strsql = " SELECT * FROM " + AOF_TABLE_NAME + WhereField;
		Cursor cursor = DB.rawQuery(strsql, null);

		int iCount = cursor.getCount();
		if (iCount <= 0) {
			cursor.close();
			return null;
		}

		// 移到第一行
		if (cursor != null) {
			cursor.moveToFirst();
		}

		// Runs getCount times and advances one row per pass, so it ends on the last row.
		for (int i = 0; i < iCount; i++) {
			FileTable fileTable = new FileTable();
			FillFileTable(fileTable, cursor);

			fileTableList.add(fileTable);
			cursor.moveToNext();
		}

		cursor.close();
		return fileTableList;
	}

	// 从相应Table中获取行信息
	public FileTable GetFileTableByLocalPath(String LocalPath) {
		// Select Query
		String WhereField = " WHERE " + FIELD_LOCAL_PATH + " ='" + EscapeSql(LocalPath) + "'";
		// Matches local_path exactly across all location types, and maps only the first matching
		// row.
		String strsql = " SELECT * FROM " + AOF_TABLE_NAME + WhereField;

		Cursor cursor = DB.rawQuery(strsql, null);

		int iCount = cursor.getCount();
		if (iCount <= 0) {
			cursor.close();
			return null;
		}

		// 移到第一行
		if (cursor != null) {
			cursor.moveToFirst();
		}

		FileTable fileTable = new FileTable();
		FillFileTable(fileTable, cursor);
		cursor.close();

		return fileTable;
	}

	// 从相应Table中获取行信息
	public FileTable GetFileTableByRawLocalPath(String RawLocalPath) {
		// Select Query
		String WhereField = " WHERE " + FIELD_RAW_LOCAL_PATH + " ='"
				+ EscapeSql(RawLocalPath)
				+ "'";
		// Matches raw_local_path across all location types. Only the first row is returned.
		String strsql = " SELECT * FROM " + AOF_TABLE_NAME + WhereField;

		Cursor cursor = DB.rawQuery(strsql, null);
		int iCount = cursor.getCount();
		if (iCount <= 0) {
			cursor.close();
			return null;
		}

		// 移到第一行
		if (cursor != null) {
			cursor.moveToFirst();
		}

		FileTable fileTable = new FileTable();
		FillFileTable(fileTable, cursor);
		cursor.close();

		return fileTable;
	}

	// 按 loc type 与 raw_local_path 查询
	public FileTable GetFileTableByRawLocalPath(int iCheckLocType, String RawLocalPath) {
		// Select Query
		String WhereField = " WHERE "
				+ FIELD_LOCATION_TYPE + "=" + iCheckLocType + " AND "
				+ FIELD_RAW_LOCAL_PATH + " ='"
				+ EscapeSql(RawLocalPath)
				+ "'";
		// Narrows the raw_local_path match to one location type before the first row is taken.
		String strsql = " SELECT * FROM " + AOF_TABLE_NAME + WhereField;

		Cursor cursor = DB.rawQuery(strsql, null);
		int iCount = cursor.getCount();
		if (iCount <= 0) {
			cursor.close();
			return null;
		}

		// 移到第一行
		if (cursor != null) {
			cursor.moveToFirst();
		}

		FileTable fileTable = new FileTable();
		FillFileTable(fileTable, cursor);
		cursor.close();

		return fileTable;
	}

	/**
	 * Like the single-row lookups, this one compares the path as given, without lowercasing it.
	 * It returns null when there are no rows.
	 */
	public ArrayList<FileTable> GetFileTableByRawLocalPathList(String RawLocalPath) {
		ArrayList<FileTable> fileTableList = new ArrayList<FileTable>();

		// Select Query
		String WhereField = " WHERE " + FIELD_RAW_LOCAL_PATH + " ='" + EscapeSql(RawLocalPath) + "'";
		String strsql = " SELECT * FROM " + AOF_TABLE_NAME + WhereField;

		Cursor cursor = DB.rawQuery(strsql, null);
		int iCount = cursor.getCount();
		if (iCount <= 0) {
			cursor.close();
			return null;
		}

		// 移到第一行
		if (cursor != null) {
			cursor.moveToFirst();
		}

		// Every matching row is kept in cursor order, not just the first.
		for (int i = 0; i < iCount; i++) {
			FileTable fileTable = new FileTable();
			FillFileTable(fileTable, cursor);
			fileTableList.add(fileTable);
			cursor.moveToNext();
		}

		cursor.close();

		return fileTableList;
	}
	/**
	 * UpdateCameraThmScnDCFIndex calls this with types 100 and 104 to log the old dcf_index before
	 * overwriting it.
	 */
	public FileTable GetFileTableByRawServerPath(int iLocType, String RawServerPath) {
		// Select Query
		String WhereField = " WHERE " + FIELD_LOCATION_TYPE + " =" + iLocType + " AND "
				+ FIELD_RAW_SERVER_PATH + " ='" + EscapeSql(RawServerPath)
				+ "'";
		String strsql = " SELECT * FROM " + AOF_TABLE_NAME + WhereField;

		Cursor cursor = DB.rawQuery(strsql, null);
		int iCount = cursor.getCount();
		if (iCount <= 0) {
			cursor.close();
			return null;
		}

		// 移到第一行
		if (cursor != null) {
			cursor.moveToFirst();
		}

		FileTable fileTable = new FileTable();
		FillFileTable(fileTable, cursor);
		cursor.close();

		return fileTable;
	}

	// 从相应Table中获取行信息
	public FileTable GetFileTableByFileName(int iLocType, String FileName) {
		// Select Query
		String WhereField = " WHERE " + FIELD_LOCATION_TYPE + " =" + iLocType + " AND "
				+ FIELD_FILE_NAME + " ='" + EscapeSql(FileName)
				+ "'";
		// is_video is not part of the filter, so when an image and a video share a file name,
		// whichever row the cursor yields first is returned.
		String strsql = " SELECT * FROM " + AOF_TABLE_NAME + WhereField;

		Cursor cursor = DB.rawQuery(strsql, null);

		int iCount = cursor.getCount();
		if (iCount <= 0) {
			cursor.close();
			return null;
		}

		// 移到第一行
		if (cursor != null) {
			cursor.moveToFirst();
		}

		FileTable fileTable = new FileTable();
		FillFileTable(fileTable, cursor);
		cursor.close();

		return fileTable;
	}


	// 从相应Table中获取行信息
	public FileTable GetFileTableByFileName(int iLocType, String FileName, int iIsVideo) {
		// Select Query
		String WhereField = " WHERE " + FIELD_LOCATION_TYPE + " =" + iLocType + " AND "
				+ FIELD_FILE_NAME + " ='" + EscapeSql(FileName)
				+ "' AND "+ FIELD_IS_VIDEO + " = " + iIsVideo;
		// Adding is_video separates an image row from a video row that carry the same file name.
		String strsql = " SELECT * FROM " + AOF_TABLE_NAME + WhereField;

		Cursor cursor = DB.rawQuery(strsql, null);

		int iCount = cursor.getCount();
		if (iCount <= 0) {
			cursor.close();
			return null;
		}

		// 移到第一行
		if (cursor != null) {
			cursor.moveToFirst();
		}

		FileTable fileTable = new FileTable();
		FillFileTable(fileTable, cursor);
		cursor.close();

		return fileTable;
	}

	// 从相应Table中获取行数
	public int GetFileTableCount(String LocMacFilename) {
		// Select Query
		String WhereField = " WHERE " + FIELD_LOC_MAC_FILENAME + " ='" + EscapeSql(LocMacFilename) + "'";
		// Fetches the matching rows only to read getCount, and gives 0 for none. DeleteFileTable
		// calls it before and after its delete, so the two logged figures show how many rows went.
		String strsql = " SELECT * FROM " + AOF_TABLE_NAME + WhereField;

		Cursor cursor = DB.rawQuery(strsql, null);

		int iCount = cursor.getCount();

		if (iCount <= 0) {
			cursor.close();
			return 0;
		}

		cursor.close();
		return iCount;
	}

	// 从相应Table中获取行数
	public int GetFileTableCountByLocalPath(String LocalPath) {
		// Select Query
		String WhereField = " WHERE " + FIELD_LOCAL_PATH + " ='" + EscapeSql(LocalPath) + "'";
		// Counts by local_path across all location types. Both DeleteFileTableByLocalPath
		// overloads use it for their logs.
		String strsql = " SELECT * FROM " + AOF_TABLE_NAME + WhereField;

		Cursor cursor = DB.rawQuery(strsql, null);

		int iCount = cursor.getCount();

		if (iCount <= 0) {
			cursor.close();
			return 0;
		}

		cursor.close();
		return iCount;
	}

	// 分配FileTable的内容值
	private void FillFileTable(FileTable fileTable, Cursor cursor) {
		// 必须按照 GetCreateTableSQLCmd() 当中的顺序！
		int columnIndex = 0;
		// Reads by position because the queries use SELECT *, from 0 for id and 1 for
		// loc_mac_filename up to 22 for file_action. For example 4 is file_name and 20 is mac, the
		// same positions GetSequenceOrderByTime reads directly.
		fileTable.id = cursor.getInt(columnIndex++);
		// getString returns null for a NULL column, and the TEXT columns have no NOT NULL, so any
		// of these strings can come back null.
		fileTable.loc_mac_filename = cursor.getString(columnIndex++);
		fileTable.loc_type = cursor.getInt(columnIndex++);
		fileTable.file_type = cursor.getInt(columnIndex++);
		fileTable.file_name = cursor.getString(columnIndex++);
		fileTable.local_path = cursor.getString(columnIndex++);
		fileTable.server_path = cursor.getString(columnIndex++);
		fileTable.raw_local_path = cursor.getString(columnIndex++);
		fileTable.raw_server_path = cursor.getString(columnIndex++);
		fileTable.date_time = cursor.getString(columnIndex++);
		// time_code and size are read as long to match the 64-bit values bound in the bulk
		// writers.
		fileTable.time_code = cursor.getLong(columnIndex++);
		fileTable.size = cursor.getLong(columnIndex++);
		fileTable.is_video = cursor.getInt(columnIndex++);
		fileTable.video_time = cursor.getInt(columnIndex++);
		fileTable.dcf_index = cursor.getInt(columnIndex++);
		fileTable.file_exist = cursor.getInt(columnIndex++);
		fileTable.unfold_mode = cursor.getInt(columnIndex++);
		fileTable.orientation = cursor.getInt(columnIndex++);
		fileTable.product_name = cursor.getString(columnIndex++);
		fileTable.ssid = cursor.getString(columnIndex++);
		fileTable.mac = cursor.getString(columnIndex++);
		fileTable.video_type = cursor.getInt(columnIndex++);
		fileTable.file_action = cursor.getInt(columnIndex++);
	}

	/**
	 * Returns the row at position iIndex of the list that GetFileTableOrderByTimeList builds from
	 * the same arguments, since both run identical SQL, so iIndex 2 yields the third newest file
	 * name. iMac is compared as given.
	 */
	public FileTable GetFileTableOrderByTime(int iLocType, int iIndex, String iMac) {
		String WhereField;
		if (iMac == null) {
			WhereField = " WHERE " + FIELD_LOCATION_TYPE + " = " + iLocType;
		} else {
			// 需要 filename 和 mac 都等于才是同一文件
			WhereField = " WHERE " + FIELD_LOCATION_TYPE + " = " + iLocType + " AND " + FIELD_MAC + " ='" + EscapeSql(iMac) + "'";
		}
		// GROUP BY file_name folds rows sharing a name into one. With SELECT * SQLite fills the
		// other columns from one row of each group, so which path or id comes back is not fixed.
		// The groups are then sorted by date_time and then file_name, both descending.
		String strsql = " SELECT * FROM " + AOF_TABLE_NAME + WhereField + " GROUP BY "
				+ FIELD_FILE_NAME
				+ " ORDER BY "
				+ FIELD_DATE_TIME + " DESC, " + FIELD_FILE_NAME + " DESC ";
		Cursor cursor = DB.rawQuery(strsql, null);

		int iCount = cursor.getCount();
		if (iCount <= 0) {
			cursor.close();
			return null;
		}
		// An index equal to or beyond the count gives null, so 3 grouped rows accept 0 to 2.
		if (iCount <= iIndex) {
			cursor.close();
			return null;
		}

		// 移到第一行
		if (cursor != null) {
			cursor.moveToFirst();
		}

		// 配合 iIndex
		for (int i = 0; i < iCount; i++) {
			if (i == iIndex) {
				break;
			}
			cursor.moveToNext();
		}

		FileTable fileTable = new FileTable();
		FillFileTable(fileTable, cursor);
		cursor.close();

		return fileTable;
	}

	/**
	 * Works the other way round from GetFileTableOrderByTime: it returns sFileName's position in
	 * the same ordered list, or -1 when the list is empty or the name is absent. sMac is
	 * lowercased first, matching the lowercase mac that InsertBulkData stores.
	 */
	public int GetSequenceOrderByTime(int iLocType, String sFileName, String sMac) {
		// Used only as scratch space for the two columns compared in the loop.
		FileTable fileTable = new FileTable();
		String WhereField;
		if (sMac == null) {
			WhereField = " WHERE " + FIELD_LOCATION_TYPE + " = " + iLocType;
		} else {
			// 需要 filename 和 mac 都等于才是同一文件
			sMac = sMac.toLowerCase(Locale.ENGLISH);
			WhereField = " WHERE " + FIELD_LOCATION_TYPE + " = " + iLocType + " AND " + FIELD_MAC + " ='" + EscapeSql(sMac) + "'";
		}
		String strsql = " SELECT * FROM " + AOF_TABLE_NAME + WhereField + " GROUP BY "
				+ FIELD_FILE_NAME
				+ " ORDER BY "
				+ FIELD_DATE_TIME + " DESC, " + FIELD_FILE_NAME + " DESC ";
		Cursor cursor = DB.rawQuery(strsql, null);
		int iIndex = -1;

		int iCount = cursor.getCount();
		if (iCount <= 0) {
			cursor.close();
			return -1;
		}

		// 移到第一行
		if (cursor != null) {
			cursor.moveToFirst();
		}

		// 配合 iIndex
		for (int i = 0; i < iCount; i++) {
			// Columns 4 and 20 are file_name and mac in the GetCreateTableSQLCmd order.
			fileTable.file_name = cursor.getString(4);
			fileTable.mac = cursor.getString(20);
			if (sMac == null) {
				if (fileTable.file_name.equals(sFileName)) {
					iIndex = i;
					break;
				}
			} else {
				if (fileTable.file_name.equals(sFileName) && fileTable.mac.equals(sMac)) {
					iIndex = i;
					break;
				}
			}
			cursor.moveToNext();
		}
		cursor.close();

		return iIndex;
	}

	/**
	 * The location type is fixed at 102, and unlike the other ordered lists there is no GROUP BY,
	 * so every row appears, even rows sharing a file name, newest date_time first.
	 */
	public ArrayList<FileTable> GetLocalRawFileTableOrderByTimeList(String iMac) {
		ArrayList<FileTable> FileTableList = new ArrayList<FileTable>();

		String WhereField;
		if (iMac == null) {
			WhereField = " WHERE " + FIELD_LOCATION_TYPE + " = "
					+ 102;
		} else {
			// 需要 filename 和 mac 都等于才是同一文件
			WhereField = " WHERE " + FIELD_LOCATION_TYPE + " = "
					+ 102 + " AND " + FIELD_MAC + " ='" + EscapeSql(iMac) + "'";
		}
		String strsql = " SELECT * FROM " + AOF_TABLE_NAME + WhereField + " ORDER BY "
				+ FIELD_DATE_TIME + " DESC ";
		Cursor cursor = DB.rawQuery(strsql, null);

		int iCount = cursor.getCount();
		if (iCount <= 0) {
			cursor.close();
			return null;
		}

		// 移到第一行
		if (cursor != null) {
			cursor.moveToFirst();
		}

		for (int i = 0; i < iCount; i++) {
			FileTable fileTable = new FileTable();
			FillFileTable(fileTable, cursor);
			FileTableList.add(fileTable);
			cursor.moveToNext();
		}
		cursor.close();
		return FileTableList;
	}

	// 依照拍摄时间排序取得list
	public ArrayList<FileTable> GetFileTableOrderByTimeList(int iLocType, String iMac) {
		// Returns the whole grouped, newest-first list that GetFileTableOrderByTime indexes into,
		// or null when it is empty.
		ArrayList<FileTable> FileTableList = new ArrayList<FileTable>();
		String WhereField;
		if (iMac == null) {
			WhereField = " WHERE " + FIELD_LOCATION_TYPE + " = " + iLocType;
		} else {
			// 需要 filename 和 mac 都等于才是同一文件
			WhereField = " WHERE " + FIELD_LOCATION_TYPE + " = " + iLocType + " AND " + FIELD_MAC + " ='" + EscapeSql(iMac) + "'";
		}
		String strsql = " SELECT * FROM " + AOF_TABLE_NAME + WhereField + " GROUP BY "
				+ FIELD_FILE_NAME
				+ " ORDER BY "
				+ FIELD_DATE_TIME + " DESC, " + FIELD_FILE_NAME + " DESC ";
		Cursor cursor = DB.rawQuery(strsql, null);

		int iCount = cursor.getCount();
		if (iCount <= 0) {
			cursor.close();
			return null;
		}

		// 移到第一行
		if (cursor != null) {
			cursor.moveToFirst();
		}
		for (int i = 0; i < iCount; i++) {
			FileTable fileTable = new FileTable();
			FillFileTable(fileTable, cursor);
			FileTableList.add(fileTable);
			cursor.moveToNext();
		}
		cursor.close();
		return FileTableList;
	}

	// 依照拍摄时间排序取得list count
	public int GetFileTableOrderByTimeCount(int iLocType, String iMac) {
		// Counts groups, that is distinct file names, not rows. For example, 3 rows of which two
		// share a name give 2.
		String WhereField;
		if (iMac == null) {
			WhereField = " WHERE " + FIELD_LOCATION_TYPE + " = " + iLocType;
		} else {
			// 需要 filename 和 mac 都等于才是同一文件
			WhereField = " WHERE " + FIELD_LOCATION_TYPE + " = " + iLocType + " AND " + FIELD_MAC + " ='" + EscapeSql(iMac) + "'";
		}
		String strsql = " SELECT * FROM " + AOF_TABLE_NAME + WhereField + " GROUP BY "
				+ FIELD_FILE_NAME
				+ " ORDER BY "
				+ FIELD_DATE_TIME + " DESC, " + FIELD_FILE_NAME + " DESC ";
		Cursor cursor = DB.rawQuery(strsql, null);

		int iCount = cursor.getCount();
		if (iCount <= 0) {
			cursor.close();
			return 0;
		}
		cursor.close();
		return iCount;
	}

	// 依照拍摄时间排序取得list
	public ArrayList<FileTable> GetFileTableOrderByTimeList(int iLocType, String iMac,
															int iIsVideo) {
		// Any negative iIsVideo leaves strIsVideo empty, so images and videos are both listed.
		ArrayList<FileTable> FileTableList = new ArrayList<FileTable>();
		String WhereField;
		String strIsVideo = "";
		if (iIsVideo >= 0) {
			// 0:Image, 1:Video, -1, none.
			strIsVideo = " AND " + FIELD_IS_VIDEO + " = " + iIsVideo;
		}
		if (iMac == null) {
			WhereField = " WHERE " + FIELD_LOCATION_TYPE + " = " + iLocType + strIsVideo;
		} else {
			// 需要 filename 和 mac 都等于才是同一文件
			WhereField = " WHERE " + FIELD_LOCATION_TYPE + " = " + iLocType + " AND " + FIELD_MAC + " ='" + EscapeSql(iMac) + "'"
					+ strIsVideo;
		}

		String strsql = " SELECT * FROM " + AOF_TABLE_NAME + WhereField + " GROUP BY "
				+ FIELD_FILE_NAME
				+ " ORDER BY "
				+ FIELD_DATE_TIME + " DESC, " + FIELD_FILE_NAME + " DESC ";
		Cursor cursor = DB.rawQuery(strsql, null);

		int iCount = cursor.getCount();
		if (iCount <= 0) {
			cursor.close();
			return null;
		}

		// 移到第一行
		if (cursor != null) {
			cursor.moveToFirst();
		}

		for (int i = 0; i < iCount; i++) {
			FileTable fileTable = new FileTable();
			FillFileTable(fileTable, cursor);
			FileTableList.add(fileTable);
			cursor.moveToNext();
		}

		cursor.close();
		return FileTableList;
	}

	// 依照拍摄时间排序取得list count
	public int GetFileTableOrderByTimeCount(int iLocType, String iMac, int iIsVideo) {
		// Unlike the list overload above, is_video is always added here, so a negative iIsVideo
		// counts only rows whose is_video equals that value.
		String WhereField;
		if (iMac == null) {
			WhereField = " WHERE " + FIELD_LOCATION_TYPE + " = " + iLocType
					+ " AND " + FIELD_IS_VIDEO + " = " + iIsVideo;
		} else {
			// 需要 filename 和 mac 都等于才是同一文件
			WhereField = " WHERE " + FIELD_LOCATION_TYPE + " = " + iLocType
					+ " AND " + FIELD_MAC + " ='" + EscapeSql(iMac) + "'"
					+ " AND " + FIELD_IS_VIDEO + " = " + iIsVideo;
		}
		String strsql = " SELECT * FROM " + AOF_TABLE_NAME + WhereField + " GROUP BY "
				+ FIELD_FILE_NAME
				+ " ORDER BY "
				+ FIELD_DATE_TIME + " DESC, " + FIELD_FILE_NAME + " DESC ";
		Cursor cursor = DB.rawQuery(strsql, null);

		int iCount = cursor.getCount();
		if (iCount <= 0) {
			cursor.close();
			return 0;
		}
		cursor.close();
		return iCount;
	}

	/**
	 * After this, the methods without a null check throw until CreateFileTableIfNotExists runs
	 * again and the helper reopens the file.
	 */
	public void CloseDB() {
		if (DB != null) {
			DB.close();
			DB = null;
		}
	}

	/**
	 * The connection stays open. Queries then fail with no such table until
	 * CreateFileTableIfNotExists recreates it.
	 */
	public void DropAofFileTable() {
		if (DB != null) {
			DB.execSQL("DROP TABLE IF EXISTS " + AOF_TABLE_NAME);
		}
	}

	/**
	 * Deletes all rows but keeps the table. Because of AUTOINCREMENT, new ids continue past the
	 * highest one ever used instead of starting again.
	 */
	public void ClearAofFileTable() {
		Log.i(LOG_TAG, "ClearAofFileTable DB=" + DB);
		if (DB != null) {
			Log.i(LOG_TAG, "Clear it !");
			DB.execSQL(" DELETE FROM " + AOF_TABLE_NAME);
		}
	}

	// 删除相应Table中的该item项
	public void DeleteFileTable(String LocMacFilename) {
		// The counts before and after are only logged. The delete removes every row with this key.
		int iCount = GetFileTableCount(LocMacFilename);
		Log.i(LOG_TAG, "Before count:" + iCount);
		String WhereField = " WHERE " + FIELD_LOC_MAC_FILENAME + " ='" + EscapeSql(LocMacFilename) + "'";
		String strsql = " DELETE FROM " + AOF_TABLE_NAME + WhereField;
		DB.execSQL(strsql);

		int iCount1 = GetFileTableCount(LocMacFilename);
		Log.i(LOG_TAG, "After count:" + iCount1);
	}

	/**
	 * Matches rows where both product_name and mac equal the empty string. NULL does not equal ''
	 * in SQL, so rows holding NULL stay.
	 */
	public void DeleteProductNameAndMacNull() {
		DB.execSQL(" DELETE FROM " + AOF_TABLE_NAME + " WHERE " + FIELD_PRODUCT_NAME
				+ " ='' AND "
				+ FIELD_MAC + " =''");
	}

	/**
	 * Finds rows saved with an empty product_name and mac, then stamps each with the given values,
	 * lowercasing product name and ssid but not mac. The empty mac slot in the key, a double
	 * underscore, is filled in, so 102__img_1.jpg with mac m1 becomes 102_m1_img_1.jpg, and any __
	 * inside the file name changes too.
	 */
	public void UpdateProductNameAndMac(String productName, String ssid, String mac) {
		ArrayList<FileTable> FileTableList = new ArrayList<FileTable>();
		Cursor cursor = DB.rawQuery(" SELECT * FROM " + AOF_TABLE_NAME + " WHERE "
				+ FIELD_PRODUCT_NAME + " ='' AND "
				+ FIELD_MAC
				+ " =''", null);
		int iCount = cursor.getCount();
		if (iCount <= 0) {
			cursor.close();
		}

		// 移到第一行
		boolean flag = false;
		if (cursor != null) {
			cursor.moveToFirst();
		}
		// flag becomes true once at least one row has been read. With none, the update loop is
		// skipped.
		for (int i = 0; i < iCount; i++) {
			FileTable fileTable = new FileTable();
			FillFileTable(fileTable, cursor);
			FileTableList.add(fileTable);
			cursor.moveToNext();
			flag = true;
		}

		cursor.close();
		if (flag) {
			for (int i = 0; i < FileTableList.size(); i++) {
				// Each UPDATE finds its rows by the old key plus the still-empty fields. So rows
				// sharing a key are all rewritten by the first statement, and later passes for
				// that key match nothing.
				String strsql = "UPDATE " + AOF_TABLE_NAME + " SET " + FIELD_PRODUCT_NAME
						+ " ='"
						+ EscapeSql(productName.toLowerCase()) + "',"
						+ FIELD_SSID + "='" + EscapeSql(ssid.toLowerCase()) + "',"
						+ FIELD_MAC + "='" + EscapeSql(mac) + "'," + FIELD_LOC_MAC_FILENAME + "='"
						+ EscapeSql(FileTableList.get(i).loc_mac_filename.replace("__", "_"
						+ mac + "_")) + "' WHERE "
						+ FIELD_PRODUCT_NAME + " =" + "''" + " AND "
						+ FIELD_MAC + " =''AND "
						+ FIELD_LOC_MAC_FILENAME + "='" + EscapeSql(FileTableList.get(i).loc_mac_filename)
						+ "'";
				DB.execSQL(strsql);
			}
		}
	}

	/**
	 * Removes matching rows of every location type.
	 */
	public void DeleteFileTableByLocalPath(String LocalPath) {
		int iCount = GetFileTableCountByLocalPath(LocalPath);
		Log.d(LOG_TAG, "DeleteFileTableByLocalPath(), Before count:" + iCount);
		String WhereField = " WHERE " + FIELD_LOCAL_PATH + " ='" + EscapeSql(LocalPath) + "'";
		String strsql = " DELETE FROM " + AOF_TABLE_NAME + WhereField;
		DB.execSQL(strsql);

		int iCount1 = GetFileTableCountByLocalPath(LocalPath);
		Log.d(LOG_TAG, "DeleteFileTableByLocalPath(), After count:" + iCount1);
	}

	/**
	 * The logged counts ignore locType, so rows of other types with the same path still appear in
	 * the after figure.
	 */
	public void DeleteFileTableByLocalPath(int locType, String LocalPath) {
		Log.i("TAG", "Before count:" + GetFileTableCountByLocalPath(LocalPath));
		// 同时判断 location type
		String WhereField = " WHERE " + FIELD_LOCAL_PATH + " ='" + EscapeSql(LocalPath) + "' AND "
				+ FIELD_LOCATION_TYPE + " =" + locType;
		String strsql = " DELETE FROM " + AOF_TABLE_NAME + WhereField;
		DB.execSQL(strsql);

		Log.i("TAG", "After count:" + GetFileTableCountByLocalPath(LocalPath));
	}

	/**
	 * Rows of other location types with the same raw server path are kept.
	 */
	public void DeleteFileTableByRawServerPath(int locType, String RawServerPath) {
		int iCount = GetFileTableCountByLocalPath(RawServerPath);
		Log.i(LOG_TAG, "Before count:" + iCount);
		String WhereField = " WHERE " + FIELD_LOCATION_TYPE + " =" + locType + " AND "
				+ FIELD_RAW_SERVER_PATH + " ='" + EscapeSql(RawServerPath) + "'";
		String strsql = " DELETE FROM " + AOF_TABLE_NAME + WhereField;
		DB.execSQL(strsql);

		int iCount1 = GetFileTableCountByLocalPath(RawServerPath);
		Log.i(LOG_TAG, "After count:" + iCount1);
	}

	/**
	 * Wrapping the value in % gives a substring match, so m1 removes every key containing m1,
	 * whether in its mac or its file-name part. In SQLite LIKE ignores ASCII case, and a _ or %
	 * inside sLikeStr acts as a wildcard, since EscapeSql only doubles quotes.
	 */
	public void DeleteFileTableLikeStr(String sLikeStr) {
		String WhereField = " WHERE " + FIELD_LOC_MAC_FILENAME + " LIKE '%" + EscapeSql(sLikeStr) + "%'";
		String strsql = " DELETE FROM " + AOF_TABLE_NAME + WhereField;
		DB.execSQL(strsql);
	}

	/**
	 * Sets the action on every row that shares the key.
	 */
	public void UpdateFileAction(String sLocMacFilename, int iAction) {
		String strsql = "UPDATE " + AOF_TABLE_NAME + " SET " + FIELD_FILE_ACTION
				+ " = " + iAction
				+ " WHERE " + FIELD_LOC_MAC_FILENAME
				+ " = '" + EscapeSql(sLocMacFilename) + "'";
		DB.execSQL(strsql);
	}

	/**
	 * sProductMac is compared exactly as given, while InsertBulkData stores macs lowercased.
	 */
	public void UpdateFileActionAll(int iLocationType, String sProductMac, int iAction) {
		String strsql = "UPDATE " + AOF_TABLE_NAME
				+ " SET " + FIELD_FILE_ACTION + " = " + iAction
				+ " WHERE " + FIELD_LOCATION_TYPE + " = " + iLocationType
				+ " AND " + FIELD_MAC + " = '" + EscapeSql(sProductMac) + "'";
		DB.execSQL(strsql);
	}

	// 依照拍摄时间排序取得list
	public ArrayList<FileTable> GetFileActionList(int iLocType, int iAction) {
		ArrayList<FileTable> FileTableList = new ArrayList<FileTable>();

		String WhereField = " WHERE " + FIELD_LOCATION_TYPE + " = " + iLocType
				+ " AND " + FIELD_FILE_ACTION + " =" + iAction;

		String strsql = " SELECT * FROM " + AOF_TABLE_NAME + WhereField + " GROUP BY "
				+ FIELD_FILE_NAME
				+ " ORDER BY "
				+ FIELD_DATE_TIME + " DESC, " + FIELD_FILE_NAME + " DESC ";
		Cursor cursor = DB.rawQuery(strsql, null);

		int iCount = cursor.getCount();
		if (iCount <= 0) {
			cursor.close();
			return null;
		}

		// 移到第一行
		if (cursor != null) {
			cursor.moveToFirst();
		}

		for (int i = 0; i < iCount; i++) {
			FileTable fileTable = new FileTable();
			FillFileTable(fileTable, cursor);
			FileTableList.add(fileTable);
			cursor.moveToNext();
		}
		cursor.close();
		return FileTableList;
	}

	/**
	 * Removes all rows of one location type for one mac.
	 */
	public void DeleteFileTable(int iLocType, String iMac) {
		String WhereField = " WHERE " + FIELD_LOCATION_TYPE + " =" + iLocType + " AND "
				+ FIELD_MAC + " ='" + EscapeSql(iMac)
				+ "'";
		String strsql = " DELETE FROM " + AOF_TABLE_NAME + WhereField;
		DB.execSQL(strsql);
	}

	/**
	 * is_video is not checked, so an image and a video sharing the name are both removed.
	 */
	public void DeleteFileTableByFileName(int iLocType, String FileName) {
		String WhereField = " WHERE " + FIELD_LOCATION_TYPE + " =" + iLocType +
				" AND " + FIELD_FILE_NAME + " ='" + EscapeSql(FileName) + "'";
		String strsql = " DELETE FROM " + AOF_TABLE_NAME + WhereField;
		DB.execSQL(strsql);
	}

	/**
	 * The is_video condition limits the delete to just the image or just the video.
	 */
	public void DeleteFileTableByFileName(int iLocType, String FileName, int iIsVideo) {
		String WhereField = " WHERE " + FIELD_LOCATION_TYPE + " =" + iLocType +
				" AND " + FIELD_FILE_NAME + " ='" + EscapeSql(FileName) + "'"
				+ " AND " + FIELD_IS_VIDEO + " = " + iIsVideo;
		String strsql = " DELETE FROM " + AOF_TABLE_NAME + WhereField;
		DB.execSQL(strsql);
	}

	// 更新相机 thm(100) 与 scn(104) 记录的 dcf_index
	public void UpdateCameraThmScnDCFIndex(String RawServerPath, int dcf_index) {
		String strsql;
		// The WHERE text ends in AND so that each execSQL below can append one location-type
		// condition, giving two UPDATEs that share the raw_server_path filter.
		String WhereTmbAndIndex = " WHERE " + FIELD_RAW_SERVER_PATH + " ='" + EscapeSql(RawServerPath) +
				"'" + " AND ";

		strsql = "UPDATE " + AOF_TABLE_NAME + " SET " + FIELD_DCF_INDEX
				+ " = " + dcf_index + WhereTmbAndIndex;
		// The two lookups only feed the log with the dcf_index that is about to be replaced.
		FileTable findFile = GetFileTableByRawServerPath(100,
				RawServerPath);
		if (findFile != null) {
			Log.i("WWWW", "Org camera thm dcf index:"
					+ findFile.dcf_index + " file:" + RawServerPath);
		}

		findFile = GetFileTableByRawServerPath(104, RawServerPath);
		if (findFile != null) {
			Log.i("WWWW", "Org camera scn dcf index:"
					+ findFile.dcf_index + " file:" + RawServerPath);
		}

		String strCameraThm = FIELD_LOCATION_TYPE + " = " + 100;
		// Two separate statements instead of IN. Unless the caller opened a transaction, each
		// commits on its own.
		DB.execSQL(strsql + strCameraThm);

		String strCameraScn = FIELD_LOCATION_TYPE + " = " + 104;
		DB.execSQL(strsql + strCameraScn);
	}

	// 按文件名更新 dcf_index、server_path 与 raw_server_path
	public void UpdateCameraThmScnDCFIndex(int iLocType, String FileName, String tmpPath,
										   String SrvRawPath,
										   int DcfIdx, int isVideo) {
		String strsql;
		// The same trailing-AND pattern, finished with iLocType. Rows are matched by file name and
		// is_video, and server_path and raw_server_path are overwritten along with dcf_index.
		String WhereTmbAndIndex = " WHERE " + FIELD_FILE_NAME + " ='" + EscapeSql(FileName)
				+ "' AND "
				+ FIELD_IS_VIDEO + "=" + isVideo + " AND ";

		strsql = "UPDATE "  + AOF_TABLE_NAME + " SET "
				+ FIELD_DCF_INDEX + " = " + DcfIdx + ",server_path='"
				+ EscapeSql(tmpPath) + "',raw_server_path='" + EscapeSql(SrvRawPath) +
				"' " + WhereTmbAndIndex;

		String strCameraThm = FIELD_LOCATION_TYPE + " = " + iLocType;
		// This lookup ignores isVideo, so the logged old index may come from the other kind of row
		// with that name.
		FileTable findFile = GetFileTableByFileName(iLocType, FileName);
		if (findFile != null) {
			Log.i("WWWW", "Org loc:" + iLocType + " dcf index:"
					+ findFile.dcf_index + " file:" + FileName);
		}

		DB.execSQL(strsql + strCameraThm);
	}

	/**
	 * Updates every row with that local path, whatever its location type.
	 */
	public void UpdateUnfoldMode(String localPath, int fold) {
		String strsql;
		String WhereTmbAndIndex = " WHERE " + FIELD_LOCAL_PATH + " = '" + EscapeSql(localPath) + "'";

		strsql = "UPDATE " + AOF_TABLE_NAME + " SET "
				+ FIELD_UNFOLD_MODE + " = " + fold + WhereTmbAndIndex;

		DB.execSQL(strsql);
	}

	/**
	 * Returns without writing when either argument is null. The camera's SSID, product name and
	 * mac are read once and lowercased for all rows. Each HttpFileInfo becomes one FileTable
	 * before anything is inserted.
	 */
	public void InsertBulkData(int locationType, ArrayList<HttpFileInfo> arrayalJsonFiles,
							   AofCamManager aofCamManager) {
		ArrayList<FileTable> FileTableList = new ArrayList<FileTable>();
		if (aofCamManager == null) {
			return;
		}
		if (arrayalJsonFiles == null) {
			return;
		}
		int size = arrayalJsonFiles.size();
		Log.i(LOG_TAG, "file count:" + size);
		String ssid = aofCamManager.Aof_getSSID().toLowerCase(Locale.ENGLISH);
		String productName = aofCamManager.Aof_getProductName().toLowerCase(Locale.ENGLISH);
		String mac = aofCamManager.Aof_getMacName().toLowerCase(Locale.ENGLISH);
		// 在循环外声明，非视频文件沿用之前的值
		int video_type = 0;
		for (int i = 0; i < size; i++) {
			HttpFileInfo info = arrayalJsonFiles.get(i);
			FileTable dbfile = new FileTable();

			String localpath = info.fullpath_local_scn_camera;
			// Takes the text after the last slash, so /a/B.JPG gives B.JPG. With no slash
			// lastIndexOf is -1, and the whole path is kept.
			String filename = localpath.substring(localpath.lastIndexOf("/") + 1, localpath.length());
			String serverpath = info.fullpath_server_scn;

			int is_video = 0;
			int videoTime = 0;
			String raw_local_path = "";
			String raw_server_path = "";

			if (info.file_type == 4) {
				is_video = 1;
				videoTime = 0;
				if (info.videotime != 0) {
					videoTime = info.videotime;
				}
				raw_local_path = info.fullpath_local_raw;
				raw_server_path = info.fullpath_server;
				// This yields 2 whenever the path contains .mp4 or lacks .mov, and 1 only for a
				// .mov path without .mp4. So clip.mov gives 1, while clip.mp4 and clip.avi give 2.
				// contains is case-sensitive, so CLIP.MOV gives 2.
				if (info.fullpath_server.contains(".mp4") || !info.fullpath_server.contains(".mov")) {
					video_type = 2;
				} else {
					video_type = 1;
				}
			} else {
				is_video = 0;
				raw_local_path = info.fullpath_local_raw;
				raw_server_path = info.fullpath_server;
			}

			// The whole key is lowercased with Locale.ENGLISH, so the result does not change with
			// the device's language.
			String locFileName = (locationType + "_" + mac + "_" + filename).toLowerCase(Locale.ENGLISH);

			dbfile.loc_type = locationType;
			dbfile.file_type = 2;
			dbfile.file_name = filename;
			dbfile.is_video = is_video;
			dbfile.date_time = info.datetime;
			dbfile.local_path = localpath;
			dbfile.server_path = info.fullpath_server;
			dbfile.raw_local_path = raw_local_path;
			dbfile.raw_server_path = raw_server_path;
			// This later assignment wins, so server_path ends up as fullpath_server_scn.
			dbfile.server_path = serverpath;
			dbfile.size = info.size;
			dbfile.dcf_index = info.dcf_index;
			dbfile.video_time = videoTime;
			dbfile.file_exist = 1;
			dbfile.unfold_mode = 0;
			dbfile.orientation = 0;
			dbfile.time_code = info.timecode;
			dbfile.loc_mac_filename = locFileName;
			dbfile.product_name = productName;
			dbfile.ssid = ssid;
			dbfile.mac = mac;
			dbfile.video_type = video_type;

			if (locationType >= 200) {
				dbfile.file_exist = 0;
			}
			FileTableList.add(dbfile);
		}

		// One transaction wraps all the inserts, so they commit together.
		DB.beginTransaction();  //手动设置开始事务
		// id is not in the column list, so AUTOINCREMENT assigns a new one. The schema has no
		// other unique column, so each execute adds a row, and running this twice for the same
		// files stores them twice.
		final SQLiteStatement statement = DB.compileStatement(
				"INSERT OR REPLACE INTO " + AOF_TABLE_NAME + "( "
						+ FIELD_LOC_MAC_FILENAME + ","
						+ FIELD_LOCATION_TYPE + ","
						+ FIELD_FILE_TYPE + ","
						+ FIELD_FILE_NAME + ","
						+ FIELD_LOCAL_PATH + ","
						+ FIELD_SERVER_PATH + ","
						+ FIELD_RAW_LOCAL_PATH + ","
						+ FIELD_RAW_SERVER_PATH + ","
						+ FIELD_DATE_TIME + ","
						+ FIELD_TIME_CODE + ","
						+ FIELD_SIZE + ","
						+ FIELD_IS_VIDEO + ","
						+ FIELD_VIDEO_TIME + ","
						+ FIELD_DCF_INDEX + ","
						+ FIELD_FILE_EXIST + ","
						+ FIELD_UNFOLD_MODE + ","
						+ FIELD_ORIENTATION + ","
						+ FIELD_PRODUCT_NAME + ","
						+ FIELD_SSID + ","
						+ FIELD_MAC + ","
						+ FIELD_VIDEO_TYPE + ","
						+ FIELD_FILE_ACTION + ") "
						+ "VALUES(?,?,?,?,?,?,?,?,?,?,"
						+ "?,?,?,?,?,?,?,?,?,?,"
						+ "?,?)");
		// The one compiled statement is reused, and each bind overwrites the previous row's value
		// before execute. bindString rejects null, so every path, name, date and camera string
		// must be non-null.
		final int insertSize = FileTableList.size();
		for (int i = 0; i < insertSize; ++i) {
			FileTable fileTable = FileTableList.get(i);
			statement.bindString(1, fileTable.loc_mac_filename);
			statement.bindLong(2, fileTable.loc_type);
			statement.bindLong(3, fileTable.file_type);
			statement.bindString(4, fileTable.file_name);

			statement.bindString(5, fileTable.local_path);
			statement.bindString(6, fileTable.server_path);
			statement.bindString(7, fileTable.raw_local_path);
			statement.bindString(8, fileTable.raw_server_path);

			statement.bindString(9, fileTable.date_time);
			statement.bindLong(10, fileTable.time_code);

			statement.bindLong(11, fileTable.size);
			// Bound as a double, but the column's INTEGER affinity stores 1.0 as the integer 1, so
			// equality filters on is_video still match. The same holds for unfold_mode.
			statement.bindDouble(12, fileTable.is_video);
			statement.bindLong(13, fileTable.video_time);
			statement.bindLong(14, fileTable.dcf_index);
			statement.bindLong(15, fileTable.file_exist);

			statement.bindDouble(16, fileTable.unfold_mode);
			statement.bindLong(17, fileTable.orientation);
			statement.bindString(18, fileTable.product_name);
			statement.bindString(19, fileTable.ssid);
			statement.bindString(20, fileTable.mac);
			statement.bindLong(21, fileTable.video_type);
			statement.bindLong(22, fileTable.file_action);
			statement.execute();
		}
		// Everything executed above commits here as one unit.
		DB.setTransactionSuccessful();
		Log.i(LOG_TAG, "Done");
		DB.endTransaction();
	}

	/**
	 * @return unmatched files
	 */
	public ArrayList<FileTable> UpdateBulkData(ArrayList<HttpFileInfo> httpFiles, int iIsVideo) {
		ArrayList<FileTable> unmatchedFiles = new ArrayList<FileTable>();
		HashMap<String, Integer> dbHttpFsMap = new HashMap<String, Integer>();
		Log.i(LOG_TAG, "UpdateBulkData()");
		if (httpFiles == null) {
			return null;
		}
		int size = 0;
		ArrayList<FileTable> dbCameraThmList = GetCameraThmScnList(iIsVideo);
		if (dbCameraThmList == null) {
			return null;
		}
		size = dbCameraThmList.size();

		int hfsSize = httpFiles.size();
		Log.i(LOG_TAG, "hfs file count:" + hfsSize);
		for (int i = 0; i < hfsSize; i++) {
			HttpFileInfo hif = httpFiles.get(i);
			// Indexed by file name. A later duplicate overwrites an earlier one, so the last index
			// wins.
			dbHttpFsMap.put(hif.filename, i);
		}

		DB.beginTransaction();  //手动设置开始事务
		// Binding the stored id makes REPLACE delete the row with that id and insert the new
		// values under the same id, so the row is rewritten instead of duplicated.
		final SQLiteStatement statement = DB.compileStatement(
				"REPLACE INTO " + AOF_TABLE_NAME + "( "
						+ FIELD_ID + ","
						+ FIELD_LOC_MAC_FILENAME + ","
						+ FIELD_LOCATION_TYPE + ","
						+ FIELD_FILE_TYPE + ","
						+ FIELD_FILE_NAME + ","
						+ FIELD_LOCAL_PATH + ","
						+ FIELD_SERVER_PATH + ","
						+ FIELD_RAW_LOCAL_PATH + ","
						+ FIELD_RAW_SERVER_PATH + ","
						+ FIELD_DATE_TIME + ","
						+ FIELD_TIME_CODE + ","
						+ FIELD_SIZE + ","
						+ FIELD_IS_VIDEO + ","
						+ FIELD_VIDEO_TIME + ","
						+ FIELD_DCF_INDEX + ","
						+ FIELD_FILE_EXIST + ","
						+ FIELD_UNFOLD_MODE + ","
						+ FIELD_ORIENTATION + ","
						+ FIELD_PRODUCT_NAME + ","
						+ FIELD_SSID + ","
						+ FIELD_MAC + ","
						+ FIELD_VIDEO_TYPE + ","
						+ FIELD_FILE_ACTION + ") "
						+ "VALUES(?,?,?,?,?,?,?,?,?,?,"
						+ "?,?,?,?,?,?,?,?,?,?,"
						+ "?,?,?)");
		for (int i = 0; i < size; i++) {
			FileTable dbFileTable = dbCameraThmList.get(i);
			int iLocType = dbFileTable.loc_type;
			String camFile = dbFileTable.file_name;
			String hfsName = "";
			// The name is matched with its extension swapped, so an image IMG_1.JPG is looked up
			// as IMG_1.jpg and a video MOV_1.MOV as MOV_1.mp4. The map lookup is case-sensitive.
			if (dbFileTable.is_video == 0) {
				hfsName = ReplaceExtName(camFile, ".jpg");
			} else {
				hfsName = ReplaceExtName(camFile, ".mp4");
			}
			Log.i(LOG_TAG, "name:" + hfsName);
			if (!dbHttpFsMap.containsKey(hfsName)) {
				// 记录没有匹配到的文件
				unmatchedFiles.add(dbFileTable);
				continue;
			}
			int hfsIdx = dbHttpFsMap.get(hfsName);
			if (hfsIdx < 0) {
				continue;
			}
			HttpFileInfo hfs = httpFiles.get(hfsIdx);
			// A type 100 row takes the thm path and a type 104 row the scn path. raw_server_path
			// and dcf_index are set for both.
			if (iLocType == 100) {
				dbFileTable.server_path = hfs.fullpath_server_thm;
			} else if (iLocType == 104) {
				dbFileTable.server_path = hfs.fullpath_server_scn;
			}
			dbFileTable.raw_server_path = hfs.fullpath_server;
			dbFileTable.dcf_index = hfs.dcf_index;

			// The rows come from GetCameraThmScnList, which groups by file name. So for each name
			// only the one row SQLite picked is rewritten, and other rows with that name keep
			// their old values.
			statement.bindLong(1, dbFileTable.id);
			// These strings come from FillFileTable and can be null for NULL columns. Here they go
			// straight to bindString, while the FileTable-list overload substitutes values first.
			statement.bindString(2, dbFileTable.loc_mac_filename);
			statement.bindLong(3, dbFileTable.loc_type);
			statement.bindLong(4, dbFileTable.file_type);
			statement.bindString(5, dbFileTable.file_name);

			statement.bindString(6, dbFileTable.local_path);
			statement.bindString(7, dbFileTable.server_path);
			statement.bindString(8, dbFileTable.raw_local_path);
			statement.bindString(9, dbFileTable.raw_server_path);

			statement.bindString(10, dbFileTable.date_time);
			statement.bindLong(11, dbFileTable.time_code);

			statement.bindLong(12, dbFileTable.size);
			statement.bindDouble(13, dbFileTable.is_video);
			statement.bindLong(14, dbFileTable.video_time);
			statement.bindLong(15, dbFileTable.dcf_index);
			statement.bindLong(16, dbFileTable.file_exist);

			statement.bindDouble(17, dbFileTable.unfold_mode);
			statement.bindLong(18, dbFileTable.orientation);
			statement.bindString(19, dbFileTable.product_name);
			statement.bindString(20, dbFileTable.ssid);
			statement.bindString(21, dbFileTable.mac);
			statement.bindLong(22, dbFileTable.video_type);
			statement.bindLong(23, dbFileTable.file_action);
			statement.execute();
		}
		// The rewritten rows commit together here. The unmatched ones were never touched.
		DB.setTransactionSuccessful();
		Log.i(LOG_TAG, "Done");
		DB.endTransaction();

		return unmatchedFiles;
	}

	/**
	 * Types 100 and 104 are queried together and grouped by file name, so a thm row and a scn row
	 * with the same name fold into one entry. A negative iIsVideo drops the is_video condition.
	 */
	public ArrayList<FileTable> GetCameraThmScnList(int iIsVideo) {
		ArrayList<FileTable> FileTableList = new ArrayList<FileTable>();

		String WhereField;
		if (iIsVideo >= 0) {
			WhereField = " WHERE " + FIELD_LOCATION_TYPE + " IN("
					+ 100 + ","
					+ 104 + ")"
					+ " AND " + FIELD_IS_VIDEO + "=" + iIsVideo;
		} else {
			WhereField = " WHERE " + FIELD_LOCATION_TYPE + " IN("
					+ 100 + ","
					+ 104 + ")";
		}
		String strsql = " SELECT * FROM " + AOF_TABLE_NAME + WhereField + " GROUP BY "
				+ FIELD_FILE_NAME
				+ " ORDER BY "
				+ FIELD_DATE_TIME + " DESC, " + FIELD_FILE_NAME + " DESC ";

		Cursor cursor = DB.rawQuery(strsql, null);

		int iCount = cursor.getCount();
		if (iCount <= 0) {
			cursor.close();
			return null;
		}

		// 移到第一行
		if (cursor != null) {
			cursor.moveToFirst();
		}

		for (int i = 0; i < iCount; i++) {
			FileTable fileTable = new FileTable();
			FillFileTable(fileTable, cursor);

			FileTableList.add(fileTable);
			cursor.moveToNext();
		}
		cursor.close();
		return FileTableList;
	}

	// 替换扩展名
	private String ReplaceExtName(String szSrc, String szDstExtname) {
		// Cuts at the last dot and appends the new extension, so IMG_1.JPG with .jpg gives
		// IMG_1.jpg. A name with no dot makes lastIndexOf return -1, and substring then throws
		// StringIndexOutOfBoundsException.
		String szFileName = szSrc.substring(0, szSrc.lastIndexOf(".")) + szDstExtname;

		return szFileName;
	}

	/**
	 * Deletes at most one row, because id is the primary key.
	 */
	public void DeleteByID(int id) {
		String WhereField = " WHERE " + FIELD_ID + " =" + id;
		String strsql = " DELETE FROM " + AOF_TABLE_NAME + WhereField;
		DB.execSQL(strsql);
	}

	/**
	 * Writes each FileTable back under its id through REPLACE, and an id with no stored row is
	 * inserted under that id. It returns false only for a null list.
	 */
	public boolean UpdateBulkData(ArrayList<FileTable> arraylist) {
		Log.i(LOG_TAG, "UpdateBulkData()");
		if (arraylist == null) {
			return false;
		}
		int size = arraylist.size();
		DB.beginTransaction();  //手动设置开始事务
		final SQLiteStatement statement = DB.compileStatement(
				"REPLACE INTO " + AOF_TABLE_NAME + "( "
						+ FIELD_ID + ","
						+ FIELD_LOC_MAC_FILENAME + ","
						+ FIELD_LOCATION_TYPE + ","
						+ FIELD_FILE_TYPE + ","
						+ FIELD_FILE_NAME + ","
						+ FIELD_LOCAL_PATH + ","
						+ FIELD_SERVER_PATH + ","
						+ FIELD_RAW_LOCAL_PATH + ","
						+ FIELD_RAW_SERVER_PATH + ","
						+ FIELD_DATE_TIME + ","
						+ FIELD_TIME_CODE + ","
						+ FIELD_SIZE + ","
						+ FIELD_IS_VIDEO + ","
						+ FIELD_VIDEO_TIME + ","
						+ FIELD_DCF_INDEX + ","
						+ FIELD_FILE_EXIST + ","
						+ FIELD_UNFOLD_MODE + ","
						+ FIELD_ORIENTATION + ","
						+ FIELD_PRODUCT_NAME + ","
						+ FIELD_SSID + ","
						+ FIELD_MAC + ","
						+ FIELD_VIDEO_TYPE + ","
						+ FIELD_FILE_ACTION + ") "
						+ "VALUES(?,?,?,?,?,?,?,?,?,?,"
						+ "?,?,?,?,?,?,?,?,?,?,"
						+ "?,?,?)");
		for (int i = 0; i < size; i++) {
			FileTable fileTable = arraylist.get(i);
			statement.bindLong(1, fileTable.id);
			statement.bindString(2, fileTable.loc_mac_filename);
			statement.bindLong(3, fileTable.loc_type);
			statement.bindLong(4, fileTable.file_type);
			statement.bindString(5, fileTable.file_name);

			statement.bindString(6, fileTable.local_path);
			statement.bindString(7, fileTable.server_path);
			statement.bindString(8, fileTable.raw_local_path);
			statement.bindString(9, fileTable.raw_server_path);

			statement.bindString(10, fileTable.date_time);
			statement.bindLong(11, fileTable.time_code);

			statement.bindLong(12, fileTable.size);
			statement.bindDouble(13, fileTable.is_video);
			statement.bindLong(14, fileTable.video_time);
			statement.bindLong(15, fileTable.dcf_index);
			statement.bindLong(16, fileTable.file_exist);

			statement.bindDouble(17, fileTable.unfold_mode);
			statement.bindLong(18, fileTable.orientation);

			// Assigning back changes the caller's objects, so after the call they hold an empty
			// string where they held null.
			if (fileTable.product_name == null) {
				fileTable.product_name = "";
			}
			statement.bindString(19, fileTable.product_name);

			// ssid is the one string bound as SQL NULL instead of being replaced by an empty
			// string.
			if (fileTable.ssid == null) {
				statement.bindNull(20);
			} else {
				statement.bindString(20, fileTable.ssid);
			}

			if (fileTable.mac == null) {
				fileTable.mac = "";
			}
			statement.bindString(21, fileTable.mac);

			statement.bindLong(22, fileTable.video_type);
			statement.bindLong(23, fileTable.file_action);
			statement.execute();
		}

		DB.setTransactionSuccessful();
		Log.i(LOG_TAG, "Done");
		DB.endTransaction();

		return true;
	}

	/**
	 * The column order here fixes the positions that FillFileTable and GetSequenceOrderByTime
	 * read. LONG is not a SQLite type name, so by SQLite's affinity rules those two columns get
	 * NUMERIC affinity, and the integers stored in them stay integers.
	 */
	private String GetCreateTableSQLCmd() {
		String CREATE_AOF_TABLE = "CREATE TABLE IF NOT EXISTS " + AOF_TABLE_NAME + "( "
				+ FIELD_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ FIELD_LOC_MAC_FILENAME + " TEXT, "
				+ FIELD_LOCATION_TYPE + " INTEGER, "
				+ FIELD_FILE_TYPE + " INTEGER, "
				+ FIELD_FILE_NAME + " TEXT, "
				+ FIELD_LOCAL_PATH + " TEXT, "
				+ FIELD_SERVER_PATH + " TEXT, "
				+ FIELD_RAW_LOCAL_PATH + " TEXT, "
				+ FIELD_RAW_SERVER_PATH + " TEXT, "
				+ FIELD_DATE_TIME + " TEXT, "
				+ FIELD_TIME_CODE + " LONG " + "DEFAULT 0 NOT NULL, "
				+ FIELD_SIZE + " LONG " + "DEFAULT 0 NOT NULL, "
				+ FIELD_IS_VIDEO + " INTEGER DEFAULT 0 NOT NULL, "
				+ FIELD_VIDEO_TIME + " INTEGER DEFAULT 0 NOT NULL, "
				+ FIELD_DCF_INDEX + " INTEGER DEFAULT 0 NOT NULL, "
				+ FIELD_FILE_EXIST + " INTEGER DEFAULT 1 NOT NULL, "
				+ FIELD_UNFOLD_MODE + " INTEGER DEFAULT 0 NOT NULL, "
				+ FIELD_ORIENTATION + " INTEGER DEFAULT 0 NOT NULL,  "
				+ FIELD_PRODUCT_NAME + " TEXT, "
				+ FIELD_SSID + " TEXT, "
				+ FIELD_MAC + " TEXT, "
				+ FIELD_VIDEO_TYPE + " INTEGER DEFAULT 0 NOT NULL, "
				+ FIELD_FILE_ACTION + " INTEGER DEFAULT 0 NOT NULL "
				+ " )";
		return CREATE_AOF_TABLE;
	}

	private void MeasureTimeStart(String info) {
	}
	
	private void MeasureTimeEnd(String info) {
	}
}
