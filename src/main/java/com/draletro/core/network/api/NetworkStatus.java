package com.draletro.core.network.api;

public class NetworkStatus {
    public static class NetworkState {
        public static final int NETWORK_MOBILE = 0;
        public static final int NETWORK_WIFI = 0;
    }
}
