package com.ixvavel.gapp.utils;

/**
 * Text forms of raw bytes that are safe in a URL.
 */
public class EncodingUtils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /** Lower-case hexadecimal, two characters per byte. */
    public static String encode(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
        }
        return new String(out);
    }
}
