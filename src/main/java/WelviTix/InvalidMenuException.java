package WelviTix;

/** Thrown to the head unit when it names a menu that the app doesn't have (Slice exception). */
public class InvalidMenuException extends Exception {
    public String reason;
    public byte[] menuId;

    public InvalidMenuException(String reason, byte[] menuId) {
        super(reason);
        this.reason = reason;
        this.menuId = menuId;
    }
}
