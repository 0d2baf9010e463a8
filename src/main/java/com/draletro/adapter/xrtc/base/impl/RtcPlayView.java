/*
 * Adapts a SurfaceView to the RTC renderer contract. Its EGL init, re-init, clear and release act
 * only when the view is a SurfaceViewRenderer, and it exposes the view as a VideoSink when it is
 * one. initEglContext adds a frame listener that counts frames, calls the player's detach on each
 * frame and marks the render time in the quality report. The listener also tells app listeners on
 * the render executor. setRenderView must come first, because every EGL method does nothing while
 * the view is null.
 */
package com.draletro.adapter.xrtc.base.impl;

import android.graphics.Bitmap;
import android.view.SurfaceView;

import com.draletro.adapter.xrtc.base.RtcRenderer;
import com.draletro.adapter.xrtc.base.VRTCPlayer;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datareport.qualityReport.QualityReportCollection;
import com.draletro.core.datareport.qualityReport.QualityReportConfig;
import com.draletro.core.helper.APPListenerHelper;
import com.draletro.play.utils.RenderExecutors;

import io.welvilio.EglBase;
import io.welvilio.EglRenderer;
import io.welvilio.RendererCommon;
import io.welvilio.SurfaceViewRenderer;
import io.welvilio.VideoSink;

import java.util.concurrent.TimeUnit;

public class RtcPlayView implements RtcRenderer {

    /**
     * Set by setRenderView and cleared only by release, and only when it is a SurfaceViewRenderer.
     */
    private SurfaceView renderView;
    private VRTCPlayer listener;
    /**
     * Counts frames rendered since this object was created and is never reset, so the first frame
     * is 1 and re-initialising continues the count.
     */
    private int frameCount;

    @Override
    public void clearEglContext() {
        if(renderView!=null && renderView instanceof SurfaceViewRenderer){
            VIULogger.water(VIULogger.DEBUG, "VRTCPlayView", "clearEglCtx");
            ((SurfaceViewRenderer)renderView).removeEglCtx();
        }
    }

    @Override
    public void setRenderView(SurfaceView player) {
        renderView = player;
    }

    @Override
    public void setPlayer(VRTCPlayer playListener) {
        listener = playListener;
    }

    @Override
    public void reInitEglContext(EglBase eglBase) {
        if(renderView!=null && renderView instanceof SurfaceViewRenderer){
            SurfaceViewRenderer renderer = (SurfaceViewRenderer) renderView;
            // Re-initialises only when the renderer is not running, so repeated calls do not init
            // it twice.
            if (!renderer.isRunning()) {
                VIULogger.water(VIULogger.DEBUG, "VRTCPlayView", "reInitEglCtx");
                initEglContext(eglBase);
            }
        }
    }

    @Override
    public VideoSink getVideoSink() {
        // Returns null for a null view or for a view that is not a VideoSink.
        if(renderView!=null && renderView instanceof VideoSink){
            return (VideoSink) renderView;
        }
        return null;
    }

    @Override
    public void initEglContext(EglBase eglBase) {
        if(renderView!=null && renderView instanceof SurfaceViewRenderer){
            SurfaceViewRenderer _renderView = (SurfaceViewRenderer) renderView;
            _renderView.init(eglBase.getEglBaseContext(), null);
            _renderView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
            _renderView.setEnableHardwareScaler(false);
            _renderView.addFrameListener(new EglRenderer.FrameListener() {
                @Override
                public void onFrame(Bitmap e, long timestampNs) {
                    // Runs on every frame, so listener.detach is called each time, not just on the
                    // first frame.
                    frameCount++;
                    if(listener!= null){
                        listener.detach();
                    }

                    QualityReportConfig qrConfig = QualityReportCollection.getInstance().getReport();
                    qrConfig.markRendered(0, TimeUnit.NANOSECONDS.toMillis(timestampNs));

                    // The count is copied to a final local because frameCount can change again
                    // before the posted task runs.
                    final int index = frameCount;
                    RenderExecutors.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            APPListenerHelper.getInstance().dispatchFrameRendered(index, TimeUnit.NANOSECONDS.toMillis(timestampNs));
                        }
                    });
                }
            }, 0.0F);
        }
    }

    @Override
    public void release() {
        VIULogger.water(VIULogger.DEBUG, "VRTCPlayView", "release");
        // A view that is not a SurfaceViewRenderer is left in place and not released.
        if(renderView != null) {
            if(renderView instanceof SurfaceViewRenderer){
                ((SurfaceViewRenderer)renderView).release();
                renderView = null;
            }
        }
    }
}
