package com.draletro.core.debug;

import android.text.TextUtils;

/** A debug direct link to one LS address (ip, port), on while its switch is "1". */
public class DirectLinkHelper {
    public static String ip;
    public static int port;
    private static boolean direct;

    public static void init(String address, String portText, String enable) {
        ip = address;
        try {
            port = Integer.parseInt(portText);
        } catch (NumberFormatException e) {
            port = 0;
        }
        direct = "1".equals(enable) && !TextUtils.isEmpty(ip) && port > 0;
    }

    public static boolean isDirect() {
        return direct;
    }
}
