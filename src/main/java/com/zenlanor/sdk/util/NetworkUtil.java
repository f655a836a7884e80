/*
 * Connectivity checks on the active NetworkInfo from ConnectivityManager; a missing service or no
 * active network counts as disconnected.
 */
package com.zenlanor.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import net.alvinex.sdk.util.NetworkUtils;

public class NetworkUtil {

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// True only when connected and the active type is Wi-Fi; a network that is still
		// connecting gives false.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 网络类型："wifi"、"2G"、"3G"、"4G"，无网络时返回"unknown"（类型同 net.alvinex.sdk.util.NetworkUtils）
	 */
	public static String getNetworkType(Context context) {
		// The type name is asked for only when connected; otherwise the result is "unknown".
		return isNetworkAvailable(context) ? NetworkUtils.getNetworkTypeName(context) : "unknown";
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}
}
