package WelviTix;

/**
 * The servant base of the app's bike-data listener (Slice interface MotorbikeDataListener), to which the head unit
 * pushes the data that the app subscribed. The head unit is a device that can't be had: a dispatch reads the message
 * as the vehicle session's proxy carries it ({@link VehiclePrxHelper}) and answers the Ice object operations.
 */
public abstract class _MotorbikeDataListenerDisp extends Ice.ObjectImpl {
    public static final String ice_staticId = "::WelviTix::MotorbikeDataListener";

    private static final String[] ids = {"::Ice::Object", ice_staticId};

    public abstract void onMotorbikeData(MotorbikeData bikeData, Ice.Current current);

    @Override
    public Ice.DispatchStatus __dispatch(IceInternal.Incoming in, Ice.Current current) {
        if (!"onMotorbikeData".equals(current.operation)) {
            return super.__dispatch(in, current);
        }
        Ice.InputStream params = Ice.Util.createInputStream(current.adapter.getCommunicator(), in.readParamEncaps());
        params.startEncapsulation();
        MotorbikeData bikeData = (MotorbikeData) params.readSerializable();
        params.endEncapsulation();
        onMotorbikeData(bikeData, current);
        in.__writeEmptyParams();
        return Ice.DispatchStatus.DispatchOK;
    }

    @Override
    public boolean ice_isA(String s, Ice.Current current) {
        return java.util.Arrays.asList(ids).contains(s);
    }

    @Override
    public String[] ice_ids(Ice.Current current) {
        return ids;
    }
}
