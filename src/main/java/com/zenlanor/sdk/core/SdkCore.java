/*
 * Holds the SDK's process-wide state in static fields and sets it up through init. init rejects
 * null arguments and stores the application context, config, versions and event handler. It
 * accepts the config only when the app id is non-zero and the app key is non-empty, then reads the
 * channel id, creates the storage directories, wires the install listener and binds the download
 * client. The progress listener is added only after the download connection reports onConnected.
 * Config getters return fixed defaults while no config is set, and exitProcess undoes the download
 * binding before it kills the process.
 */
package com.zenlanor.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.zenlanor.download.DownloadClient;
import com.zenlanor.framework.download.DownloadService;
import com.zenlanor.download.IProgressListener;
import com.zenlanor.sdk.activity.PayActivity;
import com.zenlanor.sdk.api.AbsSDKConfig;
import com.zenlanor.sdk.api.ISDKEventHandler;
import com.zenlanor.sdk.api.PayInfo;
import com.zenlanor.sdk.util.DeviceInfo;
import com.zenlanor.sdk.util.ResourceIds;

/**
 * 
 * Sdk Core
 * 
 */
public class SdkCore {
	
	private static Context appContext;
	private static AbsSDKConfig config;
	private static int sdkVersionCode;
	private static String sdkVersionName;
	private static ISDKEventHandler eventHandler;
	private static PayInfo payInfo;
	private static boolean initialized;
	/**
	 * 引用计数器
	 */
	private static int refCount = 0;
	private static DownloadClient.Connection downloadHandle;
	/**
	 * Runs once the bind in init connects, and relies on progressListener having been assigned
	 * before DownloadClient.bind is called.
	 */
	private static DownloadClient.Callback downloadCallback = new DownloadClient.Callback() {
		@Override
		public void onConnected() {
			DownloadClient.addProgressListener(progressListener);
		}
	};

	private static IProgressListener progressListener;

	private static InstallHelper.InstallListener installListener;

	public static boolean enabled;
	public static Activity currentActivity;

	public static void init(Context context, AbsSDKConfig sdkConfig, int sdkVer, String sdkVerName,
			ISDKEventHandler eventHandler) {
		if (context == null) {
			throw new RuntimeException("context can't be null.");
		}

		if (sdkConfig == null) {
			throw new RuntimeException("sdkConfig can't be null.");
		}

		if (eventHandler == null) {
			throw new RuntimeException("eventHandler can't be null.");
		}

		// ResourceIds gets the context as passed, while the static field keeps only the
		// application context, so it does not hold on to an Activity.
		ResourceIds.setContext(context);
		appContext = context.getApplicationContext();
		config = sdkConfig;

		sdkVersionCode = sdkVer;
		sdkVersionName = sdkVerName;
		SdkCore.eventHandler = eventHandler;
		// validateConfig reads through getContext and getAppId, so appContext and config must be
		// assigned first. On failure those fields stay assigned and initialized stays false.
		initialized = validateConfig();
		if (!initialized) {
			throw new RuntimeException("sdk初始化失败.");
		}

		// 读取渠道号
		long channelId = DeviceInfo.readLongFromRaw(appContext);
		// The channel id read from the raw resource overwrites any value the config held.
		config.setChannelId(channelId);

		StoragePaths.createDirs();
		installListener = new InstallStateListener(appContext);
		progressListener = new DownloadProgressListener(appContext);
		downloadHandle = DownloadClient.bind(appContext, downloadCallback);

		InstallHelper.getInstance().init(appContext); // 实例化安装组件
		InstallHelper.getInstance().setListener(installListener); // 设置安装更新监听器
	}

	private static boolean validateConfig() {
		boolean flag = false;
		if (getContext() == null) {
			Log.e("CYouSDK", "context不能为空");
			return false;
		}

		// Example: appId 0 fails here, and appId 5 with an empty or null key fails on the next
		// check. Both cases log and return false.
		if (getAppId() == 0) {
			Log.e("CYouSDK", "配置信息appid不能为空或0");
		} else if (TextUtils.isEmpty(getAppKey())) {
			Log.e("CYouSDK", "配置信息appkey不能为空或填写错误");
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * Stores the context as given, without switching to the application context as init does.
	 */
	public static void setContext(Context context) {
		appContext = context;
	}

	public static Context getContext() {
		return appContext;
	}

	public static AbsSDKConfig getConfig() {
		return config;
	}

	public static int getSdkVersionCode() {
		return sdkVersionCode;
	}

	public static String getSdkVersionName() {
		return sdkVersionName;
	}

	public static ISDKEventHandler getEventHandler() {
		return eventHandler;
	}

	public static long getAppId() {
		return config != null ? config.getAppId() : 0;
	}

	public static String getAppKey() {
		return config != null ? config.getAppKey() : null;
	}

	public static long getChannelId() {
		return config != null ? config.getChannelId() : 0;
	}

	public static int getOrientation() {
		return config != null ? config.getOrientation() : 0;
	}

	public static int getPlatform() {
		return 1;
	}

	public static boolean isFullScreen() {
		// Defaults to full screen while no config is set.
		return config != null ? config.isFullScreen() : true;
	}

	public static int getSdkType() {
		return config != null ? config.getSdkType() : 0;
	}

	public static void setPayInfo(PayInfo payInfo) {
		SdkCore.payInfo = payInfo;
	}

	public static PayInfo getPayInfo() {
		return payInfo;
	}

	public static boolean isInitialized() {
		return initialized;
	}

	/**
	 * With false nothing happens. Teardown errors are printed and swallowed, so the kill still
	 * runs.
	 */
	public static void exitProcess(boolean needKillProcess) {
		if (needKillProcess) {
			try {
				DownloadClient.release();
				if (null != downloadHandle) {
					DownloadClient.unbind(downloadHandle);
				}
				if (null != appContext) {
					appContext.stopService(new Intent(appContext, DownloadService.class));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * Yields lines such as AppId=5, AppKey=key, SdkType=0 and ChannelId=0 joined by newlines. A
	 * null key prints as null.
	 */
	public static String describeConfig() {
		StringBuilder sb = new StringBuilder();
		try {
			sb.append("AppId=" + getAppId()).append("\n").append("AppKey=" + getAppKey()).append("\n")
					.append("SdkType=" + getSdkType()).append("\n").append("ChannelId=" + getChannelId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * The counter has no bounds. getRefCount returns it as it is, and nothing in this class acts
	 * on its value.
	 */
	public static void incrementRefCount() {
		refCount++;
	}

	public static void decrementRefCount() {
		refCount--;
	}

	public static int getRefCount() {
		return refCount;
	}

	/**
	 * Uses the payInfo argument, not the value kept by setPayInfo.
	 */
	public static void startPay(Activity thisActivity, PayInfo payInfo) {
		thisActivity.startActivity(PayActivity.createIntent(thisActivity, payInfo));
	}

}
