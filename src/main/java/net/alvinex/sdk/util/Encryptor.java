package net.alvinex.sdk.util;

/**
 * 密码加密：与密钥异或后Base64编码（与平台SDK的XorCipher相同）
 */
public class Encryptor {

    private static final String KEY = "XOR_KEY_PLACEHOLDER";

    public static String encrypt(String str) {
        if (str == null) {
            return "";
        }
        byte[] bs = str.getBytes();
        byte[] kbs = KEY.getBytes();
        for (int i = 0; i < bs.length; i++) {
            bs[i] = (byte) (kbs[i % kbs.length] ^ bs[i]);
        }
        return Base64Codec.encode(bs);
    }
}
