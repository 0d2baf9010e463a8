package com.draletro.play.api;

import java.nio.ByteBuffer;

import io.welvilio.VideoFrame;

/** The app's stream data (its EDataScene): encoded frames to decode itself, or decoded frames. */
public interface OnPlayStreamDataListener {
    /**
     * One encoded frame. RTC: its width, height and EncodedImage frame type (2 for a key frame);
     * moon path: the SPS's frame type and order, then 1 for a key frame and 2 otherwise.
     */
    VideoCodecDecodeStatus decodeFrame(ByteBuffer frame, int first, int second, int frameType);

    void decodeInit(int width, int height, VideoCodecType codecType);

    void onDecodedFrameData(VideoFrame.I420Buffer yuvBuffer, int width, int height, int yStride, int strides, long timestamp);
}
