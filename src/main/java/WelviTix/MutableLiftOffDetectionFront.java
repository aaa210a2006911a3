package WelviTix;

/** A value of the head unit's interface (Slice) that the bike may send, with its update policy. */
public class MutableLiftOffDetectionFront extends OptionalValue<LiftOffDetectionFront> {
    public MutableLiftOffDetectionFront() {
    }

    public MutableLiftOffDetectionFront(UpdatePolicy updatePolicy, LiftOffDetectionFront value) {
        super(updatePolicy, value);
    }
}
