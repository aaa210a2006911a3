package WelviTix;

/**
 * The Slice helper of the head unit's vehicle (bike-data) session proxy. The head unit is a device that can't be had
 * and its Slice definitions are not part of the project: the operations go over Ice, the bike-data message as a
 * serialized Java object (Ice's {@code java:serializable} mapping of a byte sequence); {@link #get} fills the given
 * message with the sections that the head unit answers.
 */
public final class VehiclePrxHelper extends Ice.ObjectPrxHelperBase implements VehiclePrx {
    public static final String ice_staticId = "::WelviTix::Vehicle";

    public static VehiclePrx uncheckedCast(Ice.ObjectPrx proxy) {
        if (proxy == null || proxy instanceof VehiclePrx) {
            return (VehiclePrx) proxy;
        }
        VehiclePrxHelper helper = new VehiclePrxHelper();
        helper.__copyFrom(proxy);
        return helper;
    }

    /** Sends the message to the operation over Ice; answers the reply's parameters, opened for reading. */
    private Ice.InputStream invoke(String operation, MotorbikeData properties) {
        Ice.OutputStream out = SessionFactory_VehiclePrxHelper.request(this);
        out.writeSerializable(properties);
        return SessionFactory_VehiclePrxHelper.invoke(this, operation, out);
    }

    @Override
    public void get(MotorbikeData properties) {
        Ice.InputStream in = invoke("get", properties);
        MotorbikeData answer = (MotorbikeData) in.readSerializable();
        in.endEncapsulation();
        properties.setEnergy(answer.getEnergy());
        properties.setRiding(answer.getRiding());
        properties.setSensors(answer.getSensors());
        properties.setSystem(answer.getSystem());
    }

    @Override
    public void subscribe(MotorbikeData properties) {
        invoke("subscribe", properties).endEncapsulation();
    }

    @Override
    public void unsubscribe(MotorbikeData properties) {
        invoke("unsubscribe", properties).endEncapsulation();
    }
}
