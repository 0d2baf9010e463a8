package com.draletro.core.network;

public interface INetworkManager {
    void disconnect();
    java.lang.String init();
    void send(java.lang.String a0, int a1, byte[] a2, java.lang.Object a3);
    com.google.protobuf.nano.MessageNano sendRequest(java.lang.String a0, int a1, java.lang.Object a2, com.draletro.core.network.ResponseCallback a3);
    com.google.protobuf.nano.MessageNano sendRequest(java.lang.String a0, int a1, java.lang.Object a2, com.draletro.core.network.ResponseCallback a3, int a4);
    public static interface NotifyListener {
        default void addCallback(com.draletro.core.network.api.NetworkDefine.ChannelType a0, com.draletro.core.network.NotifyListener a1) {}
        default void disconnect(com.draletro.core.network.api.NetworkDefine.ChannelType a0) {}
        default void init() {}
        default boolean isConnected(com.draletro.core.network.api.NetworkDefine.ChannelType a0) { return false; }
        default void onNotify(com.draletro.core.network.api.NetworkDefine.ChannelType a0, int a1, java.lang.String a2, java.lang.Object a3) {}
        default void pause() {}
        default void removeCallback(com.draletro.core.network.api.NetworkDefine.ChannelType a0, com.draletro.core.network.NotifyListener a1) {}
        default void sendRequest(java.lang.String a0, int a1, java.lang.Object a2, com.draletro.core.network.ResponseCallback a3) {}
        default void sendRequest(java.lang.String a0, int a1, java.lang.Object a2, com.draletro.core.network.ResponseCallback a3, int a4) {}
        default void setCallback(com.draletro.core.network.api.NetworkDefine.ChannelType a0, com.draletro.core.network.ResponseCallback a1) {}
        default void unInit2() {}
    }
}
