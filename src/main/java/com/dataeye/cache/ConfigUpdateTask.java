package com.dataeye.cache;

import android.net.Uri;

import com.dataeye.ConfigParamsUpdateListener;
import com.dataeye.codec.ByteReader;
import com.dataeye.model.ConfigResponse;

import java.nio.charset.StandardCharsets;

class ConfigUpdateTask
  implements Runnable
{
  private final boolean isInit;
  private final ConfigParamsUpdateListener listener;

  ConfigUpdateTask(boolean paramBoolean, ConfigParamsUpdateListener paramConfigParamsUpdateListener) {
    this.isInit = paramBoolean;
    this.listener = paramConfigParamsUpdateListener;
  }

  @Override
  public void run() {
    try {
      String str = new Uri.Builder()
          .appendQueryParameter("appId", AppConfig.appId)
          .appendQueryParameter("channelId", AppConfig.channelId)
          .appendQueryParameter("deviceId", AccountManager.getDeviceId())
          .appendQueryParameter("accountId", AccountManager.getCurrentAccountId())
          .appendQueryParameter("appVersion", AppConfig.appVersion)
          .appendQueryParameter("platform", AppConfig.deviceInfo.platform)
          .appendQueryParameter("etag", OnlineConfig.getETag())
          .build().getEncodedQuery();
      byte[] arrayOfByte = DeviceUtils.post(SdkController.currentHost, "/dc/config", str.getBytes(StandardCharsets.UTF_8), "application/x-www-form-urlencoded");
      if (arrayOfByte != null) {
        ConfigResponse localConfigResponse = new ConfigResponse();
        localConfigResponse.readFrom(new ByteReader(arrayOfByte));
        OnlineConfig.saveConfig(localConfigResponse);
        if (OnlineConfig.updateListener != null)
          OnlineConfig.updateListener.onConfigChanged();
      } else {
        Logger.debug("OnlineConfig not changed");
      }
    } catch (Throwable localThrowable) {
      Logger.error("OnlineConfig update error , reason:" + localThrowable.getMessage(), localThrowable);
    }
    if ((!this.isInit) && (this.listener != null))
      this.listener.callback();
  }
}
