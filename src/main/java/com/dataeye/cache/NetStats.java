package com.dataeye.cache;

class NetStats
{
  static void report(String paramString1, String paramString2, boolean paramBoolean, long paramLong1, long paramLong2, String paramString3) {
    Logger.debug(paramString1 + " " + paramString2 + " to " + paramString3 + (paramBoolean ? " ok, " : " failed, ") + paramLong1 + " ms, " + paramLong2 + " bytes");
  }
}
