package com.draletro.core.utils;

/** Bytes in hex for the logs. */
public class ByteUtils {
    public static String toHexString(byte[] data) {
        return ByteFormatUtils.toHex(data);
    }
}
