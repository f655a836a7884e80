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

  static void init(Context paramContext, String paramString1, String paramString2, String paramString3) {
    valid = !TextUtils.isEmpty(paramString1);
    if (!valid) {
      Logger.warn("DataEye SDK init fail , AppId is empty");
      return;
    }
    appId = paramString1;
    channelId = paramString2;
    try {
      appVersion = paramContext.getPackageManager().getPackageInfo(paramContext.getPackageName(), 0).versionName;
    } catch (Exception localException) {
      appVersion = "";
    }
    deviceInfo = new DeviceInfo();
    deviceInfo.platform = "Android";
    deviceInfo.osVersion = Build.VERSION.RELEASE;
    deviceInfo.deviceModel = Build.MODEL;
  }
}
