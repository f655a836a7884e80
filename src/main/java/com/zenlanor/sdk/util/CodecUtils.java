package com.zenlanor.sdk.util;

/**
 * 密码编码：与 XorCipher 相同（异或后BASE64）
 * 
 */
public class CodecUtils {

	public static String encrypt(String str) {
		return XorCipher.encrypt(str);
	}
}
