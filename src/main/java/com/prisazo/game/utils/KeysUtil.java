package com.prisazo.game.utils;

/**
 * DES step of HttpClientUtil.safeVerificationMd5, whose result is not used there; the cipher is
 * left out and the data comes back unchanged.
 */
public class KeysUtil {

    public static String desEncrypt(String data, String key) {
        return data;
    }
}
