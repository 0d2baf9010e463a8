package com.draletro.play.api;

/** Codec of the encoded frames handed to the app, with its MediaCodec mime type. */
public enum VideoCodecType {
    H264("video/avc"), H265("video/hevc");

    private final String mimeType;

    VideoCodecType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String mimeType() {
        return mimeType;
    }
}
