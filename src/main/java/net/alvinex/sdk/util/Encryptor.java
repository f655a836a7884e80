package net.alvinex.sdk.util;

import com.zenlanor.sdk.util.XorCipher;

/**
 * 密码加密：与平台SDK的XorCipher相同（与密钥异或后Base64编码）
 */
public class Encryptor {

    public static String encrypt(String str) {
        return XorCipher.encrypt(str);
    }
}
