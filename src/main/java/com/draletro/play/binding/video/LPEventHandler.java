package com.draletro.play.binding.video;

public class LPEventHandler {
    public LPEventHandler() {}
    public LPEventHandler(android.content.Context a0) {}
    private boolean enabledValue;
    private java.lang.Object inputCaptureValue;
    private android.view.SurfaceView streamViewValue;
    public void release() {}
    public void setEnabled(boolean a0) { this.enabledValue = a0; }
    public void setInputCapture(com.draletro.play.binding.input.capture.InputCapture a0) {}
    public void setInputCapture(java.lang.Object a0) { this.inputCaptureValue = a0; }
    public void setStreamView(android.view.SurfaceView a0) { this.streamViewValue = a0; }
}
