/*
 * Stream renderer that forwards surface lifecycle and render calls to the stream held by the
 * registered VRTCConnection. Each call looks the connection up in AdapterRegistry and returns
 * silently when it is not a VRTCConnection or has no stream yet. surfaceCreated clears the shared
 * background flag, rebinds the holder and resumes the stream. surfaceDestroyed pauses the stream
 * and sets the flag, which startRender and startConnection read. initialize registers three
 * callbacks with EventDispatcher, which release unregisters, and stores a StreamConfig in shared
 * stream data.
 */
package com.draletro.adapter.xrtc.base;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.draletro.adapter.contract.AdapterRegistry;
import com.draletro.adapter.contract.ConnectionBridge;
import com.draletro.adapter.contract.StreamRenderer;
import com.draletro.adapter.xrtc.base.event.EventDispatcher;
import com.draletro.adapter.xrtc.base.util.RtcLogger;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.core.datacenter.StreamConfig;
import com.draletro.core.eventsystem.EventBus2;
import com.draletro.core.eventsystem.SurfaceCreatedEvent;
import com.draletro.core.helper.RotationManager;
import com.draletro.play.binding.video.DisplayRenderHelper;
import com.draletro.play.binding.video.LPViewManager;
import com.draletro.play.binding.video.VideoCallback;
import com.draletro.play.binding.video.VideoControl;
import com.draletro.play.binding.video.VideoDecodeParams;
import com.draletro.play.preferences.PlayPreferences;

public class VRTCPlayerView implements StreamRenderer, SurfaceHolder.Callback {
    private VideoCallback videoBinding;
    private VideoControl streamBinding;
    private VideoDecodeParams videoListener;
    /**
     * Holder this object is registered on as a callback. setSurface replaces it, and clears it
     * when given null.
     */
    SurfaceHolder renderHolder;
    /**
     * Makes initInputSettings run only on this instance's first surfaceCreated.
     */
    boolean surfaceInitialized = false;

    /**
     * Returns quietly when there is no holder, no VRTC connection or no stream yet. surfaceCreated
     * and surfaceChanged both use it to point the stream at the current holder.
     */
    private void rebindRenderTarget(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) return;
        ConnectionBridge conn = AdapterRegistry.getConnection();
        if (!(conn instanceof VRTCConnection)) return;

        VRTCStream stream = ((VRTCConnection) conn).getStream();
        if (stream == null) return;

        stream.setSurfaceHolder(surfaceHolder);
        RtcLogger.debug("VRTCPlayerView", "rebindRenderTarget done, holder=" + surfaceHolder);
    }


    @Override
    public void release() {
        EventDispatcher eventDispatcher = EventDispatcher.getInstance();
        eventDispatcher.unregister(this.videoBinding);
        eventDispatcher.unregister(this.videoListener);
        eventDispatcher.unregister(this.streamBinding);
        // Releasing the connection also releases and drops its stream, so a later startConnection
        // builds a new one.
        ConnectionBridge conn = AdapterRegistry.getConnection();
        if (conn != null) {
            conn.release();
        }
    }


    /**
     * Sets the stream's rotation in degrees from the given value.
     */
    @Override
    public void setFrameRate(int deg) {
        RtcLogger.warn("VRTCPlayerView", "rotate");
        ConnectionBridge conn = AdapterRegistry.getConnection();
        if (!(conn instanceof VRTCConnection)) return;

        VRTCStream stream = ((VRTCConnection) conn).getStream();
        if (stream == null) return;

        // A negative value asks for the degree computed by RotationManager instead of a fixed one.
        if (deg < 0) {
            deg = RotationManager.getInstance().computeDegree();
        }

        stream.setRotation(deg);
    }

    @Override
    public void setSurface(SurfaceView surfaceView) {
        ConnectionBridge conn = AdapterRegistry.getConnection();
        if (conn instanceof VRTCConnection) {
            VRTCStream stream = ((VRTCConnection) conn).getStream();
            if (stream != null) {
                stream.setSurfaceView(surfaceView);
            }
        }

        // Null detaches this callback from the old holder. A non-null view registers it on the new
        // holder so that surfaceCreated, surfaceChanged and surfaceDestroyed reach this object.
        if (surfaceView == null) {
            if (renderHolder != null) {
                renderHolder.removeCallback(this);
            }
            renderHolder = null;
        } else {
            renderHolder = surfaceView.getHolder();
            renderHolder.addCallback(this);
        }
    }

    @Override
    public void submitFrame(byte[] frameData, int w, int h, int format) {
        ConnectionBridge vrtcConnection = AdapterRegistry.getConnection();
        if (vrtcConnection instanceof VRTCConnection) {
            VRTCStream stream = ((VRTCConnection) vrtcConnection).getStream();
            if (stream != null) {
                stream.pushFrame(frameData, w, h, format);
            }
        }
    }

    @Override
    public boolean initialize(PlayPreferences playPreferences, VideoCallback videoCallback, VideoDecodeParams videoDecodeParams, VideoControl videoControl) {
        this.videoBinding = videoCallback;
        this.videoListener = videoDecodeParams;
        this.streamBinding = videoControl;
        EventDispatcher eventDispatcher = EventDispatcher.getInstance();
        eventDispatcher.register(this.videoBinding);
        eventDispatcher.register(this.videoListener);
        eventDispatcher.register(this.streamBinding);

        // flags is 1 when audio is disabled or nonce is set, and 0 otherwise; for example,
        // enableAudio true with nonce false gives 0.
        int flags = !playPreferences.enableAudio ? 1 : 0;
        if (playPreferences.nonce) {
            flags |= 1;
        }

        float selectedRefreshRate = DisplayRenderHelper.selectRefreshRate(LPViewManager.getInstance().getActivity());
        Math.round(selectedRefreshRate);
        // Max resolution is 768 for screen widths up to 1920 and 512 above that. Bitrate is the
        // refresh rate times 100, so 60 Hz gives 6000. Codec type and fps are fixed values.
        StreamConfig streamConfig = new StreamConfig.Builder().setAppUserId(playPreferences.appUserId).setAppId(playPreferences.appId).setMaxResolution(DataCenter3.getInstance().getStreamData().screenWidth <= 1920 ? 768 : 512).setCodecType(1).setFps(75).setFlags(flags).setBitrate((int) (selectedRefreshRate * 100.0F)).setSign(playPreferences.sign ? 1 : 0).build();
        // The config is stored in shared stream data rather than returned, and the method always
        // reports true.
        DataCenter3.getInstance().getStreamData().lightStreamConfig = streamConfig;
        return true;
    }

    @Override
    public void prepare() {
        // Pauses the stream; surfaceDestroyed calls this before setting the background flag.
        RtcLogger.debug("VRTCPlayerView", "stopRender");
        ConnectionBridge conn = AdapterRegistry.getConnection();
        if (conn instanceof VRTCConnection) {
            VRTCStream stream = ((VRTCConnection) conn).getStream();
            if (stream != null) {
                stream.pause();
            }
        }
    }

    @Override
    public void stop() {
    }

    @Override
    public void startRender() {
        RtcLogger.debug("VRTCPlayerView", "startRender");
        // Both checks leave the stream paused. Only surfaceCreated clears the background flag, and
        // the paused-stream flag must be cleared before rendering can resume.
        if (DataCenter3.getInstance().getNetwork().isInBackground()) {
            RtcLogger.warn("VRTCPlayerView", "startRender skipped, app in background");
            return;
        }
        if (DataCenter3.getInstance().getPlayer().isStreamPaused()) {
            RtcLogger.warn("VRTCPlayerView", "startRender skipped, stream paused by pauseStream (need recoverStream)");
            return;
        }

        ConnectionBridge conn = AdapterRegistry.getConnection();
        if (!(conn instanceof VRTCConnection)) return;

        VRTCStream stream = ((VRTCConnection) conn).getStream();
        if (stream == null) return;

        stream.resume();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        RtcLogger.warn("VRTCPlayerView", "surfaceChanged: width=" + width + ", height=" + height);
        // A size change only rebinds the holder; the stream is neither paused nor resumed here.
        rebindRenderTarget(surfaceHolder);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        RtcLogger.warn("VRTCPlayerView", "surfaceCreated");

        // Must come before startRender, which returns early while the background flag is set.
        DataCenter3.getInstance().getNetwork().setInBackground(false);

        rebindRenderTarget(surfaceHolder);

        startRender();

        // The flag is never reset, so surfaces recreated later skip input setup.
        if (!surfaceInitialized) {
            LPViewManager.getInstance().initInputSettings();
            surfaceInitialized = true;
        }

        // Posted last, after rebinding, resuming and input setup.
        EventBus2.getInstance().post(new SurfaceCreatedEvent());
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        RtcLogger.warn("VRTCPlayerView", "surfaceDestroyed()");
        // Pauses first, then sets the background flag. That flag keeps startRender and
        // startConnection from resuming the stream until the next surfaceCreated.
        prepare();

        DataCenter3.getInstance().getNetwork().setInBackground(true);
    }
}
