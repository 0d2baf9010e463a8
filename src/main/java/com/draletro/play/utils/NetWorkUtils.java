package com.draletro.play.utils;

public class NetWorkUtils {
    public static java.lang.String getNetType(android.content.Context a0) { return null; }
    public static com.draletro.core.network.api.NetworkStatus.NetworkState getNetWorkStateNew(android.content.Context a0) { return null; }
    public static java.lang.Object getNetWorkTypeName(android.content.Context a0) { return null; }
    public static com.draletro.core.network.api.NetworkStatus.NetworkState getNetworkStateNew(android.content.Context a0) { return null; }
    public static java.lang.Object isCellularNetworkEnable2() { return null; }
}
