/*
 * Defines a Binder IPC contract for sending a whitelist of apps, a connected-screen configuration
 * and start/stop commands to the my Spin service, which may run in another process. A caller turns
 * an IBinder into this interface with Stub.asInterface, which returns the local Stub
 * implementation directly or a Proxy that packs each call into a Parcel and sends it with a
 * transaction code. The service side extends Stub, and its onTransact unpacks the same Parcel
 * layout and invokes the matching method, so both sides must agree on DESCRIPTOR, the transaction
 * codes and the field order. Start and stop are one-way calls that return without waiting; the
 * other calls wait for a reply that may carry an exception.
 */
package com.bosch.myspin.serverimpl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.bosch.myspin.serverimpl.whitelist.WhitelistApp;
import com.bosch.myspin.serversdk.ConnectedScreenConfiguration;

import java.util.List;

/**
 * Binder interface to initialize and control the my Spin service.
 */
public interface IMySpinServiceInit extends IInterface {
    /**
     * Interface token written at the start of every call and checked by onTransact; a mismatch
     * makes the call fail instead of being dispatched.
     */
    String DESCRIPTOR = "com.bosch.myspin.serverimpl.IMySpinServiceInit";

    /** Local-side IPC implementation stub class. */
    abstract class Stub extends Binder implements IMySpinServiceInit {
        /** Construct the stub and attach it to the interface. */
        public Stub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface in the same process
            // finds it, letting asInterface skip the Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Cast an IBinder object into an com.bosch.myspin.serverimpl.IMySpinServiceInit interface,
         * generating a proxy if needed.
         */
        public static IMySpinServiceInit asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A non-null result means the binder lives in this process, so calls go straight to
            // the implementation without parcelling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IMySpinServiceInit))) {
                return ((IMySpinServiceInit) iin);
            }
            return new IMySpinServiceInit.Stub.Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only user call codes carry the interface token; system codes such as
            // INTERFACE_TRANSACTION are handled without checking it.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_addWhitelistedApps: {
                    java.util.List<com.bosch.myspin.serverimpl.whitelist.WhitelistApp> _arg0;
                    // Reads the list written by writeTypedListToParcel: a count (-1 for a null
                    // list), followed by each element with a 1/0 presence marker.
                    _arg0 = data.createTypedArrayList(com.bosch.myspin.serverimpl.whitelist.WhitelistApp.CREATOR);
                    this.addWhitelistedApps(_arg0);
                    // Writing no exception lets the Proxy's readException return normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_configureConnectedScreen: {
                    com.bosch.myspin.serversdk.ConnectedScreenConfiguration _arg0;
                    // Field order must match the Proxy: the configuration object first, then the
                    // car-mode string.
                    _arg0 = _Parcel.readTypedObjectFromParcel(data, com.bosch.myspin.serversdk.ConnectedScreenConfiguration.CREATOR);
                    String _arg1;
                    _arg1 = data.readString();
                    this.configureConnectedScreen(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_startMySpinService: {
                    android.os.Bundle _arg0;
                    _arg0 = _Parcel.readTypedObjectFromParcel(data, android.os.Bundle.CREATOR);
                    // One-way call, so no reply is written; the Proxy passes no reply parcel.
                    this.startMySpinService(_arg0);
                    return true;
                }
                case TRANSACTION_stopMySpinService: {
                    this.stopMySpinService();
                    return true;
                }
                default: {
                }
            }
            // Unrecognized codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IMySpinServiceInit {
            /**
             * Remote binder that every call is sent through; asBinder also returns it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Adds provided list of applications to the internal cached list.
             * @param whitelistApps list of whitelist apps
             */
            @Override
            public void addWhitelistedApps(java.util.List<com.bosch.myspin.serverimpl.whitelist.WhitelistApp> whitelistApps) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        // The token must come first in the parcel because onTransact checks it
                        // before reading any argument.
                        _data.writeInterfaceToken(DESCRIPTOR);
                        _Parcel.writeTypedListToParcel(_data, whitelistApps, 0);
                        // With flags of 0 this blocks until the service replies; readException
                        // then rethrows any exception the service reported.
                        mRemote.transact(TRANSACTION_addWhitelistedApps, _data, _reply, 0);
                        _reply.readException();
                    } finally {
                        // Both parcels are recycled in finally, so they go back to the pool even
                        // if the transaction throws.
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable thrown) {
                    // sneakyThrow lets the checked RemoteException from transact escape a method
                    // that does not declare it, so callers still see it at runtime.
                    throw sneakyThrow(thrown);
                }
            }

            /**
             * Configures sub-screen properties.
             * @param subScreenConfig sub screen configuration
             * @param subScreenCarMode carmode
             */
            @Override
            public void configureConnectedScreen(com.bosch.myspin.serversdk.ConnectedScreenConfiguration subScreenConfig, String subScreenCarMode) {
                try {
                    Parcel _data = Parcel.obtain();
                    Parcel _reply = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        _Parcel.writeTypedObjectToParcel(_data, subScreenConfig, 0);
                        _data.writeString(subScreenCarMode);
                        mRemote.transact(TRANSACTION_configureConnectedScreen, _data, _reply, 0);
                        _reply.readException();
                    } finally {
                        _reply.recycle();
                        _data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            @Override
            public void startMySpinService(android.os.Bundle init) {
                try {
                    Parcel _data = Parcel.obtain();
                    try {
                        _data.writeInterfaceToken(DESCRIPTOR);
                        _Parcel.writeTypedObjectToParcel(_data, init, 0);
                        // FLAG_ONEWAY with a null reply makes the call return as soon as it is
                        // sent, and failures inside the service are not reported back.
                        mRemote.transact(TRANSACTION_startMySpinService, _data, null, IBinder.FLAG_ONEWAY);
                    } finally {
                        _data.recycle();
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            @Override
            public void stopMySpinService() throws RemoteException {
                // Unlike the other proxy methods, this one declares RemoteException and lets it
                // propagate directly.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_stopMySpinService, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /** Rethrows the given throwable unchanged without declaring it. */
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                // The cast is unchecked and erased, so the original throwable is thrown unchanged.
                // The RuntimeException return type only lets callers write throw sneakyThrow(...).
                throw (T) thrown;
            }
        }

        /** Internal value: stopMySpinService */
        static final int TRANSACTION_stopMySpinService = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);

        /** Internal value: startMySpinService */
        static final int TRANSACTION_startMySpinService = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);

        /** Internal value: configureConnectedScreen */
        static final int TRANSACTION_configureConnectedScreen = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

        /** Internal value: addWhitelistedApps */
        static final int TRANSACTION_addWhitelistedApps = IBinder.FIRST_CALL_TRANSACTION;
    }

    /**
     * Helper class for Parcel operations.
     */
    class _Parcel {
        private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> c) {
            T result = null;
            // A leading 0 means null; any other value means an object follows, which the given
            // creator reads.
            if ((0 != parcel.readInt())) {
                result = c.createFromParcel(parcel);
            }
            return result;
        }

        private static <T extends Parcelable> void writeTypedList(Parcel parcel, List<T> val, int parcelableFlags) {
            if (val == null) {
                // -1 marks a null list, distinct from an empty list, which writes 0 and no
                // elements.
                parcel.writeInt(-1);
                return;
            }
            int size = val.size();
            // For example, [a, null] is written as 2, then 1 followed by a's fields, then 0.
            parcel.writeInt(size);
            for (int i = 0; i < size; ++i) {
                writeTypedObject(parcel, val.get(i), parcelableFlags);
            }
        }

        private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T val, int parcelableFlags) {
            if (val != null) {
                // readTypedObject checks this 1/0 prefix to tell a present object from null.
                parcel.writeInt(1);
                val.writeToParcel(parcel, parcelableFlags);
            } else {
                parcel.writeInt(0);
            }
        }

        /**
         * Package-visible wrappers that Stub and Proxy call; each passes straight through to a
         * private helper.
         */
        static <T> T readTypedObjectFromParcel(Parcel parcel, Parcelable.Creator<T> c) {
            return readTypedObject(parcel, c);
        }

        static <T extends Parcelable> void writeTypedObjectToParcel(Parcel parcel, T val, int parcelableFlags) {
            writeTypedObject(parcel, val, parcelableFlags);
        }

        static <T extends Parcelable> void writeTypedListToParcel(Parcel parcel, List<T> val, int parcelableFlags) {
            writeTypedList(parcel, val, parcelableFlags);
        }
    }
    /**
     * Add provided list of applications to the internal cached list
     * @param whitelistApps list of whitelist apps
     */
    void addWhitelistedApps(java.util.List<WhitelistApp> whitelistApps);

    /**
     * Configure the connectedScreen properties
     * @param subScreenConfig Presentation sub-screen configuration
     * @param subScreenCarMode application sub-screen carmode
     */
    void configureConnectedScreen(ConnectedScreenConfiguration subScreenConfig, String subScreenCarMode);

    /**
     * Initializes and starts the my Spin service.
     * @param init initialization parameters.
     */
    void startMySpinService(android.os.Bundle init);

    /** Stops the my Spin service. */
    void stopMySpinService() throws RemoteException;

    /** Default implementation for IMySpinServiceInit. */
    class Default implements IMySpinServiceInit {
        @Override
        public IBinder asBinder() {
            // No binder backs this no-op implementation, and each method below does nothing.
            return null;
        }

        /**
         * Add provided list of applications to the internal cached list
         * @param whitelistApps list of whitelist apps
         */
        @Override
        public void addWhitelistedApps(java.util.List<WhitelistApp> whitelistApps) {
        }

        /**
         * Configure the connectedScreen properties
         * @param subScreenConfig Presentation sub-screen configuration
         * @param subScreenCarMode application sub-screen carmode
         */
        @Override
        public void configureConnectedScreen(ConnectedScreenConfiguration subScreenConfig, String subScreenCarMode) {
        }

        @Override
        public void startMySpinService(android.os.Bundle init) {
        }

        @Override
        public void stopMySpinService() {
        }
    }
}
