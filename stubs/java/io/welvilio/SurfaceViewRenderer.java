package io.welvilio;

// Stand-in for a part of the native streaming engine (not in the tree): only the members that the project calls.
public class SurfaceViewRenderer extends android.view.SurfaceView {
    public SurfaceViewRenderer(android.content.Context a0) { super(a0); }
    public SurfaceViewRenderer(android.content.Context a0, android.util.AttributeSet a1) { super(a0, a1); }
    private boolean enableHardwareScalerValue;
    private boolean runningValue;
    private int scalingTypeValue;
    public void addFrameListener(io.welvilio.EglRenderer.FrameListener a0, float a1) {}
    public java.lang.Object addFrameListener(java.lang.Object a0, float a1) { return null; }
    public void addYUVFrameListener(io.welvilio.EglRenderer.YUVFrameListener a0) {}
    public void init(android.content.Context a0, java.lang.Object a1) {}
    public boolean isRunning() { return runningValue; }
    public void release() {}
    public void removeEglCtx() {}
    public void setEnableHardwareScaler(boolean a0) { this.enableHardwareScalerValue = a0; }
    public void setScalingType(int a0) { this.scalingTypeValue = a0; }
}
