package com.dataeye;

import com.dataeye.cache.AccountManager;
import com.dataeye.cache.SdkController;
import com.dataeye.model.EventRecord;

import java.util.Map;

public class DCEvent
{
  public static void onEvent(String paramString, Map<String, String> paramMap) {
    EventRecord localEventRecord = new EventRecord();
    localEventRecord.eventId = paramString;
    localEventRecord.attributes = paramMap;
    localEventRecord.startTime = (int)(System.currentTimeMillis() / 1000L);
    localEventRecord.endTime = localEventRecord.startTime;
    if (AccountManager.getCurrentAccount() != null)
      SdkController.saveEvent(localEventRecord);
    else
      SdkController.saveNoLoginEvent(localEventRecord);
  }
}
