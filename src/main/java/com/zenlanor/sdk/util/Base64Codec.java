/*
 * Converts between byte arrays and standard Base64 text, using the alphabet A–Z, a–z, 0–9, '+' and
 * '/' with '=' padding. encode walks the input three bytes at a time. For each group, encodeBlock
 * packs the bytes into a 24-bit value, splits it into four 6-bit indexes and maps them through
 * sixBitToChar. decode reverses this four characters at a time through charToSixBit, and trims the
 * output length by the number of trailing '=' characters. All methods are static and share no
 * state.
 */
package com.zenlanor.sdk.util;

public class Base64Codec {
    /**
     * 将字节数组进行BASE64编码
     */
    public static String encode(byte[] bytes) {
        StringBuffer ret = new StringBuffer();
        for (int i = 0; i < bytes.length; i += 3) {
            ret.append(encodeBlock(bytes, i));
        }
        return ret.toString();
    }

    /**
     * 以3个字节为单位进行编码
     */
    protected static char[] encodeBlock(byte[] bytes, int start) {
        // len is the number of bytes left after start, minus one: 0 means one byte, 1 means two,
        // and 2 or more means a full group. end caps the loop at three bytes. For example, with 5
        // bytes and start 3, len is 1, so two bytes are read.
        int len = bytes.length - start - 1;
        int end = len >= 2 ? 2 : len;
        int val4 = 0;
        for (int i = 0; i <= end; i++) {
            byte b = bytes[start + i];
            int shift = (2 - i) * 8;
            // Adding 256 turns a negative byte into its unsigned value 0–255 before the shift, so
            // sign bits do not fill the higher positions. The first byte lands in bits 16–23.
            val4 |= (b < 0 ? b + 256 : b) << shift;
        }

        char[] ret = new char[4];
        for (int i = 0; i < 4; i++) {
            int shift = (3 - i) * 6;
            int mask = 0x3F << shift;
            // The unsigned shift moves each 6-bit group down to 0–63. Missing input bytes stay
            // zero in val4, so the tail groups are zero until padding replaces them.
            int val64 = (val4 & mask) >>> shift;
            ret[i] = sixBitToChar(val64);
        }
        // One real byte yields two meaningful characters and "=="; two real bytes yield three
        // characters and one "=".
        if (len < 1) {
            ret[2] = '=';
        }
        if (len < 2) {
            ret[3] = '=';
        }
        return ret;
    }

    /**
     * 将6位转换成BASE64字符表中的字符
     */
    protected static char sixBitToChar(int b) {
        char ret = '?';
        if (b >= 0 && b <= 25) {
            ret = (char) ('A' + b);
        } else if (b >= 26 && b <= 51) {
            ret = (char) ('a' + b - 26);
        } else if (b >= 52 && b <= 61) {
            ret = (char) ('0' + b - 52);
        } else if (b == 62) {
            ret = '+';
        } else if (b == 63) {
            ret = '/';
        }
        return ret;
    }

    /**
     * 将字符串s进行BASE64解码
     */
    public static byte[] decode(String s) {
        int flags = 0;
        // Counts only the '=' characters at the very end of the string.
        for (int i = s.length() - 1; i >= 0 && (s.charAt(i) == '='); i--) {
            flags++;
        }
        // Each character carries 6 bits, so the output size is length*6/8 minus the padding count.
        // For example, "TWE=" gives 4*6/8 - 1 = 2 bytes.
        byte[] ret = new byte[Math.max(0, s.length() * 6 / 8 - flags)];
        int targetIndex = 0;
        for (int i = 0; i < s.length(); i += 4) {
            int b1 = charToSixBit(s.charAt(i));
            int b2 = charToSixBit(s.charAt(i + 1));
            int b3 = charToSixBit(s.charAt(i + 2));
            int b4 = charToSixBit(s.charAt(i + 3));
            int val = (b1 << 18) + (b2 << 12) + (b3 << 6) + b4;
            for (int j = 0; j < 3; j++) {
                // Skips the zero bytes produced by padded positions in the last group, since ret
                // was already sized without them.
                if ((targetIndex + j) < ret.length) {
                    int shift = (2 - j) * 8;
                    int mask = 0xFF << shift;
                    int b = (val & mask) >> shift;
                    ret[targetIndex + j] = (byte) b;
                }
            }
            targetIndex += 3;
        }
        return ret;
    }

    /**
     * 将BASE64字符表中的字符转换成6位byte数值
     */
    protected static int charToSixBit(char c) {
        int ret = -1;
        if (c >= 'A' && c <= 'Z') {
            ret = c - 'A';
        } else if (c >= 'a' && c <= 'z') {
            ret = c - 'a' + 26;
        } else if (c >= '0' && c <= '9') {
            ret = c - '0' + 52;
        } else if (c == '+') {
            ret = 62;
        } else if (c == '/') {
            ret = 63;
        } else if (c == '=') {
            // '=' maps to 0 so padding adds no bits. Any character outside the alphabet returns
            // -1.
            ret = 0;
        }
        return ret;
    }
}
