package com.zenlanor.sdk.util;

import net.alvinex.sdk.util.SignUtil;

/**
 * 请求签名：与 net.alvinex.sdk.util.SignUtil 相同（MD5，小写十六进制）
 * 
 */
public class StringCodec {

	public static String sign(String str) {
		return SignUtil.sign(str);
	}
}
