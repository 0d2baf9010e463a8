/*
 * Connection bridge that owns at most one stream at a time. A subclass builds the stream in
 * createStream, with the shared StatsReporter as its listener. Lifecycle calls, mute and codec
 * changes go to the current stream and do nothing when there is none. Input and data sends always
 * go through the LsEventSender singleton, whether or not a stream exists. The background flag in
 * DataCenter3 is read when a stream is first created, to decide whether it begins paused or
 * resumed.
 */
package com.draletro.adapter.xrtc.base;

import com.draletro.adapter.contract.ConnectionBridge;
import com.draletro.adapter.xrtc.base.datachannel.LsEventSender;
import com.draletro.adapter.xrtc.base.event.StatsReporter;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.DataCenter3;

public abstract class VRTCConnection implements ConnectionBridge {
    /**
     * Listener given to every stream this connection creates. setupBridge and cleanupBridge set
     * and clear its client separately from the stream's lifetime.
     */
    private StatsReporter eventHandler = new StatsReporter();
    /**
     * Created lazily by startConnection and cleared by release; while it is null, the
     * stream-forwarding methods do nothing.
     */
    private VRTCStream stream;

    @Override
    public void cleanupBridge() {
        // Clears the client that setupBridge set on the listener.
        this.eventHandler.setStream((com.limelight.lightstream.a) null);
    }

    /**
     * The only call site passes this connection's StatsReporter as the listener.
     */
    protected abstract VRTCStream createStream(StreamListener streamListener);

    @Override
    public int getReceiveBytes(int type) {
        // Byte counts are not tracked here, so every type reports 0.
        return 0;
    }

    public VRTCStream getStream() {
        return this.stream;
    }

    @Override
    public void interruptConnection() {
    }

    @Override
    public void release() {
        VIULogger.water(VIULogger.DEBUG, "VRTCConnection", "unInit..");
        // Reads the field once so the null check and the release act on the same object. Clearing
        // the field makes the next startConnection build a fresh stream.
        VRTCStream currentStream = this.stream;
        if (currentStream != null) {
            currentStream.release();
            this.stream = null;
        }
    }

    @Override
    public void sendCommonData(byte[] data, int length, boolean useReliableChannel) {
        // Sends go through the LsEventSender singleton rather than the stream, so they do not
        // depend on a stream existing.
        LsEventSender.getInstance().sendRaw(data, length, useReliableChannel);
    }

    @Override
    public void sendGameData(byte[] data, boolean usePadChannel) {
        LsEventSender.getInstance().sendDataPacket(data, usePadChannel);
    }

    @Override
    public void sendKeyboardInput(short keyCode, byte keyDirection, byte modifiers) {
        LsEventSender.getInstance().sendKeyboardInput(keyCode, keyDirection, modifiers);
    }

    @Override
    public void sendMouseButton(byte action, byte button) {
        LsEventSender.getInstance().sendMouseButtonEvent(action, button);
    }

    @Override
    public void sendMouseMove(short dx, short dy, byte type) {
        LsEventSender.getInstance().sendMouseMove(dx, dy, type);
    }

    @Override
    public void sendMousePosition(byte touchType, byte pointerType, byte pointerIndex, byte eventFlags, short x, short y) {
        LsEventSender.getInstance().sendMousePositionUp(touchType, pointerType, pointerIndex, eventFlags, x, y);
    }

    @Override
    public void sendMouseScroll(byte scrollAmount) {
        LsEventSender.getInstance().sendMouseScroll(scrollAmount);
    }

    @Override
    public void sendMultiControllerInput(short controllerNumber, short activeGamepadMask, short buttonFlags, byte leftTrigger, byte rightTrigger, short leftStickX, short leftStickY, short rightStickX, short rightStickY) {
        LsEventSender.getInstance().sendMultiControllerInput(controllerNumber, activeGamepadMask, buttonFlags, leftTrigger, rightTrigger, leftStickX, leftStickY, rightStickX, rightStickY);
    }

    @Override
    public void sendTouchEvent(byte action, byte pointerId, byte touchDown, short x, short y) {
        LsEventSender.getInstance().sendTouchEvent(action, pointerId, touchDown, x, y);
    }

    @Override
    public void setPaused(boolean isPaused) {
        VRTCStream currentStream = this.stream;
        if (currentStream != null) {
            // The pause flag is handed to the stream as its mute flag.
            currentStream.setMuted(isPaused);
        }
    }

    /** The new codec is negotiated on a new signalling round. */
    @Override
    public void switchCodec(boolean hevc) {
        VRTCStream currentStream = this.stream;
        if (currentStream != null) {
            currentStream.changeEncodeFormat(hevc);
        }
    }

    @Override
    public void setRenders(com.limelight.lightstream.av.video.a videoRenderer, com.limelight.lightstream.av.audio.b audioRenderer) {
    }

    @Override
    public void setupBridge(com.limelight.lightstream.a client) {
        this.eventHandler.setStream(client);
    }

    /**
     * Every connection parameter is ignored. A stream is built only on the first call after
     * construction or release; later calls start the existing stream again.
     */
    @Override
    public int startConnection(String host, int videoPort, String serverCert, String serverPublicKey, int width, int height, int frameRate, int bitrate, int videoCodec, int audioBitrate, int fecPercentage, boolean useLtr, boolean enhancedAudio, int audioChannel, int audioSampleRate, byte[] su, byte[] sc, int displayConfig, int connectionTimeout, long offset, int gamepadCount, boolean passthrough, int streamMode, String touchDeviceProfile, String streamTag, String billingAuth, int hdrMode) {
        VIULogger.water(VIULogger.DEBUG, "VRTCConnection", "startConnection");
        if (this.stream == null) {
            this.stream = createStream(this.eventHandler);
            // A new stream begins paused while the background flag is set (VRTCPlayerView sets it
            // on surfaceDestroyed) and resumed otherwise.
            if (DataCenter3.getInstance().getNetwork().isInBackground()) {
                this.stream.pause();
            } else {
                this.stream.resume();
            }
        }
        this.stream.start();
        // Returns 0 whatever start did.
        return 0;
    }

    @Override
    public void stopConnection() {
        VIULogger.water(VIULogger.DEBUG, "VRTCConnection", "stopConnection");
        VRTCStream currentStream = this.stream;
        if (currentStream != null) {
            // Stops the stream but keeps it, so startConnection can start it again without
            // rebuilding; only release discards it.
            currentStream.stop();
        }
    }
}
