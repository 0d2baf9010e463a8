package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class SurfaceViewRenderer {
    public SurfaceViewRenderer() {}
    public SurfaceViewRenderer(android.content.Context a0) {}
    public SurfaceViewRenderer(android.content.Context a0, android.util.AttributeSet a1) {}
    public void addFrameListener(io.welvilio.EglRenderer.FrameListener a0, float a1) {}
    public java.lang.Object addFrameListener(java.lang.Object a0, float a1) { return null; }
    public void addYUVFrameListener(io.welvilio.EglRenderer.YUVFrameListener a0) {}
    public void init(android.content.Context a0, java.lang.Object a1) {}
    public boolean isRunning() { return false; }
    public void setEnableHardwareScaler(boolean a0) {}
    public void setScalingType(int a0) {}
}
