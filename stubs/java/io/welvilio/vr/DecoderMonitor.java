package io.welvilio.vr;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class DecoderMonitor {
    public void decodeInput(boolean a0) {}
    public void dequeueInputError(int a0) {}
    public void initDecoder(int a0, int a1, io.welvilio.vr.DecoderMonitor.ErrorEvent a2) {}
    public void onTextureFrame() {}
    public int outputRender(int a0) { return (int) 0; }
    public void release() {}
    public static class ErrorEvent {
        public void onFrameError() {}
    }
}
