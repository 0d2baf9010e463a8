package com.draletro.core.network.api;

/** Channels and states of the access-server connection. */
public class NetworkDefine {
    public static final int DEFAULT_TIMEOUT = 10000;

    public enum ChannelType {
        ACC
    }

    public enum ConnectState {
        DISCONNECTED, CONNECTING, CONNECTED, PAUSED
    }
}
