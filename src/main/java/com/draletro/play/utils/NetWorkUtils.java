package com.draletro.play.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import com.draletro.core.datacenter.DataCenter3;
import com.draletro.core.network.api.NetworkStatus;

/** The device's network as the SDK's reports and the LS launch name it. */
public class NetWorkUtils {

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info : null;
    }

    /** "wifi", "ethernet", "mobile", "other" for another connected network, "none" without one. */
    public static String getNetType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ethernet";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                return "other";
        }
    }

    /** A mobile network, or WIFI for any other connected network (Wi-Fi, ethernet); null without one. */
    public static NetworkStatus.NetworkState getNetWorkStateNew(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null) {
            return null;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE
                ? NetworkStatus.NetworkState.NETWORK_MOBILE : NetworkStatus.NetworkState.NETWORK_WIFI;
    }

    /** Whether a mobile network is connected, beside the active one too (what a cellular network priority can use). */
    public static boolean isCellularNetworkEnable2() {
        Context context = DataCenter3.getInstance().getControl().appContext;
        ConnectivityManager cm = context == null ? null : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        for (Network network : cm.getAllNetworks()) {
            NetworkInfo info = cm.getNetworkInfo(network);
            if (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return true;
            }
        }
        return false;
    }
}
