package WelviTix;

/** A value of the head unit's interface (Slice) that the bike may send, with its update policy. */
public class MutableSeatHeatingStatusFront extends OptionalValue<SeatHeatingStatusFront> {
    public MutableSeatHeatingStatusFront() {
    }

    public MutableSeatHeatingStatusFront(UpdatePolicy updatePolicy, SeatHeatingStatusFront value) {
        super(updatePolicy, value);
    }
}
