/*
 * Reverses the byte order of 16-, 32- and 64-bit values, and renders byte arrays as lowercase hex
 * pairs separated by spaces. bytesToHex and format return the same text as toHex.
 */
package com.draletro.core.utils;

/** Byte-order swaps (the control stream is little-endian) and hex dumps. */
public final class ByteFormatUtils {
    private ByteFormatUtils() {
    }

    public static short swapBytes(short v) {
        return Short.reverseBytes(v);
    }

    /**
     * Reversing twice gives back the input; for example, 0x12345678 becomes 0x78563412.
     */
    public static int swapBytes(int v) {
        return Integer.reverseBytes(v);
    }

    public static long swapBytes(long v) {
        return Long.reverseBytes(v);
    }

    public static String toHex(byte[] bytes) {
        if (bytes == null) return "null";
        StringBuilder sb = new StringBuilder(bytes.length * 3);
        for (byte b : bytes) {
            if (sb.length() > 0) sb.append(' ');
            // Masking each nibble makes negative bytes print as two digits: {1, -1} gives "01 ff",
            // and an empty array gives "".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    public static String bytesToHex(byte[] bytes) {
        return toHex(bytes);
    }

    public static String format(byte[] bytes) {
        return toHex(bytes);
    }
}
