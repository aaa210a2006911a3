package WelviTix;

/** Thrown by the bike's display in the mySPIN session (Slice exception): the display's internal message bus failed. */
public class DBusException extends Exception {
    public String reason;

    public DBusException(String reason) {
        super(reason);
        this.reason = reason;
    }
}
