package com.zenlanor.download.manager;

import android.text.TextUtils;

import com.zenlanor.download.DownloadFile;
import com.zenlanor.download.IConfig;
import com.zenlanor.download.IOperator;
import com.zenlanor.download.IProgressListener;
import com.zenlanor.download.LogEx;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 下载内核：HTTP 下载，同时最多 N 个任务，其余排队；进度通过 IOperator 保存。
 */
public class DownloadManager {
	private static final String TAG = "DownloadManager";

	private static final int ERROR_CREATE_FILE = 10;
	private static final int ERROR_TIMEOUT = 12;
	private static final int ERROR_NETWORK = 13;
	private static final int ERROR_FILE_NOT_FOUND = 14;
	private static final int ERROR_CONTENT = 16;
	private static final int ERROR_FILE_ACCESS = 17;

	private static final int DEFAULT_TIMEOUT = 20000;
	private static final long REFRESH_INTERVAL = 1000;

	public interface OnDownloadingCountChangeListener {
		public void onDownloadingCountChange(int downloadingCount, int waittingCount);
	}

	private IOperator mOperator;
	private boolean mIsDebug;
	private IConfig mConfig;
	private OnDownloadingCountChangeListener mCountChangeListener;
	/**
	 * Limit on tasks running at once. Lowering it does not stop running tasks; it only keeps new
	 * ones from starting.
	 */
	private int mMaxDownloadingNum = 2;

	/**
	 * A key is either running here or waiting in mWaittingTasks, never both, because
	 * addToWaittingQueue refuses a key found in either.
	 */
	private LinkedHashMap<String, DownloadTask> mDownloadingTasks = new LinkedHashMap<String, DownloadTask>();
	private LinkedList<DownloadTask> mWaittingTasks = new LinkedList<DownloadTask>();
	/**
	 * Records by key, including finished ones. Filled at construction, added to when a task is
	 * prepared, and dropped on cancel.
	 */
	private HashMap<String, DownloadFile> mCache = new HashMap<String, DownloadFile>();
	private CopyOnWriteArrayList<IProgressListener> mListeners = new CopyOnWriteArrayList<IProgressListener>();
	private IProgressListener mGlobalListener;

	public DownloadManager(IOperator operator, boolean isDebug) {
		mOperator = operator;
		mIsDebug = isDebug;
		// Soft-deleted rows are left out. If two rows share a key, the later one in the list wins.
		List<DownloadFile> files = mOperator.queryFile("isDelete != 1", null);
		if (files != null) {
			for (DownloadFile file : files) {
				mCache.put(file.getKey(), file);
			}
		}
	}

	public void setOnDownloadingCountChangeListener(OnDownloadingCountChangeListener listener) {
		mCountChangeListener = listener;
	}

	public void setConfig(IConfig config) {
		mConfig = config;
	}

	public boolean download(String resUrl, String filePath, IProgressListener listener) {
		return download(null, resUrl, filePath, null, 0, 0, listener);
	}

	public boolean download(String resUrl, String filePath, int classId, IProgressListener listener) {
		return download(null, resUrl, filePath, null, 0, classId, listener);
	}

	public boolean download(String key, String resUrl, String filePath, int classId, IProgressListener listener) {
		return download(key, resUrl, filePath, null, 0, classId, listener);
	}

	public boolean download(String key, String resUrl, String filePath, long fileSize, int classId,
			IProgressListener listener) {
		return download(key, resUrl, filePath, null, fileSize, classId, listener);
	}

	public boolean download(String key, String resUrl, String filePath, String fileName, long fileSize,
			int classId, IProgressListener listener) {
		ParamsWrapper paramsWrapper = new ParamsWrapper();
		paramsWrapper.setKey(key);
		paramsWrapper.setResUrl(resUrl);
		paramsWrapper.setFilePath(filePath);
		paramsWrapper.setFileName(fileName);
		paramsWrapper.setFileSize(fileSize);
		paramsWrapper.setClassId(classId);
		return download(paramsWrapper, listener);
	}

	/**
	 * 有空位时立即开始，否则排队
	 */
	public boolean download(ParamsWrapper paramsWrapper, IProgressListener listener) {
		return addToWaittingQueue(paramsWrapper, listener);
	}

	/**
	 * Refuses a null wrapper, an empty resUrl or filePath, or a key already running or queued. An
	 * empty key becomes resUrl, and that key is written back into the caller's wrapper.
	 */
	public synchronized boolean addToWaittingQueue(ParamsWrapper paramsWrapper, IProgressListener listener) {
		if (paramsWrapper == null || TextUtils.isEmpty(paramsWrapper.getResUrl())
				|| TextUtils.isEmpty(paramsWrapper.getFilePath())) {
			return false;
		}
		if (TextUtils.isEmpty(paramsWrapper.getKey())) {
			paramsWrapper.setKey(paramsWrapper.getResUrl());
		}
		String key = paramsWrapper.getKey();
		if (isDownloading(key) || isInWaittingQueue(key)) {
			return false;
		}
		mWaittingTasks.add(new DownloadTask(paramsWrapper, listener));
		scheduleNext();
		return true;
	}

	/**
	 * Each started task gets its own thread. The count listener runs while this manager's lock is
	 * held.
	 */
	private synchronized void scheduleNext() {
		while (mDownloadingTasks.size() < mMaxDownloadingNum && !mWaittingTasks.isEmpty()) {
			DownloadTask task = mWaittingTasks.removeFirst();
			mDownloadingTasks.put(task.file.getKey(), task);
			new Thread(task, "download-" + task.file.getKey()).start();
		}
		if (mCountChangeListener != null) {
			mCountChangeListener.onDownloadingCountChange(mDownloadingTasks.size(), mWaittingTasks.size());
		}
	}

	/**
	 * 停止正在下载的任务，状态保存为中断
	 */
	public void stopDownload(String key) {
		// endTask must run without the manager lock. It takes the task lock and then the manager
		// lock one after the other, never nested.
		DownloadTask task;
		synchronized (this) {
			task = mDownloadingTasks.get(key);
		}
		if (task != null) {
			endTask(task, DownloadFile.STATE_INTERRUPT, 0);
		}
	}

	/**
	 * Only listeners hear of the interrupt; nothing is saved through the operator. scheduleNext
	 * frees no slot here but refreshes the count listener.
	 */
	public void removeFromWaittingQueue(String key) {
		DownloadTask task = takeWaittingTask(key);
		if (task != null) {
			notifyProgress(task, DownloadFile.STATE_INTERRUPT);
			scheduleNext();
		}
	}

	private synchronized DownloadTask takeWaittingTask(String key) {
		Iterator<DownloadTask> it = mWaittingTasks.iterator();
		while (it.hasNext()) {
			DownloadTask task = it.next();
			if (task.file.getKey().equals(key)) {
				it.remove();
				return task;
			}
		}
		return null;
	}

	public synchronized boolean isDownloading(String key) {
		return mDownloadingTasks.containsKey(key);
	}

	public synchronized boolean isInWaittingQueue(String key) {
		for (DownloadTask task : mWaittingTasks) {
			if (task.file.getKey().equals(key)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 正在下载的文件
	 */
	public synchronized DownloadFile getDownloadFile(String key) {
		DownloadTask task = mDownloadingTasks.get(key);
		return task != null ? task.file : null;
	}

	public synchronized int getProgress(String key) {
		DownloadFile file = getDownloadFile(key);
		if (file == null) {
			file = mCache.get(key);
		}
		if (file == null || file.getFileSize() <= 0) {
			return 0;
		}
		// Whole percent, truncated: 5242880 of 10485760 bytes gives 50. Returns 0 for an unknown
		// key or an unknown size.
		return (int) (file.getHaveRead() * 100 / file.getFileSize());
	}

	public void removeListener(IProgressListener listener) {
		mListeners.remove(listener);
	}

	public void addListener(IProgressListener listener) {
		// Adding the same listener twice still notifies it once.
		mListeners.addIfAbsent(listener);
	}

	public void setGlobalProgressListener(IProgressListener listener) {
		mGlobalListener = listener;
	}

	/**
	 * 取消下载：realDelete 时删除记录和文件，否则标记为已删除；所有监听者都收到取消状态
	 */
	public void cancelDownload(DownloadFile downloadFile, boolean realDelete) {
		if (downloadFile == null) {
			return;
		}
		String key = downloadFile.getKey();
		DownloadTask task;
		synchronized (this) {
			task = mDownloadingTasks.get(key);
		}
		if (task == null) {
			task = takeWaittingTask(key);
		}
		if (task == null) {
			// Key neither running nor queued: a throwaway task built from the given record still
			// cancels it. Its listener is null, so only registered and global listeners are told.
			task = new DownloadTask(downloadFile, null);
		}
		task.realDelete = realDelete;
		endTask(task, DownloadFile.STATE_CANCEL, 0);
	}

	/**
	 * 同步停止所有任务并保存中断状态
	 */
	public void stopAll() {
		ArrayList<DownloadTask> tasks;
		synchronized (this) {
			// The queue is cleared first so that the scheduleNext inside each endTask cannot start
			// a queued task. Dropped waiting tasks get no notification.
			mWaittingTasks.clear();
			tasks = new ArrayList<DownloadTask>(mDownloadingTasks.values());
		}
		for (DownloadTask task : tasks) {
			endTask(task, DownloadFile.STATE_INTERRUPT, 0);
		}
	}

	/**
	 * 已记录的文件，包括以前下载完成的
	 */
	public synchronized DownloadFile getDownloadFileFromCache(String key) {
		return mCache.get(key);
	}

	public synchronized int getDownloadingSize() {
		return mDownloadingTasks.size();
	}

	public synchronized int getWaittingSize() {
		return mWaittingTasks.size();
	}

	public void setMaxDownloadingNum(int maxDownloadingNum) {
		synchronized (this) {
			mMaxDownloadingNum = maxDownloadingNum;
		}
		scheduleNext();
	}

	public synchronized ArrayList<DownloadFile> getDownloadingFiles() {
		ArrayList<DownloadFile> files = new ArrayList<DownloadFile>();
		for (DownloadTask task : mDownloadingTasks.values()) {
			files.add(task.file);
		}
		return files;
	}

	public synchronized ArrayList<DownloadFile> getWaittingFiles() {
		ArrayList<DownloadFile> files = new ArrayList<DownloadFile>();
		for (DownloadTask task : mWaittingTasks) {
			files.add(task.file);
		}
		return files;
	}

	public synchronized ArrayList<DownloadFile> getDownloadFilesFromCache() {
		return new ArrayList<DownloadFile>(mCache.values());
	}

	public synchronized void removeDownloadFileCache(String key) {
		mCache.remove(key);
	}

	/**
	 * 结束任务（完成、中断、出错或取消），只生效一次；之后下载线程不再写记录
	 */
	private void endTask(DownloadTask task, int state, int errorType) {
		DownloadFile file = task.file;
		// The first caller wins. Setting ended under the task lock makes a racing save() or
		// prepare() see it and write nothing more.
		synchronized (task) {
			if (task.ended) {
				return;
			}
			task.ended = true;
			file.setState(state);
			if (state == DownloadFile.STATE_CANCEL) {
				if (task.realDelete) {
					mOperator.deleteFile(file.getKey());
					// A real delete removes both the row and the file at filePath; a soft cancel
					// keeps the file and sets isDelete to 1.
					new File(file.getFilePath()).delete();
				} else {
					file.setIsDelete(1);
					mOperator.updateFile(file);
				}
			} else {
				mOperator.updateFile(file);
			}
		}
		synchronized (this) {
			// The key is removed only if it still maps to this task, so a throwaway cancel task
			// cannot evict a running task for the same key.
			if (mDownloadingTasks.get(file.getKey()) == task) {
				mDownloadingTasks.remove(file.getKey());
			}
			if (state == DownloadFile.STATE_CANCEL) {
				mCache.remove(file.getKey());
			}
		}
		log(file.getKey() + " end, state=" + state + ", error=" + errorType);
		// A non-zero error goes to onError instead of onProgressChanged.
		if (errorType != 0) {
			notifyError(task, errorType);
		} else {
			notifyProgress(task, state);
		}
		scheduleNext();
	}

	/**
	 * 任务未结束时更新状态并保存
	 */
	private boolean save(DownloadTask task, int state) {
		// Returns false once the task has ended, so the caller skips its progress notification.
		synchronized (task) {
			if (task.ended) {
				return false;
			}
			task.file.setState(state);
			mOperator.updateFile(task.file);
			return true;
		}
	}

	private void notifyProgress(DownloadTask task, int state) {
		for (IProgressListener listener : listenersOf(task)) {
			listener.onProgressChanged(task.file, state);
		}
	}

	private void notifyError(DownloadTask task, int errorType) {
		for (IProgressListener listener : listenersOf(task)) {
			listener.onError(task.file, errorType);
		}
	}

	/**
	 * Snapshot with each listener at most once, ordered as registered listeners, then the task's
	 * own listener, then the global one.
	 */
	private ArrayList<IProgressListener> listenersOf(DownloadTask task) {
		ArrayList<IProgressListener> listeners = new ArrayList<IProgressListener>(mListeners);
		if (task.listener != null && !listeners.contains(task.listener)) {
			listeners.add(task.listener);
		}
		IProgressListener global = mGlobalListener;
		if (global != null && !listeners.contains(global)) {
			listeners.add(global);
		}
		return listeners;
	}

	private void log(String msg) {
		if (mIsDebug) {
			LogEx.d(TAG, msg);
		}
	}

	private class DownloadTask implements Runnable {
		final DownloadFile file;
		final IProgressListener listener;
		/**
		 * Volatile because the download thread reads it while stop and cancel set it from other
		 * threads.
		 */
		volatile boolean ended;
		boolean realDelete;

		DownloadTask(ParamsWrapper paramsWrapper, IProgressListener listener) {
			this(new DownloadFile(), listener);
			file.setKey(paramsWrapper.getKey());
			file.setResUrl(paramsWrapper.getResUrl());
			file.setFilePath(paramsWrapper.getFilePath());
			file.setFileName(paramsWrapper.getFileName());
			file.setFileSize(paramsWrapper.getFileSize());
			file.setClassId(paramsWrapper.getClassId());
			file.setExt1(paramsWrapper.getExt1());
			file.setExt2(paramsWrapper.getExt2());
			file.setExt3(paramsWrapper.getExt3());
			file.setExt4(paramsWrapper.getExt4());
			file.setExt5(paramsWrapper.getExt5());
			file.setExt6(paramsWrapper.getExt6());
		}

		DownloadTask(DownloadFile file, IProgressListener listener) {
			this.file = file;
			this.listener = listener;
		}

		@Override
		public void run() {
			if (!prepare()) {
				return;
			}
			int error = fetch();
			if (ended) {
				return;
			}
			// A known size that differs from the bytes read fails the task: with Content-Length
			// 1000 and 900 bytes read, the result is ERROR_CONTENT and the state is INTERRUPT.
			if (error == 0 && file.getFileSize() > 0 && file.getHaveRead() != file.getFileSize()) {
				error = ERROR_CONTENT;
			}
			if (error != 0) {
				endTask(this, DownloadFile.STATE_INTERRUPT, error);
			} else {
				// Also fixes the size when the server sent no length.
				file.setFileSize(file.getHaveRead());
				endTask(this, DownloadFile.STATE_FINISH, 0);
			}
		}

		/**
		 * 下载到文件，返回错误类型，0 为成功或已被停止
		 */
		private int fetch() {
			HttpURLConnection conn = null;
			InputStream in = null;
			OutputStream out = null;
			try {
				// Used for both connecting and reading; 20000 ms when no config is set.
				int timeout = mConfig != null ? mConfig.getTimeout() : DEFAULT_TIMEOUT;
				conn = (HttpURLConnection) new URL(file.getResUrl()).openConnection();
				conn.setConnectTimeout(timeout);
				conn.setReadTimeout(timeout);
				int code = conn.getResponseCode();
				if (code != HttpURLConnection.HTTP_OK) {
					// 404 gives ERROR_FILE_NOT_FOUND. Any other non-200 code, including 206, gives
					// ERROR_CONTENT.
					return code == HttpURLConnection.HTTP_NOT_FOUND ? ERROR_FILE_NOT_FOUND : ERROR_CONTENT;
				}
				// -1 when the length is unknown; the caller's fileSize is kept then.
				long length = conn.getContentLength();
				if (length > 0) {
					file.setFileSize(length);
				}
				file.setMimeType(conn.getContentType());
				in = conn.getInputStream();

				try {
					File target = new File(file.getFilePath());
					File dir = target.getParentFile();
					if (dir != null && !dir.exists()) {
						dir.mkdirs();
					}
					// Truncates any existing file, which matches haveRead being reset to 0 in
					// prepare. A failure to open maps to ERROR_CREATE_FILE.
					out = new FileOutputStream(target);
				} catch (IOException e) {
					return ERROR_CREATE_FILE;
				}

				byte[] buffer = new byte[8192];
				long lastRefresh = System.currentTimeMillis();
				int read;
				// ended is checked before each read, so a stop takes effect only after the current
				// read returns or times out.
				while (!ended && (read = in.read(buffer)) != -1) {
					try {
						out.write(buffer, 0, read);
					} catch (IOException e) {
						return ERROR_FILE_ACCESS;
					}
					file.setHaveRead(file.getHaveRead() + read);
					long now = System.currentTimeMillis();
					// Saves and notifies at most once per REFRESH_INTERVAL. With reads at 0, 400,
					// 1100 and 1500 ms after the start, only the 1100 ms read saves.
					if (now - lastRefresh >= REFRESH_INTERVAL) {
						lastRefresh = now;
						if (save(this, DownloadFile.STATE_DOWNLOADING)) {
							notifyProgress(this, DownloadFile.STATE_DOWNLOADING);
						}
					}
				}
				return 0;
			} catch (SocketTimeoutException e) {
				return ERROR_TIMEOUT;
			} catch (IOException e) {
				return ERROR_NETWORK;
			} finally {
				close(in, out, conn);
			}
		}

		/**
		 * 新建或恢复这个 key 的记录，从头开始下载
		 */
		private boolean prepare() {
			// Reuses the first row with this key, or inserts a new one. isDelete is cleared, so a
			// soft-deleted record comes back.
			List<DownloadFile> records = mOperator.queryFile("key = ?", new String[] { file.getKey() });
			synchronized (this) {
				if (ended) {
					return false;
				}
				file.setState(DownloadFile.STATE_PREPARE);
				file.setHaveRead(0);
				file.setIsDelete(0);
				if (records != null && records.size() > 0) {
					file.setId(records.get(0).getId());
					mOperator.updateFile(file);
				} else {
					file.setId(mOperator.insertFile(file));
				}
			}
			// A cancel between the two blocks has already dropped the key from mCache. Without
			// this check the key would be put back and downloaded anyway.
			synchronized (DownloadManager.this) {
				// 此间已被取消：不再放回缓存，也不再下载
				if (ended) {
					return false;
				}
				mCache.put(file.getKey(), file);
			}
			log(file.getKey() + " prepared, " + file.getResUrl());
			notifyProgress(this, DownloadFile.STATE_PREPARE);
			return true;
		}

		/**
		 * Each close is separately guarded so a failure closing the input still lets the output
		 * close.
		 */
		private void close(InputStream in, OutputStream out, HttpURLConnection conn) {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
			}
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
