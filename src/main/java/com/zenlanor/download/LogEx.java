/*
 * A static, process-wide log router. Each d call goes to the custom ILog if one is set, and
 * otherwise to Android's debug log. When saving is on and a path is set, the line is also appended
 * to that file. The setters are plain static writes and may be called in any order.
 */
package com.zenlanor.download;

import android.util.Log;

import java.io.FileWriter;

/**
 * 下载内核的日志，可转给自定义日志并追加到文件
 */
public class LogEx {
	private static ILog sCustomLog;
	private static boolean sSaveLog;
	private static String sLogFilePath;

	public static void setCustomLog(ILog log) {
		sCustomLog = log;
	}

	public static void setSaveLog(boolean saveLog) {
		sSaveLog = saveLog;
	}

	public static void setLogFilePath(String path) {
		sLogFilePath = path;
	}

	public static void d(String tag, String msg) {
		if (sCustomLog != null) {
			sCustomLog.d(tag, msg);
		} else {
			Log.d(tag, msg);
		}
		if (sSaveLog && sLogFilePath != null) {
			// Locking on the class keeps appends from different threads from interleaving; the
			// file is opened and closed on every call.
			synchronized (LogEx.class) {
				FileWriter writer = null;
				try {
					// true opens in append mode, so earlier lines are kept.
					writer = new FileWriter(sLogFilePath, true);
					writer.write(tag + ": " + msg + "\n");
				} catch (Exception e) {
					// Write failures are printed and never reach the caller.
					e.printStackTrace();
				} finally {
					try {
						if (writer != null) {
							writer.close();
						}
					} catch (Exception e) {
					}
				}
			}
		}
	}
}
