/*
 * Binder callback signalling whether focus is held. Stub.asInterface maps an IBinder to a local
 * object or a Proxy, and the Proxy sends the flag after the DESCRIPTOR token in one synchronous
 * transaction, handing it to the static default implementation when the remote side does not
 * handle it.
 */
package com.torvatec.connride.lin;

public interface LinMmcFocusCallback extends android.os.IInterface {
    public static abstract class Stub extends android.os.Binder implements com.torvatec.connride.lin.LinMmcFocusCallback {
        private static final java.lang.String DESCRIPTOR = "com.torvatec.connride.lin.ILinMmcFocusCallback";
        /**
         * Null in, null out; a local implementation is returned as is, and any other binder gets a
         * fresh Proxy.
         */
        public static com.torvatec.connride.lin.LinMmcFocusCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.torvatec.connride.lin.LinMmcFocusCallback))) {
                return ((com.torvatec.connride.lin.LinMmcFocusCallback)iin);
            }
            return new com.torvatec.connride.lin.LinMmcFocusCallback.Stub.Proxy(obj);
        }
        public static com.torvatec.connride.lin.LinMmcFocusCallback getDefaultImpl() {
            return com.torvatec.connride.lin.LinMmcFocusCallback.Stub.Proxy.sDefaultImpl;
        }
        private static class Proxy implements com.torvatec.connride.lin.LinMmcFocusCallback {
            public static com.torvatec.connride.lin.LinMmcFocusCallback sDefaultImpl;
            private android.os.IBinder remote;
            Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }
            @Override public android.os.IBinder asBinder() {
                return remote;
            }
            @Override public void onFocusChanged(boolean isFocused) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The boolean travels as an int, 1 for true and 0 for false, so the receiver
                    // must read an int.
                    _data.writeInt(((isFocused)?(1):(0)));
                    // Blocks until the receiver returns, since flags are 0 rather than one-way.
                    boolean _status = remote.transact(Stub.TRANSACTION_onFocusChanged, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onFocusChanged(isFocused);
                        return;
                    }
                    // Surfaces an exception that the receiving side wrote into the reply.
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
        static final int TRANSACTION_onFocusChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }
    public void onFocusChanged(boolean isFocused) throws android.os.RemoteException;
}
