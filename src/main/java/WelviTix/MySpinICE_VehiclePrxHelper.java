package WelviTix;

/**
 * The Slice helper of the bike display's mySPIN session proxy. The display is a device that can't be had and its
 * Slice definitions are not part of the project: {@link #checkedCast} asks the object behind the proxy whether it is
 * a mySPIN vehicle, as Ice does, and the operations go over Ice with their parameters in the order that the
 * signatures written from the callers declare them (see {@link MySpinICEmsg#ice_write}); a display that doesn't
 * offer them answers {@code OperationNotExistException}.
 */
public final class MySpinICE_VehiclePrxHelper extends Ice.ObjectPrxHelperBase implements MySpinICE_VehiclePrx {
    public static final String ice_staticId = "::WelviTix::MySpinICE_Vehicle";

    public static MySpinICE_VehiclePrx checkedCast(Ice.ObjectPrx proxy) {
        if (proxy == null) {
            return null;
        }
        if (proxy instanceof MySpinICE_VehiclePrx) {
            return (MySpinICE_VehiclePrx) proxy;
        }
        if (!proxy.ice_isA(ice_staticId)) {
            return null;
        }
        MySpinICE_VehiclePrxHelper helper = new MySpinICE_VehiclePrxHelper();
        helper.__copyFrom(proxy);
        return helper;
    }

    private Ice.OperationNotExistException notOffered(String operation) {
        return new Ice.OperationNotExistException(ice_getIdentity(), ice_getFacet(), operation);
    }

    /** Sends the message to the operation over Ice; answers the reply's parameters, opened for reading. */
    private Ice.InputStream invoke(String operation, MySpinICEmsg msg) {
        Ice.OutputStream out = SessionFactory_VehiclePrxHelper.request(this);
        msg.ice_write(out);
        return SessionFactory_VehiclePrxHelper.invoke(this, operation, out);
    }

    @Override
    public MySpinICEmsg getMySpinICEveh(MySpinICEmsg msg) {
        Ice.InputStream in = invoke("getMySpinICEveh", msg);
        MySpinICEmsg answer = new MySpinICEmsg();
        answer.ice_read(in);
        in.endEncapsulation();
        return answer;
    }

    @Override
    public int setMySpinICEveh(MySpinICEmsg msg) {
        Ice.InputStream in = invoke("setMySpinICEveh", msg);
        int ack = in.readInt();
        in.endEncapsulation();
        return ack;
    }

    @Override
    public MySpinICEmsg end_getMySpinICEveh(Ice.AsyncResult result) {
        throw notOffered("getMySpinICEveh");
    }

    @Override
    public int end_setMySpinICEveh(Ice.AsyncResult result) {
        throw notOffered("setMySpinICEveh");
    }

    @Override
    public void _write(Ice.OutputStream os) {
        os.writeProxy(this);
    }
}
