package WelviTix;

/**
 * The servant base of the app's side of the mySPIN session (Slice interface MySpinICE_App): the display asks the
 * app for messages (Hello) and tells it messages (HelloAck, its Wi-Fi state). The display is a device that can't be
 * had: a dispatch reads the message and writes the answer as the display's proxy carries them
 * ({@link MySpinICEmsg#ice_write}), and answers the Ice object operations (ice_isA with this interface's id, ice_ping...).
 */
public abstract class _MySpinICE_AppDisp extends Ice.ObjectImpl {
    public static final String ice_staticId = "::WelviTix::MySpinICE_App";

    private static final String[] ids = {"::Ice::Object", ice_staticId};

    public abstract MySpinICEmsg getMySpinICEapp(MySpinICEmsg msg, Ice.Current current);

    public abstract int setMySpinICEapp(MySpinICEmsg msg, Ice.Current current);

    /** Dispatches an incoming request; true when it completed. */
    public boolean _iceDispatch(IceInternal.Incoming in, Ice.Current current) {
        boolean get = "getMySpinICEapp".equals(current.operation);
        if (!get && !"setMySpinICEapp".equals(current.operation)) {
            return super.__dispatch(in, current) == Ice.DispatchStatus.DispatchOK;
        }
        Ice.Communicator communicator = current.adapter.getCommunicator();
        Ice.InputStream params = Ice.Util.createInputStream(communicator, in.readParamEncaps());
        params.startEncapsulation();
        MySpinICEmsg msg = new MySpinICEmsg();
        msg.ice_read(params);
        params.endEncapsulation();
        Ice.OutputStream reply = Ice.Util.createOutputStream(communicator);
        reply.startEncapsulation();
        if (get) {
            getMySpinICEapp(msg, current).ice_write(reply);
        } else {
            reply.writeInt(setMySpinICEapp(msg, current));
        }
        reply.endEncapsulation();
        in.__writeParamEncaps(reply.finished(), true);
        return true;
    }

    @Override
    public Ice.DispatchStatus __dispatch(IceInternal.Incoming in, Ice.Current current) {
        return _iceDispatch(in, current) ? Ice.DispatchStatus.DispatchOK : Ice.DispatchStatus.DispatchUserException;
    }

    @Override
    public boolean ice_isA(String s, Ice.Current current) {
        return java.util.Arrays.asList(ids).contains(s);
    }

    @Override
    public String[] ice_ids(Ice.Current current) {
        return ids;
    }

    @Override
    public String ice_id(Ice.Current current) {
        return ice_staticId;
    }
}
