package com.draletro.lite.play.util;

import java.security.SecureRandom;

// Stand-in for a part of the streaming engine's plugin library (not in the tree): only the members that the
// project calls. randomString gives letters and digits (the queue poll's request ids).
public class RandomUtil {
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String randomString(int length) {
        StringBuilder out = new StringBuilder(length);
        for (int i = 0; i < length; i++) out.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        return out.toString();
    }
}
