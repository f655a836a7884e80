/*
 * Labels the active connection as wifi, 2G, 3G, 4G or unknown, using ConnectivityManager for the
 * link and TelephonyManager for the cellular generation. isNetworkAvailable treats every label
 * except "unknown" as connected.
 */
package net.alvinex.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils {

    public static boolean isNetworkAvailable(final Context context) {
        // getNetworkTypeName returns only the listed constants, none empty, so endsWith here
        // matches only when the name is "unknown". For example, "wifi" gives true and "unknown"
        // gives false.
        return !NetworkUtils.NETWORK_TYPE_UNKNOWN.endsWith(getNetworkTypeName(context));
    }

    private static final String NETWORK_TYPE_UNKNOWN = "unknown";
    private static final String NETWORK_TYPE_WIFI = "wifi";
    private static final String NETWORK_TYPE_2G = "2G";
    private static final String NETWORK_TYPE_3G = "3G";
    private static final String NETWORK_TYPE_4G = "4G";

    public static String getNetworkTypeName(Context context) {
        String networkType = NETWORK_TYPE_UNKNOWN;

        ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectMgr.getActiveNetworkInfo();

        // No active network is the only path to "unknown".
        if (activeNetInfo == null) {
            return networkType;
        } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            networkType = NETWORK_TYPE_WIFI;
        } else {
            // Every active non-wifi network, whatever its transport, is labelled from the
            // telephony network type.
            TelephonyManager teleMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int type = teleMgr.getNetworkType();
            switch (type) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                networkType = NETWORK_TYPE_2G;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                networkType = NETWORK_TYPE_4G;
                break;
            // Every type not listed falls here, including TelephonyManager.NETWORK_TYPE_UNKNOWN,
            // so all of them report 3G.
            default:
                networkType = NETWORK_TYPE_3G;
                break;
            }
        }

        return networkType;
    }

}
