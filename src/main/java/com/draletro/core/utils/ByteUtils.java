package com.draletro.core.utils;

public class ByteUtils {
    public static java.lang.Object toHexString(byte[] a0) { return null; }
}
