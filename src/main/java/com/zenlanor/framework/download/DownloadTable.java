/*
 * Names the Download table's columns and builds its create statement, which DownloadDbHelper runs
 * and whose names the saver's field mapping uses; ext1 to ext16 are spare text columns.
 */
package com.zenlanor.framework.download;

import com.zenlanor.framework.db.AppBaseColumns;

public class DownloadTable implements AppBaseColumns {
	public static final String TABLE_NAME = "Download";
	/**
	 * Text column that DownloadInfoSaver.updateFile(DownloadFile) uses to find a row; the schema
	 * puts no unique constraint on it.
	 */
	public static final String KEY = "key";
	public static final String RES_URL = "resUrl";
	public static final String FILE_PATH = "filePath";
	public static final String FILE_NAME = "fileName";
	public static final String FILE_SIZE = "fileSize";
	public static final String HAVE_READ = "haveRead";
	public static final String MIME_TYPE = "mimeType";
	public static final String STATE = "state";
	public static final String CLASSID = "classid";
	public static final String IS_DELETE = "isDelete"; //是否已被删除
	
	/**
	 * Sorting by _ID from AppBaseColumns, ascending unless a direction is added, gives rows in the
	 * order their ids were assigned.
	 */
	public static final String DEFAULT_SORT_ORDER = _ID;
	public static final String EXT1 = "ext1";
	public static final String EXT2 = "ext2";
	public static final String EXT3 = "ext3";
	public static final String EXT4 = "ext4";
	public static final String EXT5 = "ext5";
	public static final String EXT6 = "ext6";
	public static final String EXT7 = "ext7";
	public static final String EXT8 = "ext8";
	public static final String EXT9 = "ext9";
	public static final String EXT10 = "ext10";
	public static final String EXT11 = "ext11";
	public static final String EXT12 = "ext12";
	public static final String EXT13 = "ext13";
	public static final String EXT14 = "ext14";
	public static final String EXT15 = "ext15";
	public static final String EXT16 = "ext16";

	/**
	 * IF NOT EXISTS makes a repeated run harmless; _ID as INTEGER PRIMARY KEY aliases SQLite's
	 * rowid, so ids are assigned automatically; createAt and modifiedAt are written as literal
	 * names, with no constants here.
	 */
	public static final String CREATE_TABLE_SQL =
			"CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
			_ID + " INTEGER PRIMARY KEY," +
			KEY + " TEXT," + 
			RES_URL + " TEXT," + 
			FILE_PATH + " TEXT," + 
			FILE_NAME + " TEXT," +
			FILE_SIZE + " INTEGER," +
			HAVE_READ + " INTEGER," +
			MIME_TYPE + " TEXT," + 
			STATE + " INTEGER," + 
			CLASSID + " INTEGER," + 
			IS_DELETE + " INTEGER," + 
			EXT1 + " TEXT," + 
			EXT2 + " TEXT," + 
			EXT3 + " TEXT," + 
			EXT4 + " TEXT," +
			EXT5 + " TEXT," +
			EXT6 + " TEXT," +
			EXT7 + " TEXT," +
			EXT8 + " TEXT," +
			EXT9 + " TEXT," +
			EXT10 + " TEXT," +
			EXT11 + " TEXT," +
			EXT12 + " TEXT," +
			EXT13 + " TEXT," +
			EXT14 + " TEXT," +
			EXT15 + " TEXT," +
			EXT16 + " TEXT," +
			"createAt INTEGER," + 
			"modifiedAt INTEGER" +
			");"; 
}
