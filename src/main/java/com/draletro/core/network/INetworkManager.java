package com.draletro.core.network;

public interface INetworkManager {
    void addCallback(java.lang.Object a0, com.draletro.core.network.NotifyListener a1);
    void disconnect(java.lang.Object a0);
    void init();
    boolean isConnected(java.lang.Object a0);
    void onNotify(java.lang.Object a0, int a1, java.lang.String a2, java.lang.Object a3);
    void pause();
    void removeCallback(java.lang.Object a0, com.draletro.core.network.NotifyListener a1);
    void send(java.lang.String a0, int a1, byte[] a2, java.lang.Object a3);
    void sendRequest(java.lang.String a0, int a1, java.lang.Object a2, com.draletro.core.network.ResponseCallback a3);
    void sendRequest(java.lang.String a0, int a1, java.lang.Object a2, com.draletro.core.network.ResponseCallback a3, int a4);
    void setCallback(java.lang.Object a0, com.draletro.core.network.ResponseCallback a1);
    void unInit2();
    public static interface NotifyListener {
        default void addCallback(com.draletro.core.network.api.NetworkDefine.ChannelType a0, com.draletro.core.network.NotifyListener a1) {}
        default void disconnect(com.draletro.core.network.api.NetworkDefine.ChannelType a0) {}
        default boolean isConnected(com.draletro.core.network.api.NetworkDefine.ChannelType a0) { return false; }
        default void onNotify(com.draletro.core.network.api.NetworkDefine.ChannelType a0, int a1, java.lang.String a2, java.lang.Object a3) {}
        default void removeCallback(com.draletro.core.network.api.NetworkDefine.ChannelType a0, com.draletro.core.network.NotifyListener a1) {}
        default void setCallback(com.draletro.core.network.api.NetworkDefine.ChannelType a0, com.draletro.core.network.ResponseCallback a1) {}
    }
}
