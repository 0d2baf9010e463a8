package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class CallProfile {
    public static final int VIDEO_CODEC_TYPE_AV1 = 1;
    public static final int VIDEO_CODEC_TYPE_H264 = 2;
    public static final int VIDEO_CODEC_TYPE_H265 = 3;
}
