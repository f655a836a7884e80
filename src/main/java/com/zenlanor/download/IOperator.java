/*
 * Storage contract for download records. Inserts return a long id, while updates and deletes
 * report success as a boolean. Queries look records up by id, or by a selection string with
 * positional arguments and optional ordering, and getCount counts matching records.
 */
package com.zenlanor.download;

import java.util.HashMap;
import java.util.List;

/**
 * 下载记录的存取
 */
public interface IOperator {
	public long insertFile(DownloadFile downloadFile);

	public boolean updateFile(DownloadFile downloadFile);

	public boolean updateFile(HashMap<String, Object> updateFileds, String selection, String[] selectionArgs);

	public boolean deleteFile(long id);

	public boolean deleteFile(String key);

	public DownloadFile queryFile(long id);

	public List<DownloadFile> queryFile(String selection, String[] selectionArgs);

	public List<DownloadFile> queryFile(String selection, String[] selectionArgs, String orderby);

	public int getCount(String selection, String[] selectionArgs);
}
