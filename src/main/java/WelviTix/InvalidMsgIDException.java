package WelviTix;

/** Thrown to the bike's display when a mySPIN message's kind is not expected there (Slice exception). */
public class InvalidMsgIDException extends Exception {
    public String reason;
    public MySpinICEmsg msg;

    public InvalidMsgIDException(String reason, MySpinICEmsg msg) {
        super(reason);
        this.reason = reason;
        this.msg = msg;
    }
}
