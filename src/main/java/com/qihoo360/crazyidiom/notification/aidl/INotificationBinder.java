/*
 * Defines a one-method binder interface that pushes a Bundle of notification content across
 * processes. Stub is the receiving side: a service subclasses it, implements updateContent, and
 * returns it from onBind. Calls arrive in onTransact, which checks the interface descriptor,
 * unparcels the optional Bundle and passes it to the subclass.
 */
package com.qihoo360.crazyidiom.notification.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface INotificationBinder extends IInterface {

    void updateContent(Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements INotificationBinder {

        /**
         * A caller's proxy must write exactly this string, because enforceInterface rejects a
         * transaction whose interface token differs.
         */
        private static final String DESCRIPTOR = "com.qihoo360.crazyidiom.notification.export.INotificationBinder";
        static final int TRANSACTION_updateContent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_updateContent:
                    data.enforceInterface(DESCRIPTOR);
                    Bundle arg0 = null;
                    // A leading int of 0 marks a null Bundle, so the subclass then receives null.
                    if (0 != data.readInt()) {
                        arg0 = Bundle.CREATOR.createFromParcel(data);
                    }
                    updateContent(arg0);
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

    }
}
