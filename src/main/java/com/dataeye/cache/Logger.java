package com.dataeye.cache;

import android.util.Log;

class Logger
{
  private static final String TAG = "DataEye";
  private static boolean debugEnabled = false;

  static void init() {
    debugEnabled = Log.isLoggable(TAG, Log.DEBUG);
  }

  static void debug(String paramString) {
    if (debugEnabled)
      Log.d(TAG, paramString);
  }

  static void info(String paramString) {
    Log.i(TAG, paramString);
  }

  static void warn(String paramString) {
    Log.w(TAG, paramString);
  }

  static void error(String paramString, Throwable paramThrowable) {
    Log.e(TAG, paramString, paramThrowable);
  }
}
