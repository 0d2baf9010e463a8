package io.welvilio;

import java.nio.ByteBuffer;

// Stand-in for the RTC engine's endpoint callbacks (native, not in the tree): what the router tells the app about
// one peer. The first argument names the peer (the signalling handle of the endpoint).
public interface EndpointObserver {
    void onConnected(String remotePeer);
    void onDataClosed(String remotePeer, String label);
    void onDataMessage(String remotePeer, String label, ByteBuffer data, boolean binary);
    void onDataOpened(String remotePeer, String label);
    void onDisconnected(String remotePeer);
    void onError(String remotePeer, int code, String message);
    void onIceCandidate(String remotePeer, String mid, int index, String candidate);
    void onLocalDescription(String remotePeer, String type, String sdp);
    void onRtcTraceEvent(String type, String level, String json);
    void onSocketAllocated(String remotePeer, int fd);
    void onStatsReady(String remotePeer, String statsType, Stats stats);
    VideoCodecStatus onVideoDecodeFrame(String remotePeer, EncodedImage image);
    VideoCodecStatus onVideoDecodeInit(String remotePeer, VideoDecoderSettings settings, VideoCodecInfo codecInfo, VideoDecoderCallback callback);
    VideoCodecStatus onVideoDecodeRelease(String remotePeer);
}
