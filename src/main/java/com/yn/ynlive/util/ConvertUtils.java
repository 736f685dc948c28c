/*
 * Hashes strings with MD5 and turns bytes into lower-case hex.
 */
package com.yn.ynlive.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * String conversions.
 */
public final class ConvertUtils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private ConvertUtils() {
    }

    /** Lower-case hex MD5 of the UTF-8 bytes of {@code s} (32 chars); null counts as "". */
    public static String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest((s == null ? "" : s).getBytes(Charset.forName("UTF-8")));
            return toHex(bytes);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this runs only on a broken runtime.
            throw new IllegalStateException(e);
        }
    }

    public static String toHex(byte[] bytes) {
        // Two characters per byte, so the 16 MD5 bytes give 32 characters.
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // Masking turns a signed byte into 0..255; byte -1 gives v = 255, written as "ff".
            int v = bytes[i] & 0xff;
            out[i * 2] = HEX[v >>> 4];
            out[i * 2 + 1] = HEX[v & 0x0f];
        }
        return new String(out);
    }
}
