package WelviTix;

/**
 * Stand-in for the head unit's session factory proxy (Slice interface WelviTix::SessionFactory): the operations
 * that the app calls. The head unit is a device that can't be had; see {@link SessionFactory_VehiclePrxHelper}.
 */
public interface SessionFactoryPrx extends Ice.ObjectPrx {
    SessionFactoryProperties getProperties();

    LogisticBikeData getLogisticBikeData();

    /** Opens the bike-data session of the vehicle; the head unit pushes the data to the given listener. */
    VehiclePrx createVehicleSession(Ice.ObjectPrx listener);

    /** Opens the mySPIN session of the bike's display with the app's side; answers the display's side. */
    Ice.ObjectPrx startSession(MySpinICE_AppPrx app, PhoneType phoneType, PhoneType osType);
}
