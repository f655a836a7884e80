/*
 * A static client facade that starts and binds to DownloadService and keeps the bound
 * IDownloadService in a field shared by every caller. Callers pass a context to bindToService,
 * keep the returned token and later hand it to unbindFromService. Until the connection arrives,
 * the wrappers return false, 0 or null, or do nothing. The exceptions are addListener and
 * setGlobalListener, which queue their listener so that onServiceConnected can apply it. All state
 * is static, so every context sees the same service reference and the same pending listeners.
 */
package com.zenlanor.framework.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zenlanor.download.DownloadFile;
import com.zenlanor.download.IProgressListener;
import com.zenlanor.download.manager.ParamsWrapper;

import java.util.ArrayList;
import java.util.HashMap;

public class DownloadServiceUtil {
	public static interface OnDownloadServiceConnectionListener {
		public void onDownloadServiceConnection();
	}
	/**
	 * Null until onServiceConnected accepts a binder; cleared on disconnect or when the last
	 * binding is removed.
	 */
	private static IDownloadService sService;
	/**
	 * Keyed by the ContextWrapper that each bindToService call creates, so two calls with the same
	 * context get separate entries; the token holds that same wrapper so it can be looked up
	 * again.
	 */
	private static HashMap<Context, ServiceBinder> sConnectionMap = new HashMap<Context, ServiceBinder>();
	/**
	 * Listeners added before connection, kept without duplicates by addListener and cleared once
	 * they are registered on connect.
	 */
	private static ArrayList<IProgressListener> sWaitingListeners = new ArrayList<IProgressListener>();
	/**
	 * Only the most recent global listener set before connection is kept.
	 */
	private static IProgressListener sWaitingGlobalListener;

	public static class DownloadServiceToken {
		ContextWrapper mWrappedContext;

		DownloadServiceToken(ContextWrapper context) {
			mWrappedContext = context;
		}
	}

	public static DownloadServiceToken bindToService(Context context,
			OnDownloadServiceConnectionListener onDownloadServiceConnectionListener) {
		ContextWrapper cw = new ContextWrapper(context);
		Intent intent = new Intent(cw, DownloadService.class);
		// The service is started before binding. Binding with flags 0 omits BIND_AUTO_CREATE, so
		// the bind itself does not create the service, and the started service keeps running after
		// all clients unbind.
		cw.startService(intent);
		ServiceBinder sb = new ServiceBinder(onDownloadServiceConnectionListener);
		if (cw.bindService((new Intent())
				.setClass(cw, DownloadService.class), sb, 0)) {
			sConnectionMap.put(cw, sb);
			return new DownloadServiceToken(cw);
		}
		// A failed bind returns null; unbindFromService ignores a null token.
		return null;
	}

	private static class ServiceBinder implements ServiceConnection {
		private OnDownloadServiceConnectionListener mOnDownloadServiceConnectionListener;
		public ServiceBinder(OnDownloadServiceConnectionListener onDownloadServiceConnectionListener){
			mOnDownloadServiceConnectionListener = onDownloadServiceConnectionListener;
		}
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// Only a binder that implements IDownloadService is kept; any other binder leaves
			// sService null and calls no listener.
			if (service != null && service instanceof IDownloadService) {
				sService = (IDownloadService) service;
				// The connection callback runs before queued listeners are registered, so
				// listeners it adds directly are registered ahead of the queued ones.
				if (mOnDownloadServiceConnectionListener != null) {
					mOnDownloadServiceConnectionListener.onDownloadServiceConnection();
				}
				// Registers every queued listener on the service, then empties the queue so that a
				// later reconnection does not add them again.
				if (sWaitingListeners != null && sWaitingListeners.size() > 0) {
					for (IProgressListener progressListener : sWaitingListeners) {
						sService.addListener(progressListener);
					}
					sWaitingListeners.clear();
				}
				if (sWaitingGlobalListener != null) {
					sService.setGlobalListener(sWaitingGlobalListener);
					sWaitingGlobalListener = null;
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			// Clears the shared reference for all callers even though map entries remain; Android
			// calls onServiceConnected again if the service comes back.
			sService = null;
		}
	}

	public static void unbindFromService(DownloadServiceToken token) {
		if (token == null) {
			return;
		}
		ContextWrapper cw = token.mWrappedContext;
		// remove returns null for an unknown or already-unbound token, so unbinding twice returns
		// early.
		ServiceBinder sb = sConnectionMap.remove(cw);
		if (sb == null) {
			return;
		}
		cw.unbindService(sb);
		// Only the last unbind clears sService; other contexts still bound keep using it.
		if (sConnectionMap.isEmpty()) {
			sService = null;
		}
	}

	/**
	 * Same test as isInitialized; every wrapper below checks it before touching sService.
	 */
	private static boolean checkServiceBinded() {
		return sService != null;
	}

	public static boolean isInitialized() {
		return sService != null;
	}

	/**
	 * Without a bound service the request is not queued; the caller only gets false.
	 */
	public static boolean download(String resUrl, String filePath,
			IProgressListener listener) {
		if (checkServiceBinded()) {
			return sService.download(resUrl, filePath, listener);
		} else {
			return false;
		}
	}

	public static boolean download(String resUrl, String filePath, int classId,
			IProgressListener listener) {
		if (checkServiceBinded()) {
			return sService.download(resUrl, filePath, classId, listener);
		} else {
			return false;
		}
	}

	public static boolean download(String key, String resUrl, String filePath,
			int classId, IProgressListener listener) {
		if (checkServiceBinded()) {
			return sService.download(key, resUrl, filePath, classId, listener);
		} else {
			return false;
		}
	}

	public static boolean download(String key, String resUrl, String filePath,
			long fileSize, int classId, IProgressListener listener) {
		if (checkServiceBinded()) {
			return sService.download(key, resUrl, filePath, fileSize, classId, listener);
		} else {
			return false;
		}
	}
	
	public static boolean download(String key, String resUrl, String filePath,
			String fileName, long fileSize, int classId, IProgressListener listener) {
		if (checkServiceBinded()) {
			return sService.download(key, resUrl, filePath, fileName, fileSize, classId, listener);
		} else {
			return false;
		}
	}

	public static boolean download(ParamsWrapper paramsWrapper,
			IProgressListener listener) {
		if (checkServiceBinded()) {
			return sService.download(paramsWrapper, listener);
		} else {
			return false;
		}
	}

	public static boolean addToWaittingQueue(ParamsWrapper paramsWrapper,
			IProgressListener listener) {
		if (checkServiceBinded()) {
			return sService.addToWaittingQueue(paramsWrapper, listener);
		} else {
			return false;
		}
	}

	public static void stopDownload(String key) {
		if (checkServiceBinded()) {
			sService.stopDownload(key);
		}
	}

	public static void removeFromWaittingQueue(String key) {
		if (checkServiceBinded()) {
			sService.removeFromWaittingQueue(key);
		}
	}

	public static boolean isDownloading(String key) {
		if (checkServiceBinded()) {
			return sService.isDownloading(key);
		} else {
			return false;
		}
	}

	public static boolean isInWaittingQueue(String key) {
		if (checkServiceBinded()) {
			return sService.isInWaittingQueue(key);
		} else {
			return false;
		}
	}

	public static DownloadFile getDownloadFile(String key) {
		if (checkServiceBinded()) {
			return sService.getDownloadFile(key);
		} else {
			return null;
		}
	}

	/**
	 * Returns 0 when not bound, which looks the same as a download at 0 percent.
	 */
	public static int getProgress(String key) {
		if (checkServiceBinded()) {
			return sService.getProgress(key);
		} else {
			return 0;
		}
	}

	public static void removeListener(IProgressListener listener) {
		if (checkServiceBinded()) {
			sService.removeListener(listener);
		}
	}

	public static void addListener(IProgressListener listener){
		if (checkServiceBinded()) {
			sService.addListener(listener);
		} else {
			// Queued at most once per listener, then registered in onServiceConnected.
			if (!sWaitingListeners.contains(listener)) {
				sWaitingListeners.add(listener);
			}
		}
	}
	
	public static void setGlobalListener(IProgressListener listener) {
		if (checkServiceBinded()) {
			sService.setGlobalListener(listener);
		} else {
			// Replaces any global listener queued earlier; onServiceConnected applies it.
			sWaitingGlobalListener = listener;
		}
	}

	public static void cancelDownload(DownloadFile downloadFile,
			boolean realDelete) {
		if (checkServiceBinded()) {
			sService.cancelDownload(downloadFile, realDelete);
		}
	}

	public static void stopAll() {
		if (checkServiceBinded()) {
			sService.stopAll();
		}
	}

	/**
	 * Unlike the listeners above, this one is not queued and is dropped if no service is bound.
	 */
	public static void setOnDownloadServiceDestroyListener(
			IDownloadServiceDestroyListener listener) {
		if (checkServiceBinded()) {
			sService.setOnDownloadServiceDestroyListener(listener);
		}
	}
	
	public static DownloadFile getDownloadFileFromCache(String key){
		if (checkServiceBinded()) {
			return sService.getDownloadFileFromCache(key);
		} else {
			return null;
		}
	}
	
	public static int getDownloadingSize(){
		if (checkServiceBinded()) {
			return sService.getDownloadingSize();
		} else {
			return 0;
		}
	}
	
	public static int getWaittingSize(){
		if (checkServiceBinded()) {
			return sService.getWaittingSize();
		} else {
			return 0;
		}
	}
	
	public static void setMaxDownloadingNum(int maxDownloadingNum){
		if (checkServiceBinded()) {
			sService.setMaxDownloadingNum(maxDownloadingNum);
		}
	}
	
	/**
	 * Returns null, not an empty list, when no service is bound.
	 */
	public static ArrayList<DownloadFile> getDownloadingFiles(){
		if (checkServiceBinded()) {
			return sService.getDownloadingFiles();
		} else {
			return null;
		}
	}
	
	/**
	 * Declared without static, so it is called on a DownloadServiceUtil instance, though it reads
	 * only the static service reference.
	 */
	public ArrayList<DownloadFile> getWaittingFiles(){
		if (checkServiceBinded()) {
			return sService.getWaittingFiles();
		} else {
			return null;
		}
	}
	
	public static ArrayList<DownloadFile> getDownloadFilesFromCache(){
		if (checkServiceBinded()) {
			return sService.getDownloadFilesFromCache();
		} else {
			return null;
		}
	}
	
	public static void removeDownloadFileFromCache(String key){
		if (checkServiceBinded()) {
			sService.removeDownloadFileFromCache(key);
		}
	}
}
