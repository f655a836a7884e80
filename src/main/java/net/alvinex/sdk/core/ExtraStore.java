/*
 * Keeps process-wide key/value objects in memory, shared by all callers through static methods.
 */
package net.alvinex.sdk.core;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 内存中的临时数据
 */
public class ExtraStore {

	/**
	 * Each call locks the wrapper, so methods may be called from any thread.
	 */
	private static final Map<String, Object> mStore = Collections.synchronizedMap(new HashMap<String, Object>());

	public static Object get(String key) {
		return mStore.get(key);
	}

	public static void put(String key, Object obj) {
		mStore.put(key, obj);
	}

	public static void clear() {
		mStore.clear();
	}

	public static boolean contains(String key) {
		return mStore.containsKey(key);
	}
}
