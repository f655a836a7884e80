/*
 * A static facade over DownloadServiceUtil. bind wraps the service token in an opaque Connection,
 * and unbind hands that token back. addProgressListener registers listeners, and release stops all
 * downloads. Callers must keep the Connection from bind and pass it to unbind, and only bind can
 * create one because the constructor is private.
 */
package com.zenlanor.download;

import android.content.Context;

import com.zenlanor.framework.download.DownloadServiceUtil;

/**
 * 下载服务的绑定、监听和释放，转给 DownloadServiceUtil
 */
public final class DownloadClient {

	/**
	 * Optional notification that the service connection is ready.
	 */
	public interface Callback {
		public void onConnected();
	}

	/**
	 * bind 返回的句柄，unbind 时交回
	 */
	public static final class Connection {
		/**
		 * Readable only from DownloadClient, which can reach a nested class's private members.
		 */
		private DownloadServiceUtil.DownloadServiceToken token;

		private Connection(DownloadServiceUtil.DownloadServiceToken token) {
			this.token = token;
		}
	}

	/**
	 * Never instantiated; all members are static.
	 */
	private DownloadClient() {
	}

	/**
	 * 启动并绑定下载服务，绑定失败返回 null
	 */
	public static Connection bind(Context context, final Callback callback) {
		DownloadServiceUtil.DownloadServiceToken token = DownloadServiceUtil.bindToService(context,
				new DownloadServiceUtil.OnDownloadServiceConnectionListener() {
					@Override
					public void onDownloadServiceConnection() {
						// A null callback is allowed and simply gets no notification.
						if (callback != null) {
							callback.onConnected();
						}
					}
				});
		// A failed bind yields no token and so returns null rather than an empty Connection.
		return token != null ? new Connection(token) : null;
	}

	public static void unbind(Connection connection) {
		// unbind(null) does nothing, so a null result from bind can be passed straight in.
		if (connection != null) {
			DownloadServiceUtil.unbindFromService(connection.token);
		}
	}

	public static void addProgressListener(IProgressListener listener) {
		DownloadServiceUtil.addListener(listener);
	}

	/**
	 * 同步停止所有下载（随后进程即被结束）
	 */
	public static void release() {
		DownloadServiceUtil.stopAll();
	}
}
