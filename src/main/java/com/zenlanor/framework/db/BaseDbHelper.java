/*
 * Lazily builds one SQLiteOpenHelper from the subclass's database name and version. It routes the
 * helper's create and upgrade callbacks to the abstract hooks.
 */
package com.zenlanor.framework.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助类，子类给出库名、版本和建表语句
 */
public abstract class BaseDbHelper {
	private Context mContext;
	private SQLiteOpenHelper mOpenHelper;

	public BaseDbHelper(Context context) {
		// Keeps the application context rather than the one passed in, so a passed activity is not
		// retained.
		mContext = context.getApplicationContext();
	}

	protected abstract String getDatabaseName();

	protected abstract int getDatabaseVersion();

	protected abstract void onDatabaseCreate(SQLiteDatabase db);

	protected abstract void onDatabaseUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

	/**
	 * synchronized so concurrent first calls build only one helper; the name and version are read
	 * once, so later values returned by the subclass are ignored.
	 */
	public synchronized SQLiteDatabase getWritableDatabase() {
		if (mOpenHelper == null) {
			mOpenHelper = new SQLiteOpenHelper(mContext, getDatabaseName(), null, getDatabaseVersion()) {
				@Override
				public void onCreate(SQLiteDatabase db) {
					onDatabaseCreate(db);
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
					onDatabaseUpgrade(db, oldVersion, newVersion);
				}
			};
		}
		// On the first open this may run onDatabaseCreate or onDatabaseUpgrade before returning.
		return mOpenHelper.getWritableDatabase();
	}
}
