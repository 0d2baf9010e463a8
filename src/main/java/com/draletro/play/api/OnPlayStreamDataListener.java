package com.draletro.play.api;

public interface OnPlayStreamDataListener {
    com.draletro.play.api.VideoCodecDecodeStatus decodeFrame(java.nio.ByteBuffer a0, int a1, int a2, int a3);
    void decodeInit(int a0, int a1, com.draletro.play.api.VideoCodecType a2);
    void onDecodedFrameData(io.welvilio.VideoFrame.I420Buffer a0, int a1, int a2, int a3, int a4, long a5);
}
