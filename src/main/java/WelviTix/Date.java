package WelviTix;

/** A calendar date as the head unit sends it (Slice struct); month 1 is January. */
public class Date implements java.io.Serializable {
    public short year;
    public byte month;
    public byte day;

    public Date() {
    }

    public Date(short year, byte month, byte day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }
}
