package WelviTix;

/**
 * Stand-in for the Slice helper of the head unit's session factory. The head unit (the bike's ICC, reached over
 * ZeroC Ice by TCP or Bluetooth) is a device that can't be had, and its Slice definitions are not part of the
 * project: {@link #checkedCast} asks the object behind the proxy whether it is a session factory, as Ice does, and
 * the operations that the app's connect needs go over Ice: the properties, the bike-data session
 * ({@link #createVehicleSession}) and the display's mySPIN session ({@link #startSession}); the logistic data, whose
 * wire format is unknown, answers that the head unit doesn't offer it.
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

    /** A request to the object behind the proxy: its parameters go in the encapsulation that {@link #invoke} closes. */
    static Ice.OutputStream request(Ice.ObjectPrx proxy) {
        Ice.OutputStream out = Ice.Util.createOutputStream(proxy.ice_getCommunicator());
        out.startEncapsulation();
        return out;
    }

    /**
     * Sends the request's parameters to the operation over Ice (the head unit's and its display's proxies); answers
     * the reply's parameters, opened for reading.
     */
    static Ice.InputStream invoke(Ice.ObjectPrx proxy, String operation, Ice.OutputStream out) {
        out.endEncapsulation();
        Ice.ByteSeqHolder reply = new Ice.ByteSeqHolder();
        if (!proxy.ice_invoke(operation, Ice.OperationMode.Normal, out.finished(), reply)) {
            throw new Ice.UnknownUserException(operation);
        }
        Ice.InputStream in = Ice.Util.createInputStream(proxy.ice_getCommunicator(), reply.value);
        in.startEncapsulation();
        return in;
    }

    /** The head unit's identity: its vehicle type and its vehicle id, in this order. */
    @Override
    public SessionFactoryProperties getProperties() {
        Ice.InputStream in = invoke(this, "getProperties", request(this));
        VehicleType vehicleType = VehicleType.valueOf(in.readEnum(VehicleType.values().length - 1));
        byte[] vehicleId = in.readByteSeq();
        in.endEncapsulation();
        return new SessionFactoryProperties(new VehicleIdentity(vehicleType, vehicleId));
    }

    @Override
    public LogisticBikeData getLogisticBikeData() {
        throw notOffered("getLogisticBikeData");
    }

    /** Goes over Ice: the app's listener; the head unit answers the vehicle session's proxy. */
    @Override
    public VehiclePrx createVehicleSession(Ice.ObjectPrx listener) {
        Ice.OutputStream out = request(this);
        out.writeProxy(listener);
        Ice.InputStream in = invoke(this, "createVehicleSession", out);
        Ice.ObjectPrx vehicle = in.readProxy();
        in.endEncapsulation();
        return VehiclePrxHelper.uncheckedCast(vehicle);
    }

    /**
     * Goes over Ice, as the display's session is a device's too ({@link MySpinICE_VehiclePrxHelper}): the app's proxy
     * and the two platforms in this order; a head unit without mySPIN answers {@code OperationNotExistException}.
     */
    @Override
    public Ice.ObjectPrx startSession(MySpinICE_AppPrx app, PhoneType phoneType, PhoneType osType) {
        Ice.OutputStream out = request(this);
        out.writeProxy(app);
        out.writeEnum(phoneType.value(), PhoneType.values().length - 1);
        out.writeEnum(osType.value(), PhoneType.values().length - 1);
        Ice.InputStream in = invoke(this, "startSession", out);
        Ice.ObjectPrx display = in.readProxy();
        in.endEncapsulation();
        return display;
    }
}
