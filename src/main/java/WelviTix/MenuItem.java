package WelviTix;

/** One entry of a menu on the bike's display (Slice class): its id and whether a separator follows it. */
public class MenuItem implements java.io.Serializable {
    public byte[] menuItemId;
    public boolean separator;
}
