/*
 * Implements the connection contract over a WebSocketImpl that is created on the first
 * startConnection. The listener and renderers passed in earlier are kept in fields and applied
 * when the socket is created, and they are forwarded at once if it already exists. Input events
 * are encoded into byte packets by ControlPacketBuilder and sent through sendRaw, which drops them
 * while no socket has been created. Stop disconnects but keeps the socket object, so a later start
 * reconnects the same instance.
 */
package com.draletro.adapter.websocket;

import com.draletro.adapter.contract.ConnectionBridge;
import com.draletro.adapter.websocket.impl.WebSocketImpl;
import com.draletro.core.controlstreamer.ControlPacketBuilder;
import com.draletro.core.datacenter.DataCenter3;

/**
 * WebSocket Streaming Bridge Adapter
 * Encapsulate WebSocket implementation
 */
public class WebSocketBridgeAdapter implements ConnectionBridge {

    private WebSocketImpl socketImpl;
    private com.limelight.lightstream.a connectionListener;
    private com.limelight.lightstream.av.video.a videoRenderer;
    private com.limelight.lightstream.av.audio.b audioRenderer;

    // Send data wrapper
    private void sendRaw(byte[] bytes) {
        // Before the first startConnection there is no socket, and the packet is silently
        // discarded.
        if (socketImpl != null) socketImpl.send(bytes);
    }

    @Override
    public int getReceiveBytes(int type) {
        // Not implemented
        return 0;
    }

    @Override
    public int startConnection(String host, int videoPort, String serverCert, String serverPublicKey, int width, int height, int frameRate, int bitrate, int videoCodec,
                               int audioBitrate, int fecPercentage, boolean useLtr, boolean enhancedAudio, int audioChannel, int audioSampleRate,
                               byte[] su, byte[] sc, int displayConfig, int connectionTimeout, long offset, int gamepadCount, boolean passthrough,
                               int streamMode, String touchDeviceProfile, String streamTag, String billingAuth, int hdrMode) {
        // Only the first call creates the socket; later calls reconnect the existing instance with
        // the listener and renderers it already holds.
        if (this.socketImpl == null) {
            this.socketImpl = new WebSocketImpl();
            socketImpl.setContext(DataCenter3.getInstance().getControl().appContext);
            if (connectionListener != null) {
                socketImpl.setListener(connectionListener);
            }
            // Renderers are applied only when a video renderer was set: setRenders(null, audio)
            // before start keeps the audio renderer in the field but never passes it to the
            // socket.
            if (videoRenderer != null) {
                socketImpl.setRenders(videoRenderer, audioRenderer);
            }
        }
        // The connection attempt is started and 0 is returned without waiting for the result.
        socketImpl.connect();
        return 0;
    }

    @Override
    public void release() {
        if (socketImpl != null) socketImpl.release();
    }

    @Override
    public void sendMouseButton(byte action, byte mouseButton) {
        sendRaw(ControlPacketBuilder.buildMouseButton(action, mouseButton));
    }

    @Override
    public void sendMousePosition(byte touchType, byte pointerType, byte pointerIndex, byte eventFlags, short x, short y) {
        sendRaw(ControlPacketBuilder.buildMousePosition(touchType, pointerType, pointerIndex, eventFlags, x, y));
    }

    @Override
    public void sendTouchEvent(byte action, byte pointerId, byte touchDown, short x, short y) {
        // Touch mode 1 sends short coordinates; any other mode sends the same values converted to
        // float, so x=640 becomes 640.0f.
        if (DataCenter3.getInstance().getConfig().getTouchMode() == 1){
            sendRaw(ControlPacketBuilder.buildTouchEvent(action, pointerId, touchDown, x, y));
        }else {
            sendRaw(ControlPacketBuilder.buildFloatTouchEvent(action, pointerId, touchDown, (float) x, (float) y));
        }

    }

    @Override
    public void setupBridge(com.limelight.lightstream.a conn) {
        this.connectionListener = conn;
        // When the socket already exists, the listener is forwarded immediately instead of waiting
        // for startConnection.
        if (socketImpl != null) socketImpl.setListener(conn);
    }

    @Override
    public void setRenders(com.limelight.lightstream.av.video.a renderer, com.limelight.lightstream.av.audio.b audioRenderer) {
        this.videoRenderer = renderer;
        this.audioRenderer = audioRenderer;
        if (socketImpl != null) socketImpl.setRenders(renderer, audioRenderer);
    }

    @Override
    public void sendMouseMove(short dx, short dy, byte type) {
        sendRaw(ControlPacketBuilder.buildMouseMove(dx, dy, type));
    }

    @Override
    public void sendMultiControllerInput(short controllerNumber, short activeGamepadMask, short buttonFlags, byte leftTrigger, byte rightTrigger, short leftStickX, short leftStickY, short rightStickX, short rightStickY) {
        sendRaw(ControlPacketBuilder.buildControllerInput(controllerNumber, activeGamepadMask, buttonFlags, leftTrigger, rightTrigger, leftStickX, leftStickY, rightStickX, rightStickY));
    }

    @Override
    public void setPaused(boolean isPaused) {

    }

    @Override
    public void sendCommonData(byte[] data, int length, boolean useReliableChannel) {
        // The full array is sent unchanged, without passing through ControlPacketBuilder as the
        // other send methods do.
        sendRaw(data);
    }

    @Override
    public void sendGameData(byte[] data, boolean usePadChannel) {
        sendRaw(ControlPacketBuilder.buildGameData(data));
    }

    @Override
    public void stopConnection() {
        // The socket object is kept, so startConnection later reuses it rather than creating a new
        // one.
        if (socketImpl != null) socketImpl.disconnect();
    }

    @Override
    public void interruptConnection() {

    }

    @Override
    public void cleanupBridge() {
        // Clearing the cached field as well means a socket created later will also start with no
        // listener.
        connectionListener = null;
        if (socketImpl != null) socketImpl.setListener(null);
    }

    @Override
    public void sendKeyboardInput(short keyCode, byte keyDirection, byte modifiers) {
        sendRaw(ControlPacketBuilder.buildKeyboardInput(keyCode, keyDirection, modifiers));
    }

    @Override
    public void sendMouseScroll(byte scrollAmount) {
        sendRaw(ControlPacketBuilder.buildMouseScroll(scrollAmount));
    }
}
