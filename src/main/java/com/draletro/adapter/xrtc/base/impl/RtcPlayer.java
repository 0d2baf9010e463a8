/*
 * Implements VRTCStream by writing an info log line for each call and then forwarding it to the
 * VRTCPlayer engine given at construction. The player owns one RtcPlayView made in the constructor
 * and hands it to the engine together with the SurfaceView in setRenderView. init attaches the
 * engine, using the app context from DataCenter3 and the stored StreamListener.
 */
package com.draletro.adapter.xrtc.base.impl;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.draletro.adapter.xrtc.base.StreamListener;
import com.draletro.adapter.xrtc.base.VRTCPlayer;
import com.draletro.adapter.xrtc.base.VRTCStream;
import com.draletro.adapter.xrtc.base.util.RtcLogger;
import com.draletro.core.datacenter.DataCenter3;

public class RtcPlayer implements VRTCStream {

    private RtcPlayView playView;
    private VRTCPlayer engine;
    /**
     * Kept until init passes it to the engine's attach.
     */
    private StreamListener config;

    public RtcPlayer(StreamListener config, VRTCPlayer engine) {
        this.config = config;
        // One RtcPlayView per player; the same instance goes to the engine on every setRenderView
        // call.
        this.playView = new RtcPlayView();
        this.engine = engine;
    }

    @Override
    public void resume() {
        RtcLogger.info("VRTCPlayerImpl", "resume");
        engine.resume();
    }

    @Override
    public void rotate(int deviceDirection) {
        RtcLogger.info("VRTCPlayerImpl", "rotate: degrees = "+deviceDirection);
        engine.rotate(deviceDirection);
    }

    @Override
    public void updateRenderTarget(SurfaceHolder surface) {
        RtcLogger.info("VRTCPlayerImpl", "updateRenderTarget");
        engine.updateRenderTarget(surface);
    }

    @Override
    public void setRenderView(SurfaceView surfaceView) {
        RtcLogger.info("VRTCPlayerImpl", "setRenderView");
        // The engine receives both the wrapper and the raw SurfaceView, so it can bind them
        // together.
        engine.setRenderView(playView, surfaceView);
    }

    @Override
    public void changeEncodeFormat(boolean hevcEnabled) {
        RtcLogger.info("VRTCPlayerImpl", "changeEncodeFormat: isHevc = "+hevcEnabled);
        engine.changeEncodeFormat(hevcEnabled);
    }

    @Override
    public void sendAudioPcmData(byte[] buffer, int ofs, int len, int ns) {
        // Only the call is logged, not the buffer size or contents.
        RtcLogger.info("VRTCPlayerImpl", "sendAudioPcmData");
        engine.sendAudioPcmData(buffer, ofs, len, ns);
    }

    @Override
    public void init() {
        RtcLogger.info("VRTCPlayerImpl", "init");
        // The app context is read from DataCenter3 when init runs, not when the player is
        // constructed.
        engine.attach(DataCenter3.getInstance().getControl().appContext, config);
    }

    @Override
    public void pause() {
        RtcLogger.info("VRTCPlayerImpl", "pause");
        engine.pause();
    }

    @Override
    public void release() {
        RtcLogger.info("VRTCPlayerImpl", "release");
        engine.release();
    }

    @Override
    public void start() {
        RtcLogger.info("VRTCPlayerImpl", "start");
        engine.start();
    }

    @Override
    public void stop() {
        RtcLogger.info("VRTCPlayerImpl", "stop");
        engine.stop();
    }
}
