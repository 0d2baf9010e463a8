package com.draletro.adapter.contract;

import com.draletro.adapter.moon.MoonBridgeAdapter;
import com.draletro.adapter.websocket.WebSocketBridgeAdapter;
import com.draletro.adapter.xrtc.base.StreamListener;
import com.draletro.adapter.xrtc.base.VRTCConnection;
import com.draletro.adapter.xrtc.base.VRTCPlayerView;
import com.draletro.adapter.xrtc.base.VRTCStream;
import com.draletro.adapter.xrtc.base.impl.RtcPlayer;
import com.draletro.adapter.xrtc.full.VRtcFullPresenter;
import com.draletro.core.common.log.VIULogger;

/**
 * The stream adapter of the session: PlayerControl.initView asks for the renderer, which comes with the
 * connection of the stream protocol in use (1 and 4: RTC, 2: MoonBridge, 3: WebSocket). Input and control
 * packets go out through that connection until reset or destroy drop it.
 */
public class AdapterRegistry {
    private static StreamRenderer renderer;
    private static ConnectionBridge connection;

    private static ConnectionBridge createConnection(int protocol) {
        switch (protocol) {
            case 2:
                return new MoonBridgeAdapter();
            case 3:
                return new WebSocketBridgeAdapter();
            default:
                return new VRTCConnection() {
                    @Override
                    protected VRTCStream createStream(StreamListener streamListener) {
                        VRTCStream stream = new RtcPlayer(streamListener, new VRtcFullPresenter());
                        stream.init();
                        return stream;
                    }
                };
        }
    }

    public static synchronized StreamRenderer createRenderer() {
        int protocol = RtcConfig.getStreamProtocol();
        VIULogger.water(VIULogger.WATER, "AdapterRegistry", "create adapter for protocol " + protocol);
        connection = createConnection(protocol);
        renderer = new VRTCPlayerView();
        return renderer;
    }

    public static synchronized ConnectionBridge getConnection() {
        return connection;
    }

    public static ConnectionBridge getBridge() {
        return getConnection();
    }

    public static ConnectionBridge getConnectionBridge() {
        return getConnection();
    }

    /** Drops the adapter (after its renderer was released); the next createRenderer makes a new one. */
    public static synchronized void reset() {
        renderer = null;
        connection = null;
    }

    public static synchronized void destroy() {
        if (connection != null) {
            connection.cleanupBridge();
        }
        reset();
    }
}
