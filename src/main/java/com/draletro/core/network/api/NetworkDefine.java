package com.draletro.core.network.api;

public class NetworkDefine {
    public static final int DEFAULT_TIMEOUT = 0;
    public static enum ChannelType {
        ACC;
    }
    public static class ConnectState {
        public static final int CONNECTED = 0;
    }
}
