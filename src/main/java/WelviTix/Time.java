package WelviTix;

/** A time of day as the head unit sends it (Slice struct). */
public class Time implements java.io.Serializable {
    public short hour;
    public byte minute;
    public byte second;

    public Time() {
    }

    public Time(short hour, byte minute, byte second) {
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }
}
