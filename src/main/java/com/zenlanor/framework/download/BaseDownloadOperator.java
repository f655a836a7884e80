/*
 * Maps DownloadFile objects to rows of the download table and back, using the writable database
 * from the DownloadDbHelper instance on every call. toValues and fromCursor are the only column
 * mappings, so a new field must be added to both. Inserts stamp both the creation and modification
 * times, while the update paths stamp only the modification time.
 */
package com.zenlanor.framework.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.zenlanor.download.DownloadFile;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载表的增删改查
 */
public class BaseDownloadOperator {
	private DownloadDbHelper mDbHelper;

	public BaseDownloadOperator(Context context) {
		// Obtained through getInstance, so operators built from the same context share one helper.
		mDbHelper = DownloadDbHelper.getInstance(context);
	}

	/**
	 * Fetched on every call rather than cached.
	 */
	private SQLiteDatabase getDatabase() {
		return mDbHelper.getWritableDatabase();
	}

	public long insert(DownloadFile downloadFile) {
		// toValues leaves out _ID, so the database assigns the id and any id already on the
		// DownloadFile is ignored.
		ContentValues cv = toValues(downloadFile);
		// One timestamp feeds both columns, so a fresh row has createAt equal to modifiedAt.
		long now = System.currentTimeMillis();
		cv.put(DownloadTable.CREATE_AT, now);
		cv.put(DownloadTable.MODIFIED_AT, now);
		// SQLiteDatabase.insert returns the new row id, or -1 on failure.
		return getDatabase().insert(DownloadTable.TABLE_NAME, null, cv);
	}

	public int update(DownloadFile downloadFile, String key) {
		// Rewrites every mapped column of the rows with this key, leaving _ID and createAt
		// unchanged; returns 0 when no row has the key.
		return update(toValues(downloadFile), DownloadTable.KEY + " = ?", new String[] { key });
	}

	public int update(ContentValues cv, String selection, String[] selectionArgs) {
		// This adds modifiedAt to the caller's own ContentValues object.
		cv.put(DownloadTable.MODIFIED_AT, System.currentTimeMillis());
		return getDatabase().update(DownloadTable.TABLE_NAME, cv, selection, selectionArgs);
	}

	public int delete(long id) {
		// Returns the number of rows deleted, 0 if the id is absent.
		return getDatabase().delete(DownloadTable.TABLE_NAME, DownloadTable._ID + " = ?",
				new String[] { String.valueOf(id) });
	}

	public int delete(String key) {
		return getDatabase().delete(DownloadTable.TABLE_NAME, DownloadTable.KEY + " = ?", new String[] { key });
	}

	public DownloadFile query(long id) {
		List<DownloadFile> files = query(DownloadTable._ID + " = ?", new String[] { String.valueOf(id) }, null);
		// Returns the first match, or null when nothing matches.
		return files.size() > 0 ? files.get(0) : null;
	}

	public List<DownloadFile> query(String selection, String[] selectionArgs, String orderBy) {
		List<DownloadFile> files = new ArrayList<DownloadFile>();
		// A null column list selects every column, which fromCursor needs because it reads them
		// all.
		Cursor c = getDatabase().query(DownloadTable.TABLE_NAME, null, selection, selectionArgs, null, null,
				orderBy);
		try {
			while (c.moveToNext()) {
				files.add(fromCursor(c));
			}
		} finally {
			// Closed in finally, so the cursor is released even if mapping a row throws.
			c.close();
		}
		return files;
	}

	public int getCount(String selection, String[] selectionArgs) {
		// queryNumEntries returns a long, which is narrowed to int here.
		return (int) DatabaseUtils.queryNumEntries(getDatabase(), DownloadTable.TABLE_NAME, selection,
				selectionArgs);
	}

	private ContentValues toValues(DownloadFile f) {
		ContentValues cv = new ContentValues();
		cv.put(DownloadTable.KEY, f.getKey());
		cv.put(DownloadTable.RES_URL, f.getResUrl());
		cv.put(DownloadTable.FILE_PATH, f.getFilePath());
		cv.put(DownloadTable.FILE_NAME, f.getFileName());
		cv.put(DownloadTable.FILE_SIZE, f.getFileSize());
		cv.put(DownloadTable.HAVE_READ, f.getHaveRead());
		cv.put(DownloadTable.MIME_TYPE, f.getMimeType());
		cv.put(DownloadTable.STATE, f.getState());
		cv.put(DownloadTable.CLASSID, f.getClassId());
		cv.put(DownloadTable.IS_DELETE, f.getIsDelete());
		cv.put(DownloadTable.EXT1, f.getExt1());
		cv.put(DownloadTable.EXT2, f.getExt2());
		cv.put(DownloadTable.EXT3, f.getExt3());
		cv.put(DownloadTable.EXT4, f.getExt4());
		cv.put(DownloadTable.EXT5, f.getExt5());
		cv.put(DownloadTable.EXT6, f.getExt6());
		return cv;
	}

	private DownloadFile fromCursor(Cursor c) {
		DownloadFile f = new DownloadFile();
		// Each column is looked up by name, so the column order in the table does not matter.
		f.setId(c.getLong(c.getColumnIndex(DownloadTable._ID)));
		f.setKey(c.getString(c.getColumnIndex(DownloadTable.KEY)));
		f.setResUrl(c.getString(c.getColumnIndex(DownloadTable.RES_URL)));
		f.setFilePath(c.getString(c.getColumnIndex(DownloadTable.FILE_PATH)));
		f.setFileName(c.getString(c.getColumnIndex(DownloadTable.FILE_NAME)));
		f.setFileSize(c.getLong(c.getColumnIndex(DownloadTable.FILE_SIZE)));
		f.setHaveRead(c.getLong(c.getColumnIndex(DownloadTable.HAVE_READ)));
		f.setMimeType(c.getString(c.getColumnIndex(DownloadTable.MIME_TYPE)));
		f.setState(c.getInt(c.getColumnIndex(DownloadTable.STATE)));
		f.setClassId(c.getInt(c.getColumnIndex(DownloadTable.CLASSID)));
		f.setIsDelete(c.getInt(c.getColumnIndex(DownloadTable.IS_DELETE)));
		f.setExt1(c.getString(c.getColumnIndex(DownloadTable.EXT1)));
		f.setExt2(c.getString(c.getColumnIndex(DownloadTable.EXT2)));
		f.setExt3(c.getString(c.getColumnIndex(DownloadTable.EXT3)));
		f.setExt4(c.getString(c.getColumnIndex(DownloadTable.EXT4)));
		f.setExt5(c.getString(c.getColumnIndex(DownloadTable.EXT5)));
		f.setExt6(c.getString(c.getColumnIndex(DownloadTable.EXT6)));
		return f;
	}
}
