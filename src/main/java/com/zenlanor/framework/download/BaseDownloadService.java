/*
 * An abstract Android service that owns a single DownloadManager and exposes it to bound clients
 * through a local Binder. In onCreate it builds the manager from the subclass's operator, applies
 * the optional config, registers itself for count changes and routes LogEx output to
 * android.util.Log. Each ServiceStub method forwards its arguments directly to that manager.
 * onDestroy stops all downloads before notifying the destroy listener that a client registered
 * through the stub.
 */
package com.zenlanor.framework.download;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.zenlanor.download.DownloadFile;
import com.zenlanor.download.IConfig;
import com.zenlanor.download.ILog;
import com.zenlanor.download.IOperator;
import com.zenlanor.download.IProgressListener;
import com.zenlanor.download.LogEx;
import com.zenlanor.download.manager.DownloadManager;
import com.zenlanor.download.manager.ParamsWrapper;
import com.zenlanor.framework.base.BaseService;
import com.zenlanor.framework.base.LogUtil;

import java.util.ArrayList;

public abstract class BaseDownloadService extends BaseService implements DownloadManager.OnDownloadingCountChangeListener {
	/**
	 * Created with the service and returned unchanged from every onBind; its methods read
	 * mDownloadManager, which is assigned only in onCreate.
	 */
	private IBinder mBinder = new ServiceStub();
	private DownloadManager mDownloadManager;
	/**
	 * Only one listener is kept: a later setOnDownloadServiceDestroyListener call replaces the
	 * earlier one, and it is called at most from onDestroy.
	 */
	private IDownloadServiceDestroyListener mDestroyListener;

	@Override
	public void onCreate() {
		super.onCreate();
		// The subclass supplies the operator, and LogUtil's debug flag is passed straight to the
		// manager.
		mDownloadManager = new DownloadManager(createOperator(), LogUtil.isDebug());
		// Registers this service so the manager's count changes reach onDownloadingCountChange
		// below.
		mDownloadManager.setOnDownloadingCountChangeListener(this);
		IConfig config = createConfig();
		// A null config skips setConfig, so the manager keeps whatever configuration it was
		// constructed with.
		if (config != null) {
			mDownloadManager.setConfig(config);
		}
		// Sends LogEx debug output to Android's log with the same tag and message.
		LogEx.setCustomLog(new ILog() {
			
			@Override
			public void d(String tag, String msg) {
				Log.d(tag, msg);
			}
		});
		// Whether LogEx saves logs, and where, is decided by the subclass.
		LogEx.setSaveLog(needSaveLog());
		LogEx.setLogFilePath(getLogFilePath());
	}

	/**
	 * Each of these abstract hooks is called once from onCreate; only a null result from
	 * createConfig is handled there.
	 */
	protected abstract IConfig createConfig();

	protected abstract boolean needSaveLog();
	
	protected abstract String getLogFilePath();

	protected abstract IOperator createOperator();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * Every method passes its arguments to mDownloadManager unchanged, except
	 * setOnDownloadServiceDestroyListener, which stores the listener in the outer service. The
	 * download overloads differ only in how many parameters they pass through.
	 */
	class ServiceStub extends Binder implements IDownloadService {

		@Override
		public boolean download(String resUrl, String filePath,
				IProgressListener listener) {
			return mDownloadManager.download(resUrl, filePath, listener);
		}

		@Override
		public boolean download(String resUrl, String filePath, int classId,
				IProgressListener listener) {
			return mDownloadManager.download(resUrl, filePath, classId, listener);
		}

		@Override
		public boolean download(String key, String resUrl, String filePath,
				int classId, IProgressListener listener) {
			return mDownloadManager.download(key, resUrl, filePath, classId, listener);
		}

		@Override
		public boolean download(String key, String resUrl, String filePath,
				long fileSize, int classId, IProgressListener listener) {
			return mDownloadManager.download(key, resUrl, filePath, fileSize, classId, listener);
		}
		
		@Override
		public boolean download(String key, String resUrl, String filePath,
				String fileName, long fileSize, int classId, IProgressListener listener) {
			return mDownloadManager.download(key, resUrl, filePath, fileName, fileSize, classId, listener);
		}

		@Override
		public boolean download(ParamsWrapper paramsWrapper,
				IProgressListener listener) {
			return mDownloadManager.download(paramsWrapper, listener);
		}

		@Override
		public boolean addToWaittingQueue(ParamsWrapper paramsWrapper,
				IProgressListener listener) {
			return mDownloadManager.addToWaittingQueue(paramsWrapper, listener);
		}

		@Override
		public void stopDownload(String key) {
			mDownloadManager.stopDownload(key);
		}

		@Override
		public void removeFromWaittingQueue(String key) {
			mDownloadManager.removeFromWaittingQueue(key);
		}

		@Override
		public boolean isDownloading(String key) {
			return mDownloadManager.isDownloading(key);
		}

		@Override
		public boolean isInWaittingQueue(String key) {
			return mDownloadManager.isInWaittingQueue(key);
		}

		@Override
		public DownloadFile getDownloadFile(String key) {
			return mDownloadManager.getDownloadFile(key);
		}

		@Override
		public int getProgress(String key) {
			return mDownloadManager.getProgress(key);
		}

		@Override
		public void removeListener(IProgressListener listener) {
			mDownloadManager.removeListener(listener);
		}

		@Override
		public void addListener(IProgressListener listener){
			mDownloadManager.addListener(listener);
		}
		
		@Override
		public void setGlobalListener(IProgressListener listener) {
			mDownloadManager.setGlobalProgressListener(listener);
		}

		@Override
		public void cancelDownload(DownloadFile downloadFile, boolean realDelete) {
			mDownloadManager.cancelDownload(downloadFile, realDelete);
		}

		@Override
		public void stopAll() {
			mDownloadManager.stopAll();
		}

		@Override
		public void setOnDownloadServiceDestroyListener(
				IDownloadServiceDestroyListener listener) {
			// Stored on the service rather than the manager, so onDestroy can reach it after the
			// manager is stopped.
			mDestroyListener = listener;
		}
		
		@Override
		public DownloadFile getDownloadFileFromCache(String key) {
			return mDownloadManager.getDownloadFileFromCache(key);
		}

		@Override
		public int getDownloadingSize() {
			return mDownloadManager.getDownloadingSize();
		}

		@Override
		public int getWaittingSize() {
			return mDownloadManager.getWaittingSize();
		}

		@Override
		public void setMaxDownloadingNum(int maxDownloadingNum) {
			mDownloadManager.setMaxDownloadingNum(maxDownloadingNum);
		}

		@Override
		public ArrayList<DownloadFile> getDownloadingFiles() {
			return mDownloadManager.getDownloadingFiles();
		}

		@Override
		public ArrayList<DownloadFile> getWaittingFiles() {
			return mDownloadManager.getWaittingFiles();
		}

		@Override
		public ArrayList<DownloadFile> getDownloadFilesFromCache() {
			return mDownloadManager.getDownloadFilesFromCache();
		}
		
		@Override
		public void removeDownloadFileFromCache(String key){
			// The manager method has a different name, removeDownloadFileCache.
			mDownloadManager.removeDownloadFileCache(key);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Downloads are stopped before the listener runs, so the listener is called with no
		// download still running.
		mDownloadManager.stopAll();
		if (mDestroyListener != null) {
			mDestroyListener.onDownloadServiceDestroy();
		}
	}

	@Override
	public void onDownloadingCountChange(int downloadingCount, int waittingCount) {

	}

}
