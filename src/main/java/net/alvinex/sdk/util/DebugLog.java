/*
 * Writes debug messages to the Android log only when the static flag is on or the marker check
 * passes. debug uses a fixed tag and debugWithTag a caller-supplied one.
 */
package net.alvinex.sdk.util;

import android.util.Log;

import net.alvinex.sdk.core.SdkInitializer;

public class DebugLog {
    private static boolean debugEnabled = false;

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static void debug(final String message) {
        // The flag is tested first, so the file lookup runs on every call only while the flag is
        // off.
        if (debugEnabled || isDebugConfigured()) {
            Log.d("sfplatform", message);
        }
    }

    public static void debugWithTag(final String tag, final String message) {
        if (debugEnabled || isDebugConfigured()) {
            Log.d(tag, message);
        }
    }

    // Logging is also on when a "debug" marker file exists under the configured prefix.
    private static boolean isDebugConfigured() {
        boolean rc = false;

        // Any exception during the lookup counts as logging off.
        try {
            rc = FileUtils
                    .isExistingFile(SdkInitializer.configPrefix + "debug");
        } catch (Exception e) {
        }

        return rc;
    }
}
