/*
 * Small file helpers: a null-safe existence check, directory creation with an optional recursive
 * delete first, and a recursive delete handed to FileUtils.
 */
package com.zenlanor.sdk.util;

import java.io.File;

import net.alvinex.sdk.util.FileUtils;

public class FileUtil {

	/** 文件或目录是否存在 */
	public static boolean exists(String path) {
		return path != null && new File(path).exists();
	}

	/** 创建目录；recreate 为 true 时先删除原目录 */
	public static boolean createDirectory(String dir, boolean recreate) {
		if (recreate) {
			delete(dir);
		}
		File file = new File(dir);
		// True when the directory already exists or mkdirs creates it; a plain file at that path
		// gives false.
		return file.isDirectory() || file.mkdirs();
	}

	/** 删除文件或目录（含其中的全部内容） */
	public static boolean delete(String path) {
		return FileUtils.deleteRecursively(path);
	}
}
