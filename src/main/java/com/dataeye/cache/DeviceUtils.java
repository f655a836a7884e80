package com.dataeye.cache;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.dataeye.model.ReportData;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.TimeZone;

class DeviceUtils
{
  static int currentSeconds() {
    return (int)(System.currentTimeMillis() / 1000L);
  }

  static boolean hasPermissions(Context paramContext, String[] paramArrayOfString) {
    for (String str : paramArrayOfString) {
      if (paramContext.checkCallingOrSelfPermission(str) != PackageManager.PERMISSION_GRANTED)
        return false;
    }
    return true;
  }

  private static NetworkInfo getActiveNetwork(Context paramContext) {
    ConnectivityManager localConnectivityManager = (ConnectivityManager)paramContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    return localConnectivityManager == null ? null : localConnectivityManager.getActiveNetworkInfo();
  }

  /** ConnectivityManager.TYPE_* of the active network, -1 when there is none. */
  static int getNetworkType(Context paramContext) {
    NetworkInfo localNetworkInfo = getActiveNetwork(paramContext);
    return localNetworkInfo == null ? -1 : localNetworkInfo.getType();
  }

  static boolean isNetworkConnected(Context paramContext) {
    NetworkInfo localNetworkInfo = getActiveNetwork(paramContext);
    return (localNetworkInfo != null) && (localNetworkInfo.isConnected());
  }

  static boolean isWifi(Context paramContext) {
    return getNetworkType(paramContext) == ConnectivityManager.TYPE_WIFI;
  }

  static String getWifiMac(Context paramContext) {
    try {
      WifiManager localWifiManager = (WifiManager)paramContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
      return localWifiManager.getConnectionInfo().getMacAddress();
    } catch (Exception localException) {
      return "";
    }
  }

  private static TelephonyManager getTelephony(Context paramContext) {
    return (TelephonyManager)paramContext.getSystemService(Context.TELEPHONY_SERVICE);
  }

  static String getImei(Context paramContext) {
    try {
      return getTelephony(paramContext).getDeviceId();
    } catch (Exception localException) {
      return "";
    }
  }

  static String getImsi(Context paramContext) {
    try {
      return getTelephony(paramContext).getSubscriberId();
    } catch (Exception localException) {
      return "";
    }
  }

  static String getSimOperator(Context paramContext) {
    try {
      return getTelephony(paramContext).getSimOperator();
    } catch (Exception localException) {
      return "";
    }
  }

  static String getSimOperatorIso(Context paramContext) {
    try {
      return getTelephony(paramContext).getSimCountryIso();
    } catch (Exception localException) {
      return "";
    }
  }

  static String getTimeZone() {
    return TimeZone.getDefault().getID();
  }

  static String getPackageName(Context paramContext) {
    return paramContext.getPackageName();
  }

  /** POSTs the report to the collector; true when it answers 200. */
  static boolean upload(String paramString, ReportData paramReportData) throws Exception {
    return post(paramString, "/dc/upload", paramReportData.toBytes(), "application/octet-stream") != null;
  }

  /** POSTs to https://host/path; the answer's body on 200, null on any other status. */
  static byte[] post(String paramString1, String paramString2, byte[] paramArrayOfByte, String paramString3) throws Exception {
    HttpURLConnection localHttpURLConnection = (HttpURLConnection)new URL("https://" + paramString1 + paramString2).openConnection();
    try {
      localHttpURLConnection.setConnectTimeout(15000);
      localHttpURLConnection.setReadTimeout(15000);
      localHttpURLConnection.setDoOutput(true);
      localHttpURLConnection.setRequestMethod("POST");
      localHttpURLConnection.setRequestProperty("Content-Type", paramString3);
      OutputStream localOutputStream = localHttpURLConnection.getOutputStream();
      localOutputStream.write(paramArrayOfByte);
      localOutputStream.close();
      if (localHttpURLConnection.getResponseCode() != 200)
        return null;
      InputStream localInputStream = localHttpURLConnection.getInputStream();
      ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
      byte[] arrayOfByte = new byte[4096];
      int i;
      while ((i = localInputStream.read(arrayOfByte)) != -1)
        localByteArrayOutputStream.write(arrayOfByte, 0, i);
      localInputStream.close();
      return localByteArrayOutputStream.toByteArray();
    } finally {
      localHttpURLConnection.disconnect();
    }
  }

  /** Online switches: the hosts of DESelf_Key_Hosts join the upload hosts. */
  static void applyConfig() {
    SdkController.initSyncHosts();
  }

  static void writeFile(String paramString1, String paramString2) {
    try {
      FileOutputStream localFileOutputStream = new FileOutputStream(paramString1);
      try {
        localFileOutputStream.write(paramString2.getBytes(StandardCharsets.UTF_8));
      } finally {
        localFileOutputStream.close();
      }
    } catch (Exception localException) {
      Logger.error("DataEye SDK write file error , reason:" + localException.getMessage(), localException);
    }
  }
}
