package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public interface VideoSink {
    default io.welvilio.VideoCodecStatus decode(io.welvilio.EncodedImage a0, io.welvilio.DecodeInfo a1) { return null; }
    default java.lang.String getImplementationName() { return null; }
    default io.welvilio.VideoCodecStatus initDecode(io.welvilio.VideoDecoderSettings a0, io.welvilio.Callback a1) { return null; }
    void onFrame(io.welvilio.VideoFrame a0);
    default void pause() {}
    default io.welvilio.VideoCodecStatus release() { return null; }
    default void startRender() {}
}
