/*
 * Gives the download code one shared SQLite helper for download.db at version 1, whose create hook
 * builds the table from DownloadTable's statement.
 */
package com.zenlanor.framework.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zenlanor.framework.db.BaseDbHelper;

class DownloadDbHelper extends BaseDbHelper {
	private final String DATABASE_NAME = "download.db";
	private final int DATABASE_VERSION = 1;
	private DownloadDbHelper(Context context) {
		super(context);
	}
	
	private static DownloadDbHelper mInstance;
	
	/**
	 * Synchronized so that racing first calls build only one helper; after that the context
	 * argument is ignored and the first instance is returned.
	 */
	public static synchronized DownloadDbHelper getInstance(Context context){
		if (mInstance == null) {
			mInstance = new DownloadDbHelper(context);
		}
		return mInstance;
	}
	

	@Override
	protected String getDatabaseName() {
		return DATABASE_NAME;
	}

	@Override
	protected int getDatabaseVersion() {
		return DATABASE_VERSION;
	}

	@Override
	protected void onDatabaseCreate(SQLiteDatabase db) {
		db.execSQL(DownloadTable.CREATE_TABLE_SQL);
	}

	@Override
	protected void onDatabaseUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		
	}

}
