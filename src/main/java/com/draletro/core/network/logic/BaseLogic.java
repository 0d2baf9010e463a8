/*
 * Keeps the request bookkeeping that all channels share. send registers the callback under its
 * request id, schedules a time-out on the main looper and hands the bytes to the subclass's write.
 * onMessage, which the subclass calls for each received frame, parses it. It then either passes a
 * notification to every listener or completes the pending request, falling back to the callback
 * set through setCallback.
 */
package com.draletro.core.network.logic;

import android.os.Handler;
import android.os.Looper;

import com.draletro.core.common.log.VIULogger;
import com.draletro.core.network.INetworkManager;
import com.draletro.core.network.api.NetworkDefine;
import com.draletro.core.network.api.RequestError;
import com.draletro.core.network.callback.ResponseCallback;
import com.draletro.core.network.logic.helper.ResponseParser;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One channel to a server: requests are matched to their responses by request id and time out on
 * their own; notifications go to the listeners. Subclasses move the bytes (write/close).
 */
public abstract class BaseLogic {
    private static final String TAG = "BaseLogic";
    private final List<INetworkManager.NotifyListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * The response and the time-out both use remove, so whichever comes first is the only one that
     * reaches the callback.
     */
    private final Map<String, ResponseCallback> pending = new ConcurrentHashMap<>();
    private final ResponseParser parser = new ResponseParser();
    /**
     * Time-out tasks run on the main thread. release does not cancel them, but once pending is
     * cleared they find nothing and do nothing.
     */
    private final Handler timeouts = new Handler(Looper.getMainLooper());
    private ResponseCallback callback;
    protected volatile NetworkDefine.ConnectState state = NetworkDefine.ConnectState.DISCONNECTED;

    public abstract NetworkDefine.ChannelType getType();

    /** Writes one whole message; false when it could not be sent. */
    protected abstract boolean write(byte[] message);

    protected abstract void close();

    public void init() {
    }

    /**
     * Requests still waiting at this point get neither a response nor a time-out, because their
     * callbacks are dropped here.
     */
    public void release() {
        disconnect();
        listeners.clear();
        pending.clear();
        callback = null;
    }

    public NetworkDefine.ConnectState getState() {
        return state;
    }

    public void addListener(INetworkManager.NotifyListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(INetworkManager.NotifyListener listener) {
        listeners.remove(listener);
    }

    /** Receives the responses that no request callback claims. */
    public void setCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    /**
     * Without a callback or a request id nothing is tracked, so any response falls to the fallback
     * callback. A timeoutMs of 0 or below uses NetworkDefine.DEFAULT_TIMEOUT. bytes must be a byte
     * array or null, since the cast throws for any other type.
     */
    public void send(final String reqId, final int cmd, Object bytes, ResponseCallback cb, int timeoutMs) {
        if (cb != null && reqId != null) {
            // A second send with the same reqId replaces the earlier callback, which then never
            // hears back.
            pending.put(reqId, cb);
            timeouts.postDelayed(() -> {
                ResponseCallback late = pending.remove(reqId);
                if (late != null) late.onTimeout(new RequestError(reqId, cmd, -1, "timeout"));
            }, timeoutMs > 0 ? timeoutMs : NetworkDefine.DEFAULT_TIMEOUT);
        }
        // A failed write is only logged. The request stays pending and ends through onTimeout.
        if (!write((byte[]) bytes)) {
            VIULogger.water(VIULogger.ERROR, TAG, "send failed, cmd=" + cmd + ", reqId=" + reqId);
        }
    }

    public void disconnect() {
        close();
        state = NetworkDefine.ConnectState.DISCONNECTED;
    }

    /**
     * Only marks the state; the connection and the pending requests stay as they are.
     */
    public void pause() {
        state = NetworkDefine.ConnectState.PAUSED;
    }

    /** One message arrived from the server. */
    protected void onMessage(byte[] data) {
        ResponseParser.ParsedMessage msg = parser.parse(data);
        if (msg == null) return;
        // Notifications never touch pending, even when they carry a request id.
        if (msg.notify) {
            for (INetworkManager.NotifyListener l : listeners) {
                l.onNotify(getType(), msg.cmdType, msg.requestId, msg.payload);
            }
            return;
        }
        // A nonzero resultCode wins over errCode as the error's code. For example, resultCode 0
        // with errCode 5 gives 5, and resultCode 3 with errCode 5 gives 3. When both are zero the
        // error is null, meaning success.
        RequestError error = msg.resultCode != 0 || msg.errCode != 0
                ? new RequestError(msg.requestId, msg.cmdType, msg.resultCode != 0 ? msg.resultCode : msg.errCode, msg.errMessage)
                : null;
        // A response whose id is unknown, already timed out or never registered goes to the
        // fallback callback, and is dropped when none is set.
        ResponseCallback cb = pending.remove(msg.requestId);
        if (cb == null) cb = callback;
        if (cb != null) cb.onResponse(msg.cmdType, msg.payload, error);
    }
}
