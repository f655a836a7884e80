/*
 * Global debug switch gating Android debug logging; off by default, so d prints nothing until
 * setDebug(true).
 */
package com.zenlanor.framework.base;

import android.util.Log;

public class LogUtil {

	private static boolean debug = false;

	public static boolean isDebug() {
		return debug;
	}

	public static void setDebug(boolean isDebug) {
		debug = isDebug;
	}

	public static void d(String tag, String msg) {
		if (debug) {
			Log.d(tag, msg);
		}
	}
}
