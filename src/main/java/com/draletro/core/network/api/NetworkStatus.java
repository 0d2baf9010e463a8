package com.draletro.core.network.api;

public class NetworkStatus {
    public static com.draletro.core.network.api.NetworkStatus.NetworkState NetworkState;
    public static class NetworkState {
        public java.lang.Object NETWORK_MOBILE;
        public java.lang.Object NETWORK_WIFI;
    }
}
