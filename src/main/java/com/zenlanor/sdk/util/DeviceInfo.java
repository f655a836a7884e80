/*
 * Groups static helpers for an Android SDK. They read screen metrics and convert dp values, and
 * they collect device and app details for a text report and a device serial. They also validate
 * names and passwords, crop avatars into circles, parse payment-mode JSON into PayModeInfo with
 * ranges sorted by lower bound, and read a channel id from a raw resource. Tip settings are copied
 * from JSON into AccountResult and then into SettingsCache. getMacAddress caches its identifier in
 * default shared preferences and in PayRecordManager, so later calls reuse it. The static
 * initialized flag lets startBackgroundTask submit its AppStartRequest only once while the class
 * stays loaded.
 */
package com.zenlanor.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.zenlanor.framework.base.LogUtil;
import com.zenlanor.sdk.model.AccountResult;
import com.zenlanor.sdk.model.PayModeInfo;
import com.zenlanor.sdk.model.PayRangeInfo;
import com.zenlanor.sdk.core.SdkCore;
import com.zenlanor.sdk.core.SettingsCache;
import com.zenlanor.sdk.statistics.StatisticsExecutor;
import com.zenlanor.sdk.statistics.AppStartRequest;
import com.zenlanor.sdk.store.PayRecordManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceInfo {
    /**
     * Set by the first startBackgroundTask call and never reset in this class.
     */
    private static boolean initialized;

    /**
     * 得到手机屏幕大小
     * 
     * @return int[] [0]屏幕宽度；[1]屏幕高度
     */
    public static int[] getScreenSize(Context context) {
        int screenWidth = 0;
        int screenHeight = 0;
        DisplayMetrics dm = new DisplayMetrics();
        // Both values are in pixels for the current display orientation.
        dm = context.getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        int[] screenSize = { screenWidth, screenHeight };
        return screenSize;
    }

    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest pixel. For example,
        // 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5.
        return (int) (dp * scale + 0.5f);
    }

    public static String getCurrentDate() {
        // Formats the current time in the default locale and time zone, for example
        // "2024-01-31"-style year-month-day text.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String date = sDateFormat.format(new Date());
        return date;
    }

    /**
     * Reads the activity map held by the current ActivityThread through reflection and calls
     * finish() on each activity whose record is marked paused or stopped. Any reflective or
     * casting failure is caught and printed, which ends the pass early.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static void finishStoppedActivities() {
        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Method getActivityThreadMethod = activityThreadClass.getMethod("currentActivityThread");
            // currentActivityThread is static, so the receiver argument passed to invoke is
            // ignored.
            Object currentActivityThreadInstance = getActivityThreadMethod.invoke(activityThreadClass);

            Field mActivitiesField = activityThreadClass.getDeclaredField("mActivities");
            mActivitiesField.setAccessible(true);
            Map<Object, Object> mActivities = null;
            if (mActivities == null) {
                mActivities = (Map) mActivitiesField.get(currentActivityThreadInstance);
            }
            for (Iterator<Map.Entry<Object, Object>> iter = mActivities.entrySet().iterator(); iter.hasNext();) {
                Map.Entry<Object, Object> entry = (Map.Entry<Object, Object>) iter.next();
                Object activityRecord = entry.getValue();
                Class activityRecordClass = null;
                // Accepts a nested record class under either simple name; the first match is used
                // to read the paused, stopped and activity fields.
                Class[] declaredClasses = activityThreadClass.getDeclaredClasses();
                for (Class aClass : declaredClasses) {
                    if (aClass.getSimpleName().equals("ActivityRecord")
                            || aClass.getSimpleName().equals("ActivityClientRecord")) {
                        activityRecordClass = aClass;
                        break;
                    }
                }

                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                boolean paused = (Boolean) pausedField.get(activityRecord);

                Field stoppedField = activityRecordClass.getDeclaredField("stopped");
                stoppedField.setAccessible(true);
                boolean stopped = (Boolean) stoppedField.get(activityRecord);
                // Only records that are paused or stopped are finished; a resumed activity is left
                // running.
                if (paused || stopped) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    Activity activity = (Activity) activityField.get(activityRecord);
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取设备信息报告
     * 
     * @param context
     * @return
     */
    public static String getDeviceReport(Context context) {
        // Sections are joined under dashed headings. The app, SDK version and config values end
        // with a blank line, and each phone detail ends with a single newline.
        String cfg = SdkCore.describeConfig();
        String appName = getAppName(context) + "\n\n";
        String sdkVersion = SdkCore.getSdkVersionName() + "\n\n";
        String sdkConfig = cfg + "\n\n";
        String deviceModel = "机型：" + getPhoneModel() + "\n";
        String systemVersion = "系统：" + getSystemVersion() + "\n";
        String sdkInt = "sdkInt：" + getSdkInt() + "\n";
        String hasSdCard = "是否有SD卡：" + isSdCardMounted() + "\n";
        String networkType = "网络类型：" + NetworkUtil.getNetworkType(context) + "\n";
        String screenResolution = "分辨率：" + getScreenResolution(context) + "\n";
        String availableMemory = "可用内存：" + getAvailableMemory() + "\n";
        String totalMemory = "总内存：" + getTotalMemory() + "\n";
        String deviceSn = "机器码：" + getDeviceSn(context) + "\n";
        return "--游戏名称--\n" + appName + "--SDK版本--\n" + sdkVersion + "--配置信息--\n" + sdkConfig
                + "--手机信息--\n" + deviceModel + systemVersion + sdkInt + hasSdCard + networkType
                + screenResolution + availableMemory + totalMemory + deviceSn;
    }

    /**
     * 获取手机机型
     * 
     * @return
     */
    public static String getPhoneModel() {
        String model = android.os.Build.MODEL;
        // Keeps only ASCII letters, digits, underscore, space and dot, so "SM-G9300" becomes
        // "SMG9300". An empty or null model gives "".
        return !TextUtils.isEmpty(model) ? model.replaceAll("[^A-Za-z_0-9 .]", "") : "";
    }

    /**
     * 获取手机操作系统版本
     * 
     * @return
     */
    public static String getSystemVersion() {
        String version = android.os.Build.VERSION.RELEASE;
        return !TextUtils.isEmpty(version) ? version.replaceAll("[^A-Za-z_0-9 .]", "") : "";
    }

    /**
     * 获取sdkInt
     * 
     * @return
     */
    public static int getSdkInt() {
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * 获取分辨率
     * 
     * @return
     */
    public static String getScreenResolution(Context context) {
        int[] screenSize = getScreenSize(context);
        // Width comes first, for example "1080*1920" on a portrait phone.
        String screenResolution = screenSize[0] + "*" + screenSize[1];
        return screenResolution;
    }

    /**
     * 是否有SD卡
     * 
     * @return
     */
    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取可用内存
     * 
     * @return
     */
    public static long getAvailableMemory() {
        // 数据分区的可用空间
        File path = Environment.getDataDirectory();
        // StatFs reports the data partition in blocks; the result is the available block count
        // times the block size, in bytes.
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /**
     * 获取总内存
     * 
     * @return
     */
    public static long getTotalMemory() {
        // 数据分区的总空间
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        // Same block arithmetic as getAvailableMemory, using the total block count instead of the
        // available one.
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    public static String getDeviceSn(Context context) {
        String imei = "";
        try {
            // Failures from the telephony service, such as a missing permission, are caught, and
            // imei keeps its initial value.
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String macAddress = getMacAddress(context);
        // The serial has the form "<imei>-<identifier>", where the identifier comes from
        // getMacAddress.
        String sn = imei + "-" + macAddress;
        LogUtil.d("cysdk", "sn=" + sn + ",len=" + sn.length());
        return sn;
    }

    /**
     * Looks up the identifier in this order: the "mac_addr" preference, the PayRecordManager
     * store, the Wi-Fi MAC, then Build.FINGERPRINT. A value found in PayRecordManager is copied
     * only into preferences. A Wi-Fi or fingerprint value is written to both preferences and
     * PayRecordManager, so the next call returns it from the first step.
     */
    public static String getMacAddress(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String addr = sp.getString("mac_addr", "");
        if (TextUtils.isEmpty(addr)) {
            addr = PayRecordManager.getInstance().getMacAddress();
            if (!TextUtils.isEmpty(addr)) {
                sp.edit().putString("mac_addr", addr).commit();
            } else {
                try {
                    WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo info = manager.getConnectionInfo();
                    // Any exception here is swallowed so that the fingerprint fallback below still
                    // runs.
                    addr = info.getMacAddress();
                } catch (Exception e) {
                }
                if (TextUtils.isEmpty(addr)) {
                    addr = Build.FINGERPRINT;
                    LogUtil.d("cysdk", "FINGERPRINT=" + addr);
                    if (!TextUtils.isEmpty(addr)) {
                        sp.edit().putString("mac_addr", addr).commit();
                        PayRecordManager.getInstance().saveMacAddress(addr);
                    }
                    // Guarantees a non-null return when both the Wi-Fi MAC and the fingerprint are
                    // unavailable.
                    if (addr == null) {
                        addr = "";
                    }
                } else {
                    sp.edit().putString("mac_addr", addr).commit();
                    PayRecordManager.getInstance().saveMacAddress(addr);
                }
            }
        }
        return addr;
    }

    /**
     * 获取版本号
     * 
     * @param context
     * @return
     */
    public static int getVersionCode(Context context) {
        // Stays 0 if the package lookup fails.
        int versionCode = 0;
        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取版本名称
     * 
     * @param context
     * @return
     */
    public static String getVersionName(Context context) {
        PackageInfo pi;
        String packageName = context.getPackageName();
        String versionName = "";
        try {
            pi = context.getPackageManager().getPackageInfo(packageName, 0);
            // Cleaned with the same character filter as getPhoneModel. A null versionName throws
            // inside the try, so the method returns "".
            versionName = pi.versionName.replaceAll("[^A-Za-z_0-9 .]", "");
        } catch (Exception e) {
        }
        return versionName;
    }

    public static int getNetworkCode(Context context) {
        String netType = NetworkUtil.getNetworkType(context);
        // Maps wifi to 1, 2G to 2, 3G to 3 and 4G to 5; any other type, including unknown, maps to
        // 4.
        if ("wifi".equals(netType))
            return 1;
        else if ("2G".equals(netType))
            return 2;
        else if ("3G".equals(netType))
            return 3;
        else if ("4G".equals(netType))
            return 5;
        else
            return 4;
    }

    /**
     * 获取App的名称
     * 
     * @param context
     *            上下文对象
     * @return String
     */
    public static String getAppName(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        // The label is cast directly to String; a label that is some other CharSequence type would
        // fail the cast.
        String applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
        return applicationName;
    }

    /**
     * [\s\S] matches any character, including whitespace and newlines, so any 5 to 19 characters
     * pass. This check is identical to isValidUserName.
     */
    public static boolean isValidNickname(String userName) {
        boolean ret = false;
        if (!TextUtils.isEmpty(userName)) {
            String strPattern = "^[\\s\\S]{5,19}$";
            Pattern p = Pattern.compile(strPattern);
            Matcher m = p.matcher(userName);
            ret = m.find();
        }
        return ret;
    }

    public static boolean isValidUserName(String userName) {
        boolean ret = false;
        if (!TextUtils.isEmpty(userName)) {
            String strPattern = "^[\\s\\S]{5,19}$";
            Pattern p = Pattern.compile(strPattern);
            Matcher m = p.matcher(userName);
            ret = m.find();
        }
        return ret;
    }

    public static boolean isValidPassword(String password) {
        boolean ret = false;
        if (!TextUtils.isEmpty(password)) {
            // With both anchors, find() requires the whole string to be 6 to 16 ASCII letters or
            // digits. "abc12" fails on length, and "abc 123" fails on the space.
            String strPattern = "^[0-9a-zA-Z]{6,16}$";
            Pattern p = Pattern.compile(strPattern);
            Matcher m = p.matcher(password);
            ret = m.find();// 返回false表示长度不符或有特殊字符
        }
        return ret;
    }

    /**
     * Crops the input to a square and masks it with a circle whose radius is half the side. A
     * portrait or square image keeps its top square; a landscape image keeps its horizontally
     * centred square. For example, 200x100 gives clip 50, source columns 50–150, and a 100x100
     * output with radius 50.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
        if (width <= height) {
            // Integer division happens before the float assignment, so an odd side loses half a
            // pixel of radius; width 101 gives 50.
            roundPx = width / 2;
            top = 0;
            bottom = width;
            left = 0;
            right = width;
            height = width;
            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = width;
        } else {
            roundPx = height / 2;
            float clip = (width - height) / 2;
            left = clip;
            right = width - clip;
            top = 0;
            bottom = height;
            width = height;
            dst_left = 0;
            dst_top = 0;
            dst_right = height;
            dst_bottom = height;
        }
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final int color = 0xffffffff;
        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
        final RectF rectF = new RectF(dst);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);

        // Clears to transparent, then draws an opaque white rounded rect as the mask. SRC_IN then
        // keeps bitmap pixels only where the mask is opaque, leaving the corners transparent.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);

        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);
        return output;
    }

    /**
     * Requires the keys paytype, payrange, coinrange and selectoption; a missing key throws
     * JSONException to the caller. Each range entry is a "low|high|rate" string, so "10|99|1.5"
     * gives low 10, high 99 and rate 1.5. An entry with fewer than three parts, or with
     * non-numeric parts, also throws.
     */
    public static PayModeInfo parsePayMode(JSONObject jsonObject) throws Exception {
        PayModeInfo payModeInfo = new PayModeInfo();
        int paytype = jsonObject.getInt("paytype");
        JSONArray payrangeArray = jsonObject.getJSONArray("payrange");
        JSONArray coinrangeArray = jsonObject.getJSONArray("coinrange");
        JSONArray selectArray = jsonObject.getJSONArray("selectoption");
        payModeInfo.setPayType(paytype);
        String[] rangeStrings;
        ArrayList<PayRangeInfo> payranges = new ArrayList<PayRangeInfo>();
        for (int i = 0; i < payrangeArray.length(); i++) {
            String payrangeStr = payrangeArray.getString(i);
            rangeStrings = payrangeStr.split("\\|");
            PayRangeInfo rangeInfo = new PayRangeInfo();
            rangeInfo.setLow(Integer.parseInt(rangeStrings[0]));
            rangeInfo.setHigh(Integer.parseInt(rangeStrings[1]));
            rangeInfo.setRate(Float.parseFloat(rangeStrings[2]));
            payranges.add(rangeInfo);
        }
        sortRangeInfos(payranges);
        payModeInfo.setPayRanges(payranges);

        ArrayList<PayRangeInfo> coinranges = new ArrayList<PayRangeInfo>();
        for (int i = 0; i < coinrangeArray.length(); i++) {
            String payrangeStr = coinrangeArray.getString(i);
            rangeStrings = payrangeStr.split("\\|");
            PayRangeInfo rangeInfo = new PayRangeInfo();
            rangeInfo.setLow(Integer.parseInt(rangeStrings[0]));
            rangeInfo.setHigh(Integer.parseInt(rangeStrings[1]));
            rangeInfo.setRate(Float.parseFloat(rangeStrings[2]));
            coinranges.add(rangeInfo);
        }
        sortRangeInfos(coinranges);
        payModeInfo.setCoinRangeInfos(coinranges);

        // Amount options are set only when the array has at least one element; otherwise the
        // PayModeInfo keeps whatever default it has.
        if (selectArray != null && selectArray.length() > 0) {
            int[] selectOptions = new int[selectArray.length()];
            for (int i = 0; i < selectArray.length(); i++) {
                selectOptions[i] = selectArray.getInt(i);
            }
            payModeInfo.setAmountOptions(selectOptions);
        }

        return payModeInfo;
    }

    /**
     * Sorts in place by descending low value, swapping whenever a later entry has a larger low.
     * For example, lows [10, 50, 30] become [50, 30, 10]. Entries with equal lows are not swapped.
     * A null list is ignored.
     */
    private static void sortRangeInfos(ArrayList<PayRangeInfo> payranges) {
        if (payranges != null) {
            for (int i = 0; i < payranges.size(); i++) {
                for (int j = i + 1; j < payranges.size(); j++) {
                    if (payranges.get(i).getLow() < payranges.get(j).getLow()) {
                        PayRangeInfo temp = payranges.get(i);
                        payranges.set(i, payranges.get(j));
                        payranges.set(j, temp);
                    }
                }
            }
        }
    }

    /**
     * Reads the raw channel resource line by line and ignores empty lines. A value is parsed only
     * when exactly one non-empty line remains; zero or several lines, a non-numeric line, or any
     * read error leaves the result at 0.
     */
    public static long readLongFromRaw(Context context) {
        InputStream channelStream = null;
        BufferedReader reader = null;
        String str;
        long channelId = 0;
        try {
            Resources res = context.getResources();
            channelStream = res.openRawResource(ResourceIds.Raw.cyChannel);
            reader = new BufferedReader(new InputStreamReader(channelStream));
            ArrayList<String> list = new ArrayList<String>();
            while ((str = reader.readLine()) != null) {
                if (!TextUtils.isEmpty(str)) {
                    list.add(str);
                }
            }
            if (list.size() == 1) {
                channelId = Long.parseLong(list.get(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Both the stream and the reader are closed, and any close failure is ignored, so
                // the method still returns channelId.
                if (channelStream != null) {
                    channelStream.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
            }
        }
        return channelId;
    }

    /**
     * Returns null when no package with that name is installed.
     */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        PackageInfo info = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            info = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return info;
    }

    /**
     * Checks and sets the flag without synchronization, then hands one AppStartRequest to
     * StatisticsExecutor.
     */
    public static void startBackgroundTask() {
        if (!initialized) {
            initialized = true;
            AppStartRequest task = new AppStartRequest();
            StatisticsExecutor.submit(task);
        }
    }

    /**
     * optString returns an empty string for a missing key, except for downloadFinishTip. That
     * field falls back to a built-in HTML red-text message saying the package is downloaded and
     * ready to install.
     */
    public static void parseTipConfig(JSONObject cfgJson, AccountResult ci) {
        ci.phone = cfgJson.optString("phone");
        ci.phoneTip = cfgJson.optString("phonetip");
        ci.qq = cfgJson.optString("qq");
        ci.qqTip = cfgJson.optString("qqtip");
        ci.payTip = cfgJson.optString("paytip");
        ci.tip = cfgJson.optString("tip");
        ci.downloadFinishTip = cfgJson.optString("downloadfinishtips",
                "<br /><br /><font color='#FF0000'>安装包已下载，可直接安装</font>");
        ci.sendCoinTip = cfgJson.optString("sendcointip");
        ci.registerCoin = cfgJson.optString("registercoin");
        ci.serviceMsg = cfgJson.optString("servicemsg");
    }

    /**
     * The SettingsCache keys differ from the JSON keys read in parseTipConfig; for example, JSON
     * "tip" ends up under "exchange_tips", and "registercoin" ends up under "register_coin_num".
     */
    public static void saveTipConfig(AccountResult ci) {
        SettingsCache.putValue("phone", ci.phone);
        SettingsCache.putValue("phone_tips", ci.phoneTip);
        SettingsCache.putValue("qq", ci.qq);
        SettingsCache.putValue("qq_tips", ci.qqTip);
        SettingsCache.putValue("pay_tips", ci.payTip);
        SettingsCache.putValue("exchange_tips", ci.tip);
        SettingsCache.putValue("download_finish_tips", ci.downloadFinishTip);
        SettingsCache.putValue("recharge_coin_tips", ci.sendCoinTip);
        SettingsCache.putValue("register_coin_num", ci.registerCoin);
        SettingsCache.putValue("service_msg", ci.serviceMsg);
    }
}
