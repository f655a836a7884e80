/*
 * XOR-scrambles a string's bytes with a repeating key, then Base64-encodes them; decrypt undoes
 * both steps in reverse, since XOR with the same key restores the bytes.
 */
package com.zenlanor.sdk.util;

public class XorCipher {

	private static String KEY = "XOR_KEY_PLACEHOLDER";

	private static void xorBytes(byte[] bs) {
		if (bs != null && bs.length > 0) {
			int sl = bs.length;
			byte[] kbs = KEY.getBytes();
			int kl = kbs.length;
			for (int i = 0; i < sl; i++) {
				// Key bytes repeat by modulo, so a 5-byte input with a 3-byte key uses key bytes
				// 0,1,2,0,1.
				bs[i] = (byte) (kbs[i % kl] ^ bs[i]);
			}
		}
	}

	public static String encrypt(String str) {
		String s = "";
		if (str != null) {
			byte[] bs = str.getBytes();
			xorBytes(bs);
			s = Base64Codec.encode(bs);
		}
		return s;
	}

	public static String decrypt(String str) {
		String d = "";
		if (str != null) {
			byte[] bs = Base64Codec.decode(str);
			xorBytes(bs);
			d = new String(bs);
		}
		return d;
	}
}
