package WelviTix;

/** A value of the head unit's interface (Slice) that the bike may send, with its update policy. */
public class MutableEmergencyCallStatus extends OptionalValue<EmergencyCallStatus> {
    public MutableEmergencyCallStatus() {
    }

    public MutableEmergencyCallStatus(UpdatePolicy updatePolicy, EmergencyCallStatus value) {
        super(updatePolicy, value);
    }
}
