package com.zenlanor.download;

/**
 * 下载进度监听，在下载线程上回调。
 * 状态：1 准备，3 下载中，4 中断，5 完成，6 取消；
 * 错误：10 创建文件失败，12 超时，13 网络错误，14 文件不存在，16 内容错误，17 写文件失败。
 */
public interface IProgressListener {
	public void onProgressChanged(DownloadFile file, int state);

	public void onError(DownloadFile file, int errorType);
}
