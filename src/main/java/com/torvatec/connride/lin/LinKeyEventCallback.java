/*
 * Binder callback carrying one KeyEvent per call. Stub.asInterface resolves an IBinder to a local
 * callback or a Proxy, and the Proxy writes the event into a Parcel after the DESCRIPTOR token and
 * sends it synchronously, using the static default implementation if the transaction is not
 * handled.
 */
package com.torvatec.connride.lin;

public interface LinKeyEventCallback extends android.os.IInterface {
    public static abstract class Stub extends android.os.Binder implements com.torvatec.connride.lin.LinKeyEventCallback {
        /**
         * Written first by Proxy; a receiver enforcing a different token rejects the call.
         */
        private static final java.lang.String DESCRIPTOR = "com.torvatec.connride.lin.ILinKeyEventCallback";
        public static com.torvatec.connride.lin.LinKeyEventCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Finds an implementation attached in this process, which is then used directly
            // without parceling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.torvatec.connride.lin.LinKeyEventCallback))) {
                return ((com.torvatec.connride.lin.LinKeyEventCallback)iin);
            }
            return new com.torvatec.connride.lin.LinKeyEventCallback.Stub.Proxy(obj);
        }
        public static com.torvatec.connride.lin.LinKeyEventCallback getDefaultImpl() {
            return com.torvatec.connride.lin.LinKeyEventCallback.Stub.Proxy.sDefaultImpl;
        }
        private static class Proxy implements com.torvatec.connride.lin.LinKeyEventCallback {
            public static com.torvatec.connride.lin.LinKeyEventCallback sDefaultImpl;
            private android.os.IBinder remote;
            Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }
            @Override public android.os.IBinder asBinder() {
                return remote;
            }
            @Override public void onKeyEvent(android.view.KeyEvent event) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((event != null)) {
                        _data.writeInt(1);
                        // A null event is sent as the single int 0; otherwise 1 is followed by the
                        // event's own fields.
                        event.writeToParcel(_data, 0);
                    }
                    else {
                        _data.writeInt(0);
                    }
                    boolean _status = remote.transact(Stub.TRANSACTION_onKeyEvent, _data, _reply, 0);
                    // transact returns false when the remote side does not handle the code; then
                    // sDefaultImpl, if set, receives the original event.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onKeyEvent(event);
                        return;
                    }
                    _reply.readException();
                }
                finally {
                    // Recycled in the finally block so neither Parcel leaks when an exception is
                    // thrown.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
        static final int TRANSACTION_onKeyEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    }
    public void onKeyEvent(android.view.KeyEvent event) throws android.os.RemoteException;
}
