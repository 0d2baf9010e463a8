package com.draletro.core.utils;

public class ByteFormatUtils {
    public static java.lang.Object bytesToHex(byte[] a0) { return null; }
    public static java.lang.String format(byte[] a0) { return null; }
    public static java.lang.Object swapBytes(byte a0) { return null; }
    public static java.lang.Object swapBytes(int a0) { return null; }
    public static java.lang.Object swapBytes(long a0) { return null; }
    public static java.lang.Object swapBytes(short a0) { return null; }
    public static java.lang.String toHex(byte[] a0) { return null; }
}
