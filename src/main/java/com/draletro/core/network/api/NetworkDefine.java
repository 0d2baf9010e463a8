package com.draletro.core.network.api;

public class NetworkDefine {
    public static java.lang.Object ChannelType;
    public static java.lang.Object ConnectState;
    public static final int DEFAULT_TIMEOUT = 0;
    public static class ChannelType {
    }
}
