package com.draletro.adapter.xrtc.base.signal;

public interface SignalingEvents {
    void onChannelClose();
    void onChannelError(java.lang.String a0);
    void onConnectedToRoom(boolean a0);
    void onRemoteDescription(java.lang.String a0, java.lang.String a1, java.lang.String a2);
    void onRemoteIceCandidate(java.lang.String a0, java.lang.String a1, int a2, java.lang.String a3);
}
