package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public interface EndpointObserver {
    void onConnected(java.lang.String a0);
    void onDataClosed(java.lang.String a0, java.lang.String a1);
    void onDataMessage(java.lang.String a0, java.lang.String a1, java.nio.ByteBuffer a2, boolean a3);
    void onDataOpened(java.lang.String a0, java.lang.String a1);
    void onDisconnected(java.lang.String a0);
    void onError(java.lang.String a0, int a1, java.lang.String a2);
    void onIceCandidate(java.lang.String a0, java.lang.String a1, int a2, java.lang.String a3);
    void onLocalDescription(java.lang.String a0, java.lang.String a1, java.lang.String a2);
    void onRtcTraceEvent(java.lang.String a0, java.lang.String a1, java.lang.String a2);
    void onSocketAllocated(java.lang.String a0, int a1);
    void onStatsReady(java.lang.String a0, java.lang.String a1, io.welvilio.Stats a2);
    io.welvilio.VideoCodecStatus onVideoDecodeFrame(java.lang.String a0, io.welvilio.EncodedImage a1);
    io.welvilio.VideoCodecStatus onVideoDecodeInit(java.lang.String a0, io.welvilio.VideoDecoderSettings a1, io.welvilio.VideoCodecInfo a2, io.welvilio.VideoDecoderCallback a3);
    io.welvilio.VideoCodecStatus onVideoDecodeRelease(java.lang.String a0);
}
