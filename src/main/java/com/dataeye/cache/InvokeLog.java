package com.dataeye.cache;

import java.util.LinkedHashMap;
import java.util.Map;

class InvokeLog
{
  private static final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

  static synchronized void record(String paramString) {
    Integer localInteger = counts.get(paramString);
    counts.put(paramString, localInteger == null ? 1 : localInteger + 1);
  }

  static synchronized String getLog() {
    StringBuilder localStringBuilder = new StringBuilder();
    for (Map.Entry<String, Integer> localEntry : counts.entrySet()) {
      if (localStringBuilder.length() > 0)
        localStringBuilder.append(',');
      localStringBuilder.append(localEntry.getKey()).append(':').append(localEntry.getValue());
    }
    counts.clear();
    return localStringBuilder.toString();
  }
}
