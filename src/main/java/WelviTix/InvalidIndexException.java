package WelviTix;

/** Thrown to the head unit when it names an entry index that a menu doesn't have (Slice exception). */
public class InvalidIndexException extends Exception {
    public String reason;
    public int index;

    public InvalidIndexException(String reason, int index) {
        super(reason);
        this.reason = reason;
        this.index = index;
    }
}
