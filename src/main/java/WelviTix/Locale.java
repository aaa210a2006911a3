package WelviTix;

/** The head unit's language, units and time format (Slice struct). */
public class Locale implements java.io.Serializable {
    public Language language;
    public Units units;
    public DateTimeFormats dateTimeFormats;

    public Locale() {
    }

    public Locale(Language language, Units units, DateTimeFormats dateTimeFormats) {
        this.language = language;
        this.units = units;
        this.dateTimeFormats = dateTimeFormats;
    }
}
