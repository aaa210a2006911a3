package WelviTix;

/** A value of the head unit's interface (Slice) that the bike may send, with its update policy. */
public class MutableSeatHeatingStatusRear extends OptionalValue<SeatHeatingStatusRear> {
    public MutableSeatHeatingStatusRear() {
    }

    public MutableSeatHeatingStatusRear(UpdatePolicy updatePolicy, SeatHeatingStatusRear value) {
        super(updatePolicy, value);
    }
}
