package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class CallProfile {
    public static final int VIDEO_CODEC_TYPE_AV1 = 0;
    public static final int VIDEO_CODEC_TYPE_H264 = 0;
    public static final int VIDEO_CODEC_TYPE_H265 = 0;
}
