package com.zenlanor.framework.download;

public interface IDownloadServiceDestoryListener {
	public void onDownloadServiceDestory();
}
