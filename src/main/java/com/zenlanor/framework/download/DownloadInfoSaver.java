/*
 * Stores download records for the download library by adapting its operator interface to a
 * BaseDownloadOperator built from the given context. Each override forwards to that operator and
 * turns affected-row counts into booleans where the interface wants a success flag. The map-based
 * update first copies the caller's fields into typed ContentValues and then runs a selection-based
 * update.
 */
package com.zenlanor.framework.download;

import android.content.ContentValues;
import android.content.Context;

import com.zenlanor.download.DefaultOperator;
import com.zenlanor.download.DownloadFile;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class DownloadInfoSaver extends DefaultOperator{
	private Context mContext;
	/**
	 * Created once in the constructor and shared by every override.
	 */
	private BaseDownloadOperator mDownloadOperator;
	public DownloadInfoSaver(Context context){
		mContext = context;
		mDownloadOperator = new BaseDownloadOperator(mContext);
	}
	@Override
	public long insertFile(DownloadFile downloadFile) {
		return mDownloadOperator.insert(downloadFile);
	}

	@Override
	public boolean updateFile(DownloadFile downloadFile) {
		// Matches the row by the file's key, and is true only when at least one row changed.
		return mDownloadOperator.update(downloadFile, downloadFile.getKey()) > 0;
	}
	
	@Override
	public boolean updateFile(HashMap<String, Object> updateFileds,String selection,String[] selectionArgs){
		// A null or empty map returns false without touching the database.
		if (updateFileds != null && updateFileds.size() > 0) {
			ContentValues cv = new ContentValues();
			Set<String> keys = updateFileds.keySet();
			for (String key : keys) {
				if (DownloadTable.KEY.equals(key)) {
					cv.put(DownloadTable.KEY, (String)updateFileds.get(key));
				} else if (DownloadTable.CLASSID.equals(key)) {
					cv.put(DownloadTable.CLASSID, (Integer)updateFileds.get(key));
				} else if (DownloadTable.FILE_NAME.equals(key)) {
					cv.put(DownloadTable.FILE_NAME, (String)updateFileds.get(key));
				} else if (DownloadTable.FILE_PATH.equals(key)) {
					cv.put(DownloadTable.FILE_PATH, (String)updateFileds.get(key));
				} else if (DownloadTable.FILE_SIZE.equals(key)) {
					cv.put(DownloadTable.FILE_SIZE, (Long)updateFileds.get(key));
				} else if (DownloadTable.RES_URL.equals(key)) {
					cv.put(DownloadTable.RES_URL, (String)updateFileds.get(key));
				} else if (DownloadTable.HAVE_READ.equals(key)) {
					cv.put(DownloadTable.HAVE_READ, (Long)updateFileds.get(key));
				} else if (DownloadTable.MIME_TYPE.equals(key)) {
					cv.put(DownloadTable.MIME_TYPE, (String)updateFileds.get(key));
				} else if (DownloadTable.STATE.equals(key)) {
					cv.put(DownloadTable.STATE, (Integer)updateFileds.get(key));
				} else if (DownloadTable.IS_DELETE.equals(key)) {
					cv.put(DownloadTable.IS_DELETE, (Integer)updateFileds.get(key));
				} else if (DownloadTable.EXT1.equals(key)) {
					cv.put(DownloadTable.EXT1, (String)updateFileds.get(key));
				} else if (DownloadTable.EXT2.equals(key)) {
					cv.put(DownloadTable.EXT2, (String)updateFileds.get(key));
				} else if (DownloadTable.EXT3.equals(key)) {
					cv.put(DownloadTable.EXT3, (String)updateFileds.get(key));
				} else if (DownloadTable.EXT4.equals(key)) {
					cv.put(DownloadTable.EXT4, (String)updateFileds.get(key));
				} else if (DownloadTable.EXT5.equals(key)) {
					cv.put(DownloadTable.EXT5, (String)updateFileds.get(key));
				} else if (DownloadTable.EXT6.equals(key)) {
					cv.put(DownloadTable.EXT6, (String)updateFileds.get(key));
				} else if (DownloadTable.EXT7.equals(key)) {
					cv.put(DownloadTable.EXT7, (String)updateFileds.get(key));
				} else if (DownloadTable.EXT8.equals(key)) {
					cv.put(DownloadTable.EXT8, (String)updateFileds.get(key));
				} else if (DownloadTable.EXT9.equals(key)) {
					cv.put(DownloadTable.EXT9, (String)updateFileds.get(key));
				} else if (DownloadTable.EXT10.equals(key)) {
					cv.put(DownloadTable.EXT10, (String)updateFileds.get(key));
				} 
			}
			// True when at least one row matched the selection and was updated.
			return mDownloadOperator.update(cv, selection, selectionArgs) > 0;
		}
		return false;
	}

	@Override
	public boolean deleteFile(long id) {
		// Both deletes report success as a count above zero, so deleting an absent id or key gives
		// false.
		return mDownloadOperator.delete(id) > 0;
	}

	@Override
	public boolean deleteFile(String key) {
		return mDownloadOperator.delete(key) > 0;
	}

	@Override
	public DownloadFile queryFile(long id) {
		// Looks up a single record by its row id through the operator.
		return mDownloadOperator.query(id);
	}

	@Override
	public List<DownloadFile> queryFile(String selection,String[] selectionArgs) {
		// A null order leaves row ordering to the operator.
		return mDownloadOperator.query(selection, selectionArgs, null);
	}

	@Override
	public List<DownloadFile> queryFile(String selection, String[] selectionArgs, String orderby) {
		return mDownloadOperator.query(selection, selectionArgs, orderby);
	}

	@Override
	public int getCount(String selection, String[] selectionArgs) {
		// Returns the operator's count of rows that match the selection.
		return mDownloadOperator.getCount(selection, selectionArgs);
	}
}
