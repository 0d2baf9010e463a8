/*
 * Decodes text by XOR-ing each byte with 0x2, which flips one bit, and building a String with the
 * platform default charset. decodeTrimmed also drops the tail.
 */
package com.lanvezo.ott.config;

/**
 * 编解码类
 */
public class XorCodec {
    /**
     * 解码
     */
    public static String xorBytesToString(byte[] bytes) {
        byte[] decoded = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++)
            decoded[i] = ((byte) (bytes[i] ^ 0x2));
        return new String(decoded);
    }

    /**
     * 解码并去掉末尾14个字符
     */
    public static String decodeTrimmed(String text) {
        // The cut length comes from the input's char count. An input shorter than 14 characters
        // gives a negative end index, so substring throws.
        return xorBytesToString(text.getBytes()).substring(0, text.length() - 14);
    }

    /**
     * 原样返回参数
     */
    public static String passThrough(String text) {
        return text;
    }
}
