package com.dataeye;

import com.dataeye.cache.AccountManager;
import com.dataeye.cache.SdkController;
import com.dataeye.model.EventRecord;

import java.util.Map;

public class DCEvent
{
  /**
   * Records a zero-length event stamped in epoch seconds; start and end are equal and duration
   * stays 0.
   */
  public static void onEvent(String eventId, Map<String, String> attributes) {
    EventRecord event = new EventRecord();
    event.eventId = eventId;
    event.attributes = attributes;
    event.startTime = (int)(System.currentTimeMillis() / 1000L);
    event.endTime = event.startTime;
    // Before AccountManager.init the account is null, so the event goes to the before-login store
    // instead.
    if (AccountManager.getCurrentAccount() != null)
      SdkController.saveEvent(event);
    else
      SdkController.saveNoLoginEvent(event);
  }
}
