/*
 * Defines a fixed directory tree under the external storage root, computed once when the class
 * loads, and creates or wipes it only while external storage is mounted. createDirs lists parents
 * before their children, so the base and common folders exist before the folders nested in them.
 */
package com.zenlanor.sdk.core;

import android.os.Environment;

import com.zenlanor.sdk.util.FileUtil;

public class StoragePaths {
	
	public static final String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static final String baseDir = externalRoot + "/CYou/";
	public static final String apkDir = baseDir + "Apk/";
	public static final String imageDir = baseDir + ".image/";
	public static final String logDir = baseDir + "Log/";
	public static final String logFile = logDir + "log.txt";
	public static final String commonDir = baseDir + "common/";
	public static final String udDir = commonDir + "ud/";
	public static final String configDir = commonDir + "config/";
	public static final String commonImageDir = commonDir + ".image/";
	
	public static void createDirs() {
		boolean isSDCardAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (isSDCardAvailable) {
			ensureDir(baseDir);
			ensureDir(apkDir);
			ensureDir(imageDir);
			ensureDir(logDir);
			ensureDir(commonDir);
			ensureDir(udDir);
			ensureDir(configDir);
			ensureDir(commonImageDir);
		}
	}
	
	private static void ensureDir(String folder) {
		// Existing folders are left untouched, so createDirs can safely be called repeatedly.
		if (!FileUtil.exists(folder)) {
			FileUtil.createDirectory(folder, false);
		}
	}
	
	public static void recreateDirs() {
		boolean isSDCardAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (isSDCardAvailable) {
			// Removes the whole base tree, including downloaded packages and logs, before
			// createDirs rebuilds empty folders.
			FileUtil.delete(baseDir);
			createDirs();
		}
	}
}
