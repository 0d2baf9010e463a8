/*
 * Helpers for the ad SDK: a text digest and a stream close that swallows errors.
 */
package com.lanvezo.app.adsdk.util;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MUtils {
    /** Lower-case hex SHA-1 of text. */
    public static String SHA1(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            // Because %02x keeps leading zeros and maps a negative byte to its unsigned value,
            // 0x0a gives "0a" and -1 gives "ff", so the digest is always 40 characters.
            for (byte b : digest) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            // When SHA-1 is unavailable, the decimal hashCode is returned instead, so callers
            // still get a string, but not a hex digest.
            return String.valueOf(text.hashCode());
        }
    }

    public static void closeStream(InputStream in) {
        if (in == null) return;
        try {
            in.close();
        } catch (Exception ignored) {
        }
    }
}
