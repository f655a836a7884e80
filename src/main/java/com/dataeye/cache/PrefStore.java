package com.dataeye.cache;

import android.content.Context;
import android.content.SharedPreferences;

class PrefStore
{
  private static SharedPreferences appPrefs;
  private static SharedPreferences globalPrefs;

  /**
   * App prefs are per app id; the global file is shared across app ids. Every getter and putter
   * throws NullPointerException before this runs.
   */
  static void init(Context context, String appId) {
    appPrefs = context.getSharedPreferences("DataEye_" + appId, Context.MODE_PRIVATE);
    globalPrefs = context.getSharedPreferences("DataEye_global", Context.MODE_PRIVATE);
  }

  static String getString(String key, String defaultValue) {
    return appPrefs.getString(key, defaultValue);
  }

  /**
   * apply() updates memory at once and writes to disk later, so a crash right after can lose the
   * write.
   */
  static void putString(String key, String value) {
    appPrefs.edit().putString(key, value).apply();
  }

  static long getLong(String key, long defaultValue) {
    return appPrefs.getLong(key, defaultValue);
  }

  static void putLong(String key, long value) {
    appPrefs.edit().putLong(key, value).apply();
  }

  static void remove(String key) {
    appPrefs.edit().remove(key).apply();
  }

  static String getGlobalString(String key, String defaultValue) {
    return globalPrefs.getString(key, defaultValue);
  }

  static void putGlobalString(String key, String value) {
    globalPrefs.edit().putString(key, value).apply();
  }

  static void removeGlobal(String key) {
    globalPrefs.edit().remove(key).apply();
  }
}
