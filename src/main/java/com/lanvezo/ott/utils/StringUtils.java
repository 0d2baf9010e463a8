/*
 * Null-tolerant string checks and a helper that reads a whole stream into a byte array.
 */
package com.lanvezo.ott.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StringUtils {
    public static byte[] readInputStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len;
        // Reads 1024-byte chunks until read returns -1; the stream is left open for the caller to
        // close.
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        return out.toByteArray();
    }

    public static String safeString(String s) {
        return s == null ? "" : s;
    }

    public static boolean isNull(String s) {
        // Whitespace-only text counts as null: "  " gives true.
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotNull(String s) {
        return !isNull(s);
    }
}
