package com.dataeye.cache;

import android.text.TextUtils;
import android.util.Base64;

import com.dataeye.ConfigParamsUpdateListener;
import com.dataeye.model.ConfigResponse;
import com.dataeye.codec.ByteReader;

import java.util.Map;

public class OnlineConfig
{
  static ConfigChangeListener updateListener = null;
  public static Map configParams = null;

  public static String getETag() {
    return PrefStore.getGlobalString("DC_ETAG", "");
  }

  public static void saveConfig(ConfigResponse paramConfigResponse) {
    PrefStore.putGlobalString("DC_ETAG", paramConfigResponse.etag);
    Logger.debug("OnlineConfig update success, new tag = " + paramConfigResponse.etag);
    byte[] arrayOfByte = paramConfigResponse.toBytes();
    String encoded = Base64.encodeToString(arrayOfByte, Base64.DEFAULT);

    PrefStore.putGlobalString("DC_CONFIGPARAMS", encoded);
    loadConfig();
  }

  public static void setUpdateListener(ConfigChangeListener paramListener) {
    updateListener = paramListener;
  }

  public static void updateConfig(boolean isInit, ConfigParamsUpdateListener listener) {
    TaskExecutor.getHandler().post(new ConfigUpdateTask(isInit, listener));
    if (SdkController.initialized)
      InvokeLog.record("DCConfigParams_update");
  }

  public static void loadConfig()
  {
    try {
      String encoded = PrefStore.getGlobalString("DC_CONFIGPARAMS", "");
      if (!TextUtils.isEmpty(encoded)) {
        byte[] data = Base64.decode(encoded, Base64.DEFAULT);
        ByteReader localByteReader = new ByteReader(data);
        ConfigResponse localConfigResponse = new ConfigResponse();
        localConfigResponse.readFrom(localByteReader);
        configParams = localConfigResponse.params;
      }
      DeviceUtils.applyConfig();
    } catch (Throwable e) {
      Logger.error("DCconfigParams init error , reason:" + e.getMessage(), e);
    }
  }
}
