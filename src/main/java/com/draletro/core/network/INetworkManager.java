/*
 * The access-server connection: per-channel callbacks and listeners, request sending with or
 * without a timeout, connection checks, disconnect and pause, plus two default convenience
 * methods.
 */
package com.draletro.core.network;

import com.draletro.core.network.api.NetworkDefine;
import com.draletro.core.network.callback.ResponseCallback;

/** The access-server connection as the SDK uses it (NetworkManager implements it). */
public interface INetworkManager {
    interface NotifyListener {
        void onNotify(NetworkDefine.ChannelType channelType, int cmd, String reqId, Object msg);
    }

    void init();

    void unInit2();

    void setCallback(NetworkDefine.ChannelType channelType, ResponseCallback callback);

    void addCallback(NetworkDefine.ChannelType channelType, NotifyListener listener);

    void removeCallback(NetworkDefine.ChannelType channelType, NotifyListener listener);

    void sendRequest(String reqId, int cmd, Object bytes, ResponseCallback callback);

    void sendRequest(String reqId, int cmd, Object bytes, ResponseCallback callback, int timeoutMs);

    boolean isConnected(NetworkDefine.ChannelType channelType);

    void disconnect(NetworkDefine.ChannelType channelType);

    void pause();

    /** send: the SDK facade's form of sendRequest. */
    default void send(String reqId, int cmd, byte[] bytes, NetworkCallbacks.ResponseCallback callback) {
        // Adapts the facade callback through NetworkCallbacks.wrap; a null callback becomes a null
        // channel callback.
        sendRequest(reqId, cmd, bytes, NetworkCallbacks.wrap(callback));
    }

    default void disconnect() {
        // ACC is the only ChannelType NetworkDefine declares, so this is the same as
        // disconnect(ChannelType.ACC).
        disconnect(NetworkDefine.ChannelType.ACC);
    }
}
