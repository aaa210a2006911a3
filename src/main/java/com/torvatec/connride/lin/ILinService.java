/*
 * Binder interface through which clients register and unregister callbacks for bike data, key
 * events, connection changes and focus, and push key events and bike data. Stub is the receiving
 * side: a subclass implements the ten methods, and onTransact decodes each incoming Parcel and
 * calls the matching one. Each request must carry the DESCRIPTOR token and its arguments in the
 * order read here, under the transaction code assigned to that method.
 */
package com.torvatec.connride.lin;

public interface ILinService extends android.os.IInterface {
    public static abstract class Stub extends android.os.Binder implements com.torvatec.connride.lin.ILinService {
        /**
         * Interface token that callers must write first; enforceInterface compares it as a string
         * and rejects any transaction whose token differs.
         */
        private static final String DESCRIPTOR = "com.torvatec.connride.lin.ILinService";
        public Stub() {
            // Registers this object as the local implementation for DESCRIPTOR, so a caller in the
            // same process gets it back from queryLocalInterface instead of a proxy.
            this.attachInterface(this, DESCRIPTOR);
        }
        @Override public android.os.IBinder asBinder() {
            return this;
        }
        /**
         * Runs for each incoming transaction; returning true marks the code as handled, and the
         * reply Parcel goes back to the caller.
         */
        @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code)
            {
                // Framework query for the interface name, answered with the descriptor and, unlike
                // the other codes, without checking a token.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_registerBikeDataCallback:
                {
                    // Throws SecurityException when the token written by the caller is not
                    // DESCRIPTOR, before any argument is read.
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    // Arguments must be read in the order the caller wrote them: the string first,
                    // then the callback binder.
                    _arg0 = data.readString();
                    com.torvatec.connride.lin.LinBikeDataCallback _arg1;
                    // asInterface returns null for a null binder, the object itself for a local
                    // one and a proxy for a remote one, so the implementation may receive null.
                    _arg1 = com.torvatec.connride.lin.LinBikeDataCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerBikeDataCallback(_arg0, _arg1);
                    // Marks success in the reply so the caller's readException returns normally;
                    // these methods return nothing, so nothing else is written.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterBikeDataCallback:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    com.torvatec.connride.lin.LinBikeDataCallback _arg1;
                    // A remote callback arrives as a new proxy on each call, so it is not the
                    // object that registration received; its asBinder value is what the two calls
                    // share.
                    _arg1 = com.torvatec.connride.lin.LinBikeDataCallback.Stub.asInterface(data.readStrongBinder());
                    this.unregisterBikeDataCallback(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerKeyEventCallback:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    com.torvatec.connride.lin.LinKeyEventCallback _arg1;
                    _arg1 = com.torvatec.connride.lin.LinKeyEventCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerKeyEventCallback(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterKeyEventCallback:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    com.torvatec.connride.lin.LinKeyEventCallback _arg1;
                    _arg1 = com.torvatec.connride.lin.LinKeyEventCallback.Stub.asInterface(data.readStrongBinder());
                    this.unregisterKeyEventCallback(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerConnectionCallback:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    com.torvatec.connride.lin.LinConnectionCallback _arg1;
                    _arg1 = com.torvatec.connride.lin.LinConnectionCallback.Stub.asInterface(data.readStrongBinder());
                    // This method and registerFocusCallback declare RemoteException; onTransact
                    // declares it too, so it propagates out of onTransact rather than being caught
                    // here.
                    this.registerConnectionCallback(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterConnectionCallback:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    com.torvatec.connride.lin.LinConnectionCallback _arg1;
                    _arg1 = com.torvatec.connride.lin.LinConnectionCallback.Stub.asInterface(data.readStrongBinder());
                    this.unregisterConnectionCallback(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_dispatchKeyEvent:
                {
                    data.enforceInterface(descriptor);
                    android.view.KeyEvent _arg0;
                    // A leading int marks presence: 0 means the sender passed null, anything else
                    // means a KeyEvent follows and is rebuilt through its CREATOR.
                    if ((0 != data.readInt())) {
                        _arg0 = android.view.KeyEvent.CREATOR.createFromParcel(data);
                    }
                    else {
                        _arg0 = null;
                    }
                    this.dispatchKeyEvent(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_notifyBikeData:
                {
                    data.enforceInterface(descriptor);
                    com.torvatec.connride.lin.BikeData _arg0;
                    if ((0 != data.readInt())) {
                        // BikeData is rebuilt the same way; its CREATOR must read fields in the
                        // order BikeData's writeToParcel wrote them.
                        _arg0 = com.torvatec.connride.lin.BikeData.CREATOR.createFromParcel(data);
                    }
                    else {
                        _arg0 = null;
                    }
                    this.notifyBikeData(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerFocusCallback:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    com.torvatec.connride.lin.LinMmcFocusCallback _arg1;
                    _arg1 = com.torvatec.connride.lin.LinMmcFocusCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerFocusCallback(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterFocusCallback:
                {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    com.torvatec.connride.lin.LinMmcFocusCallback _arg1;
                    _arg1 = com.torvatec.connride.lin.LinMmcFocusCallback.Stub.asInterface(data.readStrongBinder());
                    this.unregisterFocusCallback(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                default:
                {
                    // Codes not listed, including other framework codes, go to Binder's default
                    // handling, which returns false for unknown codes.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }
        /**
         * Codes start at FIRST_CALL_TRANSACTION and follow declaration order; a caller encodes
         * each request with the same number, so renumbering or reordering breaks callers built
         * against the old values.
         */
        static final int TRANSACTION_registerBikeDataCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_unregisterBikeDataCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_registerKeyEventCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_unregisterKeyEventCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_registerConnectionCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_unregisterConnectionCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_dispatchKeyEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_notifyBikeData = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_registerFocusCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_unregisterFocusCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
    }
    public void registerBikeDataCallback(java.lang.String component, com.torvatec.connride.lin.LinBikeDataCallback callback);
    public void unregisterBikeDataCallback(java.lang.String component, com.torvatec.connride.lin.LinBikeDataCallback callback);
    public void registerKeyEventCallback(java.lang.String component, com.torvatec.connride.lin.LinKeyEventCallback callback);
    public void unregisterKeyEventCallback(java.lang.String component, com.torvatec.connride.lin.LinKeyEventCallback callback);
    public void registerConnectionCallback(java.lang.String component, com.torvatec.connride.lin.LinConnectionCallback callback) throws android.os.RemoteException;
    public void unregisterConnectionCallback(java.lang.String component, com.torvatec.connride.lin.LinConnectionCallback callback);
    /**
     * dispatchKeyEvent and notifyBikeData can receive null, since onTransact passes null when the
     * presence marker is 0.
     */
    public void dispatchKeyEvent(android.view.KeyEvent event);
    public void notifyBikeData(com.torvatec.connride.lin.BikeData data);
    public void registerFocusCallback(java.lang.String component, com.torvatec.connride.lin.LinMmcFocusCallback callback) throws android.os.RemoteException;
    public void unregisterFocusCallback(java.lang.String component, com.torvatec.connride.lin.LinMmcFocusCallback callback);
}
