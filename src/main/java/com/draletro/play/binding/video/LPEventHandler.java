package com.draletro.play.binding.video;

public interface LPEventHandler {
    void release();
    void setEnabled(boolean a0);
    void setInputCapture(com.draletro.play.binding.input.capture.InputCapture a0);
    void setInputCapture(java.lang.Object a0);
    void setStreamView(android.view.SurfaceView a0);
}
