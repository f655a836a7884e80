package com.dataeye.cache;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dataeye.model.DeviceInfo;

class AppConfig
{
  static boolean valid = false;
  static String appId;
  static String channelId;
  static String appVersion = "";
  static DeviceInfo deviceInfo;

  /**
   * An empty id leaves valid false and every other field unchanged.
   */
  static void init(Context context, String id, String channel, String extra) {
    valid = !TextUtils.isEmpty(id);
    if (!valid) {
      Logger.warn("DataEye SDK init fail , AppId is empty");
      return;
    }
    appId = id;
    channelId = channel;
    try {
      appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (Exception e) {
      appVersion = "";
    }
    deviceInfo = new DeviceInfo();
    deviceInfo.platform = "Android";
    deviceInfo.osVersion = Build.VERSION.RELEASE;
    deviceInfo.deviceModel = Build.MODEL;
  }
}
