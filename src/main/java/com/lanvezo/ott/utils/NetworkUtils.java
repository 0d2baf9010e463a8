package com.lanvezo.ott.utils;

import android.content.Context;

import com.lanvezo.blog.netinfo.NetInfoManager;

/** MAC addresses for the auth SDK, read through the log SDK's NetInfoManager. */
public class NetworkUtils {
    public static String getEthMacAddress() {
        String mac = NetInfoManager.readFile("/sys/class/net/eth0/address");
        return mac == null ? "" : mac.trim();
    }

    public static String getWifiMacAddress(Context context) {
        return context == null ? "" : NetInfoManager.getWifiMac(context);
    }
}
