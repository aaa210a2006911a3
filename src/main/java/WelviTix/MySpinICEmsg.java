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
}
