package WelviTix;

/** Who the head unit is (Slice struct): the bike's type and its hashed vehicle id. */
public class VehicleIdentity implements java.io.Serializable {
    public VehicleType vehicleType = VehicleType.VehicleType_Unknown;
    public byte[] vehicleId = new byte[0];

    public VehicleIdentity() {
    }

    public VehicleIdentity(VehicleType vehicleType, byte[] vehicleId) {
        this.vehicleType = vehicleType;
        this.vehicleId = vehicleId;
    }
}
