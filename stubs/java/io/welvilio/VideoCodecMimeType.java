package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class VideoCodecMimeType {
    public static final int H265 = 0;
    public java.lang.String mimeType() { return null; }
    public java.lang.String name() { return null; }
    public static io.welvilio.VideoCodecMimeType valueOf(java.lang.String a0) { return null; }
}
