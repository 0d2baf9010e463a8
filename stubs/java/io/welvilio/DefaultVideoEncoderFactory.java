package io.welvilio;

// Stand-in for the native streaming engine's encoder factory (not in the tree): it offers the H.264
// encoder stand-in (VideoEncoder) whatever the EGL context.
public class DefaultVideoEncoderFactory extends io.welvilio.VideoEncoderFactory {
    public DefaultVideoEncoderFactory(Object sharedContext, boolean enableIntelVp8Encoder, boolean enableH264HighProfile) {}
    /** The engine's encoders: H.264 (see VideoEncoder). */
    public io.welvilio.VideoEncoder createEncoder(io.welvilio.VideoCodecInfo info) { return info != null && "H264".equals(info.name) ? new VideoEncoder() : null; }
    public io.welvilio.VideoCodecInfo[] getSupportedCodecs() { return new VideoCodecInfo[]{new VideoCodecInfo("H264")}; }
}
