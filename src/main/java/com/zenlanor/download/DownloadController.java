package com.zenlanor.download;

import com.zenlanor.download.manager.ParamsWrapper;
import com.zenlanor.framework.download.DownloadServiceUtil;

import java.util.ArrayList;

/**
 * 下载任务的开始和查询，转给 DownloadServiceUtil
 */
public final class DownloadController {

	private DownloadController() {
	}

	public static boolean startDownload(ParamsWrapper paramsWrapper, IProgressListener listener) {
		return DownloadServiceUtil.download(paramsWrapper, listener);
	}

	public static ArrayList<DownloadFile> getDownloadingFiles() {
		return DownloadServiceUtil.getDownloadingFiles();
	}

	/**
	 * 下载记录（从数据库载入的缓存），包括以前已下载完成的文件
	 */
	public static DownloadFile getDownloadFile(String key) {
		return DownloadServiceUtil.getDownloadFileFromCache(key);
	}
}
