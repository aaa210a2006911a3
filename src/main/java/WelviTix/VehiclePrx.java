package WelviTix;

/**
 * Stand-in for the head unit's vehicle proxy (Slice interface WelviTix::Vehicle): reads bike data into the given
 * message and (un)subscribes the properties that it sets.
 */
public interface VehiclePrx extends Ice.ObjectPrx {
    void get(MotorbikeData properties);

    void subscribe(MotorbikeData properties);

    void unsubscribe(MotorbikeData properties);
}
