package com.draletro.adapter.contract;

import com.draletro.core.input.TouchEventDispatcher;
import com.draletro.play.ui.InputCallbacks;

/** A stream surface (StreamView or VRTCRenderView) that sizes itself to the video and routes keys before the IME. */
public interface RefreshableStreamView {
    void init();
    void refreshViewPosition();
    void setDesiredAspectRatio(double ratio);
    void setInputCallbacks(InputCallbacks callbacks);
    void setTouchEventDispatcher(TouchEventDispatcher dispatcher);
    void updateScaleType(boolean fullScreen, int videoWidth, int videoHeight);
    void updateWHVideoSize(int width, int height);
}
