/*
 * Keeps values in a static Hashtable for the life of the process. Puts with an empty key or a null
 * value are ignored.
 */
package com.zenlanor.sdk.core;

import android.text.TextUtils;

import java.util.Hashtable;

/**
 * 
 * 配置缓存，应用生命周期内有效
 * 
 */

public final class SettingsCache {
	private static Hashtable<String, Object> cache = new Hashtable<String, Object>();

	public static void putValue(String key, Object value) {
		// Hashtable throws on null keys or values, so this guard also avoids that.
		if (!TextUtils.isEmpty(key) && value != null) {
			cache.put(key, value);
		}
	}

	public static String getString(String key) {
		if (!TextUtils.isEmpty(key)) {
			Object val = cache.get(key);
			if (val != null && val instanceof String) {
				return (String) val;
			}
		}
		// An absent or non-String value gives an empty string rather than null.
		return "";
	}
}
