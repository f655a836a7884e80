/*
 * Keeps the server-sent configuration in global preferences. saveConfig stores the tag and a
 * Base64 copy of the serialized response, and loadConfig reads that copy back into configParams
 * before reapplying device settings. updateConfig only schedules a fetch on the executor's
 * handler.
 */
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

  public static void saveConfig(ConfigResponse config) {
    PrefStore.putGlobalString("DC_ETAG", config.etag);
    Logger.debug("OnlineConfig update success, new tag = " + config.etag);
    byte[] data = config.toBytes();
    String encoded = Base64.encodeToString(data, Base64.DEFAULT);

    PrefStore.putGlobalString("DC_CONFIGPARAMS", encoded);
    // Reloading from the stored copy keeps configParams equal to what the next startup will read.
    loadConfig();
  }

  public static void setUpdateListener(ConfigChangeListener listener) {
    updateListener = listener;
  }

  public static void updateConfig(boolean isInit, ConfigParamsUpdateListener listener) {
    TaskExecutor.getHandler().post(new ConfigUpdateTask(isInit, listener));
    // Only calls made after SDK init are recorded in the invoke log.
    if (SdkController.initialized)
      InvokeLog.record("DCConfigParams_update");
  }

  public static void loadConfig()
  {
    try {
      String encoded = PrefStore.getGlobalString("DC_CONFIGPARAMS", "");
      // With nothing stored, configParams keeps its old value, but the config is still applied.
      if (!TextUtils.isEmpty(encoded)) {
        byte[] data = Base64.decode(encoded, Base64.DEFAULT);
        ByteReader reader = new ByteReader(data);
        ConfigResponse config = new ConfigResponse();
        config.readFrom(reader);
        configParams = config.params;
      }
      DeviceUtils.applyConfig();
    } catch (Throwable e) {
      Logger.error("DCconfigParams init error , reason:" + e.getMessage(), e);
    }
  }
}
