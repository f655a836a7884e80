package com.zenlanor.framework.utils;

import android.text.TextUtils;

import java.net.URLEncoder;

public class UrlEncodeUtil {

	/** UTF-8 URL编码，空串返回""，空格编码为%20 */
	public static String encode(String data) {
		if (TextUtils.isEmpty(data)) {
			return "";
		}
		try {
			return URLEncoder.encode(data, "UTF-8").replace("+", "%20");
		} catch (Exception e) {
			return "";
		}
	}
}
