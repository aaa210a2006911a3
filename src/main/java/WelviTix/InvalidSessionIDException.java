package WelviTix;

/** Thrown by the bike's display in the mySPIN session (Slice exception): the message names a session that is not the current one. */
public class InvalidSessionIDException extends Exception {
    public String reason;

    public InvalidSessionIDException(String reason) {
        super(reason);
        this.reason = reason;
    }
}
