package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class DefaultVideoEncoderFactory extends io.welvilio.VideoEncoderFactory {
    public DefaultVideoEncoderFactory() {}
    public DefaultVideoEncoderFactory(java.lang.Object a0, boolean a1, boolean a2) {}
    public DefaultVideoEncoderFactory(android.content.Context a0, boolean a1, boolean a2) {}
    /** The engine's encoders: H.264 (see VideoEncoder). */
    public io.welvilio.VideoEncoder createEncoder(io.welvilio.VideoCodecInfo info) { return info != null && "H264".equals(info.name) ? new VideoEncoder() : null; }
    public io.welvilio.VideoCodecInfo[] getSupportedCodecs() { return new VideoCodecInfo[]{new VideoCodecInfo("H264")}; }
}
