package com.draletro.adapter.xrtc.base.signal;

/**
 * What the signalling server tells the RTC presenter.
 */
public interface SignalingEvents {
    void onChannelClose();

    void onChannelError(String description);

    /** In room, this side makes the offer; otherwise the server's offer follows. */
    void onConnectedToRoom(boolean inRoom);

    void onRemoteDescription(String peer, String sdp, String type);

    void onRemoteIceCandidate(String peer, String mid, int index, String candidate);
}
