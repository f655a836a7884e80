package com.dataeye;

import com.dataeye.cache.OnlineConfig;

import java.util.Map;

public class DCConfigParams
{
  /**
   * Returns defaultValue before any config is loaded or when the key is absent; other values go
   * through toString().
   */
  public static String getParameterString(String key, String defaultValue) {
    Map params = OnlineConfig.configParams;
    Object value = params == null ? null : params.get(key);
    return value == null ? defaultValue : value.toString();
  }
}
