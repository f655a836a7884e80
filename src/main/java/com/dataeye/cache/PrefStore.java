package com.dataeye.cache;

import android.content.Context;
import android.content.SharedPreferences;

class PrefStore
{
  private static SharedPreferences appPrefs;
  private static SharedPreferences globalPrefs;

  static void init(Context paramContext, String paramString) {
    appPrefs = paramContext.getSharedPreferences("DataEye_" + paramString, Context.MODE_PRIVATE);
    globalPrefs = paramContext.getSharedPreferences("DataEye_global", Context.MODE_PRIVATE);
  }

  static String getString(String paramString1, String paramString2) {
    return appPrefs.getString(paramString1, paramString2);
  }

  static void putString(String paramString1, String paramString2) {
    appPrefs.edit().putString(paramString1, paramString2).apply();
  }

  static long getLong(String paramString, long paramLong) {
    return appPrefs.getLong(paramString, paramLong);
  }

  static void putLong(String paramString, long paramLong) {
    appPrefs.edit().putLong(paramString, paramLong).apply();
  }

  static void remove(String paramString) {
    appPrefs.edit().remove(paramString).apply();
  }

  static String getGlobalString(String paramString1, String paramString2) {
    return globalPrefs.getString(paramString1, paramString2);
  }

  static void putGlobalString(String paramString1, String paramString2) {
    globalPrefs.edit().putString(paramString1, paramString2).apply();
  }

  static void removeGlobal(String paramString) {
    globalPrefs.edit().remove(paramString).apply();
  }
}
