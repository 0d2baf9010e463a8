package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public interface VideoDecoder {
    int decode(io.welvilio.EncodedImage a0, java.lang.Object a1);
    java.lang.String getImplementationName();
    java.lang.Object initDecode(io.welvilio.VideoDecoderSettings a0, io.welvilio.Callback a1);
    java.lang.Object initDecode(io.welvilio.VideoDecoderSettings a0, java.lang.Object a1);
    void pause();
    void release();
    void startRender();
    public static interface Callback {
        void onDecodedFrame(io.welvilio.VideoFrame a0, java.lang.Integer a1, java.lang.Integer a2, boolean a3);
    }
    public static class Event {
    }
}
