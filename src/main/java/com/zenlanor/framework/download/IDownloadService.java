package com.zenlanor.framework.download;

import com.zenlanor.download.DownloadFile;
import com.zenlanor.download.IProgressListener;
import com.zenlanor.download.manager.ParamsWrapper;

import java.util.ArrayList;

/**
 * 下载服务的接口（进程内绑定，直接转换 IBinder）
 */
public interface IDownloadService {
	/**
	 * Signatures match DownloadManager's download overloads, where omitted values are passed as
	 * null or 0 and an empty key falls back to the URL.
	 */
	public boolean download(String resUrl, String filePath, IProgressListener listener);

	public boolean download(String resUrl, String filePath, int classId, IProgressListener listener);

	public boolean download(String key, String resUrl, String filePath, int classId, IProgressListener listener);

	public boolean download(String key, String resUrl, String filePath, long fileSize, int classId,
			IProgressListener listener);

	public boolean download(String key, String resUrl, String filePath, String fileName, long fileSize,
			int classId, IProgressListener listener);

	public boolean download(ParamsWrapper paramsWrapper, IProgressListener listener);

	public boolean addToWaittingQueue(ParamsWrapper paramsWrapper, IProgressListener listener);

	public void stopDownload(String key);

	public void removeFromWaittingQueue(String key);

	public boolean isDownloading(String key);

	public boolean isInWaittingQueue(String key);

	public DownloadFile getDownloadFile(String key);

	/**
	 * Meaning as in DownloadManager.getProgress: a whole percent, 0 when the size is unknown.
	 */
	public int getProgress(String key);

	public void removeListener(IProgressListener listener);

	public void addListener(IProgressListener listener);

	/**
	 * Counterpart of DownloadManager.setGlobalProgressListener, which has a different name there.
	 */
	public void setGlobalListener(IProgressListener listener);

	public void cancelDownload(DownloadFile downloadFile, boolean realDelete);

	public void stopAll();

	/**
	 * Because binding is in-process, callers hold this object directly and need this callback to
	 * learn of destruction.
	 */
	public void setOnDownloadServiceDestroyListener(IDownloadServiceDestroyListener listener);

	public DownloadFile getDownloadFileFromCache(String key);

	public int getDownloadingSize();

	public int getWaittingSize();

	public void setMaxDownloadingNum(int maxDownloadingNum);

	public ArrayList<DownloadFile> getDownloadingFiles();

	public ArrayList<DownloadFile> getWaittingFiles();

	public ArrayList<DownloadFile> getDownloadFilesFromCache();

	public void removeDownloadFileFromCache(String key);
}
