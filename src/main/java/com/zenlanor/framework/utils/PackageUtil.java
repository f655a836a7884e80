/*
 * Provides two ways to install an APK. installNormal hands the file to the system installer
 * screen. installSilent runs pm install directly and maps the command's combined output to a
 * numeric code.
 */
package com.zenlanor.framework.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.InputStream;

public class PackageUtil {

	/**
	 * 交给系统安装界面
	 */
	public static void installNormal(Context context, String filePath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
		// NEW_TASK lets this start from a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 用 pm install 静默安装（需系统权限）。返回 1 成功，否则 PackageManager 的 INSTALL_FAILED 码
	 */
	public static int installSilent(Context context, String filePath) {
		String output = "";
		try {
			// -r replaces an installed copy; merging stderr into stdout makes failure text
			// searchable below.
			Process process = new ProcessBuilder("pm", "install", "-r", filePath).redirectErrorStream(true).start();
			InputStream in = process.getInputStream();
			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				// Chunks are appended in read order and decoded with the default charset.
				output += new String(buffer, 0, read);
			}
			// Waits for the exit only after all output is read; on an exception the output
			// gathered so far is still matched, so an empty one yields -110.
			process.waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Success is checked first, then each failure in turn; for example, output "Failure
		// [INSTALL_FAILED_OLDER_SDK]" returns -12.
		if (output.contains("Success")) {
			return 1;
		} else if (output.contains("INSTALL_FAILED_INVALID_APK")) {
			return -2;
		} else if (output.contains("INSTALL_FAILED_INSUFFICIENT_STORAGE")) {
			return -4;
		} else if (output.contains("INSTALL_FAILED_UPDATE_INCOMPATIBLE")
				|| output.contains("INSTALL_FAILED_INCONSISTENT_CERTIFICATES")) {
			return -7;
		} else if (output.contains("INSTALL_FAILED_OLDER_SDK")) {
			return -12;
		}
		return -110; // INSTALL_FAILED_INTERNAL_ERROR
	}
}
