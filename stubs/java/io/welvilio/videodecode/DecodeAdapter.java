package io.welvilio.videodecode;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public interface DecodeAdapter {
    java.lang.String getCodecName();
    void onPaused();
    void onResumed();
    io.welvilio.VideoCodecStatus onVideoDecodeFrame(java.lang.String a0, io.welvilio.EncodedImage a1);
    io.welvilio.VideoCodecStatus onVideoDecodeInit(java.lang.String a0, io.welvilio.VideoDecoderSettings a1, io.welvilio.VideoCodecInfo a2, java.lang.Object a3);
    io.welvilio.VideoCodecStatus onVideoDecodeRelease(java.lang.String a0);
}
