/*
 * Static wrapper that sends every message to Android's error log level.
 */
package com.fenberix.im.sdk.lib.log;

import android.util.Log;

public class ImLog {

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
