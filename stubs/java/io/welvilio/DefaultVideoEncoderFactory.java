package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class DefaultVideoEncoderFactory extends io.welvilio.VideoEncoderFactory {
    public DefaultVideoEncoderFactory() {}
    public DefaultVideoEncoderFactory(java.lang.Object a0, boolean a1, boolean a2) {}
    public DefaultVideoEncoderFactory(android.content.Context a0, boolean a1, boolean a2) {}
    private io.welvilio.VideoCodecInfo[] supportedCodecsValue;
    public io.welvilio.VideoEncoder createEncoder(io.welvilio.VideoCodecInfo a0) { return null; }
    public io.welvilio.VideoCodecInfo[] getSupportedCodecs() { return supportedCodecsValue; }
}
