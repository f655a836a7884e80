/*
 * Encodes bytes to standard Base64 text with '=' padding and decodes such text back. encode walks
 * the input three bytes at a time, packing each group into a 24-bit int that is split into four
 * 6-bit indexes, which sixBitToChar maps to letters, digits, '+' and '/'. decode reverses this
 * with charToSixBit, four characters per 24-bit block, and drops the bytes that padding stands
 * for.
 */
package net.alvinex.sdk.util;

public class Base64Codec {

    public static String encode(byte[] raw) {
        StringBuffer encoded = new StringBuffer();
        // Empty input skips the loop and gives an empty string; each pass emits exactly four
        // characters.
        for (int i = 0; i < raw.length; i += 3) {
            encoded.append(encodeBlock(raw, i));
        }
        return encoded.toString();
    }

    protected static char[] encodeBlock(byte[] raw, int offset) {
        int block = 0;
        int nextSkipSize = raw.length - offset - 1;
        // nextSkipSize counts the bytes after offset and slack caps it at 2, so at most three
        // bytes are read; e.g. 5 bytes at offset 3 gives nextSkipSize 1, two bytes packed and only
        // the last character padded.
        int slack = nextSkipSize >= 2 ? 2 : nextSkipSize;
        for (int i = 0; i <= slack; i++) {
            byte b = raw[offset + i];
            // Turns a signed byte into 0..255, e.g. -1 becomes 255, so no sign bits spread into
            // the block.
            int neuter = b < 0 ? b + 256 : b;
            // Byte i lands at bit 16, 8 or 0; absent bytes leave zeros.
            block += neuter << 8 * (2 - i);
        }

        char[] base64 = new char[4];
        for (int i = 0; i < 4; i++) {
            // The unsigned shift and the 0x3f mask keep every index in 0..63.
            int sixbit = block >>> 6 * (3 - i) & 0x3f;
            base64[i] = sixBitToChar(sixbit);
        }

        // With a single trailing byte the last two characters become '='.
        if (nextSkipSize < 1) {
            base64[2] = '=';
        }

        if (nextSkipSize < 2) {
            base64[3] = '=';
        }

        return base64;
    }

    protected static char sixBitToChar(int sixBit) {
        char c = '?';

        // 0-25 map to 'A'-'Z', 26-51 to 'a'-'z', 52-61 to '0'-'9'; any value outside 0..63 gives
        // '?'.
        if (0 <= sixBit && sixBit <= 25) {
            c = (char) (65 + sixBit);
        }
        else if (26 <= sixBit && sixBit <= 51) {
            c = (char) (97 + (sixBit - 26));
        }
        else if (52 <= sixBit && sixBit <= 61) {
            c = (char) (48 + (sixBit - 52));
        }
        else if (sixBit == 62) {
            c = '+';
        }
        else if (sixBit == 63) {
            c = '/';
        }

        return c;
    }

    public static byte[] decode(String base64) {
        int padding = 0;
        for (int i = base64.length() - 1; i >= 0 && base64.charAt(i) == '='; i--) {
            padding++;
        }

        // Each character carries 6 bits, so n characters give n*6/8 bytes less one per '='; 8
        // characters ending in one '=' yield 5 bytes. max keeps the size from going negative.
        int length = Math.max(0, base64.length() * 6 / 8 - padding);
        byte[] raw = new byte[length];

        int rawIndex = 0;
        // Four characters are read per pass, so the input length must be a multiple of four.
        for (int i = 0; i < base64.length(); i += 4) {
            int block = (charToSixBit(base64.charAt(i)) << 18)
                    + (charToSixBit(base64.charAt(i + 1)) << 12)
                    + (charToSixBit(base64.charAt(i + 2)) << 6)
                    + charToSixBit(base64.charAt(i + 3));

            for (int j = 0; j < 3; j++) {
                // This bound drops the zero bytes that padding produces in the last block.
                if (rawIndex + j < raw.length) {
                    raw[rawIndex + j] = (byte) (block >> 8 * (2 - j) & 0xff);
                }
            }

            rawIndex += 3;
        }

        return raw;
    }

    protected static int charToSixBit(char c) {
        if (c >= 'A' && c <= 'Z') {
            return c - 65;
        } else if (c >= 'a' && c <= 'z') {
            return c - 97 + 26;
        } else if (c >= '0' && c <= '9') {
            return c - 48 + 52;
        } else if (c == '+') {
            return 62;
        } else if (c == '/') {
            return 63;
        } else if (c == '=') {
            // '=' counts as zero bits, so padded positions add nothing to the block.
            return 0;
        } else {
            // Characters outside the alphabet give -1.
            return -1;
        }
    }

}
