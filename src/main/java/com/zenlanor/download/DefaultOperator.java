package com.zenlanor.download;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 不保存下载记录的默认实现
 */
public class DefaultOperator implements IOperator {

	@Override
	public long insertFile(DownloadFile downloadFile) {
		return -1;
	}

	@Override
	public boolean updateFile(DownloadFile downloadFile) {
		return false;
	}

	@Override
	public boolean updateFile(HashMap<String, Object> updateFileds, String selection, String[] selectionArgs) {
		return false;
	}

	@Override
	public boolean deleteFile(long id) {
		return false;
	}

	@Override
	public boolean deleteFile(String key) {
		return false;
	}

	@Override
	public DownloadFile queryFile(long id) {
		return null;
	}

	@Override
	public List<DownloadFile> queryFile(String selection, String[] selectionArgs) {
		return new ArrayList<DownloadFile>();
	}

	@Override
	public List<DownloadFile> queryFile(String selection, String[] selectionArgs, String orderby) {
		return new ArrayList<DownloadFile>();
	}

	@Override
	public int getCount(String selection, String[] selectionArgs) {
		return 0;
	}
}
