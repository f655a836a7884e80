package com.zenlanor.sdk.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenlanor.framework.download.DownloadServiceUtil;
import com.zenlanor.download.DownloadFile;
import com.zenlanor.download.IProgressListener;
import com.zenlanor.download.manager.ParamsWrapper;
import com.zenlanor.framework.utils.SDCardUtil;
import com.zenlanor.sdk.model.AppInfo;
import com.zenlanor.sdk.util.FileUtil;
import com.zenlanor.sdk.util.NetworkUtil;
import com.zenlanor.sdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class DownloadUtils {
	
	/**
	 * All download broadcasts share this action. The listener passes notifyType 16 for state
	 * changes and 17 for errors, so receivers tell the two apart by the notifyType extra.
	 */
	public static Intent buildStateIntent(String key, int notifyType, int state) {
		Intent intent = new Intent("com.zenlanor.sdk.action_download_state_changed");
		intent.putExtra("key", key);
		intent.putExtra("notifyType", notifyType);
		intent.putExtra("state", state);
		return intent;
	}
	
	public static void startDownload(AppInfo app, IProgressListener listener) {
		ParamsWrapper pw = buildParams(app);
		startDownloadTask(pw, listener);
	}

	/**
	 * The checks run in this order: network, mounted SD card, then free space. The first one that
	 * fails shows a toast and returns without starting anything.
	 */
	public static void startDownloadTask(ParamsWrapper params,
			IProgressListener listener) {
		Context context = SdkCore.getContext();

		boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(context);
		if (!isNetworkAvailable) {
			ToastUtil.show("请检查您的网络连接");
			return;
		}

		boolean hasSDCard = SDCardUtil.hasSDCard();
		if (!hasSDCard) {
			ToastUtil.show("SD卡未挂载");
			return;
		}

		// the new file plus all running downloads, with 10 MB to spare
		long fileSize = params.getFileSize();
		long loadingfileSize = getDownloadingFileSize();
		// For example, 50 MB already downloading plus a 20 MB file needs 80 MB free, since
		// 10485760 is 10 × 1024 × 1024.
		long need = loadingfileSize + fileSize + 10485760L;

		boolean hasEnoughSpace = SDCardUtil.hasEnoughSpace(need);
		if (!hasEnoughSpace) {
			ToastUtil.show("SD卡空间不足");
			return;
		}

		DownloadServiceUtil.download(params, listener);
	}

	/**
	 * A null or empty list of running downloads gives 0.
	 */
	private static long getDownloadingFileSize() {
		long downloadingFileSize = 0;

		ArrayList<DownloadFile> list = DownloadServiceUtil.getDownloadingFiles();
		if ((list != null) && (list.size() > 0)) {
			DownloadFile file = null;
			Iterator<DownloadFile> it = list.iterator();
			while (it.hasNext()) {
				file = it.next();
				downloadingFileSize += file.getFileSize();
			}
		}

		return downloadingFileSize;
	}
	
	/**
	 * The key is appended so two apps with the same name still get different paths, e.g. apkDir +
	 * "Game-42.apk". An empty name is appended as the text "null".
	 */
	public static String getApkPath(AppInfo app) {
		return new StringBuilder(StoragePaths.apkDir)
				.append(sanitizeFileName(app.getAppName())).append("-")
				.append(app.getKey()).append(".apk").toString();
	}

	public static String getApkFileName(AppInfo app) {
		return new StringBuilder().append(sanitizeFileName(app.getAppName())).append(
				".apk").toString();
	}

	/**
	 * Strips \ / * ? : " < > | so that, for example, "A/B:C" becomes "ABC". Null or empty input
	 * returns null.
	 */
	public static String sanitizeFileName(String filePath) {
		return TextUtils.isEmpty(filePath) ? null : filePath.replace("\\", "")
				.replace("/", "").replace("*", "").replace("?", "")
				.replace(":", "").replace("\"", "").replace("<", "")
				.replace(">", "").replace("|", "");
	}
	
	/**
	 * classId is always 1 here. ext1 to ext6 hold the app id, name, package, version code, version
	 * name and icon URL, in that order.
	 */
	public static ParamsWrapper buildParams(AppInfo app) {
		String key = app.getKey();
		String resUrl = app.getResUrl();
		String filePath = getApkPath(app);
		String fileName = getApkFileName(app);
		long fileSize = app.getFileSize();
		int classId = 1;
		String appId = String.valueOf(app.getAppId());
		String appName = app.getAppName();
		String packageName = app.getPackageName();
		String versionCode = String.valueOf(app.getVersionCode());
		String versionName = app.getVersionName();
		String iconUrl = app.getIconUrl();

		ParamsWrapper pw = new ParamsWrapper();
		pw.setKey(key);
		pw.setResUrl(resUrl);
		pw.setFilePath(filePath);
		pw.setFileName(fileName);
		pw.setFileSize(fileSize);
		pw.setClassId(classId);
		pw.setExt1(appId);
		pw.setExt2(appName);
		pw.setExt3(packageName);
		pw.setExt4(versionCode);
		pw.setExt5(versionName);
		pw.setExt6(iconUrl);
		return pw;
	}
	
	/**
	 * Returns true only when the cached entry is finished and its file path still exists. An empty
	 * key or a missing entry gives false.
	 */
	public static boolean isDownloadedFileReady(String key) {
		boolean isFileReady = false;
		if (!TextUtils.isEmpty(key)) {
			DownloadFile df = DownloadServiceUtil.getDownloadFileFromCache(key);
			if (df != null) {
				int downloadingState = df.getState();
				if (downloadingState == DownloadFile.STATE_FINISH) {
					String filePath = df.getFilePath();
					boolean isFileExist = FileUtil.exists(filePath);
					isFileReady = isFileExist;
				}
			}
		}
		return isFileReady;
	}
}
