package com.draletro.adapter.contract;

/**
 * Connection Bridge Contract
 * Abstract communication layer
 */
public interface ConnectionBridge extends StreamAdapter {

    // Statistics
    int getReceiveBytes(int type);

    /**
     * The shown implementations return 0 right away. Moon reports the real outcome later through
     * the listener given to setupBridge.
     */
    int startConnection(String host, int videoPort, String serverCert, String serverPublicKey, int width, int height, int frameRate, int bitrate, int videoCodec,
                        int audioBitrate, int fecPercentage, boolean useLtr, boolean enhancedAudio, int audioChannel, int audioSampleRate,
                        byte[] su, byte[] sc, int displayConfig, int connectionTimeout, long offset, int gamepadCount, boolean passthrough,
                        int streamMode, String touchDeviceProfile, String streamTag, String billingAuth, int hdrMode);

    void release();

    void sendMouseButton(byte action, byte button);

    void sendMousePosition(byte touchType, byte pointerType, byte pointerIndex, byte eventFlags, short x, short y);

    void sendTouchEvent(byte action, byte pointerId, byte touchDown, short x, short y);

    /**
     * Implementations keep this listener. MoonBridgeAdapter reports the start result to it, and
     * WebSocketBridgeAdapter passes it to its socket.
     */
    void setupBridge(com.limelight.lightstream.a conn);

    void setRenders(com.limelight.lightstream.av.video.a video, com.limelight.lightstream.av.audio.b audio);

    void sendMouseMove(short dx, short dy, byte type);

    void sendMultiControllerInput(short controllerNumber, short activeGamepadMask, short buttonFlags, byte leftTrigger, byte rightTrigger, short leftStickX, short leftStickY, short rightStickX, short rightStickY);

    void setPaused(boolean isPaused);

    void sendCommonData(byte[] data, int length, boolean useReliableChannel);

    void sendGameData(byte[] data, boolean usePadChannel);

    void stopConnection();

    void interruptConnection();

    void cleanupBridge();

    /**
     * Send keyboard input event
     */
    void sendKeyboardInput(short keyCode, byte keyDirection, byte modifiers);

    /**
     * Send mouse scroll event
     */
    void sendMouseScroll(byte scrollAmount);

    /**
     * The stream's codec changes (true: H.265). The engines behind MoonBridge and WebSocket follow
     * the server's stream by themselves; the RTC connection negotiates again.
     */
    @Override
    default void switchCodec(boolean hevc) {
    }

    /** The access server's codec change (decode type 1: H.265). */
    default void onDecodeTypeChanged(boolean hevc) {
        switchCodec(hevc);
    }

    /** The control stream's codec packet (codec 2: H.265). */
    default void onEncodeFormatChanged(boolean hevc) {
        switchCodec(hevc);
    }
}
