package com.draletro.adapter.contract;

public interface RefreshableStreamView {
    void init();
    void refreshViewPosition();
    void setDesiredAspectRatio(double a0);
    void setInputCallbacks(com.draletro.play.ui.InputCallbacks a0);
    void setTouchEventDispatcher(com.draletro.core.input.TouchEventDispatcher a0);
    void updateScaleType(boolean a0, int a1, int a2);
    void updateWHVideoSize(int a0, int a1);
}
