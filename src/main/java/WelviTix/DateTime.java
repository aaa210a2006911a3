package WelviTix;

/** A date and a time of day from the head unit (Slice struct). */
public class DateTime implements java.io.Serializable {
    public Date date;
    public Time time;

    public DateTime() {
    }

    public DateTime(Date date, Time time) {
        this.date = date;
        this.time = time;
    }
}
