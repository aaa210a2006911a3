package WelviTix;

/**
 * Stand-in for the Slice helper of the bike display's mySPIN session proxy. The display is a device that can't be
 * had and the wire format of its operations is unknown: {@link #checkedCast} asks the object behind the proxy
 * whether it is a mySPIN vehicle, as Ice does, and the operations answer that the display doesn't offer them.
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

    @Override
    public MySpinICEmsg getMySpinICEveh(MySpinICEmsg msg) {
        throw notOffered("getMySpinICEveh");
    }

    @Override
    public int setMySpinICEveh(MySpinICEmsg msg) {
        throw notOffered("setMySpinICEveh");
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
