/*
 * Binder callback reporting a connection status together with the last connection.
 * Stub.asInterface yields a callback for any IBinder, and Proxy packs both arguments into a Parcel
 * and transacts synchronously, using a static default implementation when the remote side does not
 * handle the code.
 */
package com.torvatec.connride.lin;

public interface LinConnectionCallback extends android.os.IInterface {
    public static abstract class Stub extends android.os.Binder implements com.torvatec.connride.lin.LinConnectionCallback {
        private static final java.lang.String DESCRIPTOR = "com.torvatec.connride.lin.ILinConnectionCallback";
        /**
         * A null binder gives null; a binder from this process is returned as its local object, so
         * calls skip Parcels; any other is wrapped in a new Proxy.
         */
        public static com.torvatec.connride.lin.LinConnectionCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.torvatec.connride.lin.LinConnectionCallback))) {
                return ((com.torvatec.connride.lin.LinConnectionCallback)iin);
            }
            return new com.torvatec.connride.lin.LinConnectionCallback.Stub.Proxy(obj);
        }
        public static com.torvatec.connride.lin.LinConnectionCallback getDefaultImpl() {
            return com.torvatec.connride.lin.LinConnectionCallback.Stub.Proxy.sDefaultImpl;
        }
        private static class Proxy implements com.torvatec.connride.lin.LinConnectionCallback {
            /**
             * Public static and null unless set elsewhere; it serves every Proxy of this interface
             * when transact returns false.
             */
            public static com.torvatec.connride.lin.LinConnectionCallback sDefaultImpl;
            private android.os.IBinder remote;
            Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }
            @Override public android.os.IBinder asBinder() {
                return remote;
            }
            @Override public void onConnectionChanged(com.torvatec.connride.lin.LinConnectionStatus status, com.torvatec.connride.lin.LinConnection lastConnection) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Each argument gets its own presence marker, status first; the receiver must
                    // read marker and object in this same order.
                    if ((status != null)) {
                        _data.writeInt(1);
                        status.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    // With status present and lastConnection null, the Parcel holds the token, 1,
                    // the status fields, then 0.
                    if ((lastConnection != null)) {
                        _data.writeInt(1);
                        lastConnection.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    boolean _status = remote.transact(Stub.TRANSACTION_onConnectionChanged, _data, _reply, 0);
                    // When the fallback runs, readException is skipped and the call returns
                    // directly.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onConnectionChanged(status, lastConnection);
                        return;
                    }
                    // Throws on the caller's thread any exception the receiver wrote into the
                    // reply.
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
        static final int TRANSACTION_onConnectionChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }
    public void onConnectionChanged(com.torvatec.connride.lin.LinConnectionStatus status, com.torvatec.connride.lin.LinConnection lastConnection) throws android.os.RemoteException;
}
