/*
 * Defines a one-way Binder interface that carries one AnalyticsEvent per call to an analytics
 * service, in the form Android's AIDL tooling produces. A client gets an IAnalyticsEventService
 * from an IBinder through Stub.asInterface. In the same process that returns the Stub itself, so
 * calls are direct. Across processes it returns a Proxy, which writes the interface token and the
 * event into a Parcel and sends it. On the receiving side Stub.onTransact checks the token, reads
 * the event back and dispatches it to onAnalyticsEvent. Both sides must use the same _Parcel
 * layout and transaction code.
 */
package com.bosch.myspin.serverimpl.service.analytics;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Interface for the analytics event service.
 */
public interface IAnalyticsEventService extends IInterface {

    /**
     * Passes an {@link AnalyticsEvent} to the analytics service for further processing.
     * @param analyticsEvent
     *         that has been received.
     */
    void onAnalyticsEvent(AnalyticsEvent analyticsEvent) throws RemoteException;

    abstract class Stub extends Binder implements IAnalyticsEventService {
        /** Construct the stub at attach it to the interface. */
        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface find it, which is
            // what lets asInterface skip the Proxy for in-process callers.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.bosch.myspin.serverimpl.service.analytics.IAnalyticsEventService
         * interface, generating a proxy if needed.
         */
        public static IAnalyticsEventService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A non-null result means the binder lives in this process, so the real implementation
            // is returned and no parceling happens; otherwise the binder is remote and gets
            // wrapped.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IAnalyticsEventService))) {
                return ((IAnalyticsEventService)iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // Only application call codes carry the interface token written by the Proxy, so
            // system codes such as INTERFACE_TRANSACTION skip the check; a token mismatch makes
            // enforceInterface throw.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            switch (code) {
                case INTERFACE_TRANSACTION:
                    {
                        reply.writeString(descriptor);
                        return true;
                    }
                case TRANSACTION_onAnalyticsEvent:
                    {
                        AnalyticsEvent _arg0;
                        // The event arrives as a presence int followed by its fields; a 0 marker
                        // yields null, so onAnalyticsEvent can be handed a null event. No reply is
                        // written because callers send this code one-way.
                        _arg0 = (_Parcel.readTypedValue(data, AnalyticsEvent.CREATOR));
                        this.onAnalyticsEvent(_arg0);
                        return true;
                    }
            }
            // Unknown codes go to Binder's default handling, which reports them as not handled.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAnalyticsEventService {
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

            @Override
            public void onAnalyticsEvent(AnalyticsEvent analyticsEvent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.writeTypedValue(_data, analyticsEvent, 0);
                    // FLAG_ONEWAY with a null reply parcel means transact returns without waiting
                    // for the service, so failures inside the remote onAnalyticsEvent are not
                    // reported back to this caller.
                    mRemote.transact(TRANSACTION_onAnalyticsEvent, _data, null, FLAG_ONEWAY);
                } finally {
                    // The pooled parcel is returned in finally so it is released even when
                    // transact throws.
                    _data.recycle();
                }
            }
        }

        /**
         * Proxy and onTransact both key on this code; adding a method before it would shift it and
         * break callers built against the old numbering.
         */
        static final int TRANSACTION_onAnalyticsEvent = FIRST_CALL_TRANSACTION + 0;
    }

    /**
     * Wire format for nullable Parcelables: an int flag (1 present, 0 null), then the object's own
     * fields only when present.
     */
    static class _Parcel {
        private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> c) {
            if (parcel.readInt() != 0) {
                return c.createFromParcel(parcel);
            } else {
                return null;
            }
        }

        private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T value, int parcelableFlags) {
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, parcelableFlags);
            } else {
                parcel.writeInt(0);
            }
        }

        static <T extends Parcelable> void writeTypedValue(Parcel out, T value, int parcelableFlags) {
            writeTypedObject(out, value, parcelableFlags);
        }

        static <T> T readTypedValue(Parcel in, Parcelable.Creator<T> c) {
            return readTypedObject(in, c);
        }
    }

    /** Default implementation that does nothing. */
    class Default implements IAnalyticsEventService {
        @Override
        public void onAnalyticsEvent(AnalyticsEvent analyticsEvent) {
        }

        @Override
        public IBinder asBinder() {
            // Default has no binder behind it, so code that calls asBinder on it must handle null.
            return null;
        }
    }

    public static final String DESCRIPTOR = "com.bosch.myspin.serverimpl.service.analytics.IAnalyticsEventService";
}
