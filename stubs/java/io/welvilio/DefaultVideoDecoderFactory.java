package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class DefaultVideoDecoderFactory extends io.welvilio.VideoDecoderFactory {
    public DefaultVideoDecoderFactory() {}
    public DefaultVideoDecoderFactory(java.lang.Object a0) {}
    public static boolean supportsHardwareDecoder(int a0, java.lang.Object a1, boolean a2) { return false; }
}
