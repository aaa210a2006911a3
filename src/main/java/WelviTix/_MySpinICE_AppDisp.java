package WelviTix;

/**
 * The servant base of the app's side of the mySPIN session (Slice interface MySpinICE_App): the display asks the
 * app for messages (Hello) and tells it messages (HelloAck, its Wi-Fi state). Stand-in: the display is a device
 * that can't be had and the wire format of these operations is unknown, so a dispatch answers the Ice object
 * operations (ice_isA with this interface's id, ice_ping...) and refuses the mySPIN ones as not existing.
 */
public abstract class _MySpinICE_AppDisp extends Ice.ObjectImpl {
    public static final String ice_staticId = "::WelviTix::MySpinICE_App";

    private static final String[] ids = {"::Ice::Object", ice_staticId};

    public abstract MySpinICEmsg getMySpinICEapp(MySpinICEmsg msg, Ice.Current current);

    public abstract int setMySpinICEapp(MySpinICEmsg msg, Ice.Current current);

    /** Dispatches an incoming request; true when it completed. */
    public boolean _iceDispatch(IceInternal.Incoming in, Ice.Current current) {
        return super.__dispatch(in, current) == Ice.DispatchStatus.DispatchOK;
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
