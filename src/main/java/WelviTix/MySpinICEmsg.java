package WelviTix;

/**
 * The message of the mySPIN session with the bike's display (Slice struct): its kind, the session it belongs to,
 * five numbers and five texts whose meaning depends on the kind.
 */
public class MySpinICEmsg implements java.io.Serializable {
    public MessageID msgId = MessageID.Hello;
    public String sessionId = "";
    public int val0;
    public int val1;
    public int val2;
    public int val3;
    public int val4;
    public String str0 = "";
    public String str1 = "";
    public String str2 = "";
    public String str3 = "";
    public String str4 = "";

    /** Writes the members in their order, as the session's operations carry the message. */
    public void ice_write(Ice.OutputStream out) {
        out.writeEnum(msgId.value(), MessageID.values().length - 1);
        out.writeString(sessionId);
        for (int value : new int[]{val0, val1, val2, val3, val4}) {
            out.writeInt(value);
        }
        for (String text : new String[]{str0, str1, str2, str3, str4}) {
            out.writeString(text);
        }
    }

    /** Reads the members in the order that {@link #ice_write} writes them. */
    public void ice_read(Ice.InputStream in) {
        msgId = MessageID.valueOf(in.readEnum(MessageID.values().length - 1));
        sessionId = in.readString();
        val0 = in.readInt();
        val1 = in.readInt();
        val2 = in.readInt();
        val3 = in.readInt();
        val4 = in.readInt();
        str0 = in.readString();
        str1 = in.readString();
        str2 = in.readString();
        str3 = in.readString();
        str4 = in.readString();
    }
}
