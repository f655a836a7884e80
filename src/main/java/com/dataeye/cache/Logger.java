package com.dataeye.cache;

import android.util.Log;

class Logger
{
  private static final String TAG = "DataEye";
  private static boolean debugEnabled = false;

  /**
   * Debug output follows the DataEye tag's loggable level at init time; a later change needs
   * another init.
   */
  static void init() {
    debugEnabled = Log.isLoggable(TAG, Log.DEBUG);
  }

  static void debug(String message) {
    if (debugEnabled)
      Log.d(TAG, message);
  }

  static void info(String message) {
    Log.i(TAG, message);
  }

  static void warn(String message) {
    Log.w(TAG, message);
  }

  static void error(String message, Throwable t) {
    Log.e(TAG, message, t);
  }
}
