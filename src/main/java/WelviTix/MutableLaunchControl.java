package WelviTix;

/** A value of the head unit's interface (Slice) that the bike may send, with its update policy. */
public class MutableLaunchControl extends OptionalValue<LaunchControl> {
    public MutableLaunchControl() {
    }

    public MutableLaunchControl(UpdatePolicy updatePolicy, LaunchControl value) {
        super(updatePolicy, value);
    }
}
