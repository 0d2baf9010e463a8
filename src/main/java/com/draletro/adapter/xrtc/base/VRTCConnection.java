package com.draletro.adapter.xrtc.base;

import com.draletro.adapter.contract.ConnectionBridge;
import com.draletro.adapter.xrtc.base.datachannel.LsEventSender;
import com.draletro.adapter.xrtc.base.event.StatsReporter;
import com.draletro.core.common.log.VIULogger;
import com.draletro.core.datacenter.DataCenter3;

/**
 * Forwards all input to the LsEventSender singleton. Owns at most one VRTCStream, created lazily
 * by the subclass with the StatsReporter as its listener.
 */
public abstract class VRTCConnection implements ConnectionBridge {
    private StatsReporter eventHandler = new StatsReporter();
    private VRTCStream stream;

    /**
     * Detaches the client given in setupBridge from the reporter.
     */
    @Override
    public void cleanupBridge() {
        this.eventHandler.setStream((com.limelight.lightstream.a) null);
    }

    /**
     * Called only from startConnection while no stream exists.
     */
    protected abstract VRTCStream createStream(StreamListener streamListener);

    /**
     * Always reports zero bytes.
     */
    @Override
    public int getReceiveBytes(int i) {
        return 0;
    }

    public VRTCStream getStream() {
        return this.stream;
    }

    @Override
    public void interruptConnection() {
    }

    /**
     * Drops the stream after releasing it, so the next startConnection creates a new one.
     */
    @Override
    public void release() {
        VIULogger.water(3, "VRTCConnection", "unInit..");
        VRTCStream currentStream = this.stream;
        if (currentStream != null) {
            currentStream.release();
            this.stream = null;
        }
    }

    @Override
    public void sendCommonData(byte[] data, int i, boolean z) {
        LsEventSender.getInstance().sendRaw(data, i, z);
    }

    @Override
    public void sendGameData(byte[] data, boolean z) {
        LsEventSender.getInstance().sendDataPacket(data, z);
    }

    @Override
    public void sendKeyboardInput(short s, byte b, byte b2) {
        LsEventSender.getInstance().sendKeyboardInput(s, b, b2);
    }

    @Override
    public void sendMouseButton(byte b, byte b2) {
        LsEventSender.getInstance().sendMouseButtonEvent(b, b2);
    }

    @Override
    public void sendMouseMove(short s, short s2, byte b) {
        LsEventSender.getInstance().sendMouseMove(s, s2, b);
    }

    @Override
    public void sendMousePosition(byte b, byte b2, byte b3, byte b4, short s, short s2) {
        LsEventSender.getInstance().sendMousePositionUp(b, b2, b3, b4, s, s2);
    }

    @Override
    public void sendMouseScroll(byte b) {
        LsEventSender.getInstance().sendMouseScroll(b);
    }

    @Override
    public void sendMultiControllerInput(short s, short s2, short s3, byte b, byte b2, short s4, short s5, short s6, short s7) {
        LsEventSender.getInstance().sendMultiControllerInput(s, s2, s3, b, b2, s4, s5, s6, s7);
    }

    @Override
    public void sendTouchEvent(byte b, byte b2, byte b3, short s, short s2) {
        LsEventSender.getInstance().sendTouchEvent(b, b2, b3, s, s2);
    }

    /**
     * Pausing is mapped to muting the stream, not to VRTCStream.pause.
     */
    @Override
    public void setPaused(boolean z) {
        VRTCStream currentStream = this.stream;
        if (currentStream != null) {
            currentStream.setMuted(z);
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
     * All parameters are ignored. The initial pause or resume follows the background flag and
     * happens only when the stream is created. start runs on every call, and 0 is always returned.
     */
    @Override
    public int startConnection(String str, int i, String str2, String str3, int i2, int i3, int i4, int i5, int i6, int i7, int i8, boolean z, boolean z2, int i9, int i10, byte[] bArr, byte[] bArr2, int i11, int i12, long j, int i13, boolean z3, int i14, String str4, String str5, String str6, int i15) {
        VIULogger.water(3, "VRTCConnection", "startConnection");
        if (this.stream == null) {
            this.stream = createStream(this.eventHandler);
            if (DataCenter3.getInstance().getNetwork().isInBackground()) {
                this.stream.pause();
            } else {
                this.stream.resume();
            }
        }
        this.stream.start();
        return 0;
    }

    /**
     * Keeps the stream, so a later startConnection reuses it without re-checking background state.
     */
    @Override
    public void stopConnection() {
        VIULogger.water(3, "VRTCConnection", "stopConnection");
        VRTCStream currentStream = this.stream;
        if (currentStream != null) {
            currentStream.stop();
        }
    }
}
