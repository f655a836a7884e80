package com.dataeye.cache;

import android.net.Uri;

import com.dataeye.ConfigParamsUpdateListener;
import com.dataeye.codec.ByteReader;
import com.dataeye.model.ConfigResponse;

import java.nio.charset.StandardCharsets;

/**
 * Fetches the online config; a null answer (any non-200) keeps the current config.
 */
class ConfigUpdateTask
  implements Runnable
{
  private final boolean isInit;
  private final ConfigParamsUpdateListener listener;

  ConfigUpdateTask(boolean isInit, ConfigParamsUpdateListener listener) {
    this.isInit = isInit;
    this.listener = listener;
  }

  @Override
  public void run() {
    try {
      // A builder with no scheme or path gives just the form-encoded query, which is sent as the
      // POST body.
      String query = new Uri.Builder()
          .appendQueryParameter("appId", AppConfig.appId)
          .appendQueryParameter("channelId", AppConfig.channelId)
          .appendQueryParameter("deviceId", AccountManager.getDeviceId())
          .appendQueryParameter("accountId", AccountManager.getCurrentAccountId())
          .appendQueryParameter("appVersion", AppConfig.appVersion)
          .appendQueryParameter("platform", AppConfig.deviceInfo.platform)
          .appendQueryParameter("etag", OnlineConfig.getETag())
          .build().getEncodedQuery();
      byte[] response = DeviceUtils.post(SdkController.currentHost, "/dc/config", query.getBytes(StandardCharsets.UTF_8), "application/x-www-form-urlencoded");
      if (response != null) {
        ConfigResponse config = new ConfigResponse();
        config.readFrom(new ByteReader(response));
        // Saved before the listener fires, so onConfigChanged sees the new values.
        OnlineConfig.saveConfig(config);
        if (OnlineConfig.updateListener != null)
          OnlineConfig.updateListener.onConfigChanged();
      } else {
        Logger.debug("OnlineConfig not changed");
      }
    } catch (Throwable e) {
      Logger.error("OnlineConfig update error , reason:" + e.getMessage(), e);
    }
    // The callback runs on success and failure alike, but never for the init fetch.
    if ((!this.isInit) && (this.listener != null))
      this.listener.callback();
  }
}
