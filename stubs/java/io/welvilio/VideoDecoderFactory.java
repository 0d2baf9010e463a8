package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class VideoDecoderFactory {
    public io.welvilio.VideoDecoder createDecoder(io.welvilio.VideoCodecInfo a0) { return null; }
    public io.welvilio.VideoDecoder createRenderDecoder(io.welvilio.VideoCodecInfo a0) { return null; }
}
