package com.draletro.adapter.websocket.impl;

import android.content.Context;
import android.os.Handler;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.controlstreamer.ControlStreamer;
import com.draletro.core.datacenter.DataCenter2;
import com.draletro.core.datacenter.DataCenter3;
import com.draletro.play.utils.OkHttpClientUtils;

import java.net.URI;
import java.net.URISyntaxException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * The WebSocket stream (protocol 3): a WebSocket to the session's LS (wss://LS address:LS port/ws?session=control
 * session) carrying the control stream's packets as binary messages both ways. The connection's result goes to the
 * listener on the app's main thread: c(0) when the socket opens, c(-1) when it cannot, notifyDisconnected when an
 * open stream ends. What the LS sends goes to the control stream.
 */
public class WebSocketImpl {
    private static final String TAG = "WebSocketImpl";
    private Handler mainHandler;
    private volatile com.limelight.lightstream.a listener;
    private volatile WebSocket socket;
    /** Each connect counts one; a socket of an earlier one reports nothing more. */
    private volatile int attempt;
    private volatile boolean open;

    public void setContext(Context context) {
        this.mainHandler = new Handler(context.getMainLooper());
    }

    public void setListener(com.limelight.lightstream.a listener) {
        this.listener = listener;
    }

    /** The stream's video is for the limelight renderers, whose interfaces have no members here: nothing is drawn. */
    public void setRenders(com.limelight.lightstream.av.video.a videoRenderer, com.limelight.lightstream.av.audio.b audioRenderer) {
    }

    public void connect() {
        DataCenter2 session = DataCenter3.getInstance().getSession();
        String url;
        try {
            url = new URI("wss", null, session.getLsHostIp(), session.getLsPort(), "/ws",
                    "session=" + session.getControlSessionId(), null).toString();
        } catch (URISyntaxException e) {
            report(-1);
            return;
        }
        VIULogger.water(VIULogger.INFO, TAG, "connect " + url);
        open = false;
        int current = ++attempt;
        socket = OkHttpClientUtils.selectClient(url).newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                if (current == attempt) {
                    open = true;
                    report(0);
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                if (current == attempt) {
                    ControlStreamer.getInstance().getMessageHandler().handleMessage(bytes.toByteArray(), 0);
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                ended(current, reason);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                ended(current, String.valueOf(response != null ? response : t));
            }
        });
    }

    private void ended(int ended, String reason) {
        if (ended != attempt) {
            return;
        }
        attempt++;
        socket = null;
        VIULogger.water(VIULogger.WARN, TAG, "stream ended: " + reason);
        if (!open) {
            report(-1);
            return;
        }
        post(() -> {
            com.limelight.lightstream.a current = listener;
            if (current != null) {
                current.notifyDisconnected(0L);
            }
        });
    }

    private void report(int result) {
        post(() -> {
            com.limelight.lightstream.a current = listener;
            if (current != null) {
                current.c(result);
            }
        });
    }

    private void post(Runnable runnable) {
        if (mainHandler != null) {
            mainHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    public void send(byte[] data) {
        WebSocket current = socket;
        if (current != null) {
            current.send(ByteString.of(data));
        }
    }

    public void disconnect() {
        WebSocket current = socket;
        socket = null;
        attempt++;
        if (current != null) {
            current.close(1000, "bye");
        }
    }

    public void release() {
        disconnect();
        listener = null;
    }
}
