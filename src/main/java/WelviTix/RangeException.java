package WelviTix;

/** Thrown to the head unit when it asks for entries outside a menu (Slice exception); carries the valid range. */
public class RangeException extends Exception {
    public String reason;
    public Range validRange;

    public RangeException(String reason, Range validRange) {
        super(reason);
        this.reason = reason;
        this.validRange = validRange;
    }
}
