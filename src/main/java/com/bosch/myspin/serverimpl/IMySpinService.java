/*
 * Defines the mySPIN service's binder contract as a hand-written AIDL-style interface. A service
 * subclasses Stub, which decodes incoming transactions and calls its own start or stop method. A
 * client wraps its IBinder with asInterface and gets either the local Stub or a Proxy that turns
 * each call into a transaction. Both sides must share the descriptor, the transaction codes and
 * the argument order.
 */
package com.bosch.myspin.serverimpl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** The binder interface of the mySPIN service that the launcher binds to, written like the AIDL-made IMySpinServiceInit. */
public interface IMySpinService extends IInterface, MySpinService2 {

    /**
     * The Proxy writes this as the interface token and the Stub checks it, so both processes must
     * use the same string.
     */
    String DESCRIPTOR = "com.bosch.myspin.serverimpl.IMySpinService";

    abstract class Stub extends Binder implements IMySpinService {

        /**
         * These codes identify the method on the wire, so the Proxy and the Stub must agree on
         * them.
         */
        static final int TRANSACTION_startMySpinService = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_stopMySpinService = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in the same
            // process returns it directly.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static IMySpinService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Callers in the same process get the Stub itself with no parceling; a binder from
            // another process is wrapped in a Proxy.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMySpinService) {
                return (IMySpinService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_startMySpinService:
                    // enforceInterface rejects a parcel whose token is not DESCRIPTOR; the bundle
                    // is then read from the same position where the Proxy wrote it.
                    data.enforceInterface(DESCRIPTOR);
                    startMySpinService(data.readBundle(getClass().getClassLoader()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_stopMySpinService:
                    data.enforceInterface(DESCRIPTOR);
                    stopMySpinService();
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IMySpinService {

            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void startMySpinService(android.os.Bundle configuration) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeBundle(configuration);
                    // Flags 0 make the call synchronous; readException rethrows any exception that
                    // the service reported in the reply.
                    remote.transact(TRANSACTION_startMySpinService, data, reply, 0);
                    reply.readException();
                } finally {
                    // Parcels from obtain go back to the pool here, even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopMySpinService() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_stopMySpinService, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
