/*
 * Checks external storage: whether it is mounted, and whether its free space covers a given byte
 * count.
 */
package com.zenlanor.framework.utils;

import android.os.Environment;
import android.os.StatFs;

public class SDCardUtil {

	/**
	 * SD卡是否已挂载
	 */
	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * SD卡可用空间是否不少于 size 字节
	 */
	public static boolean hasEnoughSpace(long size) {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Casting to long before multiplying avoids int overflow: 1,000,000 blocks of 4096 bytes
		// is 4,096,000,000, above Integer.MAX_VALUE.
		return (long) stat.getAvailableBlocks() * stat.getBlockSize() >= size;
	}
}
