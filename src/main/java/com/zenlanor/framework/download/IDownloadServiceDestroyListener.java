package com.zenlanor.framework.download;

/**
 * Lets a holder of IDownloadService learn when the service is destroyed.
 */
public interface IDownloadServiceDestroyListener {
	public void onDownloadServiceDestroy();
}
