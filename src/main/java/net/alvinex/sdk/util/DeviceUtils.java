/*
 * Static helpers that read device and package facts: a device serial from the telephony id and
 * build fingerprint, a filtered model name and version name, a numeric network type, the version
 * code, a channel id from a raw resource, and a readable dump of a Bundle. Most lookups catch
 * their own failures and return a default such as an empty string, 0 or "null" rather than
 * throwing.
 */
package net.alvinex.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Set;

public class DeviceUtils {

    public static String getDeviceSn(Context context) {
        String sn = "";

        try {
            // If the service or id lookup throws, sn stays empty and the result is "-" followed by
            // the fingerprint.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            sn = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        sn = sn + "-" + Build.FINGERPRINT;
        return sn;

    }

    public static String getModel() {
        String model = Build.MODEL;
        if (!TextUtils.isEmpty(model)) {
            // Keeps only letters, digits, underscore, space and period, so a model like "X-1 (5G)"
            // becomes "X1 5G".
            model = model.replaceAll("[^A-Za-z_0-9 .]", "");
        } else {
            model = "";
        }

        return model;
    }

    public static int getNetworkTypeCode(Context context) {
        String netType = NetworkUtils.getNetworkTypeName(context);
        // Codes do not follow speed order: wifi 1, 2G 2, 3G 3, 4G 5, and any other name, including
        // null, 4.
        if ("wifi".equals(netType)) {
            return 1;
        } else if ("2G".equals(netType)) {
            return 2;
        } else if ("3G".equals(netType)) {
            return 3;
        } else if ("4G".equals(netType)) {
            return 5;
        }

        return 4;
    }

    public static int getVersionCode(Context context) {
        PackageManager pkgMgr = context.getPackageManager();
        // Stays 0 when the package cannot be found.
        int versionCode = 0;
        try {
            final PackageInfo pkgInfo = pkgMgr.getPackageInfo(context.getPackageName(), 0);
            versionCode = pkgInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    public static String getVersionName(Context context) {
        String packageName = context.getPackageName();
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            // Same character filter as getModel; any failure leaves the empty string.
            versionName = packageInfo.versionName.replaceAll("[^A-Za-z_0-9 .]", "");
        } catch (Exception e) {
        }

        return versionName;
    }

    private static int getResourceId(String resKey, String resType, Context context) {
        // getIdentifier returns 0 when no resource of that name and type exists.
        return context.getResources().getIdentifier(resKey, resType, context.getPackageName());
    }

    // The channel id is the only non-empty line of res/raw/cy_channel; 0 otherwise.
    public static long readChannelId(Context context) {
        InputStream inputStream = null;
        BufferedReader reader = null;
        try {
            Resources resources = context.getResources();
            // A missing resource gives id 0, openRawResource then throws, and the catch leads to a
            // result of 0.
            inputStream = resources.openRawResource(getResourceId("cy_channel", "raw", context));

            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = null;
            ArrayList<String> list = new ArrayList<String>();
            while (null != (line = reader.readLine())) {
                // Blank lines are skipped, but a line of only spaces counts as non-empty and would
                // make parseLong fail.
                if (!TextUtils.isEmpty(line)) {
                    list.add(line);
                }
            }

            // Zero or several non-empty lines give 0; a single line that is not a long makes
            // parseLong throw, which also ends in 0.
            if (list.size() == 1) {
                long channelId = Long.parseLong(list.get(0));
                return channelId;
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Also runs after the returns above, so the stream and reader are closed on every
            // path.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (reader != null) {
                    reader.close();
                }
            } catch (Exception ignore) {

            }
        }

        return 0;
    }

    public static String bundleToString(Bundle bundle) {
        if (bundle == null)
            return "null";
        Set<String> keySet = bundle.keySet();
        // Both a null and an empty bundle print as the text "null".
        if (keySet == null || keySet.size() <= 0)
            return "null";
        StringBuilder sb = new StringBuilder();
        for (String key : keySet) {
            // Each entry ends with a full-width semicolon, the last one included; values go
            // through String.valueOf, so a null value prints as null.
            sb.append(key).append(":").append(bundle.get(key)).append("；");
        }
        return sb.toString();
    }

}
