package com.dataeye.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Counts calls per name in first-call order, e.g. "a:2,b:1". getLog returns them and resets every
 * count.
 */
class InvokeLog
{
  private static final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

  static synchronized void record(String name) {
    Integer count = counts.get(name);
    counts.put(name, count == null ? 1 : count + 1);
  }

  static synchronized String getLog() {
    StringBuilder log = new StringBuilder();
    for (Map.Entry<String, Integer> entry : counts.entrySet()) {
      if (log.length() > 0)
        log.append(',');
      log.append(entry.getKey()).append(':').append(entry.getValue());
    }
    counts.clear();
    return log.toString();
  }
}
