/*
 * Stand-in for the binder interface of the cloud container's bridge service (package
 * com.vrviu.ls.bridge, not available): the calls the message SDK makes, as a plain hand-written
 * binder interface (what the AIDL compiler would make of them).
 */
package com.vrviu.ls.bridge;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface BridgeInterface extends IInterface {
    void addListener(OnInvokeListener listener) throws RemoteException;

    void removeListener(OnInvokeListener listener) throws RemoteException;

    boolean sendData(byte[] data) throws RemoteException;

    abstract class Stub extends Binder implements BridgeInterface {
        static final String DESCRIPTOR = "com.vrviu.ls.bridge.BridgeInterface";
        static final int ADD = FIRST_CALL_TRANSACTION, REMOVE = ADD + 1, SEND = ADD + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static BridgeInterface asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof BridgeInterface ? (BridgeInterface) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code < ADD || code > SEND) return super.onTransact(code, data, reply, flags);
            data.enforceInterface(DESCRIPTOR);
            if (code == SEND) {
                boolean ok = sendData(data.createByteArray());
                reply.writeNoException();
                reply.writeInt(ok ? 1 : 0);
                return true;
            }
            OnInvokeListener listener = OnInvokeListener.Stub.asInterface(data.readStrongBinder());
            if (code == ADD) addListener(listener); else removeListener(listener);
            reply.writeNoException();
            return true;
        }

        static class Proxy implements BridgeInterface {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private Parcel call(int code, OnInvokeListener listener, byte[] bytes) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (code == SEND) data.writeByteArray(bytes);
                    else data.writeStrongBinder(listener == null ? null : listener.asBinder());
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply;
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void addListener(OnInvokeListener listener) throws RemoteException {
                call(ADD, listener, null).recycle();
            }

            @Override
            public void removeListener(OnInvokeListener listener) throws RemoteException {
                call(REMOVE, listener, null).recycle();
            }

            @Override
            public boolean sendData(byte[] bytes) throws RemoteException {
                Parcel reply = call(SEND, null, bytes);
                boolean ok = reply.readInt() != 0;
                reply.recycle();
                return ok;
            }
        }
    }
}
