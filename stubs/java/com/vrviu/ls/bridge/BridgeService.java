/*
 * Stand-in for the cloud container's bridge service (package com.vrviu.ls.bridge, bound with the
 * action com.vrviu.ls.bridge.BIND_CREATE; it exists only inside the cloud container). It relays
 * byte frames: sendData hands each frame from the app to the far end of the stream (the TV), and
 * deliver hands a frame from the far end to every listener the app added. With no far end attached
 * it refuses frames, as the real service does while no stream client is connected.
 */
package com.vrviu.ls.bridge;

import android.os.IBinder;
import android.os.RemoteException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BridgeService extends BridgeInterface.Stub {
    public static final String ACTION = "com.vrviu.ls.bridge.BIND_CREATE";
    public static final String PACKAGE = "com.vrviu.ls.bridge";

    /** The far end of the stream: takes a frame from the app, false when it could not pass it on. */
    public interface FarEnd {
        boolean onFrame(byte[] frame);
    }

    private final List<OnInvokeListener> listeners = new CopyOnWriteArrayList<>();
    private volatile FarEnd farEnd;

    public void attach(FarEnd end) {
        farEnd = end;
    }

    /** Hands a frame from the far end to the app; false when the app has no listener. */
    public boolean deliver(byte[] frame) throws RemoteException {
        for (OnInvokeListener listener : listeners) listener.onReceiveData(frame);
        return !listeners.isEmpty();
    }

    @Override
    public void addListener(OnInvokeListener listener) {
        if (listener != null && indexOf(listener.asBinder()) < 0) listeners.add(listener);
    }

    @Override
    public void removeListener(OnInvokeListener listener) {
        int i = listener == null ? -1 : indexOf(listener.asBinder());
        if (i >= 0) listeners.remove(i);
    }

    @Override
    public boolean sendData(byte[] data) {
        FarEnd end = farEnd;
        return end != null && data != null && end.onFrame(data);
    }

    private int indexOf(IBinder binder) {
        for (int i = 0; i < listeners.size(); i++) {
            if (listeners.get(i).asBinder() == binder) return i;
        }
        return -1;
    }
}
