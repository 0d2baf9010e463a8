package com.draletro.adapter.xrtc.base;

public interface RtcRenderer {
    void attachPresenter(com.draletro.adapter.xrtc.full.VRtcFullPresenter a0);
    void clearEglContext();
    io.welvilio.VideoSink getVideoSink();
    void initEglContext(io.welvilio.EglBase a0);
    void initEglRender(io.welvilio.EglBase a0);
    void prepareEglRender(io.welvilio.EglBase a0);
    void prepareSoftwareRender();
    void reInitEglContext(io.welvilio.EglBase a0);
    void release();
    void setPlayer(com.draletro.adapter.xrtc.base.VRTCPlayer a0);
    void setRenderView(android.view.SurfaceView a0);
    void setSurfaceView(android.view.SurfaceView a0);
}
