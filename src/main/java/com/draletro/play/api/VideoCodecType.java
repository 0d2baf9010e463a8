package com.draletro.play.api;

public enum VideoCodecType {
    H264, H265;
    public java.lang.String mimeType() { return null; }
}
