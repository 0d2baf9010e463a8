package io.welvilio.videodecode;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class DecodeAdapterFactory {
    public DecodeAdapterFactory() {}
    public DecodeAdapterFactory(io.welvilio.VideoDecoderFactory a0) {}
    public io.welvilio.videodecode.DecodeAdapter createDecodeAdapter(int a0, java.lang.Object a1, int a2) { return null; }
    public io.welvilio.videodecode.DecodeAdapter createJoinedDecoder(io.welvilio.videodecode.DecodeAdapter a0) { return null; }
}
