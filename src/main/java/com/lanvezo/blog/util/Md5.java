/*
 * Returns the MD5 digest of the input's UTF-8 bytes as lowercase hex, or "" on any exception,
 * including a null input.
 */
package com.lanvezo.blog.util;

import java.security.MessageDigest;

public class Md5 {

    public static String getMD5(String infoStr) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(infoStr.getBytes("UTF-8"));
            byte b[] = md.digest();
            StringBuffer buf = new StringBuffer();
            int i;

            for (int offset = 0; offset < b.length; offset++) {
                i = b[offset];

                // Moves a signed byte into the range 0–255, for example -1 becomes 255.
                if (i < 0) {
                    i += 256;
                }
                // Pads a single hex digit with a leading zero, for example 0x0a becomes "0a". Each
                // of the 16 digest bytes then gives two characters, for 32 in total.
                if (Integer.toHexString(i & 0xFF).length() == 1) {
                    buf.append("0").append(Integer.toHexString(i & 0xFF));
                } else {
                    buf.append(Integer.toHexString(i & 0xFF));
                }

            }
            return buf.toString();
        } catch (Exception e) {
            return "";
        }
    }

}
