package net.alvinex.sdk.core;

import android.os.Environment;

import net.alvinex.sdk.util.FileUtils;

/**
 * SDK存储目录，目录下存在 debug 文件时打开日志
 */
public class SdkInitializer {

	public static String configPrefix;

	static {
		configPrefix = Environment.getExternalStorageDirectory().getPath() + "/alvinex/sdk/";
	}

	public static void init() {
		FileUtils.ensureParentDir(configPrefix, false);
	}
}
