/*
 * AIDL-style binder interface with one method, call. It carries a method name, a plugin name and
 * an optional Bundle across processes and returns an optional Bundle. Stub is the service side:
 * subclasses implement call, and onTransact unpacks the parcel into it. Proxy is the client side
 * that asInterface hands out for remote binders. It writes the same fields in the same order Stub
 * reads them, and both ends send a Bundle through writeBundle as an int flag followed by the
 * bundle.
 */
package com.qihoo360.stat.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface through which plug-ins reach the host's stat service.
 */
public interface IStatWrapper extends IInterface {

    /**
     * method and pluginName travel as plain strings, and params and the result may be null.
     */
    Bundle call(String method, String pluginName, Bundle params) throws RemoteException;

    abstract class Stub extends Binder implements IStatWrapper {

        /**
         * Written by the proxy and checked by enforceInterface on the service side, so both ends
         * must use exactly this descriptor.
         */
        private static final String DESCRIPTOR = "com.qihoo360.stat.aidl.IStatWrapper";
        /**
         * Transaction code shared by Proxy.call and onTransact; both ends must use the same value.
         */
        static final int TRANSACTION_call = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            // Registers this object so queryLocalInterface returns it, which lets asInterface skip
            // the proxy within the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process, otherwise a proxy that
         * transacts with the remote binder.
         */
        public static IStatWrapper asInterface(IBinder obj) {
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IStatWrapper) {
                return (IStatWrapper) local;
            }
            // Any binder that is not a local IStatWrapper gets wrapped, with no descriptor check
            // on this side.
            return new Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers the framework's interface query with the descriptor.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_call:
                    // Throws SecurityException if the caller wrote a different interface token.
                    data.enforceInterface(DESCRIPTOR);
                    // The read order must mirror Proxy.call's write order: method, pluginName,
                    // then the bundle flag.
                    String method = data.readString();
                    String pluginName = data.readString();
                    Bundle params = null;
                    // A leading int flags whether a Bundle follows; zero means null.
                    if (0 != data.readInt()) {
                        params = Bundle.CREATOR.createFromParcel(data);
                    }
                    Bundle result = call(method, pluginName, params);
                    // Written before the result, so the proxy's readException finds the
                    // no-exception marker first.
                    reply.writeNoException();
                    writeBundle(reply, result);
                    return true;
            }
            // Unknown codes go to Binder's default handling, which returns false for codes it does
            // not know.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Writes the null flag and, when present, the bundle itself.
         */
        static void writeBundle(Parcel parcel, Bundle bundle) {
            if (bundle != null) {
                parcel.writeInt(1);
                bundle.writeToParcel(parcel, 0);
            } else {
                parcel.writeInt(0);
            }
        }

        private static class Proxy implements IStatWrapper {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public Bundle call(String method, String pluginName, Bundle params) throws RemoteException {
                // Both parcels come from the pool and are recycled in finally, whether the call
                // succeeds or throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(method);
                    data.writeString(pluginName);
                    writeBundle(data, params);
                    // Flags 0 makes this a blocking two-way call that waits for the reply.
                    remote.transact(TRANSACTION_call, data, reply, 0);
                    // Rethrows an exception that the service wrote into the reply, before any
                    // result is read.
                    reply.readException();
                    // A zero flag means the service returned null.
                    if (0 != reply.readInt()) {
                        return Bundle.CREATOR.createFromParcel(reply);
                    }
                    return null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
