/*
 * Converts between text and uppercase hexadecimal, two hex digits per byte of the platform's
 * default-charset encoding. str2Hex produces the digits and hex2Str reverses it, so a round trip
 * restores text only when both sides use the same default charset.
 */
package com.brivetor.utils;

/**
 * Base16编码解码
 */
public class Base16 {
    /**
     * 十六进制字符串转字符串
     */
    public static String hex2Str(String strIn) {
        String strOut = "";
        char[] hex = strIn.toCharArray();
        // Each byte takes two hex characters, so an odd-length input silently drops its last
        // character; a null input throws.
        int iLen = hex.length / 2;
        byte[] hexIn = new byte[iLen];
        for (int i = 0; i < iLen; i++) {
            int p = 2 * i;
            // The "0X" prefix makes Integer.decode read the pair as hexadecimal, for example "4F"
            // gives 79; a non-hex pair throws NumberFormatException.
            byte hh = Integer.decode("0X" + hex[p] + hex[p + 1]).byteValue();
            hexIn[i] = hh;
        }
        // Decodes with the platform default charset, matching getBytes in str2Hex.
        strOut = new String(hexIn);
        return strOut;
    }

    /**
     * 字符串转十六进制字符串
     */
    public static String str2Hex(String strIn) {
        byte[] bs = strIn.getBytes();
        StringBuffer sb = new StringBuffer(bs.length * 2);
        for (int i = 0; i < bs.length; i++) {
            int iDec = bs[i];
            // Java bytes are signed, so 256 is added to map -128..-1 onto 128..255, for example -1
            // becomes 255 and prints as "ff".
            if (iDec < 0) {
                iDec += 256;
            }
            String strHex = Integer.toHexString(iDec);
            // Pads single-digit values, for example 10 gives "a" and is written as "0a", so every
            // byte takes exactly two characters.
            if (strHex.length() == 1) {
                sb.append('0');
            }
            sb.append(strHex);
        }
        return sb.toString().toUpperCase();
    }

    /**
     * Prints the hex form of a sample string.
     */
    public static void main(String[] args) {
        String sss = "e3278fa9d15311840e1fdf56ab59f84a";
        sss = Base16.str2Hex(sss);
        System.out.println(sss);
    }
}
