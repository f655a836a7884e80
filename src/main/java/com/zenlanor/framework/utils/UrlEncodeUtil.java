package com.zenlanor.framework.utils;

import net.alvinex.sdk.util.UrlUtils;

public class UrlEncodeUtil {

	/** URL编码，空串返回""，空格编码为%20（与 net.alvinex.sdk.util.UrlUtils 相同） */
	public static String encode(String data) {
		return UrlUtils.urlEncode(data);
	}
}
