/*
 * Declares the EGL renderer contract of an RTC video sink, covering its surface, player, EGL
 * context and sink. The default methods map the presenter's step names onto the core methods, so
 * an implementation supplies only the seven abstract ones.
 */
package com.draletro.adapter.xrtc.base;

import android.view.SurfaceView;
import io.welvilio.EglBase;
import io.welvilio.VideoSink;

public interface RtcRenderer {
    void clearEglContext();
    void setRenderView(SurfaceView player);
    void setPlayer(VRTCPlayer playListener);
    void reInitEglContext(EglBase eglBase);
    VideoSink getVideoSink();
    void initEglContext(EglBase eglBase);
    void release();

    // Names the presenter uses for the same steps.
    default void setSurfaceView(SurfaceView view) {
        setRenderView(view);
    }

    default void attachPresenter(VRTCPlayer presenter) {
        setPlayer(presenter);
    }

    default void initEglRender(EglBase eglBase) {
        initEglContext(eglBase);
    }

    /**
     * Prepare maps to reInitEglContext, while initEglRender maps to initEglContext, so the two
     * presenter steps reach different core methods.
     */
    default void prepareEglRender(EglBase eglBase) {
        reInitEglContext(eglBase);
    }

    /** Software (AV1) rendering draws without EGL. */
    default void prepareSoftwareRender() {
        clearEglContext();
    }
}
