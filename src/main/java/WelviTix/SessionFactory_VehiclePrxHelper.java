package WelviTix;

/**
 * Stand-in for the Slice helper of the head unit's session factory. The head unit (the bike's ICC, reached over
 * ZeroC Ice by TCP or Bluetooth) is a device that can't be had, and its Slice definitions are not part of the
 * project: {@link #checkedCast} asks the object behind the proxy whether it is a session factory, as Ice does, and
 * the operations, whose wire format is unknown, answer that the head unit doesn't offer them.
 */
public final class SessionFactory_VehiclePrxHelper extends Ice.ObjectPrxHelperBase implements SessionFactoryPrx {
    public static final String ice_staticId = "::WelviTix::SessionFactory";

    public static SessionFactoryPrx checkedCast(Ice.ObjectPrx proxy) {
        if (proxy == null) {
            return null;
        }
        if (proxy instanceof SessionFactoryPrx) {
            return (SessionFactoryPrx) proxy;
        }
        if (!proxy.ice_isA(ice_staticId)) {
            return null;
        }
        SessionFactory_VehiclePrxHelper helper = new SessionFactory_VehiclePrxHelper();
        helper.__copyFrom(proxy);
        return helper;
    }

    private Ice.OperationNotExistException notOffered(String operation) {
        return new Ice.OperationNotExistException(ice_getIdentity(), ice_getFacet(), operation);
    }

    @Override
    public SessionFactoryProperties getProperties() {
        throw notOffered("getProperties");
    }

    @Override
    public LogisticBikeData getLogisticBikeData() {
        throw notOffered("getLogisticBikeData");
    }

    @Override
    public VehiclePrx createVehicleSession(Ice.ObjectPrx listener) {
        throw notOffered("createVehicleSession");
    }

    @Override
    public Ice.ObjectPrx startSession(MySpinICE_AppPrx app, PhoneType phoneType, PhoneType osType) {
        throw notOffered("startSession");
    }
}
