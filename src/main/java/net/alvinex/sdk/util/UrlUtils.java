/*
 * Percent-encodes text, giving "" for null or empty and turning spaces into %20 rather than +; for
 * example, "a b" becomes "a%20b".
 */
package net.alvinex.sdk.util;

import android.text.TextUtils;

import java.net.URLEncoder;

public class UrlUtils {
    public static String urlEncode(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        return URLEncoder.encode(data).replace("+", "%20");
    }
}
