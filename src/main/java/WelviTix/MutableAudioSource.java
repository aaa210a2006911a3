package WelviTix;

/** A value of the head unit's interface (Slice) that the bike may send, with its update policy. */
public class MutableAudioSource extends OptionalValue<AudioSource> {
    public MutableAudioSource() {
    }

    public MutableAudioSource(UpdatePolicy updatePolicy, AudioSource value) {
        super(updatePolicy, value);
    }
}
