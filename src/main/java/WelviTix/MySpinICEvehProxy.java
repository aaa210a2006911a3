package WelviTix;

/** The operations of the bike display's side of the mySPIN session (Slice interface MySpinICE_Vehicle). */
public interface MySpinICEvehProxy {
    /** Asks the display for the message of the given kind (credentials...). */
    MySpinICEmsg getMySpinICEveh(MySpinICEmsg msg) throws InvalidSessionIDException, DBusException;

    /** Tells the display a message (country code, focus, Wi-Fi state...); answers an {@link Ack} number. */
    int setMySpinICEveh(MySpinICEmsg msg) throws InvalidSessionIDException, DBusException;
}
