package com.prisazo.core.utils;

/**
 * Stand-in for the app's native core library (loaded by BaseApp, asked by HttpClientUtil for the
 * request "sign" header). The native part is not shipped: loadLib only records the call and the
 * sign is a fixed placeholder, which the stand-in API server does not check.
 */
public class CoreManager {
    private static boolean loaded;

    public static void loadLib() {
        loaded = true;
    }

    public static boolean isLoaded() {
        return loaded;
    }

    public static String generateEncryptedString() {
        return "stand-in-sign";
    }
}
