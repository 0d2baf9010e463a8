/*
 * Enum of the two network kinds: mobile and Wi-Fi.
 */
package com.draletro.core.network.api;

public class NetworkStatus {
    public static enum NetworkState {
        NETWORK_MOBILE, NETWORK_WIFI;
    }
}
