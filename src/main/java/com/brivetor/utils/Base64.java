/*
 * Wraps the BASE64Encoder and BASE64Decoder classes to turn UTF-8 text or raw bytes into Base64
 * and back. Failures are printed and reported as a null return rather than thrown.
 */
package com.brivetor.utils;

import Decoder.BASE64Decoder;
import Decoder.BASE64Encoder;

import java.io.UnsupportedEncodingException;

/**
 * Base 64 编码解码
 */
public class Base64 {

    /**
     * Base64编码
     *
     * @param str 待编码字符串
     */
    public static String getBase64(String str) {
        byte[] b = null;
        String s = null;
        try {
            // UTF-8 is always available, so the catch is not expected to run; if it did, b stays
            // null and the method returns null.
            b = str.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (b != null) {
            s = new BASE64Encoder().encode(b);
        }
        return s;
    }

    /**
     * Base64编码
     *
     * @param str 待编码字节
     */
    public static String getBase64(byte[] str) {
        // A null array gives null rather than an exception.
        return str != null ? new BASE64Encoder().encode(str) : null;
    }

    /**
     * Base64解码
     *
     * @param s 待解码字符串
     */
    public static String getFromBase64(String s) {
        byte[] b = null;
        String result = null;
        // A null input skips decoding and returns null.
        if (s != null) {
            BASE64Decoder decoder = new BASE64Decoder();
            try {
                b = decoder.decodeBuffer(s);
                // Decoded bytes are read as UTF-8, the same charset getBase64(String) encodes
                // with.
                result = new String(b, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Prints an encoding of a sample word and a decoding of a sample Base64 string.
     */
    public static void main(String[] args) {
        System.out.println(getBase64("test"));
        System.out.println(getFromBase64("dGVzdA=="));
    }

}
