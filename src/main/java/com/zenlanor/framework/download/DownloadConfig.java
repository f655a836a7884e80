/*
 * Supplies a download timeout chosen from the active network. It returns 15000 when the active
 * network is Wi-Fi, and 30000 for any other network or no network at all.
 */
package com.zenlanor.framework.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenlanor.download.IConfig;

/**
 * 下载配置：WIFI 下超时短，移动网络下超时长
 */
public class DownloadConfig implements IConfig {
	private Context mContext;

	public DownloadConfig(Context context) {
		mContext = context;
	}

	@Override
	public int getTimeout() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and no active network both fall through to 30000.
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 15000;
		}
		return 30000;
	}
}
