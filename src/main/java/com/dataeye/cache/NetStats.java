package com.dataeye.cache;

class NetStats
{
  /**
   * Only logs, and only with debug on; nothing is kept.
   */
  static void report(String network, String action, boolean success, long millis, long bytes, String host) {
    Logger.debug(network + " " + action + " to " + host + (success ? " ok, " : " failed, ") + millis + " ms, " + bytes + " bytes");
  }
}
