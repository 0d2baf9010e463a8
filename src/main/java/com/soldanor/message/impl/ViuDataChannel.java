/*
 * Binds to a bridge service in the package com.vrviu.ls.bridge and exchanges byte arrays with it
 * through the BridgeInterface binder. Once the service connects, it registers an OnInvokeListener
 * whose received data is passed to the DataChannelListener's onMessage, then signals onConnected.
 * If the service disconnects, it unbinds and binds again. send returns false while no interface is
 * held, which lets the caller queue the data.
 */
package com.soldanor.message.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.soldanor.message.util.LogUtil;
import com.vrviu.ls.bridge.BridgeInterface;
import com.vrviu.ls.bridge.OnInvokeListener;

public class ViuDataChannel {
    private static final String TAG = "ViuDataChannel";

    private BridgeInterface mBridgeInterface;
    private DataChannelListener mDataChannelListener;
    private Context mAppContext;
    private static final String BIND_ACTION = "com.vrviu.ls.bridge.BIND_CREATE";

    /**
     * True while a bindService call is outstanding, so bind never binds twice and reset only
     * unbinds what was bound. It is volatile because callers and the connection callbacks may run
     * on different threads.
     */
    private volatile boolean mIsBound = false;

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.d(TAG, "onServiceConnected..");
            // If addListener throws, the exception is only printed and setup continues.
            BridgeInterface bridgeInterface = BridgeInterface.Stub.asInterface(service);
            try {
                bridgeInterface.addListener(mRemoteInvokeListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            mBridgeInterface = bridgeInterface;

            // Called only after mBridgeInterface is set, so sends replayed from onConnected find
            // the interface.
            if (mDataChannelListener != null) {
                mDataChannelListener.onConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.d(TAG, "onServiceDisconnected..");
            // Unbinds the lost connection, then binds again to reconnect.
            reset();
            bind();
        }
    };

    private void reset() {
        // The flag is captured before it is cleared, so unbindService is called only when a
        // binding exists.
        boolean wasBound = mIsBound;
        mIsBound = false;
        mBridgeInterface = null;
        if (wasBound) mAppContext.unbindService(mConnection);
    }

    private void bind() {
         if(!mIsBound) {
             // Set before calling bindService. If bindService returns false the flag is reset, so
             // a later bind can retry.
             mIsBound = true;
             Intent intent = new Intent();
             intent.setAction(BIND_ACTION);
             intent.setPackage("com.vrviu.ls.bridge");
             if (!mAppContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE | Context.BIND_ABOVE_CLIENT)) {
                 mIsBound = false;
                 LogUtil.e(TAG,"bind service failed....");
             }
         }
    }

    private void notifyOnMessage(byte[] data) {
        DataChannelListener listener = mDataChannelListener;
        if (listener != null) {
            listener.onMessage(data);
        }
    }


    /**
     * Remote side calls onReceiveData; the bytes are forwarded unchanged to the listener.
     */
    private OnInvokeListener mRemoteInvokeListener = new OnInvokeListener.Stub() {
        @Override
        public void onReceiveData(byte[] data) {
            notifyOnMessage(data);
        }
    };

    public ViuDataChannel(Context context, DataChannelListener listener) {
        // Binds on the application context, so the binding is not tied to the lifetime of the
        // caller's component.
        mAppContext = context.getApplicationContext();
        mDataChannelListener = listener;
    }



    public void connect() {
        bind();
    }

    public void disconnect() {
        // Unregisters the remote listener before unbinding, while the interface is still held.
        BridgeInterface bridgeInterface = mBridgeInterface;
        if (bridgeInterface != null) {
            try {
                bridgeInterface.removeListener(mRemoteInvokeListener);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        reset();
    }

    /**
     * Returns false when no interface is held or a RemoteException occurs; otherwise returns the
     * remote sendData result.
     */
    public boolean send(byte[] data) {
        try {
            BridgeInterface bridgeInterface = mBridgeInterface;
            if (bridgeInterface != null) {
                return bridgeInterface.sendData(data);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            LogUtil.e(TAG, "error  " + e.getMessage());
        }
        return false;
    }

    public interface DataChannelListener {

        void onConnected();

        void onMessage(byte[] data);
    }
}
