package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class VideoCapturer {
    public void dispose() {}
    public java.lang.Object initialize(io.welvilio.SurfaceTextureHelper a0, android.content.Context a1, java.lang.Object a2) { return null; }
    public void startCapture(int a0, int a1, int a2) {}
    public void stopCapture() throws java.lang.InterruptedException {}
}
