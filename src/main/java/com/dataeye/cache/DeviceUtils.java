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
  /**
   * Epoch seconds cut to int, the form every timestamp field here uses.
   */
  static int currentSeconds() {
    return (int)(System.currentTimeMillis() / 1000L);
  }

  /**
   * True only if every permission is granted; an empty array gives true.
   */
  static boolean hasPermissions(Context context, String[] permissions) {
    for (String permission : permissions) {
      if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
        return false;
    }
    return true;
  }

  private static NetworkInfo getActiveNetwork(Context context) {
    ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    return manager == null ? null : manager.getActiveNetworkInfo();
  }

  /** ConnectivityManager.TYPE_* of the active network, -1 when there is none. */
  static int getNetworkType(Context context) {
    NetworkInfo network = getActiveNetwork(context);
    return network == null ? -1 : network.getType();
  }

  static boolean isNetworkConnected(Context context) {
    NetworkInfo network = getActiveNetwork(context);
    return (network != null) && (network.isConnected());
  }

  static boolean isWifi(Context context) {
    return getNetworkType(context) == ConnectivityManager.TYPE_WIFI;
  }

  /**
   * Any exception, such as a missing service, yields an empty string.
   */
  static String getWifiMac(Context context) {
    try {
      WifiManager wifi = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
      return wifi.getConnectionInfo().getMacAddress();
    } catch (Exception e) {
      return "";
    }
  }

  private static TelephonyManager getTelephony(Context context) {
    return (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
  }

  /**
   * Without phone-state permission the call throws SecurityException, which becomes an empty
   * string; the other telephony getters follow the same pattern.
   */
  static String getImei(Context context) {
    try {
      return getTelephony(context).getDeviceId();
    } catch (Exception e) {
      return "";
    }
  }

  static String getImsi(Context context) {
    try {
      return getTelephony(context).getSubscriberId();
    } catch (Exception e) {
      return "";
    }
  }

  static String getSimOperator(Context context) {
    try {
      return getTelephony(context).getSimOperator();
    } catch (Exception e) {
      return "";
    }
  }

  static String getSimOperatorIso(Context context) {
    try {
      return getTelephony(context).getSimCountryIso();
    } catch (Exception e) {
      return "";
    }
  }

  /**
   * A zone id such as "Asia/Shanghai", not an offset.
   */
  static String getTimeZone() {
    return TimeZone.getDefault().getID();
  }

  static String getPackageName(Context context) {
    return context.getPackageName();
  }

  /** POSTs the report to the collector; true when it answers 200. */
  static boolean upload(String host, ReportData report) throws Exception {
    return post(host, "/dc/upload", report.toBytes(), "application/octet-stream") != null;
  }

  /** POSTs to https://host/path; the answer's body on 200, null on any other status. */
  static byte[] post(String host, String path, byte[] body, String contentType) throws Exception {
    HttpURLConnection connection = (HttpURLConnection)new URL("https://" + host + path).openConnection();
    try {
      // Connect and read each time out after 15000 ms, and the calling thread stays blocked for
      // that long.
      connection.setConnectTimeout(15000);
      connection.setReadTimeout(15000);
      connection.setDoOutput(true);
      connection.setRequestMethod("POST");
      connection.setRequestProperty("Content-Type", contentType);
      OutputStream out = connection.getOutputStream();
      out.write(body);
      // The body is fully written before getResponseCode(), which sends the request.
      out.close();
      // Any status but 200, other 2xx included, gives null, and that answer's body is not read.
      // I/O failures are thrown, not turned into null.
      if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
        return null;
      InputStream in = connection.getInputStream();
      ByteArrayOutputStream response = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      int count;
      while ((count = in.read(buffer)) != -1)
        response.write(buffer, 0, count);
      in.close();
      return response.toByteArray();
    } finally {
      // Runs on every path, including the early null return and exceptions.
      connection.disconnect();
    }
  }

  /** Online switches: the hosts of DESelf_Key_Hosts join the upload hosts. */
  static void applyConfig() {
    SdkController.initSyncHosts();
  }

  /**
   * Replaces the file; failures are only logged.
   */
  static void writeFile(String path, String content) {
    try {
      FileOutputStream out = new FileOutputStream(path);
      try {
        out.write(content.getBytes(StandardCharsets.UTF_8));
      } finally {
        out.close();
      }
    } catch (Exception e) {
      Logger.error("DataEye SDK write file error , reason:" + e.getMessage(), e);
    }
  }
}
