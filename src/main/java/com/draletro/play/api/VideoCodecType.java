package com.draletro.play.api;

public enum VideoCodecType {
    H264, H265;
    public android.media.MediaCodecInfo mimeType() { return null; }
}
