package com.dataeye;

import com.dataeye.cache.OnlineConfig;

import java.util.Map;

public class DCConfigParams
{
  public static String getParameterString(String paramString1, String paramString2) {
    Map localMap = OnlineConfig.configParams;
    Object localObject = localMap == null ? null : localMap.get(paramString1);
    return localObject == null ? paramString2 : localObject.toString();
  }
}
