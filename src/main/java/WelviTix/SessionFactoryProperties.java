package WelviTix;

/** What the head unit's session factory tells about itself (Slice struct). */
public class SessionFactoryProperties implements java.io.Serializable {
    public VehicleIdentity vehicleIdentity = new VehicleIdentity();

    public SessionFactoryProperties() {
    }

    public SessionFactoryProperties(VehicleIdentity vehicleIdentity) {
        this.vehicleIdentity = vehicleIdentity;
    }
}
