/*
 * Binder callback for delivering BikeData changes. Stub.asInterface turns an IBinder into a usable
 * callback, and Proxy writes each call into a Parcel and sends it to the remote object, falling
 * back to a static default implementation when the transaction is not handled.
 */
package com.torvatec.connride.lin;

public interface LinBikeDataCallback extends android.os.IInterface {
    public static abstract class Stub extends android.os.Binder implements com.torvatec.connride.lin.LinBikeDataCallback {
        private static final java.lang.String DESCRIPTOR = "com.torvatec.connride.lin.ILinBikeDataCallback";
        /**
         * Returns null for a null binder, the object itself when it lives in this process, and
         * otherwise a new Proxy around the binder.
         */
        public static com.torvatec.connride.lin.LinBikeDataCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.torvatec.connride.lin.LinBikeDataCallback))) {
                return ((com.torvatec.connride.lin.LinBikeDataCallback)iin);
            }
            return new com.torvatec.connride.lin.LinBikeDataCallback.Stub.Proxy(obj);
        }
        public static com.torvatec.connride.lin.LinBikeDataCallback getDefaultImpl() {
            return com.torvatec.connride.lin.LinBikeDataCallback.Stub.Proxy.sDefaultImpl;
        }
        private static class Proxy implements com.torvatec.connride.lin.LinBikeDataCallback {
            public static com.torvatec.connride.lin.LinBikeDataCallback sDefaultImpl;
            private android.os.IBinder remote;
            Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }
            @Override public android.os.IBinder asBinder() {
                return remote;
            }
            @Override public void onBikeDataChanged(com.torvatec.connride.lin.BikeData data) throws android.os.RemoteException {
                // Both Parcels come from a pool and go back in the finally block, even on
                // exceptions.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes 1 and then the object, or 0 for null, matching the marker the
                    // receiver reads before rebuilding BikeData.
                    if ((data != null)) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    // Flag 0 makes the call synchronous: it blocks until the receiver has
                    // processed it and filled the reply.
                    boolean _status = remote.transact(Stub.TRANSACTION_onBikeDataChanged, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onBikeDataChanged(data);
                        return;
                    }
                    // Rethrows an exception that the receiving side recorded in the reply, or
                    // returns normally after writeNoException.
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
        static final int TRANSACTION_onBikeDataChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }
    public void onBikeDataChanged(com.torvatec.connride.lin.BikeData data) throws android.os.RemoteException;
}
