package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class VideoEncoder {
    public java.lang.Object encode(io.welvilio.VideoFrame a0, io.welvilio.VideoEncoder.EncodeInfo a1) { return null; }
    public io.welvilio.VideoCodecStatus initEncode(io.welvilio.VideoEncoder.Settings a0, java.lang.Object a1) { return null; }
    public void release() {}
    public static interface Callback {
        void onEncodedFrame(io.welvilio.EncodedImage a0, io.welvilio.VideoEncoder.CodecSpecificInfo a1);
    }
    public static class CodecSpecificInfo {
    }
    public static class EncodeInfo {
        public EncodeInfo() {}
        public EncodeInfo(io.welvilio.EncodedImage.FrameType[] a0) {}
    }
    public static class Settings {
        public Settings() {}
        public Settings(int a0, int a1, int a2, int a3, int a4, int a5, boolean a6, java.lang.Object a7) {}
    }
}
