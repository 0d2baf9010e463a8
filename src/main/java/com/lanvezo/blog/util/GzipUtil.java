/*
 * Gzip-compresses a string and carries the binary result inside a String by mapping each byte to
 * one char through ISO-8859-1. That charset maps all 256 byte values one-to-one, so unGzip can
 * recover the exact bytes. Both methods return null or empty input unchanged, and return "" on any
 * exception.
 */
package com.lanvezo.blog.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {

    public static String charsetName = Charset.defaultCharset().toString();

    /**
     * gzip压缩字符串
     */
    public static String gzip(String text) {
        try {
            if (text == null || text.length() == 0) {
                return text;
            }
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            GZIPOutputStream gzipOutputStream = null;
            try {
                gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
                // Encoded with the platform default charset, which unGzip's final toString() also
                // uses, so a round trip matches on the same platform.
                byte[] bytes = text.getBytes();
                gzipOutputStream.write(bytes);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (gzipOutputStream != null) {
                    try {
                        // Closing finishes the gzip stream and writes its trailer. The buffer is
                        // read only after this, so the compressed data is complete.
                        gzipOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Each byte becomes one char of the same value, for example byte 0x8B becomes U+008B.
            return byteArrayOutputStream.toString("ISO-8859-1");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * gzip解压字符串
     */
    public static String unGzip(String base64EncodedBytes) {
        try {
            if (base64EncodedBytes == null || base64EncodedBytes.length() == 0) {
                return base64EncodedBytes;
            }
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Reverses gzip's ISO-8859-1 mapping to get back the original compressed bytes.
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(base64EncodedBytes.getBytes("ISO-8859-1"));
            GZIPInputStream gzipInputStream = new GZIPInputStream(byteArrayInputStream);
            byte[] buffer = new byte[256];
            int n = 0;
            // Copies 256 bytes at a time until read returns -1 at the end of the stream.
            while ((n = gzipInputStream.read(buffer)) >= 0) {
                byteArrayOutputStream.write(buffer, 0, n);
            }
            return byteArrayOutputStream.toString();
        } catch (Exception e) {
            return "";
        }
    }

}
