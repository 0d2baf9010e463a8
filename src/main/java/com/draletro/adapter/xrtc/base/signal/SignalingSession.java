/*
 * Runs one signalling WebSocket at a time for the RTC presenter and turns its JSON text into
 * SignalingEvents calls. A counter of attempts guards the listener callbacks. The handle id from
 * the last joined reply is kept across connects and sent again on join. Descriptions and
 * candidates go out through the current socket and are dropped silently when none is set.
 */
package com.draletro.adapter.xrtc.base.signal;

import com.draletro.adapter.xrtc.base.util.RtcLogger;
import com.draletro.play.utils.OkHttpClientUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The RTC session's signalling: a WebSocket to the launch reply's signalling host carrying JSON text messages.
 * When the socket opens this side sends {"type":"join","rtcReady":..,"handleId":..} (the handle of an earlier
 * join, so a reconnect keeps it); the server answers {"type":"joined","handleId":..,"inRoom":..}. Descriptions go
 * both ways as {"type":"offer"|"answer","peer":..,"sdp":..} and candidates as
 * {"type":"candidate","peer":..,"mid":..,"index":..,"candidate":..}. A socket that disconnect (or a later
 * connect) dropped reports nothing more.
 */
public class SignalingSession {
    private static final String TAG = "SignalingSession";
    private final boolean rtcReady;
    private final SignalingEvents events;
    private volatile WebSocket socket;
    /**
     * Raised by each connect and disconnect. A listener compares the value it captured with this
     * one to tell whether its socket is still current.
     */
    private volatile int attempt;
    /**
     * Null until the first joined reply; the message helper then leaves handleId out of the join.
     */
    private volatile String handleId;

    public SignalingSession(boolean rtcReady, SignalingEvents events) {
        this.rtcReady = rtcReady;
        this.events = events;
    }

    public void connect(URI uri) {
        // A null address reports an error on the caller's thread and leaves any existing socket
        // open.
        if (uri == null) {
            events.onChannelError("no signalling address");
            return;
        }
        String url = uri.toString();
        RtcLogger.i(TAG, "connect " + url);
        Request request = new Request.Builder().url(url).build();
        // The old socket is closed and the counter raised before the new socket is built, so the
        // old socket's late close, failure or message callbacks fail the attempt check and raise
        // no events.
        WebSocket previous = socket;
        if (previous != null) {
            previous.close(1000, "bye");
        }
        int current = ++attempt;
        socket = OkHttpClientUtils.selectClient(url).newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                send(webSocket, message("type", "join", "rtcReady", rtcReady, "handleId", handleId));
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                if (current == attempt) {
                    receive(text);
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Answers the server's close with a normal close so that onClosed follows; the
                // channel-close event is raised there, not here.
                webSocket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                if (current == attempt) {
                    events.onChannelClose();
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                if (current == attempt) {
                    events.onChannelError(String.valueOf(t));
                }
            }
        });
    }

    private void receive(String text) {
        try {
            JSONObject json = new JSONObject(text);
            String type = json.getString("type");
            // Example: {"type":"candidate","peer":"p","mid":"0","index":0,"candidate":"c"} becomes
            // onRemoteIceCandidate("p","0",0,"c"). A type outside the four known ones is reported
            // as a channel error, using its reason field or, when that is absent, the type itself.
            switch (type) {
                case "joined":
                    // Stored before the event, so a handler that reconnects at once already sends
                    // this handle in its join.
                    handleId = json.getString("handleId");
                    events.onConnectedToRoom(json.getBoolean("inRoom"));
                    break;
                case "offer":
                case "answer":
                    events.onRemoteDescription(json.getString("peer"), json.getString("sdp"), type);
                    break;
                case "candidate":
                    events.onRemoteIceCandidate(json.getString("peer"), json.getString("mid"), json.getInt("index"),
                            json.getString("candidate"));
                    break;
                default:
                    events.onChannelError(json.optString("reason", type));
                    break;
            }
        } catch (JSONException e) {
            // Covers non-JSON text and any known type that lacks a required field or has one of
            // the wrong kind.
            events.onChannelError("bad signalling message: " + text);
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

    public String getHandleId() {
        return handleId;
    }

    public void sendOffer(String peer, String sdp, String type) {
        sendDescription(peer, sdp, type);
    }

    public void sendAnswer(String peer, String sdp, String type) {
        sendDescription(peer, sdp, type);
    }

    private void sendDescription(String peer, String sdp, String type) {
        send(socket, message("type", type, "peer", peer, "sdp", sdp));
    }

    public void sendIceCandidate(String peer, String mid, int index, String candidate) {
        send(socket, message("type", "candidate", "peer", peer, "mid", mid, "index", index, "candidate", candidate));
    }

    /** A message of name/value pairs (a null value leaves its name out). */
    private static JSONObject message(Object... pairs) {
        JSONObject json = new JSONObject();
        try {
            // Walks the arguments two at a time, as a name and then its value; a name that is not
            // a String throws ClassCastException.
            for (int i = 0; i < pairs.length; i += 2) {
                json.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }

    private static void send(WebSocket webSocket, JSONObject message) {
        if (webSocket != null) {
            webSocket.send(message.toString());
        }
    }
}
